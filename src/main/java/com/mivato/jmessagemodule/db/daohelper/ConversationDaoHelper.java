/*
 * Builds SQL text for the conversation table and runs it through DatabaseManager's raw-query
 * methods. The results are mapped onto ConversationBean or ConversationDetailBean, or read as
 * column maps. The detail queries attach display fields with LEFT OUTER JOINs on user, friend,
 * group_chat and message. The type of each conversation decides which profile joins can match, so
 * a row carries either user/friend columns or group_chat columns, and the other side is null.
 * String arguments go through sqlLiteral before they are placed in the SQL. Numeric arguments are
 * formatted directly.
 */
package com.mivato.jmessagemodule.db.daohelper;

import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.List;
import java.util.Map;

public final class ConversationDaoHelper extends BaseHelper {
    /**
     * 根据id查找ConversationDetailBean
     *
     * @return id对应的ConversationDetailBean
     */
    public ConversationDetailBean selectById(int id) {
        // The join conditions include c.type, so a group chat id that happens to equal a loginName
        // never pulls in user or friend columns. Conversations with no matching profile or last
        // message are still returned, with those columns null. The first three format arguments
        // fill the join types and the fourth fills the id.
        String sql = String.format("SELECT c.id,c.unreadCount,c.toUserId,c.type,c.lastMsgTimestamp,c.lastMsgPid,c.atMsg," +
                        "u.nickname AS uNickname,u.headImg AS uHeadImg," +
                        "f.remark AS fRemark,f.top AS fTop,f.doNotDisturb AS fDoNotDisturb," +
                        "gc.nicknameDefault AS gcNicknameDefault,gc.nickname AS gcNickname,gc.headImg AS gcHeadImg,gc.top AS gcTop,gc.doNotDisturb AS gcDoNotDisturb," +
                        "m.status AS lastMsgStatus,m.content AS lastMsgContent,m.contentType AS lastMsgContentType,m.fromLoginName AS fromLoginName " +
                        "FROM conversation AS c " +
                        "LEFT OUTER JOIN user AS u ON u.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN friend AS f ON f.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN group_chat AS gc ON gc.id=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN message AS m ON m.pid=c.lastMsgPid " +
                        "WHERE c.id=%s",
                MessageType.CHAT.getCode(),
                MessageType.CHAT.getCode(),
                MessageType.GROUP_CHAT.getCode(),
                id);
        // Aliases such as uNickname and gcNickname keep the same-named columns of user, friend and
        // group_chat apart in the result.
        return DatabaseManager.getInstance().rawQuery(sql, ConversationDetailBean.class);
    }

    /**
     * 根据type,toUserId查找ConversationDetailBean
     *
     * @param type      type
     * @param toLoginName toLoginName
     * @return type,toLoginName对应的ConversationDetailBean
     */
    public ConversationDetailBean selectByTypeAndToLoginName(int type, String toLoginName) {
        // The caller's type filters the rows, and toLoginName is quoted by sqlLiteral. A null name
        // produces "c.toUserId=NULL", which is never true in SQL, so no row matches.
        String sql = String.format("SELECT c.id,c.unreadCount,c.toUserId,c.type,c.lastMsgTimestamp,c.lastMsgPid,c.atMsg," +
                        "u.nickname AS uNickname,u.headImg AS uHeadImg," +
                        "f.remark AS fRemark,f.top AS fTop,f.doNotDisturb AS fDoNotDisturb," +
                        "gc.nicknameDefault AS gcNicknameDefault,gc.nickname AS gcNickname,gc.headImg AS gcHeadImg,gc.top AS gcTop,gc.doNotDisturb AS gcDoNotDisturb," +
                        "m.status AS lastMsgStatus,m.content AS lastMsgContent,m.contentType AS lastMsgContentType,m.fromLoginName AS fromLoginName " +
                        "FROM conversation AS c " +
                        "LEFT OUTER JOIN user AS u ON u.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN friend AS f ON f.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN group_chat AS gc ON gc.id=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN message AS m ON m.pid=c.lastMsgPid " +
                        "WHERE c.type=%s AND c.toUserId=%s",
                MessageType.CHAT.getCode(),
                MessageType.CHAT.getCode(),
                MessageType.GROUP_CHAT.getCode(),
                type, sqlLiteral(toLoginName));
        return DatabaseManager.getInstance().rawQuery(sql, ConversationDetailBean.class);
    }

