/*
 * Asks MineModel whether there are unread messages and maps the answer to one of two view calls. A
 * failed request shows the same state as a false answer, so the view receives no error call from
 * this presenter.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.IMineContract;
import com.mivato.controller.mine.model.MineModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 我的页面 presenter
 */

public class MinePresenter extends AbsPresenter<IMineContract.IView, IMineContract.IModel> implements IMineContract.IPresenter {
    @Override
    public IMineContract.IModel initModel() {
        return new MineModel();
    }

    @Override
    public void judgeUnreadMessage() {
        getModel().judgeUnreadMessage(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!isViewAttached()) return;
                // result is a Boolean unboxed here: true gives existUnreadMessage, false gives
                // notExistUnreadMessage, and null would throw NullPointerException.
                if (result) {
                    getView().existUnreadMessage();
                } else {
                    getView().notExistUnreadMessage();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().notExistUnreadMessage();
            }

        });
    }
}
