/*
 * Defines the roles for sending feedback made of an int type, a detail text and a contact String.
 * The model answers through a Callback of Object.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface IFeedbackContract {
    interface IModel extends IBaseModel {
        void sendFeedback(int msgType, String msgDetail,String contactWay, Callback<Object> callback);
    }
    interface IView extends IBaseView {
        void sendFeedbackSuccess();
        /**
         * Unlike most failure hooks in these contracts, it receives no Exception.
         */
        void sendFeedbackFailure();
    }
    interface IPresenter {
        void sendFeedback(int msgType, String msgDetail,String contactWay);
    }
}
