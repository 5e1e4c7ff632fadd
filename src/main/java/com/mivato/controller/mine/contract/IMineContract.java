/*
 * Defines the roles for asking whether any unread message exists. The model answers a Boolean
 * through a Callback. The view has one method for each outcome, with no failure hook.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface IMineContract {

    interface IModel extends IBaseModel {
        /**
         * The Boolean result maps to existUnreadMessage or notExistUnreadMessage.
         */
        void judgeUnreadMessage( Callback<Boolean> callback);
    }

    interface IView extends IBaseView {
        void existUnreadMessage();
        void notExistUnreadMessage();
    }

    interface IPresenter {
        void judgeUnreadMessage();
    }
}
