/*
 * Defines the view, presenter and model roles for the registration step where the user enters a
 * phone number or email and a picture check code. The presenter checks the code and asks whether
 * the account exists, both through the model's callbacks, then reports the outcome to the view.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

/**
 * 用户输入邮箱或手机号页面, 图片验证码页面
 */
public interface IRegisterInputPictureCheckCodeContract {
    /**
     * Callbacks through which the presenter reports the check result, whether the account exists,
     * and which mode, phone or email, is current.
     */
    interface IView extends IBaseView {
        /**
         * 图片验证码校验成功
         */
        void checkPictureCheckCodeSuccess();

        /**
         * 图片验证码校验失败
         *
         * @param exception
         */
        void checkPictureCheckCodeFailure(Exception exception);

        /**
         * 显示当前页面是通过手机方式进行注册操作
         */
        void showPhoneNumberRegisterMode();

        /**
         * 显示当前页面是通过邮箱方式进行注册操作
         */
        void showEmailRegisterMode();

        /**
         * 此账号未注册
         */
        void userNotExist();

        /**
         * 此账号已注册
         */
        void userExist(UserBean userBean);
    }

    /**
     * changeRegisterMode takes no argument, so the presenter keeps the current mode itself.
     */
    interface IPresenter {
        /**
         * 校验图片验证码
         *
         * @param pictureCheckCode 图片验证码
         */
        void checkPictureCheckCode(String pictureCheckCode);
        /**
         * 切换注册的模式
         */
        void changeRegisterMode();
        /**
         * 判断用户是否存在的请求
         * @param account
         */
        void judgeUserExist(String account);
    }

    /**
     * Requests are asynchronous and their results come back through the given Callback; the
     * existence lookup returns a UserBean.
     */
    interface IModel extends IBaseModel {
        /**
         * 校验图片验证码
         *
         * @param pictureCheckCode 图片验证码
         * @param callback         校验回调
         */
        void checkPictureCheckCode(String pictureCheckCode, Callback<Object> callback);

        /**
         * 判断用户是否存在
         *
         * @param account 用户名（手机号或者邮箱)
         */
        void judgeIsUserExist(String account, Callback<UserBean> callback);
    }
}
