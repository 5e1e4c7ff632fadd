package com.mivato.jmessagemodule.listener;

import org.jivesoftware.smack.packet.Presence;

/**
 * Description：群聊状态印象监听
 */

public interface IOnGroupChatStatusListener {
    /**
     * Each callback reports one group chat event. Where groupChatJID is a parameter, it names the
     * chat concerned.
     */
    void destroy(String groupChatJID);

    /**
     * @param operator 操作人
     */
    void leave(String groupChatJID, String operator);

    /**
     * @param operator 操作人
     */
    void groupChatCreated(String groupChatJID, String operator);

    /**
     * @param data 操作的对象
     * @param operator 操作人
     */
    void kick(String groupChatJID, String data, String operator);

    /**
     * @param data 操作的对象
     * @param operator 操作人
     */
    void ownerChanged(String groupChatJID, String data, String operator);

    /**
     * @param operator 操作人
     */
    void nameChanged(String groupChatJID, String name, String defaultName, String operator);

    /**
     * @param operator 操作人
     */
    void imageChanged(String groupChatJID, String image, String operator);

    /**
     * @param operator 操作人
     */
    void occupantNameChanged(String groupChatJID, String operator, String name);

    /**
     * The last argument passes the smack Presence.Occupant along with the join.
     */
    void join(String groupChatJID, String data, String operator, Presence.Occupant occupant);

}
