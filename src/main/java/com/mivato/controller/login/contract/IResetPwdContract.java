/*
 * Declares the roles of the set-new-password screen, which serves both the registration and reset
 * flows. The view can show the layout for either flow, show tips for invalid new or confirm
 * passwords, and go on to registration success with the account and password. The model offers a
 * password reset and a password login.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

public interface IResetPwdContract {

    interface IView extends IBaseView {

        void showNewPwdInvalidTip(String string);

        void showConfirmPwdInvalidTip(String string);

        void showViewFromRegister();

        void showViewFromResetPwd();

        void loginFailure(String errorMsg);

        /**
         * Carries the account and the new password forward.
         */
        void jumpToRegisterSuccess(String account, String newPassword);

        void resetPwdFailure(String errorMsg);
    }

    interface IPresenter {

        void setSubtitleText(String str);

        boolean getFinishBtnEnable(CharSequence newPassword, CharSequence confirmPassword);

        void resetPwd(String account, String newPassword, String confirmPassword);

        /**
         * Gives the view a yes-or-no answer about which page to go back to, rather than a view
         * callback.
         */
        boolean isBackResetPwdPage();
    }

    /**
     * resetPwd yields only an untyped Object, while loginModePwd yields a UserBean.
     */
    interface IModel extends IBaseModel {

        void resetPwd(String account, String newPassword, Callback<Object> callback);

        void loginModePwd(String account, String newPassword, Callback<UserBean> callback);
    }

}
