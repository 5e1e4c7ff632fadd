/*
 * Presenter for the about-us screen: it asks its model whether a newer app version exists for the
 * given version name and channel, and turns the reply into one of two view calls. Any reply
 * arriving after the view detaches is dropped.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.mine.contract.IAboutUsContract;
import com.mivato.controller.mine.model.AboutUsModel;
import com.mivato.networkmodule.callback.Callback;

public class AboutUsPresenter extends AbsPresenter<IAboutUsContract.IView, IAboutUsContract.IModel> implements IAboutUsContract.IPresenter {
    @Override
    public IAboutUsContract.IModel initModel() {
        return new AboutUsModel();
    }

    @Override
    public void checkVersionUpdate(String versionName, String channel) {
        getModel().checkVersionUpdate(versionName, channel, new Callback<UpdateApkBean>() {
            @Override
            public void onSuccess(UpdateApkBean bean) {
                // The callback can arrive after the screen is gone, so it returns early rather
                // than call a detached view.
                if (!isViewAttached()) {
                    return;
                }
                // A null bean is read as "no update available"; only a non-null bean carries
                // update details to the view.
                if (null != bean) {
                    getView().haveNewVersion(bean);
                } else {
                    getView().noNewVersion();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // A failed check is shown the same way as "no new version", so the user sees no
                // separate error.
                getView().noNewVersion();
            }
        });
    }
}
