/*
 * Handles the message center screen's logic between its model and view. Each request goes to the
 * model built in initModel, and the anonymous callback sends the outcome to the view only if the
 * view is still attached. The one-argument methods just call their device-id overloads with an
 * empty device id.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.controller.mine.contract.IMessageCenterContract;
import com.mivato.controller.mine.model.MessageCenterModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class MessageCenterPresenter extends AbsPresenter<IMessageCenterContract.IView, IMessageCenterContract.IModel> implements IMessageCenterContract.IPresenter {

    @Override
    public IMessageCenterContract.IModel initModel() {
        // AbsPresenter calls this to get its model; a new MessageCenterModel is made for each
        // presenter.
        return new MessageCenterModel();
    }

    @Override
    public void getMessageTypeList(int messageType) {
        // An empty string, not null, is the default device id, so the model always gets a non-null
        // id from this path.
        getMessageTypeList("", messageType);
    }

    @Override
    public void getMessageTypeList(String deviceId, int messageType) {
        getModel().getMessageTypeList(deviceId, messageType, new Callback<List<MineMessageTypeBean>>() {
            @Override
            public void onSuccess(List<MineMessageTypeBean> dataResults) {
                // The response can come after the screen is gone, so this check keeps the callback
                // from touching a view that is no longer attached.
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageTypeSuccess(dataResults);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageTypeFailure(e);
            }
        });
    }

    @Override
    public void allMarkRead(int messageType) {
        // As with the type list, the default device id here is the empty string.
        allMarkRead("", messageType);
    }

    @Override
    public void allMarkRead(String deviceId, int messageType) {
        getModel().remarkAllMessageRead(deviceId, messageType, new Callback<Object>() {
            @Override
            public void onSuccess(Object dataResults) {
                if (!isViewAttached()){
                    return;
                }
                // The view learns only of success; a failed request leads to no call on the view.
                getView().allMarkReadSuccess();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
