/*
 * Presenter for changing or setting the phone number. It requests an SMS code and checks whether
 * an account already exists for a number. Before the existence check, the number must pass a local
 * format test. Replies arriving after the view detaches are dropped, and network loss is reported
 * through networkUnavailable instead of the normal result.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.IChangeOrSetPhoneContract;
import com.mivato.controller.mine.model.ChangeOrSetPhoneModel;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class ChangeOrSetPhonePresenter extends AbsPresenter<IChangeOrSetPhoneContract.IView, IChangeOrSetPhoneContract.IModel> implements IChangeOrSetPhoneContract.IPresenter {
    @Override
    public IChangeOrSetPhoneContract.IModel initModel() {
        return new ChangeOrSetPhoneModel();
    }

    @Override
    public void getPhoneAuthCode(String phone) {
        getModel().getPhoneAuthCode(phone, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // Same success rule as elsewhere: statusCode 200 and success 1 together; anything
                // else passes the server message to the view.
                if (bean.getStatusCode() == 200 && bean.getSuccess() == 1) {
                    getView().getPhoneAuthCodeSuccess();
                } else {
                    getView().getPhoneAuthCodeFailure(new Exception(bean.getMessage()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                if (e instanceof NetworkUnavailableException) {
                    getView().networkUnavailable();
                } else {
                    getView().getPhoneAuthCodeFailure(e);
                }
            }
        });
    }

    @Override
    public void judgeUserExist(String userAuth) {
        // matches() must cover the whole string: a "1" then exactly ten digits. For example
        // "12345678901" (11 characters) passes, while a 10-digit string or one with a leading "+"
        // fails and triggers phoneNumberFormError without a request.
        if (!userAuth.matches("1[0-9]{10}")) {
            getView().phoneNumberFormError();
            return;
        }
        getModel().judgeUserExist(userAuth, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                // Any successful reply means an account exists; the returned UserBean is not
                // inspected.
                getView().userExist(true);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // Any failure other than lost connectivity is read as "no account exists", so
                // server errors also show up as userExist(false).
                if (e instanceof NetworkUnavailableException) {
                    getView().networkUnavailable();
                } else {
                    getView().userExist(false);
                }
            }
        });
    }
}
