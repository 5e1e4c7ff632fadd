/*
 * Roles for a reset-password screen whose only declared work is choosing phone or email mode; the
 * view shows the mode and the presenter receives it.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.enums.RegisterMode;

public interface IResetPasswordSendCheckCodeContract {
    interface IView extends IBaseView {
        /**
         * 显示当前页面是通过手机方式进行注册操作
         */
        void showPhoneNumberRegisterMode();

        /**
         * 显示当前页面是通过邮箱方式进行注册操作
         */
        void showEmailRegisterMode();
    }

    interface IPresenter {
        /**
         * 首先需要判断，当前注册用户账号是手机号还是邮箱
         *
         * @param registerMode 手机号或者邮箱
         */
        void setRegisterMode(RegisterMode registerMode);

    }

    /**
     * Declares nothing beyond IBaseModel, so this contract defines no requests of its own.
     */
    interface IModel extends IBaseModel {
    }
}
