/*
 * Adds the chosen contacts to a group chat. The model call returns a boolean directly and is run
 * on a new thread. Its result is posted to the main looper, where the view gets addMemberSuccess
 * or addMemberFailure.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IChooseContactContract;
import com.mivato.controller.chat.model.ChooseContactModel;

import java.util.List;

public class ChooseContactPresenter extends AbsPresenter<IChooseContactContract.IView, IChooseContactContract.IModel> implements IChooseContactContract.IPresenter {
    @Override
    public IChooseContactContract.IModel initModel() {
        return new ChooseContactModel();
    }

    @Override
    public void addMember(final String groupChatId, final List<String> toUserIdList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = getModel().addMember(groupChatId, toUserIdList);
                // Skips the post if the view is already gone. The posted Runnable checks again
                // because the view can detach before it runs on the main thread.
                if (!isViewAttached()){
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()){
                            return;
                        }
                        if (result){
                            getView().addMemberSuccess();
                        }
                        else {
                            getView().addMemberFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
