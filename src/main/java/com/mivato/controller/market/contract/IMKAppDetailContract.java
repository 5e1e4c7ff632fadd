/*
 * Declares the view, model and presenter roles for an app detail screen. The presenter exposes
 * three requests, the model performs each one with a Callback, and the view has a success and a
 * failure method for each. All methods return void, so results arrive only through the callback
 * and then the view.
 */
package com.mivato.controller.market.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKAppDetailBean;
import com.mivato.networkmodule.callback.Callback;

public interface IMKAppDetailContract {
    interface IView extends IBaseView {
        void getAppDetailSuccess(MKAppDetailBean appDetailBean);

        void getAppDetailFailure(Exception e);

        void doOperateSuccess();

        void doOperateFailure(Exception e);

        void getAppStatusSuccess(MKAppBean appBean);

        void getAppStatusFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getAppDetail(long id, Callback<MKAppDetailBean> callback);

        void doOperate(long id, String appKey, int state, Callback<Object> callback);

        void getAppStatus(long id, String appKey, Callback<MKAppBean> callback);
    }

    interface IPresenter {
        void getAppDetail(long id);

        void doOperate(long id, String appKey, int state);

        void getAppStatus(long id, String appKey);
    }
}
