package com.mivato.controller.mine.model;

import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.mine.contract.IMineContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class MineModel implements IMineContract.IModel {
    /**
     * 个人消息（businessTag 3）中有未读时为 true
     */
    @Override
    public void judgeUnreadMessage(Callback<Boolean> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getUnReadMessage(UserManager.SINGLETON.getUserId(), 3, null)
                .transform(new ResponseTransformer<MivatoResultBean<Integer>, Boolean>() {
                    @Override
                    public Boolean transform(MivatoResultBean<Integer> data) throws Exception {
                        return data.getStatusCode() == 200 && data.getSuccess() == 1
                                && data.getResultValue() != null && data.getResultValue() > 0;
                    }
                })
                .enqueue(callback);
    }
}
