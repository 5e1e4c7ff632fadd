/*
 * Presenter for changing or setting the email. It requests an email code and checks whether an
 * account already exists for an address. Before the existence check, the address must pass a local
 * pattern. Replies are dropped once the view detaches, and network loss goes to networkUnavailable
 * rather than the normal result.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.IChangeorSetEmailContract;
import com.mivato.controller.mine.model.ChangeorSetEmailModel;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class ChangeorSetEmailPresenter extends AbsPresenter<IChangeorSetEmailContract.IView, IChangeorSetEmailContract.IModel> implements IChangeorSetEmailContract.IPresenter {
    @Override
    public IChangeorSetEmailContract.IModel initModel() {
        return new ChangeorSetEmailModel();
    }

    @Override
    public void getEmailAuthCode(String email) {
        getModel().getEmailAuthCode(email, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // Success needs statusCode 200 and success 1 together; otherwise the server's
                // message becomes the failure shown to the view.
                if (bean.getStatusCode() == 200 && bean.getSuccess() == 1) {
                    getView().getEmailAuthCodeSuccess();
                } else {
                    getView().getEmailAuthCodeFailure(new Exception(bean.getMessage()));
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
                    getView().getEmailAuthCodeFailure(e);
                }
            }
        });
    }

    @Override
    public void judgeUserExist(String userAuth) {
        // The whole string must match: one or more local characters, "@", a domain of letters,
        // digits, dots or hyphens, then a dot and a 2–4 letter suffix. An address whose only dot
        // precedes a six-letter suffix fails, as does one with no dot after "@", and
        // emailFormError is shown without a request.
        if (!userAuth.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")) {
            getView().emailFormError();
            return;
        }
        getModel().judgeUserExist(userAuth, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                // Any successful reply counts as an existing account; the UserBean itself is
                // ignored.
                getView().judgeUserExistResult(true);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // Only lost connectivity is reported separately; every other failure, server
                // errors included, is treated as "no account", so judgeUserExistResult(false).
                if (e instanceof NetworkUnavailableException) {
                    getView().networkUnavailable();
                } else {
                    getView().judgeUserExistResult(false);
                }
            }
        });
    }
}
