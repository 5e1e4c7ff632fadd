/*
 * Network model for editing the user profile. A plain update sends the user id, avatar URL,
 * nickname, gender and birth in one request. An update with a new avatar first uploads the image
 * file, then reuses the plain update with the URL the server returned. The caller learns the
 * outcome only after both calls finish.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.bean.MineUploadIconBean;
import com.mivato.controller.mine.contract.IUserInfoContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.io.File;

public class UserInfoModel implements IUserInfoContract.IModel {
    private static final String FILE_TYPE = "img";//上传的图片后缀
    private static final String FOLDER_NAME = "image";//上传文件夹名字

    @Override
    public void updateUserInfo(String headImgUrl, String nickname, int gender, String birth, Callback<Object> callback) {
        // The user id is read from UserManager at call time, so it reflects whoever is logged in
        // when the request is built.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).updateUserInfo(UserManager.SINGLETON.getUserId(),headImgUrl,nickname,gender,birth).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    @Override
    public void updateUserInfoWithHeadImg(File file, String nickname, int gender, String birth, Callback<MineUploadIconBean> callback) {
        // The profile update is nested inside the upload's success callback, so it never starts
        // unless the upload succeeds.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).uploadIconImg(UserManager.SINGLETON.getUserId(), FOLDER_NAME, FILE_TYPE, file).transform(new MivatoResultValueTransformer<MineUploadIconBean>()).enqueue(new Callback<MineUploadIconBean>() {
            @Override
            public void onSuccess(MineUploadIconBean iconBean) {
                // The avatar URL comes from the upload response, not from the caller, so the
                // profile points at the file the server just stored.
                updateUserInfo(iconBean.getFileurl(), nickname, gender, birth, new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The caller gets the upload bean, not the update's result, so it can show
                        // the new image URL; if the update fails instead, the image is already
                        // uploaded but onFailure is reported.
                        callback.onSuccess(iconBean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // An upload failure ends the chain here without touching the profile.
                callback.onFailure(e);
            }
        });
    }
}
