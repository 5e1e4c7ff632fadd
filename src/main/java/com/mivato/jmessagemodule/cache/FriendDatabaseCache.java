/*
 * Stores friend and contact details across the user, friend and app tables, each keyed by login
 * name. put splits one UserDetailBean into these rows. get rebuilds the bean by reading the three
 * tables with the same key. remove touches only the friend row. getValues reads every friend in
 * one SQL join. The three DAOs come from the DatabaseManager singleton when the instance is
 * created.
 */
package com.mivato.jmessagemodule.cache;

import com.mivato.jmessagemodule.bean.AppBean;
import com.mivato.jmessagemodule.bean.FriendBean;
import com.mivato.jmessagemodule.bean.UserBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.Collection;
import java.util.List;

public class FriendDatabaseCache extends AbsDatabaseCache<String, UserDetailBean>
        implements ICache<String, UserDetailBean> {

    private IBaseDao<UserBean> mUserDao =
            DatabaseManager.getInstance().getDaoByClass(UserBean.class);
    private IBaseDao<FriendBean> mFriendDao =
            DatabaseManager.getInstance().getDaoByClass(FriendBean.class);
    private final IBaseDao<AppBean> mAppDao =
            DatabaseManager.getInstance().getDaoByClass(AppBean.class);

    private List<UserDetailBean> mAllFriends;

    @Override
    public void put(String key, UserDetailBean userDetailBean) {
        // A null bean is ignored. The key argument is not read: every row is built from
        // getLoginName() instead.
        if (userDetailBean == null) {
            return;
        }
        // 个人、应用数据库操作
        if (!mUserDao.existsById(userDetailBean.getLoginName())) {
            // An existing user row is left as is, so changed nickname, avatar or contact fields in
            // a later put never reach the user table.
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
        // 好友数据库操作
        if (userDetailBean.getIsFriend() == 1) {
            // A friend row is built only when isFriend is exactly 1; any other value writes no
            // friend row and leaves an existing one in place.
            FriendBean friendBean =
                    new FriendBean(
                            userDetailBean.getLoginName(),
                            userDetailBean.getRemark(),
                            userDetailBean.getTop(),
                            userDetailBean.getDoNotDisturb());
            mFriendDao.save(friendBean);
        }
        // app数据库操作
        if (UserType.getByCode(userDetailBean.getType()) == UserType.APPLICATION) {
            // getByCode maps the numeric type. An application user gets an app row that stores
            // appOwner as machineLoginName, which get reads back into appOwner.
            AppBean appBean = new AppBean(userDetailBean.getLoginName(), userDetailBean.getAppOwner());
            mAppDao.save(appBean);
        }
    }

    @Override
    public UserDetailBean get(String key) {
        // 数据库操作
        UserDetailBean userDetailBean = new UserDetailBean();

        // With no user row the result is null, even if friend or app rows exist for the key; those
        // rows only add fields to a found user.
        UserBean userBean = mUserDao.selectById(key);
        if (userBean != null) {
            userDetailBean.setLoginName(userBean.getLoginName());
            userDetailBean.setType(userBean.getType());
            userDetailBean.setNickname(userBean.getNickname());
            userDetailBean.setHeadImg(userBean.getHeadImg());
            userDetailBean.setPhoneNumber(userBean.getPhoneNumber());
            userDetailBean.setEmail(userBean.getEmail());
            userDetailBean.setGender(userBean.getGender());
        } else {
            return null;
        }

        FriendBean friendBean = mFriendDao.selectById(key);
        if (friendBean != null) {
            userDetailBean.setRemark(friendBean.getRemark());
            userDetailBean.setTop(friendBean.getTop());
            userDetailBean.setDoNotDisturb(friendBean.getDoNotDisturb());
            // isFriend is set only when a friend row exists; otherwise it keeps whatever value a
            // new UserDetailBean starts with.
            userDetailBean.setIsFriend(1);
        }

        AppBean appBean = mAppDao.selectById(key);
        if (appBean != null) {
            userDetailBean.setAppOwner(appBean.getMachineLoginName());
        }
        return userDetailBean;
    }

    @Override
    public UserDetailBean remove(String key) {
        // 只删除好友关系，保留userBean
        mFriendDao.deleteById(key);
        return null;
    }

    @Override
    public Collection<UserDetailBean> getValues() {
        // The INNER JOIN on friend limits results to users with a friend row. The LEFT JOIN on app
        // keeps friends that have no app row, with appOwner left null.
        String sql = "SELECT u.loginName,u.type,u.nickname,u.headImg,u.phoneNumber,u.email,u.gender,"
                + "a.machineLoginName AS appOwner,"
                + "f.remark,f.top,f.doNotDisturb,1 AS isFriend "
                + "FROM user AS u "
                + "LEFT OUTER JOIN app AS a ON a.loginName = u.loginName "
                + "INNER JOIN friend AS f ON f.loginName = u.loginName";
        // The constant 1 AS isFriend is correct for every row because the inner join admits only
        // friends. The aliases appOwner and isFriend give these columns the same names as the
        // bean's properties.
        return DatabaseManager.getInstance().rawQueryList(sql, UserDetailBean.class);
    }

    public List<UserDetailBean> getAllFriends() {
        return mAllFriends;
    }

}
