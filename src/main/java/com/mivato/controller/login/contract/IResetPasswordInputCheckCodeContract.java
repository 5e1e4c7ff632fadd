package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.networkmodule.callback.Callback;

/**
 * @Description: 忘记密码->输入验证码
 */
public interface IResetPasswordInputCheckCodeContract {
    /**
     * Unlike registration, a verified code is reported through checkCheckCodeSuccess, not through
     * a register result.
     */
    interface IView extends IBaseView {
        /**
         * 发送验证码成功
         */
        void getCheckCodeSuccess();

        /**
         * 发送验证码失败
         *
         * @param exception 失败信息原因
         */
        void getCheckCodeFailure(Exception exception);

        /**
         * 校验验证码成功
         */
        void checkCheckCodeSuccess();

        /**
         * 校验验证码失败
         *
         * @param exception 失败信息原因
         */
        void checkCheckCodeFailure(Exception exception);

        /**
         * 显示当前页面是通过手机方式进行注册操作
         */
        void showPhoneNumberRegisterMode();

        /**
         * 显示当前页面是通过邮箱方式进行注册操作
         */
        void showEmailRegisterMode();
    }

    /**
     * setRegisterMode decides whether the account passed to the two calls below is a phone number
     * or an email.
     */
    interface IPresenter {
        /**
         * 设置验证码模式
         * @param registerMode                  手机号或者邮箱
         */
        void setRegisterMode(RegisterMode registerMode);
        /**
         * 获取验证码，分为手机验证码或者邮箱验证码
         * @param account                       手机号或者邮箱
         */
        void getCheckCode(String account);
        /**
         * 校验验证码
         * @param account                       手机号或者邮箱
         * @param checkCode                     校验码
         */
        void checkCheckCode(String account, String checkCode);
    }

    /**
     * Phone and email variants of sending and checking a code. The Object callbacks carry no
     * result beyond success or failure.
     */
    interface IModel extends IBaseModel {

        /**
         * 获取手机号验证码
         *
         * @param phoneNumber 手机号
         * @param callback    获取结果回调
         */
        void getPhoneCheckCode(String phoneNumber, Callback<Object> callback);

        /**
         * 获取邮箱验证码
         *
         * @param email    邮箱
         * @param callback 获取结果回调
         */
        void getEmailCheckCode(String email, Callback<Object> callback);

        /**
         * 校验手机验证码
         * @param phoneNumber
         * @param code
         * @param callback
         */
        void checkPhoneCheckCode(String phoneNumber, String code, Callback<Object> callback);

        /**
         * 校验邮箱验证码
         *
         * @param email    邮箱
         * @param callback 校验结果回调
         */
        void checkEmailCheckCode(String email, String code, Callback<Object> callback);
    }
}
