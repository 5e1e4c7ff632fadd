package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

/**
 * 设置页：退出登录不等服务端回复，页面无需回调
 */
public interface ISystemSettingContract {
    interface IModel extends IBaseModel {
        void logout(Callback<Object> callback);
    }

    interface IView extends IBaseView {
    }

    interface IPresenter {
        void logout();
    }
}
