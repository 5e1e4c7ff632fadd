/*
 * Declares the three roles of the login screen. The view gets account and verification mode
 * switches, a reformatted phone display, and success, failure and tip outputs. The presenter takes
 * the chosen modes and the raw field input. The model's request methods return nothing and report
 * through Callback objects.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.networkmodule.callback.Callback;

public interface ILoginContract {

    interface IView extends IBaseView {

        void showAccountModeToUsernameView();

        void showAccountModeToMobileView();

        /**
         * Receives both the reformatted text and the cursor position to restore inside it.
         */
        void showFormatSpaceMobileView(String contentWithSpace, int cursorPosition);

        void showVerifModeToPwdView();

        void showVerifModeToVerifCodeView();

        void stopCountDownHelperAndResetView();

        void showUsernameAndPwdView();

        void showMobileAndVerifCodeView();

        void getVerifCodeSuccess();

        void getVerifCodeFailure(String errorMsg);

        void loginSuccess(UserBean userBean);

        void loginFailure(String errorMsg);

        void showUsernameInvalidTip(String string);

        void showVerifInvalidTip(String string);

    }

    interface IPresenter {

        void initLoginMode(AccountMode accountMode, VerifMode verifMode);

        void triggerLoginMode();

        /**
         * Takes the whole current text plus two edit sizes; being void, any formatted result can
         * only reach the view through its methods.
         */
        void formatSpaceMobile(CharSequence s, int before, int count);

        void getVerifCode(String phone);

        /**
         * Unlike the other presenter methods, this one returns its answer, so the caller can set
         * the button state directly from the two field texts.
         */
        boolean getLoginBtnEnable(CharSequence accountEdtText, CharSequence pwdOrVerifEdtText);

        void login(String accountEdtText, String pwdOrVerifEdtText);

    }

    /**
     * Every model method is void and delivers a UserBean, or an untyped Object for code requests,
     * through the given Callback.
     */
    interface IModel extends IBaseModel {

        void judgeUserExist(String username, Callback<UserBean> callback);

        void loginModePwd(String username, String pwdEdtText, Callback<UserBean> callback);

        void loginModeVerifCode(String contentOfPhoneNumberWithoutSpace, String verifCodeEdtText, Callback<UserBean> callback);

        void getVerifCode(String contentOfPhoneNumberWithoutSpace, Callback<Object> callback);
    }

}
