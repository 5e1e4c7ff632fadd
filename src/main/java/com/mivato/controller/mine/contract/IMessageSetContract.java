/*
 * Declares the model, view and presenter roles for the message settings screen: loading the
 * default settings page, loading every second-level notification type with its state, saving which
 * types are banned, and switching do-not-disturb. Each presenter call maps to one model call,
 * whose callback ends in a matching success or failure method on the view.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IMessageSetContract {
    /**
     * The device id and banIdList are passed through as plain strings; banIdList is one string,
     * not a collection.
     */
    interface IModel extends IBaseModel {
        /**
         * 消息设置-获取消息设置默认页
         */
        void getMessageDefaultSet(Callback<MineSettingMessageTypeBean> callback);

        /**
         * 消息设置-获取所有二级消息（通知）状态
         */
        void getMessageReceiveType(Callback<List<MineMessageSetTypeBean>> callback);

        /**
         * 消息设置-设置消息（通知）状态
         */
        void setMessageReceiveType(String deviceId, String banIdList, Callback<Object> callback);

        /**
         * 消息设置-设置免打扰状态
         */
        void setMessageNoDisturb(int noDisturbState, String deviceId, String banIdList, Callback<Object> callback);
    }

    /**
     * Success and failure come in pairs per request, so the view can undo a toggle when its save
     * fails.
     */
    interface IView extends IBaseView {
        void getMessageDefaultSetSuccess(MineSettingMessageTypeBean mineSettingMessageTypeBean);
        void getMessageDefaultSetFailure(Exception e);
        void getMessageReceiveTypeSuccess(List<MineMessageSetTypeBean> mineMessageSetTypeList);
        void getMessageReceiveTypeFailure(Exception e);
        void setReceiveTypeSuccess();
        void setReceiveTypeFailure(Exception e);
        /**
         * The presenter turns the integer state into this boolean: 1 gives true, and any other
         * value gives false.
         */
        void changeNoDisturbStatusSuccess(boolean openNoDisturb);
        void changeNoDisturbStatusFailure(Exception e);
    }

    /**
     * None of these calls returns a value; results reach the view through IView once the model's
     * callback fires.
     */
    interface IPresenter {
        /**
         * 获取消息设置默认页
         */
        void getMessageDefaultSet();

        /**
         * 获取所有二级消息（通知）状态
         */
        void getMessageReceiveType();

        /**
         * 设置消息（通知）状态
         */
        void setMessageReceiveType(String deviceId, String banIdList);

        /**
         * 设置免打扰状态
         */
        void setMessageNoDisturb(int noDisturbState, String deviceId, String banIdList);
    }
}
