package com.mivato.jmessagemodule.cache;

import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.Collection;

/**
 * Writes go to memory, then to the database. Reads fall back to the database, but a database hit
 * is not copied into memory.
 */
public class FriendDoubleCache extends AbsDoubleCache<String, UserDetailBean> {
    
    public FriendDoubleCache(MemoryCache<String, UserDetailBean> memoryCache, AbsDatabaseCache<String, UserDetailBean> databaseCache) {
        super(memoryCache, databaseCache);
    }

    @Override
    public void put(String key, UserDetailBean userDetailBean) {
        getMemoryCache().put(key, userDetailBean);
        getDatabaseCache().put(key, userDetailBean);
    }

    @Override
    public UserDetailBean get(String key) {
        // 先看内存中有没有
        UserDetailBean userDetailBean;
        userDetailBean = getMemoryCache().get(key);
        // 再从数据库查（数据库缓存）
        if (userDetailBean == null) {
            userDetailBean = getDatabaseCache().get(key);
        }
        return userDetailBean;
    }

    @Override
    public UserDetailBean remove(String key) {
        // Only the memory copy is returned, so null means the key was not in memory, even if a
        // database row was removed.
        UserDetailBean userDetailBean = getMemoryCache().remove(key);
        getDatabaseCache().remove(key);
        return userDetailBean;
    }

    @Override
    public Collection<UserDetailBean> getValues() {
        Collection<UserDetailBean> userDetailBeans = getMemoryCache().getValues();
        // Any non-empty memory contents are treated as the full list. The database is read and
        // loaded into memory only when memory is empty. For example, with one friend put earlier,
        // other friends stored only in the database are not returned.
        if (userDetailBeans == null || userDetailBeans.size() == 0) {
            userDetailBeans = getDatabaseCache().getValues();
            for (UserDetailBean friendBean : userDetailBeans) {
                getMemoryCache().put(friendBean.getLoginName(), friendBean);
            }
        }
        return userDetailBeans;
    }
}
