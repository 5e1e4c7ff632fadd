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
     * @param data 操作的对象
     */
    void leave(String data, String reason);

    /**
     * @param operator 操作人
     */
    void groupChatCreated(String groupId, String operator);

    /**
     * @param operator 操作人
     * @param data 操作的对象
     * @param reason 原因
     */
    void kick(String operator, String data, String reason);

    /**
     * @param operator 操作人
     */
    void ownerChanged(String data, String operator, String reason);

    /**
     * @param data 操作的对象
     */
    void nameChanged(String data, String groupChatJID, String date1, String date2);

    /**
     * @param operator 操作人
     */
    void imageChanged(String operator, String data, String date4);

    /**
     * @param data 操作的对象
     */
    void occupantNameChanged(String data, String groupChatJID, String date1);

    /**
     * The last argument passes the smack Presence.Occupant along with the join.
     */
    void join(String groupChatJID, String data, String data1, Presence.Occupant date);

}
