/*
 * Puts a memory cache in front of the group member store. Members are keyed by a
 * "groupChatId__userId" string that getKey builds and analyzeKey splits, and the database side
 * also uses analyzeKey to recover both ids. put writes to memory and then the database; get reads
 * memory first and falls back to the database.
 */
package com.mivato.jmessagemodule.cache;

import android.text.TextUtils;

import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.Collection;

public class GroupChatMemberDoubleCache extends AbsDoubleCache<String, UserDetailBean> implements ICache<String, UserDetailBean> {

    public static final String SPLICE_STRING = "__";

    public GroupChatMemberDoubleCache(MemoryCache<String, UserDetailBean> memoryCache, AbsDatabaseCache<String, UserDetailBean> databaseCache) {
        super(memoryCache, databaseCache);
    }

    @Override
    public void put(String key, UserDetailBean groupChatMemberBean) {
        // TextUtils.isEmpty already returns true for null, so a null or empty key writes nothing.
        // A null bean still goes into memory, but the database side ignores it.
        if (TextUtils.isEmpty(key) || key == null) {
            return;
        }
        // 存到缓存里
        getMemoryCache().put(key, groupChatMemberBean);
        // 存到数据库里
        getDatabaseCache().put(key, groupChatMemberBean);
    }

    @Override
    public UserDetailBean get(String key) {
        // 先看内存中有没有
        UserDetailBean userDetailBean;
        userDetailBean = getMemoryCache().get(key);
        // 再从数据库查（数据库缓存）
        if (userDetailBean == null) {
            // Database hits are not copied into memory.
            userDetailBean = getDatabaseCache().get(key);
        }
        return userDetailBean;
    }

    @Override
    public UserDetailBean remove(String key) {
        return null;
    }

    @Override
    public Collection<UserDetailBean> getValues() {
        return null;
    }

    /**
     * 获得groupChatId__userId作为主键
     */
    public static String getKey(String groupChatId, String userId) {
        // If either id is empty the result is null. For example, getKey("g1", "u2") gives
        // "g1__u2".
        if (TextUtils.isEmpty(groupChatId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        return groupChatId + SPLICE_STRING + userId;
    }

    public static String[] analyzeKey(String key) {
        if (TextUtils.isEmpty(key) || !key.contains(SPLICE_STRING)) {
            return null;
        }
        // String.split drops trailing empty parts, so "g1__" yields one part and is rejected, and
        // "g1__u2__x" yields three. An id that contains "__" therefore cannot be split back out of
        // its key.
        String[] keys = key.split(SPLICE_STRING);
        if (keys.length != 2) {
            return null;
        }
        return new String[]{keys[0], keys[1]};
    }
}
