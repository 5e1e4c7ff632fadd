/*
 * Callback interface that receives a message as a MessageBean.
 */
package com.mivato.jmessagemodule.listener;

import com.mivato.jmessagemodule.bean.MessageBean;

public interface IOnMessageListener
{
    void onMessage(MessageBean msg);
}
