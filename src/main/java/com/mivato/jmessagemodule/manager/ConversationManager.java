/*
 * Keeps the local conversation table in step with chat activity. A generic DAO handles writes by
 * id, and a helper handles lookups by conversation type and target. When a conversation is deleted
 * or cleared, the conversation-message relation helper removes its message links. Most methods run
 * on the caller's thread; deleteAll instead runs on the inherited executor and reports back
 * through the inherited handler. The DAO and both helpers are fetched once from singletons in the
 * constructor.
 */
package com.mivato.jmessagemodule.manager;

import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.bean.ConversationMessageRelBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.db.DaoHelperManager;
import com.mivato.jmessagemodule.db.daohelper.ConversationDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.ConversationMessageRelDaoHelper;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;
import com.mivato.jmessagemodule.util.FailureRunnable;
import com.mivato.jmessagemodule.util.SuccessRunnable;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class ConversationManager extends AbsManager<Integer, ConversationBean>{
    private final IBaseDao mConversationDao;
    private final ConversationDaoHelper mConversationDaoHelper;
    private final ConversationMessageRelDaoHelper mConversationMessageRelDaoHelper;

    public ConversationManager(XMPPTCPConnection connection) {
        super(connection, null);

        mConversationDao = DatabaseManager.getInstance().getDaoByClass(ConversationBean.class);
        mConversationDaoHelper = (ConversationDaoHelper) DaoHelperManager.getInstance().getDaoHelper(ConversationBean.class);
        mConversationMessageRelDaoHelper = (ConversationMessageRelDaoHelper) DaoHelperManager.getInstance().getDaoHelper(ConversationMessageRelBean.class);
    }

    /**
     * The existence check and the write happen inside one lock on this manager, so two concurrent
     * calls for the same id cannot both insert. Other methods here do not take the lock. Returns
     * the bean that was passed in.
     */
    public synchronized ConversationBean insertOrUpdate(ConversationBean bean) {
        if (mConversationDao.existsById(bean.getId())) {
            mConversationDao.update(bean);
        } else {
            mConversationDao.insert(bean);
        }
        return bean;
    }

    public void deleteById(int id) {
        mConversationDao.deleteById(id);
    }

    /**
     * 删除本地会话
     * @param type      会话类型
     * @param toUserId  邮箱或者群id
     */
    public void  deleteByTypeAndLoginName(int type, String toUserId) {
        // If no conversation matches the type and target, the method returns without touching any
        // relation rows.
        ConversationBean bean = mConversationDaoHelper.selectByTypeAndToUserId(type,toUserId);
        if (bean == null) { return; }
        mConversationDao.deleteById(bean.getId());
        // Also drops the conversation's message links, so that no links refer to the removed id.
        mConversationMessageRelDaoHelper.deleteByConversationId(bean.getId());
    }

    /**
     * Runs the bulk delete off the caller's thread. The outcome reaches jmCallback only through
     * the handler, never as a direct return.
     */
    public void deleteAll(final JMCallback<Integer> jmCallback) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int deleteNum = mConversationDaoHelper.deleteAll();
                    // The success callback carries the deleted row count and is posted with a 2000
                    // ms delay. A failure, by contrast, is posted at once.
                    getHandler().postDelayed(new SuccessRunnable(jmCallback, deleteNum), 2000);
                } catch (Exception e) {
                    getHandler().post(new FailureRunnable(jmCallback, e));
                }
            }
        });
    }

    /** 重新设置未读数。。。*/
    public void setUnreadCount(int unreadCount, int conversationId) {
        ConversationBean bean = (ConversationBean) mConversationDao.selectById(conversationId);
        // An unknown conversation id is a silent no-op.
        if (bean == null) {   return; }
        bean.setUnreadCount(unreadCount);
        // Setting the count to zero also clears the at-mention marker. A nonzero count, such as 3,
        // leaves atMsg unchanged.
        if (unreadCount == 0) {
            bean.setAtMsg(0);
        }
        mConversationDao.update(bean);
    }

    /**
     * Returns 1 when a matching conversation was cleared and 0 when none matched. The conversation
     * row itself is kept.
     */
    public int clear(int type, String toUserId) {
        ConversationBean bean = mConversationDaoHelper.selectByTypeAndToUserId(type, toUserId);
        if (bean == null) { return 0;  }
        // Zeroes the stored last-message pid before the message links are deleted, so the kept row
        // is updated along with its links.
        bean.setLastMsgPid(0);
        mConversationDao.update(bean);
        mConversationMessageRelDaoHelper.deleteByConversationId(bean.getId());
        return 1;
    }

    /**
     * 根据会话类型和登录用户名获取某个会话
     * @param type     会话类型
     * @param loginName 登录用户名（对方为群的话是群号）
     */
    public ConversationDetailBean getByTypeAndToLoginName(int type, String loginName) {
        return mConversationDaoHelper.selectByTypeAndToLoginName(type, loginName);
    }

    /**
     * 根据会话类型和目标用户Id获取某个会话
     * @param type     会话类型
     * @param toUserId 目标用户Id（对方为群的话是群号）
     */
    public ConversationBean getByTypeAndToUserId(int type, String toUserId) {
        return mConversationDaoHelper.selectByTypeAndToUserId(type, toUserId);
    }

    public List<ConversationDetailBean> getList() {
        return mConversationDaoHelper.selectList();
    }

    public List<ConversationDetailBean> getListOrderByLastMsgTimeDesc() {
        return mConversationDaoHelper.selectListOrderByLastMsgTimeDesc();
    }

    public List<ConversationDetailBean> getListOrderByTopDescAndLastMsgTimeDesc() {
        return mConversationDaoHelper.selectListOrderByTopDescAndLastMsgTimeDesc();
    }

    public int getTotalUnreadCount() {
        return mConversationDaoHelper.getTotalUnreadCount();
    }

    // 会话消息列表是否有loginName的消息
    public boolean existByLoginName(String loginName) {
        return mConversationDaoHelper.existByLoginName(loginName);
    }
}
