/*
 * Callback contract for the connection lifecycle: connected, authenticated, disconnected, or
 * failed with its cause.
 */
package com.mivato.jmessagemodule.listener;

/**
 * Description：连接状态改变（是否成功）监听
 */

public interface IOnConnectListener {
    void onConnected();

    void onAuthenticated();

    void onDisconnected();

    void onConnectFailure(Exception ex);
}
