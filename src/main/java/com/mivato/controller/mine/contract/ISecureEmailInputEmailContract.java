package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

/**
 * First bind step: the picture captcha check and the lookup whether the new email is bound already.
 */
public interface ISecureEmailInputEmailContract {
    interface IModel extends IBaseModel {
        void judgeImageCode(String imageCode, Callback<Object> callback);
        void judgeEmailBasBeenBind(String email, Callback<UserBean> callback);
    }

    interface IView extends IBaseView {
        void judgeImgCodeSuccess();
        void judgeImgCodeFailure(Exception e);
        void emailIsBeBind();
        void emailNotBeBind();
    }

    interface IPresenter {
        void judgeImageCode(String imageCode);
        void judgeEmailHasBeenBind(String email);
    }
}
