/*
 * Declares the roles of the reset step that sends and checks a verification code. Sending takes
 * the account mode on each call, but checking does not. The model keeps the mobile and email
 * variants of both actions apart, and each reports through Callback<Object>.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.networkmodule.callback.Callback;

public interface IResetPwdCheckVerifCodeContract {

    interface IView extends IBaseView {

        void showVerifCodeInvalidTip(String string);

        void showMobileModeView();

        void showEmailModeView();

        void getVerifCodeSuccess();

        void getVerifCodeFailure(String errorMsg);

        /**
         * On success, the checked account is passed back to the view.
         */
        void checkVerifCodeSuccess(String account);

        void checkVerifCodeFailure(String errorMsg);

        void stopCountDownHelperAndResetView();
    }

    interface IPresenter {

        void setAccountMode(AccountMode mobileOrEmail);

        /**
         * Takes the mode per call, while checkVerifCode has no mode parameter and can only rely on
         * setAccountMode or the string itself.
         */
        void getVerifCode(String mobileOrEmail, AccountMode accountMode);

        void checkVerifCode(String mobileOrEmail, String verifCode);
    }

    /**
     * The four methods split sending and checking by channel, so the caller picks the mobile or
     * email variant.
     */
    interface IModel extends IBaseModel {

        void getEmailVerifCode(String email, Callback<Object> callback);

        void getMobileVerifCode(String mobile, Callback<Object> callback);

        void checkMobileVerifCode(String mobileOrEmail, String verifCode, Callback<Object> callback);

        void checkEmailVerifCode(String mobileOrEmail, String verifCode, Callback<Object> callback);
    }

}
