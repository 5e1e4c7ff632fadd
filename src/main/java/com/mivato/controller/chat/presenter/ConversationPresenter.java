/*
 * Fetches the conversation list through the model and forwards it, or the failure, to the view;
 * either result is dropped once the view has detached.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IConversationContract;
import com.mivato.controller.chat.model.ConversationModel;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class ConversationPresenter extends AbsPresenter<
        IConversationContract.IView,
        IConversationContract.IModel>
        implements IConversationContract.IPresenter {

    @Override
    public IConversationContract.IModel initModel() {
        return new ConversationModel();
    }

    @Override
    public void getConversationList() {
        // A null conversation manager is taken to mean no login. The model is never called, and
        // the view, if attached, gets an IllegalStateException instead.
        if (JMClient.SINGLETON.getConversationManager() == null) {
            if (isViewAttached()) {
                getView().getConversationListFailure(new IllegalStateException("please login first"));
            }
            return;
        }
        getModel().getConversationList(new JMCallback<List<ConversationDetailBean>>() {
            @Override
            public void onSuccess(List<ConversationDetailBean> conversationDetailBeans) {
                if (!isViewAttached()) {
                    return;
                }
                // The list reaches the view exactly as the model delivered it, with no sorting or
                // filtering here.
                getView().getConversationListSuccess(conversationDetailBeans);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getConversationListFailure(e);
            }
        });
    }
}
