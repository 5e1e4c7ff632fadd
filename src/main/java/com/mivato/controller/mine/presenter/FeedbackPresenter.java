/*
 * Sends a feedback entry, made of a classify number, content text and contact info, through the
 * FeedbackModel built in initModel. The asynchronous result becomes a plain success or failure
 * call on the view, with no data passed back.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.IFeedbackContract;
import com.mivato.controller.mine.model.FeedbackModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 意见反馈presenter
 */

public class FeedbackPresenter extends AbsPresenter<IFeedbackContract.IView, IFeedbackContract.IModel>
        implements IFeedbackContract.IPresenter {
    @Override
    public IFeedbackContract.IModel initModel() {
        return new FeedbackModel();
    }

    @Override
    public void sendFeedback(int classify, String content, String contactInfo) {
        // Both callbacks return early when isViewAttached() is false, so getView() is reached only
        // after that check.
        getModel().sendFeedback(classify, content, contactInfo, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().sendFeedbackSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().sendFeedbackFailure();
            }
        });
    }
}
