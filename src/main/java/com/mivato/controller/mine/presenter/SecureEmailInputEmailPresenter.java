/*
 * Checks an image code and whether an email is already bound, both through
 * SecureEmailInputEmailModel, and reports each outcome to the view. Each callback returns early
 * when isViewAttached() is false.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.ISecureEmailInputEmailContract;
import com.mivato.controller.mine.model.SecureEmailInputEmailModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 绑定安全邮箱 presenter
 */

public class SecureEmailInputEmailPresenter extends AbsPresenter<ISecureEmailInputEmailContract.IView, ISecureEmailInputEmailContract.IModel>
        implements ISecureEmailInputEmailContract.IPresenter {

    @Override
    public ISecureEmailInputEmailContract.IModel initModel() {
        return new SecureEmailInputEmailModel();
    }

    @Override
    public void judgeImageCode(String imgCode) {
        getModel().judgeImageCode(imgCode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                //图形验证码校验通过
                getView().judgeImgCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                // The exception is forwarded unchanged to judgeImgCodeFailure.
                getView().judgeImgCodeFailure(e);
            }
        });
    }

    @Override
    public void judgeEmailHasBeenBind(String email) {
        // The outcome alone decides the answer. Any successful reply means emailIsBeBind, whatever
        // the UserBean holds. Any failure means emailNotBeBind, including a network error.
        getModel().judgeEmailBasBeenBind(email, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) return;
                getView().emailIsBeBind();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().emailNotBeBind();
            }
        });

    }
}
