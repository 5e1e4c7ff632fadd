/*
 * Drives a verification step that sends a check code to the user's phone number or email and then
 * verifies the code the user enters. getUIStyle must run first. It picks phone over email, shows
 * the masked contact in the view, and stores the raw contact and the chosen channel in fields.
 * Those fields then decide which model endpoint getCheckCode and checkCheckCode call. If neither
 * call finds a channel, no request is made and the view gets no callback.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IUnbindInputCheckCodeContract;
import com.mivato.controller.device.model.UnbindInputCheckCodeModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.callback.Callback;

public class UnbindInputCheckCodePresenter extends AbsPresenter<IUnbindInputCheckCodeContract.IView, IUnbindInputCheckCodeContract.IModel> implements IUnbindInputCheckCodeContract.IPresenter {

    /**
     * Which contact channel the check code is sent through.
     */
    private enum UIStyle {
        PHONE_NUMBER, EMAIL
    }

    /**
     * Stays null until getUIStyle finds a phone number or an email.
     */
    private UIStyle mUIStyle;
    /**
     * The raw, unformatted contact value sent to the model; the view only sees the formatted
     * version.
     */
    private String mPhoneNumberOrEmail;

    @Override
    public IUnbindInputCheckCodeContract.IModel initModel() {
        return new UnbindInputCheckCodeModel();
    }

    @Override
    public void getUIStyle() {
        // A non-empty phone number takes precedence, and email is used only when no phone number
        // is set; if both are empty, nothing is shown and the fields keep their previous values.
        if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserPhoneNumber())) {
            getView().showPhoneNumberUI(MivatoUtil.formatPhoneNumber(UserManager.SINGLETON.getUserPhoneNumber()));
            // The unformatted number is stored here because the formatted text passed to the view
            // is for display only.
            mPhoneNumberOrEmail = UserManager.SINGLETON.getUserPhoneNumber();
            mUIStyle = UIStyle.PHONE_NUMBER;
        } else if(!TextUtils.isEmpty(UserManager.SINGLETON.getUserEmail())) {
            getView().showEmailUI(MivatoUtil.formatEmail(UserManager.SINGLETON.getUserEmail()));
            mPhoneNumberOrEmail = UserManager.SINGLETON.getUserEmail();
            mUIStyle = UIStyle.EMAIL;
        }
    }

    @Override
    public void getCheckCode() {
        // The callback is declared with the raw Callback type so the same instance can be passed
        // to either model method below.
        Callback callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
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

        // When mUIStyle is null, neither branch runs, so nothing is requested and the view is
        // never notified.
        if (mUIStyle == UIStyle.PHONE_NUMBER) {
            getModel().getPhoneCheckCode(mPhoneNumberOrEmail, callback);
        } else if (mUIStyle == UIStyle.EMAIL) {
            getModel().getEmailCheckCode(mPhoneNumberOrEmail, callback);
        }
    }

    @Override
    public void checkCheckCode(String checkCode) {
        Callback callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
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

        // The code is checked against the same raw contact value the code was sent to, using the
        // endpoint that matches the stored channel.
        if (mUIStyle == UIStyle.PHONE_NUMBER) {
            getModel().checkPhoneCheckCode(mPhoneNumberOrEmail, checkCode, callback);
        } else if (mUIStyle == UIStyle.EMAIL) {
            getModel().checkEmailCheckCode(mPhoneNumberOrEmail, checkCode, callback);
        }
    }
}
