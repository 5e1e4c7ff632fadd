package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.callback.JMCallback;

public interface IGroupChatDeviceSettingContract {
    /**
     * Neither failure callback carries an exception. setDeviceInfoFailure only gives back the
     * clientType and event of the request.
     */
    interface IView extends IBaseView {
        /**
         * 设置设备信息成功
         *
         * @param clientType 0开启， 1关闭
         * @param event      event
         */
        void setDeviceInfoSuccess(int clientType, int event);

        /**
         * 设置设备信息失败
         *
         * @param clientType 0开启， 1关闭
         * @param event      event
         */
        void setDeviceInfoFailure(int clientType, int event);

        /**
         * 踢出设备成功
         */
        void kickDeviceSuccess();

        /**
         * 踢出设备失败
         */
        void kickDeviceFailure();
    }

    /**
     * The model's setDeviceInfo has no clientType parameter, so the presenter must keep clientType
     * itself to pass it to setDeviceInfoSuccess or setDeviceInfoFailure.
     */
    interface IPresenter {
        /**
         * 设置设备信息
         *
         * @param gid        群聊id
         * @param jid        设备id
         * @param clientType 0开启， 1关闭
         * @param event      event
         * @param value      功能类型
         */
        void setDeviceInfo(String gid, String jid, int clientType, int event, int value);

        /**
         * 踢出设备
         *
         * @param jid 设备id
         */
        void kickDevice(String gid, String jid);
    }

    /**
     * Both calls report through JMCallback<Object>, and no view callback takes the payload.
     */
    interface IModel extends IBaseModel {
        /**
         * 设置设备信息
         *
         * @param gid      群聊id
         * @param jid      设备id
         * @param event    event
         * @param value    功能类型
         * @param callback 回调
         */
        void setDeviceInfo(String gid, String jid, int event, int value, JMCallback<Object> callback);

        /**
         * 踢出设备
         *
         * @param gid      群聊ID
         * @param jid      设备ID
         * @param callback 回调
         */
        void kickDevice(String gid, String jid, JMCallback<Object> callback);
    }
}
