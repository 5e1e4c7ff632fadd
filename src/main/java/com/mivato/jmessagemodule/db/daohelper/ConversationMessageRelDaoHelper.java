/*
 * Maintains the link table that ties conversations to message pids. It can remove every link of a
 * conversation and check whether a given conversation/message pair is already linked. Deletion
 * goes through the generic DAO with a Where condition. The existence check runs a raw COUNT query
 * and reads the result from the returned column map.
 */
package com.mivato.jmessagemodule.db.daohelper;

import com.mivato.jmessagemodule.bean.ConversationMessageRelBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.condition.QueryCondition;
import com.mivato.jmessagemodule.db.dbmodule.condition.Where;

import java.util.List;
import java.util.Map;

public class ConversationMessageRelDaoHelper extends BaseHelper {
    /**
     * 删除conversationId相关的ConversationMessageBean
     *
     * @param conversationId conversationId
     */
    public void deleteByConversationId(int conversationId) {
        // Only the link rows are removed. The message rows they pointed to stay in the message
        // table.
        DatabaseManager.getInstance().getDaoByClass(ConversationMessageRelBean.class).delete(new QueryCondition[]{new Where.Builder().equal("conversationId", conversationId).build()});
    }

    /**
     * ConversationBean相关的ConversationMessageRelBean是否存在
     *
     */
    public boolean existsByConversationIdAndMessagePid(ConversationMessageRelBean conversationMessageRelBean) {
        int conversationId = conversationMessageRelBean.getConversationId();
        int messagePid = conversationMessageRelBean.getMessagePid();
        // Both ids are ints read from the bean, so they are formatted straight into the SQL
        // without quoting.
        String sql = String.format("SELECT COUNT(id) AS totalCount FROM conversation_message_rel WHERE conversationId=%s AND messagePid=%s",
                conversationId, messagePid);
        List<Map<String, Object>> result = DatabaseManager.getInstance().rawQuery(sql);
        for (Map<String, Object> item : result) {
            Object totalCountObj = item.get("totalCount");
            // COUNT always returns one row. A count of 0, or a missing value, falls through to
            // false.
            if (totalCountObj != null && (int) totalCountObj > 0) {
                return true;
            }
        }
        return false;
    }
}
