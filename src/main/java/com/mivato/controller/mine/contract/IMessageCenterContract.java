/*
 * Declares the model, view and presenter roles for the message center screen. The presenter takes
 * a message type, and optionally a device id, asks the model for the type list or to mark all
 * messages read, and passes the outcome back through the view callbacks.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IMessageCenterContract {

    /**
     * Each model method reports its result asynchronously through the given callback instead of
     * returning it.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取消息列表类型
         * @param deviceId
         * @param messageType
         */
        void getMessageTypeList(String deviceId, int messageType, Callback<List<MineMessageTypeBean>> callback);

        /**
         * 全部已读
         * @param deviceId
         * @param messageType
         */
        void remarkAllMessageRead(String deviceId, int messageType, Callback<Object> callback);
    }

    /**
     * Only the type list has both a success and a failure callback; marking all read reports
     * success alone.
     */
    interface IView extends IBaseView {
        void getMessageTypeSuccess(List<MineMessageTypeBean> messageTypeList);
        void getMessageTypeFailure(Exception e);
        void allMarkReadSuccess();
    }

    interface IPresenter {
        /**
         * 获取消息列表类型--通知
         */
        void getMessageTypeList(int messageType);
        /**
         * The device-id overload is the one that does the work; the one-argument form calls it
         * with a default device id.
         */
        void getMessageTypeList(String deviceId, int messageType);

        /**
         * 全部已读--通知
         */
        void allMarkRead(int messageType);
        void allMarkRead(String deviceId, int messageType);
    }
}
