/*
 * Drives the register check-code screen. It keeps the chosen register mode, sends each request to
 * the phone or email call of its model, and turns callback results into view updates. Registration
 * is a two-step chain: the code is checked first, and only on success is the register call made.
 * Failures from both steps reach the view through registerFailure. The mode defaults to phone
 * until setRegisterMode is called, and every view update is skipped when no view is attached.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterInputCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.model.RegisterInputCheckCodeModel;
import com.mivato.networkmodule.callback.Callback;

public class RegisterInputCheckCodePresenter extends AbsPresenter<IRegisterInputCheckCodeContract.IView, IRegisterInputCheckCodeContract.IModel> implements IRegisterInputCheckCodeContract.IPresenter {
    /**
     * Phone until setRegisterMode changes it. The mode is read when each request is sent.
     */
    private RegisterMode mRegisterMode = RegisterMode.PHONE_NUMBER;

    @Override
    public IRegisterInputCheckCodeContract.IModel initModel() {
        return new RegisterInputCheckCodeModel();
    }

    @Override
    public void setRegisterMode(RegisterMode registerMode) {
        // Any mode other than PHONE_NUMBER, null included, shows the email layout. Requests act
        // only on PHONE_NUMBER or EMAIL, so a null mode sends nothing.
        mRegisterMode = registerMode;
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            getView().showPhoneNumberRegisterMode();
        } else {
            getView().showEmailRegisterMode();
        }
    }

    @Override
    public void getCheckCode(String account) {
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getCheckCodeFailure(e);
            }
        };
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getModel().getPhoneCheckCode(account, callback);
        } else if (mRegisterMode == RegisterMode.EMAIL) {
            getModel().getEmailCheckCode(account, callback);
        }
    }

    @Override
    public void checkCheckCode(String username, String checkCode) {
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // 验证码校验通过后再注册
                Callback<UserBean> userBeanCallback = new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().registerSuccess(userBean);
                    }


                    @Override
                    public void onFailure(Exception e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().registerFailure(e);
                    }
                };
                // The register call starts even if the view has already detached, because only the
                // view updates are guarded. The model still creates the account and logs the user
                // in.
                if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
                    getModel().phoneNumberRegister(username, userBeanCallback);
                } else if (mRegisterMode == RegisterMode.EMAIL) {
                    getModel().emailRegister(username, userBeanCallback);
                }
            }

            // A rejected code ends the chain here and is shown as a register failure, the same way
            // a failed registration is shown.
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().registerFailure(e);
            }
        };
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getModel().checkPhoneCheckCode(username, checkCode, callback);
        } else if (mRegisterMode == RegisterMode.EMAIL) {
            getModel().checkEmailCheckCode(username, checkCode, callback);
        }
    }
}
