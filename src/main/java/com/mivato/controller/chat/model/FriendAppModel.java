package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IFriendAppContract;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备和应用类好友（presenter 把应用挂到其所属设备下），在工作线程查询
 */
public class FriendAppModel implements IFriendAppContract.IModel {
    @Override
    public void getAppList(final JCCallback<List<UserDetailBean>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserDetailBean> list = new ArrayList<>();
                for (UserDetailBean bean : JMClient.SINGLETON.getFriendManager().getList()) {
                    if (bean.getType() != 1) {
                        list.add(bean);
                    }
                }
                callback.onSuccess(list);
            }
        }).start();
    }
}
