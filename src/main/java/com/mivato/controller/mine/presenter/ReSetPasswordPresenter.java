/*
 * Validates and submits password changes through ReSetPasswordModel, both the change that needs
 * the old password and the set-by-email-or-phone flow. It also requests email and phone
 * verification codes. The two password methods check the new password's format, then its match
 * with the confirmation, and only then call the model, so a failed check reports to the view at
 * once and sends no request. A server reply counts as successful only when getSuccess() is 1 and
 * getStatusCode() is 200, and any other reply becomes an Exception carrying the bean's message. A
 * NetworkUnavailableException goes to networkError, and other failures go to the method's own
 * failure call.
 */
package com.mivato.controller.mine.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.mine.contract.IReSetPasswordContract;
import com.mivato.controller.mine.model.ReSetPasswordModel;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

/**
 * @description: 重置密码presenter
 */

public class ReSetPasswordPresenter extends AbsPresenter<IReSetPasswordContract.IView, IReSetPasswordContract.IModel>
        implements IReSetPasswordContract.IPresenter {

    @Override
    public IReSetPasswordContract.IModel initModel() {
        return new ReSetPasswordModel();
    }

    @Override
    public void changePassword(String userId, String oldPassword, String newPassword, String confirmPassword) {
        //至少包含数字、字母、符号中的任两种，8~16个字符，不能包含空格，汉字
        String regex = "^(?!^[0-9]+$)(?!^[A-Za-z]+$)(?!^[^A-Za-z0-9]+$)^[^\\s\\u4e00-\\u9fa5]{8,16}";
        // String.matches must cover the whole input, so {8,16} also caps the length, and 17
        // characters fail. Input of only digits, only letters or only symbols fails. For example,
        // "abc12345" passes but "abcdefgh" does not.
        if (!newPassword.matches(regex)) {
            // The format check runs first, so "abc" with a mismatched confirmation reports only
            // newPasswordFormError.
            getView().newPasswordFormError();
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            getView().confirmPasswordError();
            return;
        }
        getModel().changePassword(userId, oldPassword, newPassword, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) return;
                // Both flags are required: a reply with success 1 but status code 500 falls
                // through to the error-code check and then to setPasswordFailure.
                if (bean.getSuccess() == 1 && bean.getStatusCode() == 200) {
                    getView().setPasswordSuccess();
                } else if (bean.getErrorCode() == 85160003) {
                    //旧密码不正确
                    getView().oldPasswordError();
                } else {
                    // Reached by any unsuccessful reply with another error code; the server
                    // message becomes the exception message.
                    getView().setPasswordFailure(new Exception(bean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException) {
                    getView().networkError();
                } else {
                    getView().setPasswordFailure(e);
                }
            }
        });
    }

    /**
     * Applies the same password rule and check order as changePassword but needs no old password.
     * The reply therefore has no old-password branch, and every unsuccessful reply goes to
     * setPasswordFailure.
     */
    @Override
    public void setPassword(String emailOrPhone, String newPassword, String confirmPassword) {
        //至少包含数字、字母、符号中的任两种，8~16个字符，不能包含空格，汉字
        String regex = "^(?!^[0-9]+$)(?!^[A-Za-z]+$)(?!^[^A-Za-z0-9]+$)^[^\\s\\u4e00-\\u9fa5]{8,16}";
        if (!newPassword.matches(regex)) {
            getView().newPasswordFormError();
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            getView().confirmPasswordError();
            return;
        }
        // emailOrPhone is sent as one string. confirmPassword is used only for the local check and
        // is not sent.
        getModel().setPassword(emailOrPhone, newPassword, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) return;
                if (bean.getSuccess() == 1 && bean.getStatusCode() == 200) {
                    getView().setPasswordSuccess();
                } else {
                    getView().setPasswordFailure(new Exception(bean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException) {
                    getView().networkError();
                } else {
                    getView().setPasswordFailure(e);
                }
            }
        });
    }

    @Override
    public void getEmailAuthCode(String email) {
        getModel().getEmailAuthCode(email, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) return;
                // Uses the same two-flag test as the password calls, in the other order: success
                // needs status code 200 and success 1.
                if (bean.getStatusCode() == 200 && bean.getSuccess() == 1) {
                    getView().getEmailAuthCodeSuccess();
                } else {
                    getView().getEmailAuthCodeFailure(new Exception(bean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException) {
                    getView().networkError();
                } else {
                    getView().getEmailAuthCodeFailure(e);
                }
            }
        });

    }

    @Override
    public void getPhoneAuthCode(String phone) {
        // Mirrors getEmailAuthCode with the phone-specific view methods; network failures still go
        // to the shared networkError.
        getModel().getPhoneAuthCode(phone, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) return;
                if (bean.getStatusCode() == 200 && bean.getSuccess() == 1) {
                    getView().getPhoneAuthCodeSuccess();
                } else {
                    getView().getPhoneAuthCodeFailure(new Exception(bean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException) {
                    getView().networkError();
                } else {
                    getView().getPhoneAuthCodeFailure(e);
                }
            }
        });
    }

}
