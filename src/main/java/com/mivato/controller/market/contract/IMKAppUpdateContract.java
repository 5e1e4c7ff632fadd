package com.mivato.controller.market.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * Declares the view, model and presenter roles for app updates: loading the update list and the
 * event app list, checking one app's status, and updating one app or all of them. Each presenter
 * request maps to a model method that takes a Callback, and its outcome lands in the matching view
 * success or failure method.
 */
public interface IMKAppUpdateContract {

    interface IView extends IBaseView {

        void getAppUpdateSuccess(List<MKAppBean> appBeans);

        void getAppUpdateFailure(Exception e);

        void getEventAppListSuccess(List<MKAppBean> appBeans);

        void getEventAppListFailure(Exception e);

        void getAppStatusSuccess(int position, MKAppBean appBean);

        void getAppStatusFailure(Exception e);

        void updateAllAppSuccess();

        void updateAllAppFailure(Exception e);

        void updateSingleAppSuccess(long appId);

        void updateSingleAppFailure(Exception e);

    }

    interface IModel extends IBaseModel {

        void getAppUpdate(Callback<List<MKAppBean>> callback);

        void getEventAppList(Callback<List<MKAppBean>> callback);

        void getAppStatus(long appId, String appKey, Callback<MKAppBean> callback);

        void updateSingleApp(long appId, String appKey, Callback<Object> mCallback);

        void updateAllApp(Callback<Object> mCallback);
    }

    interface IPresenter {

        void getAppUpdate();

        void getEventAppList();

        /**
         * The model's getAppStatus takes no position. The presenter must keep the position itself
         * so it can pass it on to getAppStatusSuccess.
         */
        void getAppStatus(int position, long appId, String appKey);

        void updateSingleApp(long mAppId, String appKey);

        void updateAllApp();
    }
}
