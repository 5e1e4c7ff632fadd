/*
 * Declares the roles of the first reset step: choose mobile or email, format a typed phone number,
 * then send a code to the account. The view either moves to the check-code step with the account
 * or shows a send failure. The model offers a user-exists check and separate mobile and email code
 * requests.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.networkmodule.callback.Callback;

public interface IResetPwdSendVerifCodeContract {

    interface IView extends IBaseView {

        void showAccountModeToMobileView();

        void showAccountModeToEmailView();

        void showFormatSpaceMobileView(String contentWithSpace, int cursorPosition);

        void showUsernameInvalidTip(String string);

        void jumpToResetPwdCheckVerifCodeFragment(String account);

        void sendVerifCodeFailure(String errorMsg);

    }

    interface IPresenter {

        void triggerRetrieveMode();

        /**
         * Takes the current text and two edit sizes; the formatted text reaches the view through
         * showFormatSpaceMobileView.
         */
        void formatSpaceMobile(CharSequence s, int before, int count);

        AccountMode getAccountMode();

        void setAccountMode(AccountMode mobileOrEmail);

        /**
         * Takes only the account, so the channel comes from the mode set earlier or from the
         * account itself.
         */
        void sendVerifCode(String account);
    }

    /**
     * Holds no mode of its own; the caller chooses between the mobile and email code methods.
     */
    interface IModel extends IBaseModel {

        void judgeUserExist(String accountEdtText, Callback<UserBean> callback);

        void getMobileVerifCode(String account, Callback<Object> callback);

        void getEmailVerifCode(String account, Callback<Object> callback);

    }

}
