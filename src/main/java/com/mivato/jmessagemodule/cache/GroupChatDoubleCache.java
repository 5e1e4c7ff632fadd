/*
 * Puts a memory cache in front of the group chat table. Writes go to both layers, reads try memory
 * and then the database, and the full list always comes from the database.
 */
package com.mivato.jmessagemodule.cache;

import com.mivato.jmessagemodule.bean.GroupChatBean;

import java.util.Collection;

public class GroupChatDoubleCache extends AbsDoubleCache<String, GroupChatBean> {

    public GroupChatDoubleCache(MemoryCache<String, GroupChatBean> memoryCache, AbsDatabaseCache<String, GroupChatBean> databaseCache) {
        super(memoryCache, databaseCache);
    }

    @Override
    public void put(String key, GroupChatBean groupChatBean) {
        getMemoryCache().put(key, groupChatBean);
        getDatabaseCache().put(key, groupChatBean);
    }

    @Override
    public GroupChatBean get(String key) {
        GroupChatBean groupChatBean;
        groupChatBean = getMemoryCache().get(key);
        // A database hit is not copied into memory, so each repeated memory miss reads the
        // database again.
        if (groupChatBean == null) {
            groupChatBean = getDatabaseCache().get(key);
        }
        return groupChatBean;
    }

    @Override
    public GroupChatBean remove(String key) {
        GroupChatBean groupChatBean1 = getMemoryCache().remove(key);
        GroupChatBean groupChatBean2 = getDatabaseCache().remove(key);
        // Both layers are cleared. The memory copy is returned when present, and the database copy
        // is used only when memory had none.
        return groupChatBean1 != null ? groupChatBean1 : groupChatBean2;
    }

    @Override
    public Collection<GroupChatBean> getValues() {
        // Memory is skipped here, so the list holds only database rows with status 1, whatever
        // memory contains.
        return getDatabaseCache().getValues();
    }
}