    /**
     * 根据type,toUserId查找ConversationBean
     *
     * @param type      type
     * @param toLoginName toLoginName
     * @return type,toUserId对应的ConversationBean
     */
    public ConversationBean selectByTypeAndToUserId(int type, String toLoginName) {
        // A lighter query with no profile joins: only the conversation columns plus the sender of
        // the last message, read through the lastMsgPid join.
        String sql = String.format("SELECT c.id,c.unreadCount,c.toUserId,c.type,c.lastMsgTimestamp,c.lastMsgPid,c.atMsg,m.fromLoginName AS fromLoginName " +
                        "FROM conversation AS c " +
                        "LEFT OUTER JOIN message AS m ON m.pid=c.lastMsgPid " +
                        "WHERE c.type=%s AND c.toUserId=%s"
                , type, sqlLiteral(toLoginName));
        return DatabaseManager.getInstance().rawQuery(sql, ConversationBean.class);
    }

    /**
     * 查找ConversationDetailBean列表
     *
     * @return ConversationDetailBean列表
     */
    public List<ConversationDetailBean> selectList() {
        // There is no WHERE or ORDER BY, so every conversation is returned in whatever order the
        // database produces.
        String sql = String.format("SELECT c.id,c.unreadCount,c.toUserId,c.type,c.lastMsgTimestamp,c.lastMsgPid,c.atMsg," +
                        "u.nickname AS uNickname,u.headImg AS uHeadImg," +
                        "f.remark AS fRemark,f.top AS fTop,f.doNotDisturb AS fDoNotDisturb," +
                        "gc.nicknameDefault AS gcNicknameDefault,gc.nickname AS gcNickname,gc.headImg AS gcHeadImg,gc.top AS gcTop,gc.doNotDisturb AS gcDoNotDisturb," +
                        "m.status AS lastMsgStatus,m.content AS lastMsgContent,m.contentType AS lastMsgContentType,m.fromLoginName AS fromLoginName " +
                        "FROM conversation AS c " +
                        "LEFT OUTER JOIN user AS u ON u.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN friend AS f ON f.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN group_chat AS gc ON gc.id=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN message AS m ON m.pid=c.lastMsgPid",
                MessageType.CHAT.getCode(),
                MessageType.CHAT.getCode(),
                MessageType.GROUP_CHAT.getCode());
        // A conversation with no row in user, friend or group_chat still appears, with its display
        // fields null.
        return DatabaseManager.getInstance().rawQueryList(sql, ConversationDetailBean.class);
    }

    /**
     * 查找以lastMsgTimestamp倒序排序的ConversationDetailBean列表
     *
     * @return 以lastMsgTimestamp倒序排序的ConversationDetailBean列表
     */
    public List<ConversationDetailBean> selectListOrderByLastMsgTimeDesc() {
        // Conversations whose last message is newer come first. Rows with equal timestamps have no
        // defined order.
        String sql = String.format("SELECT c.id,c.unreadCount,c.toUserId,c.type,c.lastMsgTimestamp,c.lastMsgPid,c.atMsg," +
                        "u.nickname AS uNickname,u.headImg AS uHeadImg," +
                        "f.remark AS fRemark,f.top AS fTop,f.doNotDisturb AS fDoNotDisturb," +
                        "gc.nicknameDefault AS gcNicknameDefault,gc.nickname AS gcNickname,gc.headImg AS gcHeadImg,gc.top AS gcTop,gc.doNotDisturb AS gcDoNotDisturb," +
                        "m.status AS lastMsgStatus,m.content AS lastMsgContent,m.contentType AS lastMsgContentType,m.fromLoginName AS fromLoginName " +
                        "FROM conversation AS c " +
                        "LEFT OUTER JOIN user AS u ON u.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN friend AS f ON f.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN group_chat AS gc ON gc.id=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN message AS m ON m.pid=c.lastMsgPid " +
                        "ORDER BY c.lastMsgTimestamp DESC",
                MessageType.CHAT.getCode(),
                MessageType.CHAT.getCode(),
                MessageType.GROUP_CHAT.getCode());
        return DatabaseManager.getInstance().rawQueryList(sql, ConversationDetailBean.class);
    }

