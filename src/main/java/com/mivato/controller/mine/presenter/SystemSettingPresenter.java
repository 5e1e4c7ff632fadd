package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.mine.contract.ISystemSettingContract;
import com.mivato.controller.mine.model.SystemSettingModel;
import com.mivato.networkmodule.callback.Callback;

public class SystemSettingPresenter extends AbsPresenter<ISystemSettingContract.IView, ISystemSettingContract.IModel> implements ISystemSettingContract.IPresenter {
    @Override
    public ISystemSettingContract.IModel initModel() {
        return new SystemSettingModel();
    }

    /**
     * 通知服务端注销；本地退出由页面完成，结果只记日志
     */
    @Override
    public void logout() {
        getModel().logout(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ShowLogUtil.info("logout success");
            }

            @Override
            public void onFailure(Exception e) {
                ShowLogUtil.error("logout failure: " + e.getMessage());
            }
        });
    }
}
