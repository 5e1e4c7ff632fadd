package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.bean.AccountBean;
import com.mivato.controller.mine.contract.IAccountSecurityContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class AccountSecurityModel implements IAccountSecurityContract.IModel {
    /**
     * @param userId 用户的 userCode
     */
    @Override
    public void getAccountInfo(String userId, Callback<AccountBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getSecurityInfo(userId)
                .transform(new MivatoResultValueTransformer<AccountBean>()).enqueue(callback);
    }
}
