package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MineUploadIconBean;
import com.mivato.networkmodule.callback.Callback;

import java.io.File;

public interface IUserInfoContract {
    interface IModel extends IBaseModel {
        void updateUserInfo(String headImgUrl, String nickname, int gender, String birth, Callback<Object> callback);

        void updateUserInfoWithHeadImg(File file, String nickname, int gender, String birth, Callback<MineUploadIconBean> callback);
    }

    interface IView extends IBaseView {
        void updateUserInfoSuccess(String headimg, String nickname, int gender, String birthday);

        void updateUserInfoFailure(Exception e);
    }

    interface IPresenter {
        void updateUserInfo(String headImgUrl, String nickname, int gender, String birth);

        void updateUserInfoWithHeadImg(File file, String nickname, int gender, String birth);
    }
}
