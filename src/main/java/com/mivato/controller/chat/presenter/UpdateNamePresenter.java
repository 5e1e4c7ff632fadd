/*
 * Renames things in a group chat: the group itself, a member name in it where no login name is
 * passed, or a device's nickname picked by login name. Each method passes its arguments to the
 * matching model call. On success it tells the view the new name that was requested, not a value
 * read back from the server, and on failure it passes the exception through. Callbacks that arrive
 * after the view has detached are ignored.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IUpdateNameContract;
import com.mivato.controller.chat.model.UpdateNameModel;
import com.mivato.jmessagemodule.callback.JMCallback;

public class UpdateNamePresenter extends AbsPresenter<IUpdateNameContract.IView, IUpdateNameContract.IModel> implements IUpdateNameContract.IPresenter {

    @Override
    public IUpdateNameContract.IModel initModel() {
        return new UpdateNameModel();
    }

    @Override
    public void updateGroupChatName(final String groupChatId, final String newName) {
        // The raw JMCallback makes onSuccess receive Object, and the model's result is not used.
        getModel().updateGroupChatName(groupChatId, newName, new JMCallback(){

            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()){
                    return;
                }
                // newName is captured from the method call, which is why it is final, and the view
                // receives the name exactly as it was requested.
                getView().updateGroupChatNameSuccess(newName);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().updateGroupChatNameFailure(e);
            }
        });
    }

    @Override
    public void updateMemberNameInGroupChat(final String groupChatId, final String newName) {
        getModel().updateMemberNameInGroupChat(groupChatId, newName, new JMCallback(){

            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()){
                    return;
                }
                getView().updateMemberNameInGroupChatSuccess(newName);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().updateMemberNameInGroupChatFailure(e);
            }
        });
    }

    @Override
    public void updateDeviceNickNameInGroup(final String groupChatId, final String loginName, final String newName) {
        // Unlike the other two methods, this one targets a member by loginName and uses the typed
        // JMCallback<Object>.
        getModel().updateDeviceNickNameInGroup(groupChatId, loginName, newName, new JMCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()){
                    return;
                }
                getView().updateDeviceNickNameInGroupSuccess(newName);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().updateDeviceNickNameInGroupFailure(e);
            }
        });
    }
}
