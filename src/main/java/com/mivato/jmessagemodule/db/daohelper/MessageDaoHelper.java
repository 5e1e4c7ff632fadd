/*
 * Reads the message table in two ways. It pages through a conversation's messages by walking
 * conversation_message_rel to message. It also looks up the pid of an existing message by sender,
 * recipient, type and send timestamp. Both build raw SQL, quoting strings with sqlLiteral, and run
 * it through DatabaseManager.
 */
package com.mivato.jmessagemodule.db.daohelper;

import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MessageDaoHelper extends BaseHelper {
    /**
     * conversationId的MessageBean列表
     *
     * @return conversationId对应的MessageBean列表
     */
    public List<MessageBean> selectList(int conversationId, int page, int pageResultsCount) {
        // Pages are 1-based. The offset is (page-1)*pageResultsCount, so page=2 with 20 per page
        // gives LIMIT 20,20, which returns the 21st to 40th newest messages by pid. A link whose
        // message row is missing still yields a row, with null message columns.
        String sql = String.format("SELECT m.pid,m.id,m.fromLoginName,m.toLoginName,m.type,m.contentType,m.content,m.sendTimestamp,m.receiveTimestamp,m.status,m.extend " +
                        "FROM conversation_message_rel AS cmr " +
                        "LEFT OUTER JOIN message AS m ON m.pid = cmr.messagePid " +
                        "WHERE cmr.conversationId = %s " +
                        "ORDER BY m.pid DESC " +
                        "LIMIT %s,%s"
                , conversationId, (page - 1) * pageResultsCount, pageResultsCount);
        return DatabaseManager.getInstance().rawQueryList(sql, MessageBean.class);
    }

    /**
     * 查找(fromLoginName,toLoginName,type,sendTimestamp)对应的MessageBean的pid
     *
     * @return 对应MessageBean的pid，不存在时为0
     */
    public int existsByFromLoginNameAndToLoginNameAndTypeAndSendTimestamp(String fromLoginName, String toLoginName, int type, long sendTimestamp) {
        String sql = String.format("SELECT pid FROM message WHERE fromLoginName=%s AND toLoginName=%s AND type=%s AND sendTimestamp=%s",
                sqlLiteral(fromLoginName), sqlLiteral(toLoginName), type, sendTimestamp);
        // Only the first matching row is read. If several messages share all four values, the pid
        // of whichever row the database returns first is used.
        Iterator<Map<String, Object>> iterator = DatabaseManager.getInstance().rawQuery(sql).iterator();
        // 0 is the "not found" result, so callers must not treat 0 as a real pid.
        int pid = 0;
        if (iterator.hasNext()) {
            Map<String, Object> next = iterator.next();
            Object pidObj = next.get("pid");
            // This cast assumes the driver returns pid as an Integer.
            pid = (int) pidObj;
        }
        return pid;
    }

    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
