/*
 * Presenter for entering a six-digit verification code to bind or check an email or phone. It
 * requests codes, binds a new email or phone, and checks a code against the current one, each
 * through its model. Bind and check calls reject codes that are not six characters before any
 * request. Server replies are judged by status code and success flag, and network loss is reported
 * apart from other failures in code requests and binds.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.mine.contract.IAuthCodeInputContract;
import com.mivato.controller.mine.model.AuthCodeInputModel;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class AuthCodeInputPresenter extends AbsPresenter<IAuthCodeInputContract.IView, IAuthCodeInputContract.IModel> implements IAuthCodeInputContract.IPresenter {
    @Override
    public IAuthCodeInputContract.IModel initModel() {
        return new AuthCodeInputModel();
    }

    @Override
    public void getEmailAuthCode(String email) {
        getModel().getEmailAuthCode(email, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // A reply counts as success only when both statusCode is 200 and success is 1;
                // otherwise the server message becomes the exception shown to the view.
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
                // A NetworkUnavailableException gets its own view call so the screen can tell lost
                // connectivity from a server rejection.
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
        getModel().getPhoneAuthCode(phone, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) {
                    return;
                }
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
                    getView().networkError();
                } else {
                    getView().getPhoneAuthCodeFailure(e);
                }
            }
        });
    }

    @Override
    public void bindEmail(String account, String email, String authcode) {
        // The length check runs before any request; for example "12345" has length 5, so
        // authCodeUnValid is shown and nothing is sent. A null authcode would throw here, so
        // callers must pass a string.
        if (authcode.length() != 6) {
            getView().authCodeUnValid();
            return;
        }
        getModel().bindEmail(account, email, authcode, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) {
                    return;
                }
                if (bean.getStatusCode() == 200 && bean.getSuccess() == 1) {
                    // The view is told first, then the stored user email is updated so later
                    // screens read the new value; a failed bind leaves the stored email unchanged.
                    getView().bindSuccess();
                    UserManager.SINGLETON.setUserEmail(email);
                } else {
                    // Two server error codes, 20010 and 8510006, are routed to authCodeError with
                    // the server message, so the view can treat them as a wrong code; every other
                    // rejection goes to bindFailure.
                    if (bean.getErrorCode() == 20010 || bean.getErrorCode() == 8510006) {
                        getView().authCodeError(bean.getMessage());
                    } else {
                        getView().bindFailure(new Exception(bean.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // As in the code requests, lost connectivity is reported separately from a failed
                // bind.
                if (e instanceof NetworkUnavailableException) {
                    getView().networkError();
                } else {
                    getView().bindFailure(e);
                }
            }
        });
    }

    @Override
    public void bindPhone(String account, String phone, String authcode) {
        if (authcode.length() != 6) {
            getView().authCodeUnValid();
            return;
        }
        getModel().bindPhone(account, phone, authcode, new Callback<MivatoResultBean<Object>>() {
            @Override
            public void onSuccess(MivatoResultBean<Object> bean) {
                if (!isViewAttached()) {
                    return;
                }
                if (bean.getStatusCode() == 200 && bean.getSuccess() == 1) {
                    getView().bindSuccess();
                    // Only a successful bind overwrites the stored phone number, after the view
                    // has been told.
                    UserManager.SINGLETON.setUserPhoneNumber(phone);
                } else {
                    if (bean.getErrorCode() == 20010 || bean.getErrorCode() == 8510006) {
                        getView().authCodeError(bean.getMessage());
                    } else {
                        getView().bindFailure(new Exception(bean.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                if (e instanceof NetworkUnavailableException) {
                    getView().networkError();
                } else {
                    getView().bindFailure(e);
                }
            }
        });
    }

    @Override
    public void checkEmail(String account, String authcode) {
        if (authcode.length() != 6) {
            getView().authCodeUnValid();
            return;
        }
        // This callback carries a plain Object, so no status or success flag is inspected; success
        // or failure is decided entirely by what the model reports.
        getModel().checkEmail(account, authcode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkAuthCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // Unlike the bind and code-request paths, network loss is not separated here;
                // every failure goes to checkAuthCodeFailure.
                getView().checkAuthCodeFailure(e);
            }
        });
    }

    @Override
    public void checkPhone(String account, String authcode) {
        if (authcode.length() != 6) {
            getView().authCodeUnValid();
            return;
        }
        getModel().checkPhone(account, authcode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkAuthCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // The phone check mirrors the email check: same length rule, same two outcomes, no
                // network-specific branch.
                getView().checkAuthCodeFailure(e);
            }
        });
    }
}
