/*
 * Declares the contract for device message settings: loading the receive-mode options and current
 * modes, changing the receive mode for one message type, and setting do-not-disturb with a status
 * and start and end times. The presenter's setMsgReceiveMode takes a
 * DeviceMsgSettingFragment.MsgType and a MineMessageSetTypeBean, while the model's takes two
 * Strings, id and value.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.view.fragment.DeviceMsgSettingFragment;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceMsgSettingContract {
    interface IView extends IBaseView {
        //获取设备消息设置接收模式列表成功
        void getDeviceMsgSettingReceiveModeSuccess(MineSettingMessageTypeBean data);
        //获取设备消息设置接收模式列表失败
        void getDeviceMsgSettingReceiveModeFailure(Exception je);
        //获取消息设置接收模式成功
        void getMsgReceiveModeSuccess(List<MineMessageSetTypeBean> data);
        void getMsgReceiveModeFailure(Exception je);
        /**
         * Warning, app, notification and feedback changes each have their own success callback
         * taking a MineMessageSetTypeBean, but all four share setMsgReceiveModeFailure.
         */
        void setWarningMsgReceiveModeSuccess(MineMessageSetTypeBean id);
        void setAppMsgReceiveModeSuccess(MineMessageSetTypeBean id);
        void setNotificationMsgReceiveModeSuccess(MineMessageSetTypeBean id);
        void setFeedbackMsgReceiveModeSuccess(MineMessageSetTypeBean id);
        void setMsgReceiveModeFailure(Exception je);
        //设置勿扰模式成功
        void setMsgDoNotDisturbSuccess(int status, String startTiem, String endTime);
        //设置勿扰模式失败
        void setMsgDoNotDisturbFailure(Exception je);
    }

    interface IPresenter {
        //获取设备消息设置接收模式列表
        void getDeviceMsgSettingReceiveMode();
        //获取消息设置接收模式列表
        void getMsgReceiveModeList();
        //设置消息颞式接收列表模式
        void setMsgReceiveMode(DeviceMsgSettingFragment.MsgType type, MineMessageSetTypeBean value);
        /**
         * The view's setMsgDoNotDisturbSuccess takes the same status, start time and end time
         * arguments as this call.
         */
        void setMsgDoNotDisturb(int status, String startTime, String endTime);
    }

    interface IModel extends IBaseModel {
        //获取设备消息设置接收模式列表
        void getDeviceMsgSettingReceiveMode( Callback<MineSettingMessageTypeBean> callback);
        //获取消息设置接收模式列表
        void getMsgReceiveModeList( Callback<List<MineMessageSetTypeBean>> callback);
        //设置消息颞式接收列表模式
        void setMsgReceiveMode(String id, String value, Callback<Object> callback);
        void setMsgDoNotDisturb(int status, String startTime, String endTime, Callback<Object> callback);
    }
}