    /**
     * 查找以top倒序+lastMsgTimestamp倒序为排序规则的ConversationDetailBean列表
     *
     * @return 以top倒序+lastMsgTimestamp倒序为排序规则的ConversationDetailBean列表
     */
    public List<ConversationDetailBean> selectListOrderByTopDescAndLastMsgTimeDesc() {
        // Pinned conversations (fTop or gcTop true) rank first, then newest last message. Example:
        // a pinned friend chat with fTop=1 sorts above an unpinned group chat even if the group's
        // lastMsgTimestamp is larger. Among rows with the same flag result, the larger
        // lastMsgTimestamp wins.
        String sql = String.format("SELECT c.id,c.unreadCount,c.toUserId,c.type,c.lastMsgTimestamp,c.lastMsgPid,c.atMsg," +
                        "u.nickname AS uNickname,u.headImg AS uHeadImg," +
                        "f.remark AS fRemark,f.top AS fTop,f.doNotDisturb AS fDoNotDisturb," +
                        "gc.nicknameDefault AS gcNicknameDefault,gc.nickname AS gcNickname,gc.headImg AS gcHeadImg,gc.top AS gcTop,gc.doNotDisturb AS gcDoNotDisturb," +
                        "m.status AS lastMsgStatus,m.content AS lastMsgContent,m.contentType AS lastMsgContentType,m.fromLoginName AS fromLoginName " +
                        "FROM conversation AS c " +
                        "LEFT OUTER JOIN user AS u ON u.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN friend AS f ON f.loginName=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN group_chat AS gc ON gc.id=c.toUserId AND c.type=%s " +
                        "LEFT OUTER JOIN message AS m ON m.pid=c.lastMsgPid " +
                        "ORDER BY fTop OR gcTop DESC,c.lastMsgTimestamp DESC",
                MessageType.CHAT.getCode(),
                MessageType.CHAT.getCode(),
                MessageType.GROUP_CHAT.getCode());
        return DatabaseManager.getInstance().rawQueryList(sql, ConversationDetailBean.class);
    }

    /**
     * 获取未开启免打扰的会话的未读数总和
     *
     * @return 未开启免打扰的会话的unread总和
     */
    public int getTotalUnreadCount() {
        // Each correlated subquery returns doNotDisturb only when the conversation's type and
        // toUserId match a friend or group_chat row. With no such row the subquery is NULL, the
        // "=0" test is not true, and the conversation is left out. ABS counts a stored negative
        // unread count by its size: -3 adds 3.
        String sql = "SELECT SUM(ABS(unreadCount)) AS totalUnreadCount " +
                "FROM conversation AS c " +
                "WHERE (SELECT doNotDisturb FROM friend AS f WHERE c.type=1001 AND f.loginName=c.toUserId)=0 " +
                "OR (SELECT doNotDisturb FROM group_chat AS gc WHERE c.type=1002 AND gc.id=c.toUserId)=0";
        // The query is run without a bean class, so each row comes back as a map of column name to
        // value.
        List<Map<String, Object>> result = DatabaseManager.getInstance().rawQuery(sql);
        // The aggregate yields a single row. SUM is NULL when no conversation qualifies, which
        // skips the return below and falls through to 0.
        for (Map<String, Object> item : result) {
            Object totalUnreadCount = item.get("totalUnreadCount");
            if (totalUnreadCount != null) {
                // This cast assumes the driver returns the sum as an Integer.
                return (int) totalUnreadCount;
            }
        }
        // Reached when no conversation passes the do-not-disturb filter or the table is empty.
        return 0;
    }

    /**
     * 根据toLoginName判断ConversationBean是否存在
     *
     * @param toLoginName toLoginName
     * @return toLoginName对应的ConversationBean是否存在
     */
    public boolean existByLoginName(String toLoginName) {
        // Matches on toUserId alone, so a conversation of any type with that id counts as
        // existing.
        String sql = String.format("SELECT * FROM conversation WHERE toUserId=%s", sqlLiteral(toLoginName));
        return DatabaseManager.getInstance().rawQuery(sql).size() > 0;
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it. O'Neil becomes 'O''Neil',
     * and null becomes the bare keyword NULL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    /**
     * 删除所有ConversationBean
     *
     * @return 被删掉的ConversationBean个数
     */
    public int deleteAll() {
        // A delete with no condition removes every conversation row. Rows in
        // conversation_message_rel and message are not touched here.
        return DatabaseManager.getInstance().getDaoByClass(ConversationBean.class).delete();
    }
}
