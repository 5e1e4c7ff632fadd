package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.networkmodule.callback.Callback;

/**
 * 手机，邮箱注册—>输入验证码页面
 */
public interface IRegisterInputCheckCodeContract {
    /**
     * Callbacks for the code-entry page of phone or email registration. Which show*RegisterMode is
     * called tells the page which account type it serves.
     */
    interface IView extends IBaseView {
        /**
         * 发送验证码成功
         */
        void getCheckCodeSuccess();

        /**
         * 发送验证码失败
         */
        void getCheckCodeFailure(Exception exception);

        /**
         * 注册成功
         */
        void registerSuccess(UserBean userBean);

        /**
         * 注册失败
         *
         * @param exception
         */
        void registerFailure(Exception exception);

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
     * setRegisterMode comes first. getCheckCode and checkCheckCode take only the account string,
     * and the mode decides whether it is a phone number or an email.
     */
    interface IPresenter {
        /**
         * 首先需要判断，当前注册用户账号是手机号还是邮箱
         *
         * @param registerMode 手机号或者邮箱
         */
        void setRegisterMode(RegisterMode registerMode);

        /**
         * 发送验证码
         *
         * @param account 手机号或者邮箱
         */
        void getCheckCode(String account);

        /**
         * 校验验证码
         *
         * @param account 手机号或者邮箱
         * @param checkCode 检验码
         */
        void checkCheckCode(String account,String checkCode);

    }

    /**
     * Each operation has a phone and an email variant. One of each pair is used, per register
     * mode.
     */
    interface IModel extends IBaseModel {

        /**
         * 获取手机号验证码
         *
         * @param phoneNumber 手机号
         * @param callback    发送成功回调
         */
        void getPhoneCheckCode(String phoneNumber, Callback<Object> callback);

        /**
         * 获取邮箱验证码
         *
         * @param email    邮箱
         * @param callback 发送成功回调
         */
        void getEmailCheckCode(String email, Callback<Object> callback);

        /**
         * Verifies a code sent by getPhoneCheckCode. checkEmailCheckCode does the same for email.
         */
        void checkPhoneCheckCode(String phoneNumber, String code, Callback<Object> callback);

        void checkEmailCheckCode(String email, String code, Callback<Object> callback);

        /**
         * 手机进行注册请求
         *
         * @param phoneNumber 手机号
         * @param callback    注册回调
         */
        void phoneNumberRegister(String phoneNumber, Callback<UserBean> callback);

        /**
         * 邮箱进行注册
         *
         * @param email    邮箱
         * @param callback 注册回调
         */
        void emailRegister(String email, Callback<UserBean> callback);
    }
}
