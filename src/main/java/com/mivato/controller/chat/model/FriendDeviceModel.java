package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IFriendDeviceContract;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.List;

/**
 * 好友列表中 DEVICE 类型的好友（FriendManager 在主线程回调）
 */
public class FriendDeviceModel implements IFriendDeviceContract.IModel {
    @Override
    public void getFriendList(final JCCallback<List<UserDetailBean>> callback) {
        getFriendList(UserType.DEVICE, callback);
    }

    /**
     * 某一类型的好友，FriendHumanModel 也用它
     */
    static void getFriendList(UserType userType, final JCCallback<List<UserDetailBean>> callback) {
        JMClient.SINGLETON.getFriendManager().getList(userType, new JMCallback<List<UserDetailBean>>() {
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
