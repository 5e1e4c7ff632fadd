/*
 * Loads one group chat together with its device-level do-not-disturb flags for images, video and
 * live. It reads group_chat and joins device_group_chat_rel on the same id, then maps the row onto
 * GroupChatDetailBean. The method name starts with "set" but it only reads.
 */
package com.mivato.jmessagemodule.db.daohelper;

import com.mivato.jmessagemodule.bean.GroupChatDetailBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;

/**
 * @description: 设备群聊关联表
 */
public final class DeviceGroupChatRelDaoHelper extends BaseHelper {
    /**
     * 根据groupChatId获取设备的GroupChatDetailBean
     *
     * @param groupChatId 群聊id
     * @return groupChatId对应的GroupChatDetailBean
     */
    public GroupChatDetailBean setByGroupChatId(String groupChatId) {
        // If the group chat has no device_group_chat_rel row, the left join still returns the
        // group_chat columns, and the three device flags are null. A null groupChatId becomes
        // "gc.id=NULL", which matches nothing.
        String sql = String.format("SELECT gc.id,gc.ownerId,gc.nickname,gc.headImg,gc.nicknameInGroupChat,gc.memberCount,gc.nicknameDefault,gc.top,gc.doNotDisturb,gc.showGroupChatMemberNickname,gc.status," +
                        "dgcr.imgDoNotDisturb,dgcr.videoDoNotDisturb,dgcr.liveDoNotDisturb " +
                        "FROM group_chat AS gc " +
                        "LEFT OUTER JOIN device_group_chat_rel AS dgcr ON dgcr.id=gc.id " +
                        "WHERE gc.id=%s",
                sqlLiteral(groupChatId));
        return DatabaseManager.getInstance().rawQuery(sql, GroupChatDetailBean.class);
    }

    /**
     * Quotes the value the same way as the other helpers. An embedded ' is doubled, and null
     * becomes NULL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
