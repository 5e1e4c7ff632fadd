/*
 * Reads and writes message notification settings through MessageSetModel. It covers the default
 * settings bean, the list of receive types, saving receive types and the do-not-disturb switch
 * with its time window. Each method issues one request and hands the reply to a matching success
 * or failure method on the view, after returning early when isViewAttached() is false. The methods
 * do not depend on each other, and the presenter holds no fields.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.contract.IMsgSettingContract;
import com.mivato.controller.mine.model.MessageSetModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 消息通知设置 presenter
 */

public class MsgSettingPresenter extends AbsPresenter<IMsgSettingContract.IView, IMsgSettingContract.IModel>
        implements IMsgSettingContract.IPresenter {
    @Override
    public IMsgSettingContract.IModel initModel() {
        return new MessageSetModel();
    }

    @Override
    public void setMessageReceiveType(String settingIds, String settingValues) {
        // settingIds and settingValues are passed as two separate strings, with no parsing or
        // checking here.
        getModel().setMessageReceiveType(settingIds, settingValues, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().setReceiveTypeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().setReceiveTypeFailure(e);
            }
        });
    }

    @Override
    public void getMessageDefaultSet() {
        // Only a successful reply reaches the view, as the whole MineSettingMessageTypeBean.
        getModel().getMessageDefaultSet(new Callback<MineSettingMessageTypeBean>() {
            @Override
            public void onSuccess(MineSettingMessageTypeBean mineSettingMessageTypeBean) {
                if (!isViewAttached()) return;
                getView().getMessageDefaultSetSuccess(mineSettingMessageTypeBean);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    @Override
    public void getMessageReceiveType() {
        getModel().getMessageReceiveType(new Callback<List<MineMessageSetTypeBean>>() {
            @Override
            public void onSuccess(List<MineMessageSetTypeBean> mineMessageSetTypeBeans) {
                if (!isViewAttached()) return;
                getView().getMessageReceiveTypeSuccess(mineMessageSetTypeBeans);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().getMessageReceiveTypeFailure(e);
            }
        });
    }

    @Override
    public void setMessageNoDisturb(int status, String startTime, String endTime) {
        // startTime and endTime go to the model as the given strings, with no format check here.
        getModel().setMessageNoDisturb(status, startTime, endTime, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                // status is captured from the outer call. 1 gives true, and any other value, such
                // as 0 or 2, gives false; the times are not echoed back.
                getView().changeNoDisturbStatusSuccess(status == 1);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().changeNoDisturbStatusFailure(e);
            }
        });
    }

}
