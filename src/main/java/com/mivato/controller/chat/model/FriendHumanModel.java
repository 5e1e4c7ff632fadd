package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IFriendHumanContract;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.List;

/**
 * 好友列表中 HUMAN 类型的好友（FriendManager 在主线程回调）
 */
public class FriendHumanModel implements IFriendHumanContract.IModel {
    @Override
    public void getFriendList(final JCCallback<List<UserDetailBean>> callback) {
        JMClient.SINGLETON.getFriendManager().getList(UserType.HUMAN, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
