package com.mivato.jmessagemodule.cache;

import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.Collection;

/**
 * Writes go to memory, then to the database. Reads fall back to the database, but a database hit
 * is not copied into memory.
 */
public class FriendDoubleCache extends AbsDoubleCache<String, UserDetailBean> {
    /**
     * Set once the database's friends are in memory; from then on memory holds them all.
     */
    private boolean mLoaded;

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
        // The database is read and loaded into memory on the first call, so friends put earlier
        // and friends stored only in the database are all returned.
        if (!mLoaded) {
            userDetailBeans = getDatabaseCache().getValues();
            for (UserDetailBean friendBean : userDetailBeans) {
                getMemoryCache().put(friendBean.getLoginName(), friendBean);
            }
            mLoaded = true;
        }
        return userDetailBeans;
    }
}
