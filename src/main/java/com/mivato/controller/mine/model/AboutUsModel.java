package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UpdateApkApi;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.mine.contract.IAboutUsContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class AboutUsModel implements IAboutUsContract.IModel {
    /**
     * @param appType 包名
     * @param version 当前版本号
     */
    @Override
    public void checkVersionUpdate(String appType, String version, Callback<UpdateApkBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(UpdateApkApi.class).checkApkNewVersion(appType, version)
                .transform(new MivatoResultValueTransformer<UpdateApkBean>()).enqueue(callback);
    }
}
