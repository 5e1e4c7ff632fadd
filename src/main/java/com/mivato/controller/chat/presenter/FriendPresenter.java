package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IFriendContract;
import com.mivato.controller.chat.model.FriendModel;

/**
 * Supplies only the model; this presenter adds no requests of its own.
 */
public class FriendPresenter extends AbsPresenter<IFriendContract.IView, IFriendContract.IModel>
        implements IFriendContract.IPresenter {
    @Override
    public IFriendContract.IModel initModel() {
        return new FriendModel();
    }
}
