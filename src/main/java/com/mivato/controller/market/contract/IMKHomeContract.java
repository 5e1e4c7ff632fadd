package com.mivato.controller.market.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.UpdateableCountBean;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * Declares the view, model and presenter roles for the market home screen: banners, a paged list
 * of new apps, recommendations, one app's status and the count of updatable apps. Presenter calls
 * go to model methods that take a Callback. Results reach the view through paired success and
 * failure methods.
 */
public interface IMKHomeContract {

    interface IView extends IBaseView {
        void getHomeBannerSuccess(List<MKHomeBannerBean> bannerBeans);

        void getHomeBannerFailure(Exception e);

        void getHomeNewSuccess(int page, List<MKAppBean> appBeans);

        void getHomeNewFailure(Exception e);

        void getHomeRecommendSuccess(List<MKAppBean> appBeans);

        void getHomeRecommendFailure(Exception e);

        void getAppStatusSuccess(boolean isRefresh, int curPage, MKAppBean appBean);

        void getAppStatusFailure(Exception e);

        void getUpdateableCountSuccess(UpdateableCountBean countBean);

        void getUpdateableCountFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getHomeBanner(Callback<List<MKHomeBannerBean>> callback);

        void getHomeNew(int curPage, int currSize, Callback<List<MKAppBean>> callback);

        void getHomeRecommend(Callback<List<MKAppBean>> callback);

        void getAppStatus(long appId, String appKey, Callback<MKAppBean> callback);

        void getUpdateableCount(Callback<UpdateableCountBean> callback);
    }

    interface IPresenter {
        void getHomeBanner();

        /**
         * The model receives page and size as curPage and currSize. The view's getHomeNewSuccess
         * gets the page number back along with the list.
         */
        void getHomeNew(int page, int size);

        void getHomeRecommend();

        /**
         * isRefresh and position are not passed to the model, so the presenter must carry them
         * through to getAppStatusSuccess, where the second int is named curPage.
         */
        void getAppStatus(boolean isRefresh, int position, long appId, String appKey);

        void getUpdateableCount();
    }
}
