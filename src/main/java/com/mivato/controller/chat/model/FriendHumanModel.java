package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IFriendHumanContract;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.List;

/**
 * 好友列表中 HUMAN 类型的好友（FriendManager 在主线程回调）
 */
public class FriendHumanModel implements IFriendHumanContract.IModel {
    @Override
    public void getFriendList(final JCCallback<List<UserDetailBean>> callback) {
        FriendDeviceModel.getFriendList(UserType.HUMAN, callback);
    }
}
