package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.ISecurePhoneInputPhoneNumberContract;
import com.mivato.controller.mine.model.SecurePhoneInputPhoneNumberModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 绑定安全手机 presenter
 */

public class SecurePhoneInputPhoneNumberPresenter extends AbsPresenter<ISecurePhoneInputPhoneNumberContract.IView, ISecurePhoneInputPhoneNumberContract.IModel>
        implements ISecurePhoneInputPhoneNumberContract.IPresenter {

    @Override
    public ISecurePhoneInputPhoneNumberContract.IModel initModel() {
        return new SecurePhoneInputPhoneNumberModel();
    }

    @Override
    public void judgeImageCode(String imgCode) {
        getModel().judgeImageCode(imgCode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().judgeImgCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().judgeImgCodeFailure(e);
            }
        });
    }

    /**
     * A found user means the number is bound already; any failure counts as not bound.
     */
    @Override
    public void judgePhoneHasBeenBind(String phone) {
        getModel().judgePhoneBasBeenBind(phone, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) return;
                getView().phoneIsBeBind();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().phoneNotBeBind();
            }
        });
    }
}
