/*
 * Roles for the reset-password step that checks a picture code and looks up whether the phone or
 * email account exists. Unlike the registration version, the presenter is given the mode through
 * setRegisterMode, and userNotExist receives an Exception.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.networkmodule.callback.Callback;

public interface IResetPasswordInputPictureCheckCodeContract {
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
         * 显示当前页面是通过手机方式进行登录操作
         */
        void showPhoneNumberRegisterMode();

        /**
         * 显示当前页面是通过邮箱方式进行登录操作
         */
        void showEmailRegisterMode();

        /**
         * 此账号不存在
         */
        void userNotExist(Exception e);

        /**
         * 此账号已注册
         */
        void userExist(UserBean userBean);
    }

    /**
     * Its methods cover checking the picture code, setting the account mode, and looking up the
     * account.
     */
    interface IPresenter {
        /**
         * 校验图片验证码
         *
         * @param pictureCheckCode 图片验证码
         */
        void checkPictureCheckCode(String pictureCheckCode);

        void setRegisterMode(RegisterMode registerMode);
        /**
         * The view methods for this answer are userExist, which takes a UserBean, and
         * userNotExist, which takes an Exception.
         */
        void judgeUserExist(String account);
    }

    /**
     * Same request shapes as the registration picture-code model; results arrive through Callback,
     * and the lookup returns a UserBean.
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
