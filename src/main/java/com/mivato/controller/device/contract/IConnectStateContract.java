/*
 * Contract for the steps after a device is found: checking its network state, passing realSsid and
 * realPassword to deviceHost, reading its bind state and activating with a code. The presenter's
 * deviceConnectRealssid takes an appToken that the model method does not. Both
 * getPreviousBindState and getDeviceBindState have a single model counterpart, getDeviceBindState.
 */
package com.mivato.controller.device.contract;

import android.content.Context;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.RelateStateBean;
import com.mivato.networkmodule.callback.Callback;

public interface IConnectStateContract {

    interface IPresenter {
        void getDeviceNetworkState(String deviceId);
        void deviceConnectRealssid(Context context, String realSsid, String realPassword,String deviceHost,String appToken);
        void getPreviousBindState(String deviceId);
        void getDeviceBindState(String deviceId);
        void activate(String code,int type);
    }

    interface IView extends IBaseView {
        void deviceNetworkAvailable();

        void deviceNetworkUnavailable(Exception e);

        void deviceConnectRealssidSuccess();

        void deviceConnectRealssidFailure(Exception e);

        void deviceBindSuccess();

        void deviceBindFailure();

        /**
         * Bind state results are spread over four view methods, two of which carry no data; only
         * deviceAlreadyBind receives the RelateStateBean.
         */
        void deviceAlreadyBind(RelateStateBean relateStateBean);

        void deviceNotBind();

        void activateSuccess(String skyKeyToken);

        void activateFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getDeviceNetworkState(String deviceId, Callback<Object> callback);
        void deviceConnectRealssid(Context context, String realSsid,String realPassword,String deviceHost, Callback<Object> callback);
        void getDeviceBindState(String deviceId, Callback<MivatoResultBean<RelateStateBean>> callback);
        void activate(String code,int type,Callback<MivatoResultBean<String>> mivatoResultBeanCallback);
    }
}
