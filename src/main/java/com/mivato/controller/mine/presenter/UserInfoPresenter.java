package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.MineUploadIconBean;
import com.mivato.controller.mine.contract.IUserInfoContract;
import com.mivato.controller.mine.model.UserInfoModel;
import com.mivato.networkmodule.callback.Callback;

import java.io.File;

public class UserInfoPresenter extends AbsPresenter<IUserInfoContract.IView, IUserInfoContract.IModel> implements IUserInfoContract.IPresenter {
    @Override
    public IUserInfoContract.IModel initModel() {
        return new UserInfoModel();
    }

    @Override
    public void updateUserInfo(final String headImgUrl, final String nickname, final int gender, final String birth) {
        getModel().updateUserInfo(headImgUrl, nickname, gender, birth, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().updateUserInfoSuccess(headImgUrl, nickname, gender, birth);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().updateUserInfoFailure(e);
            }
        });
    }

    /**
     * 先上传头像，成功后页面拿到的头像是上传返回的地址
     */
    @Override
    public void updateUserInfoWithHeadImg(File file, final String nickname, final int gender, final String birth) {
        getModel().updateUserInfoWithHeadImg(file, nickname, gender, birth, new Callback<MineUploadIconBean>() {
            @Override
            public void onSuccess(MineUploadIconBean iconBean) {
                if (!isViewAttached()) return;
                getView().updateUserInfoSuccess(iconBean.getFileurl(), nickname, gender, birth);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().updateUserInfoFailure(e);
            }
        });
    }
}
