/*
 * Handles the message settings screen's logic between its model and view. Each public method
 * starts one model request and passes an anonymous callback. That callback checks isViewAttached
 * before it forwards the result, since replies can arrive after the view has left. The view state
 * is shared through AbsPresenter's getView, and requests do not wait on each other, so their
 * replies may come back in any order.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.mine.contract.IMessageSetContract;
import com.mivato.controller.mine.model.MessageSetModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class MessageSetPresenter extends AbsPresenter<IMessageSetContract.IView, IMessageSetContract.IModel> implements IMessageSetContract.IPresenter {
    @Override
    public IMessageSetContract.IModel initModel() {
        // Each presenter gets its own MessageSetModel, which does the network work behind
        // getModel.
        return new MessageSetModel();
    }

    @Override
    public void getMessageDefaultSet() {
        // Only the success path reaches the view here; a failure ends without any call to it.
        getModel().getMessageDefaultSet(new Callback<MineSettingMessageTypeBean>() {
            @Override
            public void onSuccess(MineSettingMessageTypeBean dataResults) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageDefaultSetSuccess(dataResults);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void getMessageReceiveType() {
        // Both outcomes reach the view, so it can show the list or react to the error.
        getModel().getMessageReceiveType(new Callback<List<MineMessageSetTypeBean>>() {
            @Override
            public void onSuccess(List<MineMessageSetTypeBean> dataResults) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageReceiveTypeSuccess(dataResults);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageReceiveTypeFailure(e);
            }
        });
    }

    @Override
    public void setMessageReceiveType(String deviceId, String banIdList) {
        // deviceId and banIdList pass to the model unchanged; the view is told only whether saving
        // worked.
        getModel().setMessageReceiveType(deviceId, banIdList, new Callback<Object>() {
            @Override
            public void onSuccess(Object dataResults) {
                if (!isViewAttached()){
                    return;
                }
                getView().setReceiveTypeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().setReceiveTypeFailure(e);
            }
        });
    }

    @Override
    public void setMessageNoDisturb(final int noDisturbState, String deviceId, String banIdList) {
        getModel().setMessageNoDisturb(noDisturbState, deviceId, banIdList, new Callback<Object>() {

            @Override
            public void onSuccess(Object dataResults) {
                if (!isViewAttached()){
                    return;
                }
                // The state sent is the state reported: for example, sending 1 gives
                // changeNoDisturbStatusSuccess(true), while sending 0 gives false.
                getView().changeNoDisturbStatusSuccess(noDisturbState == 1);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                // The view gets the exception and no state, so it has to keep track of the state
                // it tried to set.
                getView().changeNoDisturbStatusFailure(e);
            }
        });
    }

}
