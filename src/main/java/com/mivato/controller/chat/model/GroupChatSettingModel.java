/*
 * Backs the group chat settings screen: the member list, group and device info, the do-not-disturb
 * and member-name display settings, leaving the group, and clearing its history. Most methods hand
 * straight off to the group chat or conversation manager. getMemberList also reorders the members
 * by join time and moves the owner to the front. clearChatHistory turns the conversation manager's
 * status code into success or failure.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IGroupChatSettingContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GroupChatSettingModel implements IGroupChatSettingContract.IModel {
    @Override
    public void getMemberList(String groupChatId,final JMCallback<List<UserDetailBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(groupChatId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> userDetailBeans) {
                // 对群成员进行排序(升序, 群主除外)
                Collections.sort(userDetailBeans, new Comparator<UserDetailBean>() {
                    @Override
                    public int compare(UserDetailBean o1, UserDetailBean o2) {
                        try {
                            Date date1 = new Date(Long.valueOf(o1.getJoinTimestamp()));
                            Date date2 = new Date(Long.valueOf(o2.getJoinTimestamp()));
                            return date1.compareTo(date2);
                        } catch (Exception e) {
                            // A timestamp that is null or not numeric makes the pair compare as
                            // equal, after printing the stack trace.
                            e.printStackTrace();
                            return 0;
                        }
                    }
                });

                // Runs after the sort, so the other members keep their join order. Only the first
                // owner found is moved. Example: [A 100, O 200, B 300] with O the owner becomes
                // [O, A, B].
                for (int i = 0; i < userDetailBeans.size(); i++) {
                    if (userDetailBeans.get(i).getGroupChatOwner() == 1) {
                        // 移除并插入群主到群成员首位
                        userDetailBeans.add(0, userDetailBeans.remove(i));
                        break;
                    }
                }

                jmCallback.onSuccess(userDetailBeans);
            }

            @Override
            public void onFailure(Exception exception) {
                jmCallback.onFailure(exception);
            }
        }, true);

    }

    @Override
    public void getGroupChatInfo(String groupChatId, JMCallback<GroupChatBean> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().getGroupChat(groupChatId,jmCallback);
    }

    @Override
    public void getDeviceInfo(String groupChatId,JMCallback<List<UserDetailBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().getDeviceManagerInfo(groupChatId,jmCallback);
    }

    @Override
    public void setDoNotDisturb(String groupChatId,int doNotDisturbStatus, JMCallback<Integer> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().setDoNotDisturb(groupChatId,doNotDisturbStatus,jmCallback);
    }

    @Override
    public void setDisplayMemberName(String groupChatId,int displayMemberName, JMCallback<Integer> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().setDisplayOccupantName(groupChatId,displayMemberName,jmCallback);
    }

    @Override
    public boolean exit(String groupChatId) {
        // Returns the manager's boolean result synchronously; this method takes no callback.
        return JMClient.SINGLETON.getGroupChatManager().exit(groupChatId);
    }

    @Override
    public void clearChatHistory(String groupChatId, JMCallback<Object> jmCallback) {
        // 清除群聊的聊天记录
        if(JMClient.SINGLETON.getConversationManager().clear(MessageType.GROUP_CHAT.getCode(),groupChatId) == 1 ) {
            jmCallback.onSuccess(null);
        } else {
            jmCallback.onFailure(new Exception("clear group chat history failed"));
        }
    }
}
