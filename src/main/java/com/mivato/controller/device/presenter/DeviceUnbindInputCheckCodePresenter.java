/*
 * Drives check-code entry for unbinding. A RegisterMode chosen through setRegisterMode decides
 * whether getCheckCode and checkCheckCode use the phone or the email calls of
 * DeviceUnbindInputCheckCodeModel. Each call builds a Callback that forwards success or failure to
 * the matching view method, and only while the view is attached.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IDeviceUnbindInputCheckCodeContract;
import com.mivato.controller.device.model.DeviceUnbindInputCheckCodeModel;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.networkmodule.callback.Callback;

public class DeviceUnbindInputCheckCodePresenter extends AbsPresenter<IDeviceUnbindInputCheckCodeContract.IView, IDeviceUnbindInputCheckCodeContract.IModel> implements IDeviceUnbindInputCheckCodeContract.IPresenter {

    /**
     * Defaults to phone, so the phone calls are used if setRegisterMode is never called.
     */
    private RegisterMode mRegisterMode = RegisterMode.PHONE_NUMBER;

    @Override
    public IDeviceUnbindInputCheckCodeContract.IModel initModel() {
        return new DeviceUnbindInputCheckCodeModel();
    }

    @Override
    public void setRegisterMode(RegisterMode registerMode) {
        mRegisterMode = registerMode;
        // Any mode other than PHONE_NUMBER shows the email layout. The view is updated at once,
        // with no attachment check.
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            getView().showPhoneNumberRegisterMode();
        } else {
            getView().showEmailRegisterMode();
        }
    }

    @Override
    public void getCheckCode(String account) {
        // The callback guards on isViewAttached because the request finishes asynchronously.
        Callback callback = new Callback<Object>() {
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
        // Only PHONE_NUMBER and EMAIL send a request; for any other mode nothing is sent and the
        // callback never runs.
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getModel().getPhoneCheckCode(account, callback);
        } else if (mRegisterMode == RegisterMode.EMAIL) {
            getModel().getEmailCheckCode(account, callback);
        }
    }

    @Override
    public void checkCheckCode(String account, String checkCode) {
        Callback callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkCheckCodeFailure(e);
            }
        };
        // The mode chosen here must be the one used for getCheckCode; otherwise the code is
        // verified against the other channel.
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getModel().checkPhoneCheckCode(account, checkCode, callback);
        } else if (mRegisterMode == RegisterMode.EMAIL) {
            getModel().checkEmailCheckCode(account, checkCode, callback);
        }
    }

}
