/*
 * Declares the registration screen's roles. The view can show either a mobile or an email layout,
 * and can be told that the user already exists, that a reset is needed, that registration failed
 * or that it succeeded. The model offers a user-exists check, separate mobile and email code
 * requests, and separate mobile and email registration calls, each answering through a Callback.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.networkmodule.callback.Callback;

public interface IRegisterContract {

    interface IView extends IBaseView {

        void showUsernameInvalidTip(String string);

        void showMobileAndVerifCodeView();

        void showEmailAndVerifCodeView();

        void getVerifCodeSuccess();

        void getVerifCodeFailure(String errorMsg);

        /**
         * Hands the typed username, mobile and code to the page for an already existing user.
         */
        void jumpToUserExitsPage(String usernameContent, String mobile, String verifCode);

        void jumpToResetPwd(String usernameContent);

        void registerFailure(String errorMsg);

        void jumpToRegisterSuccess();

        void showVerifCodeInvalidTip(String string);

        void stopCountDownHelper();

        void stopCountDownHelperAndResetView();

    }

    interface IPresenter {

        /**
         * Takes both enums, and AccountMode includes EMAIL, which matches the view's
         * email-and-code layout.
         */
        void setRegisterMode(AccountMode usernameToMobile, VerifMode pwdToVerifCode);

        void triggerRegisterMode();

        void getVerifCode(String mobile);

        /**
         * Returns a value from both field texts, so the caller can set the register button
         * directly.
         */
        boolean getRegisterBtnEnable(CharSequence phoneNum, CharSequence verifCode);

        void register(String phoneNum, String verifCode);
    }

    /**
     * Mobile and email are split into separate methods for both code requests and registration, so
     * the model never picks the channel itself.
     */
    interface IModel extends IBaseModel {

        void judgeUserExist(String username, Callback<UserBean> callback);

        void getMobileVerifCode(String contentOfPhoneNumberWithoutSpace, Callback<Object> callback);

        void getEmailVerifCode(String email, Callback<Object> callback);

        void registerModeMobile(String mobile, String pwdEdtText, Callback<UserBean> callback);

        void registerModeEmail(String email, String pwdEdtText, Callback<UserBean> callback);
    }

}
