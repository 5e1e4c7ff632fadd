/*
 * Supports handing over group ownership. It fetches the members from the server, keeps only the
 * candidates, gives each an index letter, and later asks the group chat manager to transfer
 * ownership to a chosen login name.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IChooseGroupOwnerContract;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupOwnerModel implements IChooseGroupOwnerContract.IModel {
    @Override
    public void getMemberList(String groupChatId,final JMCallback<List<MivatoUserBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(groupChatId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> userDetailBeans) {
                List<MivatoUserBean> mivatoUsers = new ArrayList<>();
                // 获取需要展示的群成员(类型为 1 且非群主)
                for (UserDetailBean userDetailBean : userDetailBeans) {
                    // The type value 1 and the owner flag 1 are the manager's codes. Members with
                    // any other type, and the current owner, are dropped here.
                    if(userDetailBean.getType() == 1) {
                        if(userDetailBean.getGroupChatOwner() != 1) {
                            // The index letter comes from the display name in this group, not from
                            // the user's general display name. For example "li" gives "L"; a
                            // non-letter start gives "#". An empty pinyin would make substring
                            // throw.
                            String displayName = userDetailBean.getDisplayNameInGroupChat();
                            String pingYin = PinyinUtil.getPingYin(displayName);
                            String first = pingYin.substring(0, 1).toUpperCase();
                            MivatoUserBean mivatoUser = new MivatoUserBean(userDetailBean);
                            if (first.matches("[A-Z]")) {
                                mivatoUser.setPt(first);
                            } else {
                                mivatoUser.setPt("#");
                            }
                            mivatoUsers.add(mivatoUser);
                        }
                    }
                }
               // Unlike the contact list, these candidates are not sorted; they keep the server's
               // order.
               jmCallback.onSuccess(mivatoUsers);
            }

            @Override
            public void onFailure(Exception exception) {
              jmCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void transferOwner(String groupChatId, String loginName) {
        // Takes no callback and returns nothing, so whether the transfer succeeded is not reported
        // back through this model.
        JMClient.SINGLETON.getGroupChatManager().transferOwner(groupChatId,loginName);
    }
}
