/*
 * Fetches the message type list for a parent id and marks all messages under it read, both through
 * MessageCenterModel. Each action has two overloads, and the one without a user id delegates with
 * an empty string, so every request goes through the two-argument forms. Replies reach the view
 * only when isViewAttached() is true, and type-list failures forward the exception unchanged.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.controller.mine.contract.IMsgCenterContract;
import com.mivato.controller.mine.model.MessageCenterModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 消息中心 presenter
 */

public class MsgCenterPresenter extends AbsPresenter<IMsgCenterContract.IView, IMsgCenterContract.IModel>
        implements IMsgCenterContract.IPresenter {

    @Override
    public IMsgCenterContract.IModel initModel() {
        return new MessageCenterModel();
    }

    @Override
    public void getMessageTypeList(int pid) {
        // Issues the same request as the two-argument form, so a change to the callback handling
        // there also applies here.
        getMessageTypeList("", pid);
    }

    @Override
    public void getMessageTypeList(String userId, int pid) {
        getModel().getMessageTypeList(userId, pid, new Callback<List<MineMessageTypeBean>>() {
            @Override
            public void onSuccess(List<MineMessageTypeBean> mineMessageTypeBeans) {
                if (!isViewAttached()) return;
                getView().getMessageTypeSuccess(mineMessageTypeBeans);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().getMessageTypeFailure(e);
            }
        });
    }

    @Override
    public void allMarkRead(int pid) {
        allMarkRead("", pid);
    }

    @Override
    public void allMarkRead(String userId, int pid) {
        // Only success is reported: allMarkReadSuccess takes no arguments and the reply object is
        // not read.
        getModel().remarkAllMessageRead(userId, pid, new Callback<Object>() {
            @Override
            public void onSuccess(Object changeAllReadSuccessBean) {
                if (!isViewAttached()) return;
                getView().allMarkReadSuccess();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
