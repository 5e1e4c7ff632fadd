/*
 * Persists group chats in one table through a single DAO; writes go through the bean's own stored
 * id, and the key argument is used only for lookups and deletes.
 */
package com.mivato.jmessagemodule.cache;

import android.text.TextUtils;

import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.condition.Where;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;

import java.util.Collection;

public class GroupChatDatabaseCache extends AbsDatabaseCache<String, GroupChatBean> {

    IBaseDao<GroupChatBean> mDao = DatabaseManager.getInstance().getDaoByClass(GroupChatBean.class);

    @Override
    public synchronized void put(String key, GroupChatBean groupChatBean) {
        // A null bean is ignored. put is synchronized, so concurrent saves through this instance
        // run one at a time.
        if (groupChatBean == null) {
            return;
        }
        mDao.save(groupChatBean);
    }

    @Override
    public GroupChatBean get(String key) {
        // 数据库操作
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mDao.selectById(key);
    }

    @Override
    public GroupChatBean remove(String key) {
        // The row is read first so the removed bean can be returned. If no row exists, null is
        // returned and no delete is issued.
        GroupChatBean groupChatBean = get(key);
        if (groupChatBean == null) {
            return null;
        }
        mDao.deleteById(key);
        return groupChatBean;
    }

    @Override
    public Collection<GroupChatBean> getValues() {
        // 只查询status为1的群聊
        return mDao.selectList(new Where.Builder().equal("status", 1).build());
    }
}
