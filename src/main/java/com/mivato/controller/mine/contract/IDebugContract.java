/*
 * Defines the roles for fetching an AppTokenBean by user id. The model call answers through a
 * Callback, and the view has one success hook that receives the bean and one failure hook that
 * receives the Exception.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.networkmodule.callback.Callback;

public interface IDebugContract {

    interface IModel extends IBaseModel {
        void getAppToken(String userId, Callback<AppTokenBean> callback);
    }

    interface IView extends IBaseView {
        void getAppTokenSuccess(AppTokenBean appTokenBean);
        void getAppTokenFailure(Exception e);
    }

    interface IPresenter {
        void getAppToken(String userId);
    }
}
