/*
 * Connects the market home view to MKHomeModel for banners, new apps by page, recommendations,
 * per-app status and the updatable count. Each method issues one model request and forwards the
 * callback's result to the view's matching success or failure method. Once isViewAttached() is
 * false, the view is skipped entirely. Status lookups carry isNew and position through the
 * callback untouched so the view can find the item, and the requested appId is written onto the
 * returned bean.
 */
package com.mivato.controller.market.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.UpdateableCountBean;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.controller.market.contract.IMKHomeContract;
import com.mivato.controller.market.model.MKHomeModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 主页P层实现类
 */

public class MKHomePresenter extends AbsPresenter<IMKHomeContract.IView, IMKHomeContract.IModel>
        implements IMKHomeContract.IPresenter {

    /**
     * Returns a fresh MKHomeModel each time it is called.
     */
    @Override
    public IMKHomeContract.IModel initModel() {
        return new MKHomeModel();
    }

    @Override
    public void getHomeBanner() {
        getModel().getHomeBanner(new Callback<List<MKHomeBannerBean>>() {
            @Override
            public void onSuccess(List<MKHomeBannerBean> data) {
                // Guards against a detached view. It is repeated in every callback because a
                // response may come after the view is gone.
                if (!isViewAttached()) {
                    return;
                }
                getView().getHomeBannerSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getHomeBannerFailure(e);
            }
        });
    }

    @Override
    public void getHomeNew(int page, int pageSize) {
        // pageSize is passed into the model's pageNum parameter after page, and page itself is not
        // reported back to the view.
        getModel().getHomeNew(page, pageSize, new Callback<List<MKAppBean>>() {
            @Override
            public void onSuccess(List<MKAppBean> data) {
                if (!isViewAttached()) {
                    return;
                }
                // The view receives pageSize with the list whatever the list's length; e.g. a
                // request with pageSize 20 calls getHomeNewSuccess(20, data) even if data holds 7
                // items.
                getView().getHomeNewSuccess(pageSize, data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getHomeNewFailure(e);
            }
        });
    }

    @Override
    public void getHomeRecommend() {
        getModel().getHomeRecommend(new Callback<List<MKAppBean>>() {
            @Override
            public void onSuccess(List<MKAppBean> data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getHomeRecommendSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getHomeRecommendFailure(e);
            }
        });
    }

    /**
     * isNew and position are used only inside the callback; the request sends just appId and
     * packageName.
     */
    @Override
    public void getAppStatus(boolean isNew, int position, long appId, String packageName) {
        getModel().getAppStatus(appId, packageName, new Callback<MKAppBean>() {
            @Override
            public void onSuccess(MKAppBean data) {
                if (!isViewAttached()) {
                    return;
                }
                // A null bean ends the call with no view callback at all.
                if (data != null) {
                    // Stamps the requested appId on the result; e.g. getAppStatus(true, 3, 42,
                    // pkg) leads to getAppStatusSuccess(true, 3, bean) with the bean's appId set
                    // to 42.
                    data.setAppId(appId);
                    getView().getAppStatusSuccess(isNew, position, data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // Failures lose isNew and position; only the exception is passed on.
                getView().getAppStatusFailure(e);
            }
        });
    }

    @Override
    public void getUpdateableCount() {
        getModel().getUpdateableCount(new Callback<UpdateableCountBean>() {
            @Override
            public void onSuccess(UpdateableCountBean data) {
                if (!isViewAttached()) {
                    return;
                }
                // The count bean goes to the view as received, including null.
                getView().getUpdateableCountSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getUpdateableCountFailure(e);
            }
        });
    }
}
