/*
 * Fetches the member count, group info, join status and paged message history through
 * GroupChatModel, and forwards each result only while the view is attached. getGroupChatInfo
 * chains two requests and checks membership only after the group info has arrived. The presenter
 * also keeps the current input mode in mMessageContentType and switches the view between text,
 * voice and command panels.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IGroupChatContract;
import com.mivato.controller.chat.model.GroupChatModel;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;

import java.util.List;

/**
 * 群聊窗口的presenter
 */
public class GroupChatPresenter extends AbsPresenter<IGroupChatContract.IView,IGroupChatContract.IModel>
    implements IGroupChatContract.IPresenter {

    /**
     * Current input mode. It starts as TEXT and changes only in setContentType, where each change
     * is paired with the matching show...UI call on the view.
     */
    private MessageContentType mMessageContentType = MessageContentType.TEXT;

    @Override
    public IGroupChatContract.IModel initModel() {
        return new GroupChatModel();
    }

    @Override
    public void getMemberCount(String groupChatId) {
        getModel().getMemberCount(groupChatId, new JMCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMemberCountSuccess(count);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMemberCountFailure(exception);
            }
        });
    }

    @Override
    public void getGroupChatInfo(String groupId) {
        getModel().getGroupChatInfo(groupId, new JMCallback<GroupChatBean>() {
            @Override
            public void onSuccess(GroupChatBean date) {
                if(!isViewAttached()){
                    return;
                }
                getView().getGroupChatInfoSuccess(date);
            //执行检查是否加入群成员
            getModel().isJoined(groupId, new JMCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean date) {
                    if(!isViewAttached()){
                        return;
                    }
                    getView().checkoutJoinedSuccess(date);
                }

                @Override
                public void onFailure(Exception e) {
                    if(!isViewAttached()){
                        return;
                    }
                    getView().checkoutJoinedFailure();
                }
            });

            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getGroupChatInfoFailure(exception);
            }
        });
    }

    @Override
    public void getMessageList(String groupChatId, int skipCount, int pageCount) {
        // skipCount and pageCount go to the model unchanged, and the returned list reaches the
        // view without reordering.
        getModel().getMessageList(groupChatId, skipCount, pageCount, new JMCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> list) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMessageListSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMessageListFailure(e);
            }
        });
    }

    @Override
    public void setContentType(MessageContentType type) {
        if(mMessageContentType == MessageContentType.TEXT){
            if(type == MessageContentType.VOICE){
                getView().showSendVoiceUI();
                mMessageContentType = MessageContentType.VOICE;
            }else if(type == MessageContentType.COMMAND){
                getView().showSendCommandUI();
                mMessageContentType = MessageContentType.COMMAND;
            }
        }else if(mMessageContentType == MessageContentType.VOICE){
            if(type == MessageContentType.TEXT){
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
            }else if(type == MessageContentType.VOICE){
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
            }else if(type == MessageContentType.COMMAND){
                getView().showSendCommandUI();
                mMessageContentType = MessageContentType.COMMAND;
            }
        }else if(mMessageContentType == MessageContentType.COMMAND){
            if(type == MessageContentType.TEXT){
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
            }else if(type == MessageContentType.VOICE){
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
            }else if(type == MessageContentType.COMMAND){
                getView().showSendTextUI();
                mMessageContentType = MessageContentType.TEXT;
            }
        }

    }

    public MessageContentType getMessageContentType(){
        return mMessageContentType;
    }

}
