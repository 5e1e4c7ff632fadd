package com.mivato.controller.mine.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.IChangeOrSetPhoneContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class ChangeOrSetPhoneModel implements IChangeOrSetPhoneContract.IModel {
    @Override
    public void judgeUserExist(String owner, Callback<UserBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).judgeUserExist(owner)
                .transform(new MivatoResultValueTransformer<UserBean>()).enqueue(callback);
    }

    @Override
    public void getPhoneAuthCode(String owner, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(owner, "SMS_150776032").enqueue(callback);
    }
}
