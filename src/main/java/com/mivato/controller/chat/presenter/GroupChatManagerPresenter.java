/*
 * Presenter that only supplies a GroupChatManagerModel through initModel and declares no other
 * members.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IGroupChatManagerContract;
import com.mivato.controller.chat.model.GroupChatManagerModel;

public class GroupChatManagerPresenter extends AbsPresenter<IGroupChatManagerContract.IView,IGroupChatManagerContract.IModel>
        implements IGroupChatManagerContract.IPresenter{
    @Override
    public IGroupChatManagerContract.IModel initModel() {
        return new GroupChatManagerModel();
    }
}
