package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.callback.JMCallback;

public interface ISetAdditionalMsgContract {
    interface IView extends IBaseView {
        /**
         * 添加好友或添加设备成功
         */
        void addFriendSuccess();

        /**
         * 添加好友或添加设备失败
         *
         * @param exception:错误信息
         */
        void addFriendFailure(Exception exception);

    }

    /**
     * jid, source, remark and self are all Strings, so the compiler cannot catch a swapped order;
     * self is the additional message. The same success and failure callbacks cover adding a friend
     * and adding a device.
     */
    interface IPresenter {
        /**
         * 添加好友或添加设备
         *
         * @param jid    设置好友ID
         * @param source 好友来源
         * @param remark 备注
         * @param self   附加消息
         */
        void addFriend(String jid, String source, String remark, String self);

    }

    interface IModel extends IBaseModel {
        /**
         * 添加好友或添加设备
         *
         * @param jid    设置好友ID
         * @param source 好友来源
         * @param remark 备注
         * @param self   附加消息
         * @param message 回调显示消息
         */
        void addFriend(String jid, String source, String remark, String self, JMCallback<Object> message);
    }
}
