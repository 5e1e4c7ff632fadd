/*
 * Declares the three roles for renaming inside a group chat. Each presenter operation has a model
 * counterpart that takes the same arguments plus a JMCallback<Object>, and a Success/Failure pair
 * in the view. The view's Success methods receive the new name.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.callback.JMCallback;

public interface IUpdateNameContract {
    interface IPresenter {
        void updateMemberNameInGroupChat(String groupId, String newMemberName); // 更改我在群聊中的名字

        void updateGroupChatName(String groupId, String newGroupChatName); // 更改群聊名称

        /**
         * Unlike the other two operations, this one takes no group id; the device is identified
         * only by loginName and deviceId.
         */
        void updateDeviceNickNameInGroup(String loginName,String deviceId,String nickNameInGroup); // 更改群聊内设备的昵称
    }

    interface IView extends IBaseView {
        void updateMemberNameInGroupChatSuccess(String newMemberName); // 更改我在群聊中的名字成功

        void updateMemberNameInGroupChatFailure(Exception exception); // 更改我在群聊中的名字失败

        void updateGroupChatNameSuccess(String newGroupChatName); // 更改群聊名称成功

        void updateGroupChatNameFailure(Exception exception); // 更改群聊名称失败

        void updateDeviceNickNameInGroupSuccess(String newDeviceName); // 修改群聊中设备的昵称成功

        /**
         * Failure counterpart of the device nickname change; it carries the exception rather than
         * the name.
         */
        void updateDeviceNickNameInGroupFailure(Exception exception);
    }


    interface IModel extends IBaseModel {
        void updateMemberNameInGroupChat(String groupId, String newMemberName, JMCallback<Object> callback); // 更改我在群聊中的名字

        void updateGroupChatName(String groupId, String newGroupChatName, JMCallback<Object> callback); // 更改群聊名称

        void updateDeviceNickNameInGroup(String loginName,String deviceId,String nickNameInGroup,JMCallback<Object> callback);
    }
}
