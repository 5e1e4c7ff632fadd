/*
 * Roles for the reset-password step where the user enters a new password twice; the presenter
 * hands both entries to the model and reports success or failure to the view.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

/**
 * 忘记密码--->输入密码
 */
public interface IResetPasswordInputPasswordContract {
    interface IView extends IBaseView {
        /**
         * 修改密码成功
         */
        void resetPasswordSuccess();

        /**
         * 修改密码失败
         */
        void resetPasswordFailure(Exception exception);
    }

    /**
     * Takes both entries; the model receives the same pair plus a callback.
     */
    interface IPresenter {
        /**
         * 修改密码
         */
        void resetPassword(String newPassword, String repeatPassword);
    }

    /**
     * The Callback is typed Object, and the view's success method takes no data.
     */
    interface IModel extends IBaseModel {
        /**
         * 修改密码
         *
         * @param newPassword   新的密码
         * @param repeatPassword 重复密码
         * @param callback       修改密码回调
         */
        void resetPassword(String newPassword, String repeatPassword, Callback<Object> callback);
    }
}
