/*
 * Declares the roles of the screen that logs in an account that already exists. The presenter
 * receives the account as a plain string with a verification mode, and exposes an AccountMode back
 * to the view. Each model method takes a single account string, and RegisterUserExistModel treats
 * that string as an e-mail when it contains "@".
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.networkmodule.callback.Callback;

public interface IRegisterUserExistContract {

    interface IView extends IBaseView {

        void showVerifModeToPwdView();

        void showVerifModeToVerifCodeView();

        void stopCountDownHelperAndResetView();

        void getVerifCodeSuccess();

        void getVerifCodeFailure(String errorMsg);

        void showVerifInvalidTip(String string);

        void loginSuccess(UserBean userBean);

        void loginFailure(String errorMsg);
    }

    interface IPresenter {

        /**
         * Takes the account as a string rather than an AccountMode; getAccountMode lets the view
         * read a mode back.
         */
        void setLoginMode(String account, VerifMode verifMode);

        void triggerLoginMode();

        void getVerifCode(String contentOfMobile);

        void login(String accountEdtText, String pwdOrVerifEdtText);

        AccountMode getAccountMode();
    }

    /**
     * Has no separate phone and e-mail methods, unlike the register and reset contracts, so each
     * method must handle either kind of account string.
     */
    interface IModel extends IBaseModel {

        void loginModePwd(String account, String pwdEdtText, Callback<UserBean> callback);

        void loginModeVerifCode(String account, String verifCodeEdtText, Callback<UserBean> callback);

        void getVerifCode(String account, Callback<Object> callback);
    }

}
