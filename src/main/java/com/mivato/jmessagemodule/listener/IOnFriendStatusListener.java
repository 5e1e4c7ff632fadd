/*
 * Callbacks for contact subscription requests and replies, for online and offline changes by login
 * name, and for a parameterless error.
 */
package com.mivato.jmessagemodule.listener;

/**
 * Description：好友状态改变监听
 */

public interface IOnFriendStatusListener {
    void onSubscribe(String from, String requestContent, String avatarUrl);

    void onUnsubscribe(String from);

    void onOnline(String loginName);

    void onOffline(String loginName);

    void onSubscribed(String from);

    void onUnsubscribed(String from);

    void onError();
}
