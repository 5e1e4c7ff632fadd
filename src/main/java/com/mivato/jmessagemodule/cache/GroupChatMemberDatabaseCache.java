/*
 * Stores group chat members under a composite "groupChatId__userId" key, which
 * GroupChatMemberDoubleCache.analyzeKey splits. put writes the membership row with the in-group
 * nickname, and adds user and app rows only when they are missing. get requires the membership
 * row, then merges the user, friend and app rows found by userId into one UserDetailBean. remove
 * deletes only the membership row. put is synchronized on the instance; get and remove are not.
 */
package com.mivato.jmessagemodule.cache;

import android.text.TextUtils;

import com.mivato.jmessagemodule.bean.AppBean;
import com.mivato.jmessagemodule.bean.FriendBean;
import com.mivato.jmessagemodule.bean.GroupChatMemberBean;
import com.mivato.jmessagemodule.bean.UserBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.condition.QueryCondition;
import com.mivato.jmessagemodule.db.dbmodule.condition.Where;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.Collection;

public class GroupChatMemberDatabaseCache extends AbsDatabaseCache<String, UserDetailBean> {

    private final IBaseDao<GroupChatMemberBean> mGroupChatMemberDao =
            DatabaseManager.getInstance().getDaoByClass(GroupChatMemberBean.class);
    private final IBaseDao<UserBean> mUserDao =
            DatabaseManager.getInstance().getDaoByClass(UserBean.class);
    private final IBaseDao<FriendBean> mFriendDao =
            DatabaseManager.getInstance().getDaoByClass(FriendBean.class);
    private final IBaseDao<AppBean> mAppDao =
            DatabaseManager.getInstance().getDaoByClass(AppBean.class);

    @Override
    public synchronized void put(String key, UserDetailBean userDetailBean) {
        if (userDetailBean == null || TextUtils.isEmpty(key)) {
            return;
        }
        // A key that does not split into exactly two parts around "__" is dropped without effect.
        // For example, "g1__u2" gives group g1 and user u2.
        String[] keys = GroupChatMemberDoubleCache.analyzeKey(key);
        if (keys == null) {
            return;
        }
        String groupChatId = keys[0];
        String userId = keys[1];
        // 根据key从群聊成员数据库查询
        GroupChatMemberBean groupChatMemberBean = mGroupChatMemberDao.select(new Where.Builder().equal("groupChatId", groupChatId).and().equal("userId", userId).build());
        // 保存入群聊成员到数据库
        GroupChatMemberBean groupChatMember = new GroupChatMemberBean();
        // A fresh bean is filled instead of the found one, so only userId, groupChatId, the
        // nickname and possibly the id are written.
        groupChatMember.setUserId(userId);
        groupChatMember.setGroupChatId(groupChatId);
        // Carrying over the existing row's id ties this save to that row. An id of 0 is treated as
        // not yet stored and is not copied.
        if (groupChatMemberBean != null && groupChatMemberBean.getId() != 0) {
            groupChatMember.setId(groupChatMemberBean.getId());
        }
        groupChatMember.setNicknameInGroupChat(userDetailBean.getNicknameInGroupChat());
        mGroupChatMemberDao.save(groupChatMember);

        //保存个人userBean
        if (!mUserDao.existsById(userDetailBean.getLoginName())) {
            // An existing user row is not overwritten, so newer profile fields that arrive with
            // group data are not stored.
            UserBean userBean =
                    new UserBean(
                            userDetailBean.getLoginName(),
                            userDetailBean.getType(),
                            userDetailBean.getNickname(),
                            userDetailBean.getHeadImg(),
                            userDetailBean.getGender(),
                            userDetailBean.getPhoneNumber(),
                            userDetailBean.getEmail());
            mUserDao.insert(userBean);
        }

        //保存app数据
        if (UserType.getByCode(userDetailBean.getType()) == UserType.APPLICATION
                && !mAppDao.existsById(userDetailBean.getLoginName())) {
            // The app row is written only when none exists yet, so an already stored appOwner is
            // kept. No friend row is written here, whatever isFriend holds.
            AppBean appBean = new AppBean(userDetailBean.getLoginName(), userDetailBean.getAppOwner());
            mAppDao.save(appBean);
        }
    }

    @Override
    public UserDetailBean get(String key) {
        // 数据库操作
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] keys = GroupChatMemberDoubleCache.analyzeKey(key);
        if (keys == null) {
            return null;
        }
        String groupChatId = keys[0];
        String userId = keys[1];
        // 先根据群聊id和用户id在群聊成员数据库中查询到该群聊成员
        GroupChatMemberBean groupChatMemberBean =
                mGroupChatMemberDao.select(
                        new Where.Builder()
                                .equal("groupChatId", groupChatId)
                                .and()
                                .equal("userId", userId)
                                .build());
        //如果群聊成员的数据查询得到，就根据userId在数据库中查到对应的用户详细信息
        if (groupChatMemberBean == null) {
            // Without a membership row, null is returned even when user data exists for userId.
            return null;
        }
        UserDetailBean userDetailBean = new UserDetailBean();

        // A missing user row does not stop the lookup; the result then carries only the friend,
        // app and in-group nickname fields.
        UserBean userBean = mUserDao.selectById(userId);
        if (userBean != null) {
            userDetailBean.setLoginName(userBean.getLoginName());
            userDetailBean.setType(userBean.getType());
            userDetailBean.setNickname(userBean.getNickname());
            userDetailBean.setHeadImg(userBean.getHeadImg());
            userDetailBean.setPhoneNumber(userBean.getPhoneNumber());
            userDetailBean.setEmail(userBean.getEmail());
            userDetailBean.setGender(userBean.getGender());
        }

        // Friend and app rows are looked up by userId alone, so a friend remark and an app owner
        // show up for that user in every group.
        FriendBean friendBean = mFriendDao.selectById(userId);
        if (friendBean != null) {
            userDetailBean.setRemark(friendBean.getRemark());
            userDetailBean.setTop(friendBean.getTop());
            userDetailBean.setDoNotDisturb(friendBean.getDoNotDisturb());
            userDetailBean.setIsFriend(1);
        }

        AppBean appBean = mAppDao.selectById(userId);
        if (appBean != null) {
            userDetailBean.setAppOwner(appBean.getMachineLoginName());
        }

        userDetailBean.setNicknameInGroupChat(groupChatMemberBean.getNicknameInGroupChat());

        return userDetailBean;
    }

    @Override
    public UserDetailBean remove(String key) {
        String[] keys = GroupChatMemberDoubleCache.analyzeKey(key);
        if (keys == null) {
            return null;
        }
        String groupChatId = keys[0];
        String userId = keys[1];
        // Deletes only the row that matches both ids. User, friend and app rows stay, because
        // other caches read them by login name.
        mGroupChatMemberDao.delete(new QueryCondition[]{new Where.Builder().equal("groupChatId", groupChatId).and().equal("userId", userId).build()});
        return null;
    }

    @Override
    public Collection<UserDetailBean> getValues() {
        return null;
    }
}
