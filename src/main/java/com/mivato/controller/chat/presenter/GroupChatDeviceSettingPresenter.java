/*
 * Sends device-setting changes and device removal for a group chat to GroupChatDeviceSettingModel
 * and reports each outcome to the view. Each model call takes a JMCallback. Its success and
 * failure branches first check isViewAttached, so a result that arrives after the view has
 * detached is dropped.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IGroupChatDeviceSettingContract;
import com.mivato.controller.chat.model.GroupChatDeviceSettingModel;
import com.mivato.jmessagemodule.callback.JMCallback;

public class GroupChatDeviceSettingPresenter extends AbsPresenter<IGroupChatDeviceSettingContract.IView,IGroupChatDeviceSettingContract.IModel>
        implements IGroupChatDeviceSettingContract.IPresenter {
    @Override
    public IGroupChatDeviceSettingContract.IModel initModel() {
        return new GroupChatDeviceSettingModel();
    }

    @Override
    public void setDeviceInfo(String groupChatId, String userId, int type, int oldValue, int newValue) {
        getModel().setDeviceInfo(groupChatId, userId, type, newValue, new JMCallback<Object>() {
            @Override
            public void onSuccess(Object date) {
                if(!isViewAttached()){
                    return;
                }
                getView().setDeviceInfoSuccess(type,newValue);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().setDeviceInfoFailure(type,oldValue);
            }
        });
    }

    @Override
    public void kickDevice(String groupChatId, String userId) {
        // The view gets only a success or failure signal; the callback's result object and
        // exception are not passed on.
        getModel().kickDevice(groupChatId, userId, new JMCallback<Object>() {
            @Override
            public void onSuccess(Object date) {
                if(!isViewAttached()){
                    return;
                }
                getView().kickDeviceSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().kickDeviceFailure();
            }
        });
    }
}
