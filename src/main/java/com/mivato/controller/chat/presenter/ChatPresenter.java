/*
 * Drives the chat screen. It loads a user's details on a worker thread and pages through message
 * history via the model. It also tracks which input mode, text, voice or command, the view shows.
 * setContentType is a small state machine over mMessageContentType that both switches the view's
 * input UI and records the new mode. The presenter starts in text mode, and getMessageContentType
 * exposes the current mode.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IChatContract;
import com.mivato.controller.chat.model.ChatModel;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;

import java.util.List;

public class ChatPresenter extends AbsPresenter<IChatContract.IView, IChatContract.IModel> implements IChatContract.IPresenter {
    /**
     * 消息的内容格式
     */
    private MessageContentType mMessageContentType;

    public ChatPresenter(){
        mMessageContentType = MessageContentType.TEXT;
    }

    @Override
    public IChatContract.IModel initModel() {
        return new ChatModel();
    }

    @Override
    public void getUserDetailBean(final String loginName) {
        // Without a logged-in user manager the view gets a failure at once, on the calling thread,
        // and no thread is started.
        if (JMClient.SINGLETON.getUserManager() == null) {
            getView().getUserDetailBeanFailure();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserDetailBean result = getModel().getUserDetailBean(loginName);
                // Checked before posting and again inside the posted Runnable, since the view may
                // detach while the post waits on the main looper.
                if (!isViewAttached()){
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()){
                            return;
                        }
                        // A null detail from the model is the only failure signal on this path.
                        if (result == null) {
                            getView().getUserDetailBeanFailure();
                        } else {
                            getView().getUserDetailBeanSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void getMessageList(final String toUserID, int startIndex, int pageSize) {
        // Paging is left to the model: startIndex and pageSize pass through unchanged. The page or
        // the error reaches the view only if it is still attached.
        getModel().getMessageList(toUserID, startIndex, pageSize, new JMCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> data) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageListSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMessageListFailure(e);
            }
        });
    }

    @Override
    public void setContentType(MessageContentType changedMessageContentType) {
        // From TEXT, choosing VOICE or COMMAND switches to that mode, and choosing TEXT again
        // changes nothing.
        if (mMessageContentType == MessageContentType.TEXT) {
            if (changedMessageContentType == MessageContentType.VOICE) {
                getView().showSendVoiceUI();
                mMessageContentType = MessageContentType.VOICE;
                return;
            }
            if (changedMessageContentType == MessageContentType.COMMAND) {
                getView().showSendCommandUI();
                mMessageContentType= MessageContentType.COMMAND;
                return;
            }
            return;
        }
        if (mMessageContentType== MessageContentType.VOICE) {
            if (changedMessageContentType == MessageContentType.TEXT) {
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
                return;
            }
            // Choosing the active mode again toggles back to text, so VOICE followed by VOICE
            // returns to TEXT.
            if (changedMessageContentType == MessageContentType.VOICE) {
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
                return;
            }

            if (changedMessageContentType == MessageContentType.COMMAND) {
                getView().showSendCommandUI();
                mMessageContentType = MessageContentType.COMMAND;
                return;
            }
            return;
        }
        if (mMessageContentType == MessageContentType.COMMAND) {
            // From COMMAND, every choice, COMMAND and VOICE included, leads back to TEXT with the
            // text UI.
            if (changedMessageContentType == MessageContentType.TEXT) {
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
                return;
            }
            if (changedMessageContentType == MessageContentType.VOICE) {
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
                return;
            }

            if (changedMessageContentType == MessageContentType.COMMAND) {
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
                return;
            }
        }
    }

    /**
     * Returns the mode last set by setContentType; for example, one call with VOICE from the
     * initial TEXT makes this return VOICE.
     */
    public MessageContentType getMessageContentType(){
        return mMessageContentType;
    }
}
