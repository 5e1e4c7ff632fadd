/*
 * Builds the contact list for one contact type from the friend manager's result. Each entry is
 * wrapped as a MivatoUserBean, given an index letter and sorted by pinyin. With flag 1 the sorted
 * list is delivered at once. With flag 2 each contact's join time in groupChatId is first copied
 * from a server member query.
 */
package com.mivato.controller.chat.model;

import android.text.TextUtils;

import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IAllContactContract;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads contacts of one type, turns them into MivatoUserBean with an index letter, and sorts them
 * by pinyin.
 */
public class AllContactModel implements IAllContactContract.IModel {

    @Override
    public void getContactListByType(final int contactType, final int flag, final String groupChatId, final JMCallback<List<MivatoUserBean>> jmCallback) {
        // Exceptions thrown while starting the request go to onFailure, so the caller handles them
        // the same way as a failed fetch.
        try {
            // 可能抛出异常
            JMClient.SINGLETON.getFriendManager().getList(UserType.getByCode(contactType), new JMCallback<List<UserDetailBean>>() {
                @Override
                public void onSuccess(List<UserDetailBean> userDetailBeans) {
                    // 说明成功获取类型下的好友列表
                    final List<MivatoUserBean> userBeanList = new ArrayList<>();
                    for (int i = 0; i < userDetailBeans.size(); i++) {
                        MivatoUserBean mivatoUser = new MivatoUserBean(userDetailBeans.get(i)); // 转成界面使用的好友
                        String displayName = mivatoUser.getDisplayName();
                        String pingYin = PinyinUtil.getPingYin(displayName);
                        // The pinyin must be non-empty, or substring throws. Example: "zhang"
                        // gives "z", which uppercases to "Z" and matches [A-Z]. A pinyin starting
                        // with "1" or "@" gets "#" instead.
                        String first = pingYin.substring(0, 1).toUpperCase();
                        if (first.matches("[A-Z]")) {
                            mivatoUser.setPt(first);
                        } else {
                            mivatoUser.setPt("#");
                        }
                        userBeanList.add(mivatoUser);
                    }

                    // Sorts in place. Each comparison recomputes both pinyin strings, and the
                    // order is whatever MivatoUtil.compare defines for them.
                    Collections.sort(userBeanList, new Comparator<MivatoUserBean>() {
                        @Override
                        public int compare(MivatoUserBean o1, MivatoUserBean o2) {
                            return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayName()), PinyinUtil.getPingYin(o2.getDisplayName()));
                        }
                    });

                    // Flag 1 needs no group data; the sorted list goes to the caller unchanged.
                    if (flag == 1) {
                        jmCallback.onSuccess(userBeanList);
                    } else if (flag == 2) {

                        // Flag 2 needs a valid groupChatId. The current members are fetched from
                        // the server and matched against the already sorted contacts, so the sort
                        // order is kept.
                        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(groupChatId, new JMCallback<List<UserDetailBean>>() {
                            @Override
                            public void onSuccess(List<UserDetailBean> jMUsers) {
                                // Nested scan matched by login name, which costs contacts ×
                                // members comparisons. Only the first match is used. Contacts not
                                // in the group keep whatever joinTimestamp the bean already held.
                                for (int i = 0; i < userBeanList.size(); i++) {
                                    MivatoUserBean mivatoUser = userBeanList.get(i);
                                    for (int j = 0; j < jMUsers.size(); j++) {
                                        UserDetailBean jmUser = jMUsers.get(j);
                                        if (TextUtils.equals(jmUser.getLoginName(), mivatoUser.getLoginName())) {
                                            mivatoUser.setJoinTimestamp(jmUser.getJoinTimestamp()); // 已加入群聊, 记录加群时间戳
                                            break;
                                        }
                                    }
                                }
                                jmCallback.onSuccess(userBeanList);
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // If the member query fails, the sorted list is still reported as
                                // success, just without join timestamps, so the contact list can
                                // still be shown.
                                jmCallback.onSuccess(userBeanList);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    jmCallback.onFailure(exception);
                }
            });
        } catch (Exception e) {
            jmCallback.onFailure(e);
        }
    }
}
