package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

/**
 * First bind step: the picture captcha check and the lookup whether the new phone is bound already.
 */
public interface ISecurePhoneInputPhoneNumberContract {
    interface IModel extends IBaseModel {
        void judgeImageCode(String imageCode, Callback<Object> callback);
        void judgePhoneBasBeenBind(String phone, Callback<UserBean> callback);
    }

    interface IView extends IBaseView {
        void judgeImgCodeSuccess();
        void judgeImgCodeFailure(Exception e);
        void phoneIsBeBind();
        void phoneNotBeBind();
    }

    interface IPresenter {
        void judgeImageCode(String imageCode);
        void judgePhoneHasBeenBind(String phone);
    }
}
