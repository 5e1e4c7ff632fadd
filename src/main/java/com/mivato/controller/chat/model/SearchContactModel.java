package com.mivato.controller.chat.model;

import android.os.Handler;
import android.os.Looper;

import com.mivato.controller.chat.contract.ISearchContactContract;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

/**
 * 搜索联系人：群成员（邀请时标记已在群里）和全部好友（主线程回调）
 */
public class SearchContactModel implements ISearchContactContract.IModel {
    @Override
    public void getGroupMemberList(String gid, JMCallback<List<UserDetailBean>> callback) {
        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(gid, callback);
    }

    @Override
    public void getContactList(final JCCallback<List<UserDetailBean>> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<UserDetailBean> list = JMClient.SINGLETON.getFriendManager().getList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        }).start();
    }
}
