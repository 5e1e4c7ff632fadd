/*
 * Declares the view, presenter and model roles for the device message settings screen. The view
 * only has success and failure pairs for the two fetches, and the two set calls have no view
 * callback, so their outcome never reaches the view through this contract.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceMessageSetContract {
    interface IView extends IBaseView{
        void getDeviceMessageDefaultSetSuccess(MineSettingMessageTypeBean data);
        void getDeviceMessageDefaultSetFailure(Exception e);
        void getMessageReceiveTypeSuccess(List<MineMessageSetTypeBean> data);
        void getMessageReceiveTypeFailure(Exception e);
    }

    interface IPresenter{
        void getDeviceMessageDefaultSet();
        void getMessageReceiveType();
        void setMessageReceiveType(String appserviceid,String factorsid);
        void setMessageNoDisturb(int status, String packageName, String startTime);
    }

    /**
     * Model methods mirror the presenter's but take a Callback, so results come back
     * asynchronously instead of as return values.
     */
    interface IModel extends IBaseModel{
        void getDeviceMessageDefaultSet(Callback<MineSettingMessageTypeBean> callback);
        void getMessageReceiveType(Callback<List<MineMessageSetTypeBean>> callback);
        void setMessageReceiveType(String appserviceid, String factorsid,Callback<Object> callback);
        void setMessageNoDisturb(int status, String packageName,String startTime,Callback<Object> callback);
    }
}
