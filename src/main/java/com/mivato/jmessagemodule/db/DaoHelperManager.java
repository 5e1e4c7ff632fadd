/*
 * Keeps one process-wide registry that maps bean classes to the DAO helper instances serving them.
 * getInstance hands out the singleton. init must run before getDaoHelper, because the map starts
 * empty and only init fills it.
 */
package com.mivato.jmessagemodule.db;

import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.ConversationMessageRelBean;
import com.mivato.jmessagemodule.bean.DeviceGroupChatRelBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.db.daohelper.BaseHelper;
import com.mivato.jmessagemodule.db.daohelper.ConversationDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.ConversationMessageRelDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.DeviceGroupChatRelDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.MessageDaoHelper;

import java.util.HashMap;
import java.util.Map;

public class DaoHelperManager {
    private Map<Class<?>, BaseHelper> mHelpers;

    private DaoHelperManager() {
        this.mHelpers = new HashMap<>();
    }

    /**
     * The holder class is only initialised on the first getInstance call, so the JVM's class
     * initialisation builds the singleton lazily and exactly once.
     */
    private static class SingleHolder {
        private static final DaoHelperManager singleton = new DaoHelperManager();
    }

    public static DaoHelperManager getInstance() {
        return SingleHolder.singleton;
    }

    /**
     * Calling init again replaces every registered helper with a new instance of the same type.
     */
    public void init() {
        mHelpers.put(ConversationBean.class, new ConversationDaoHelper());
        mHelpers.put(ConversationMessageRelBean.class, new ConversationMessageRelDaoHelper());
        mHelpers.put(MessageBean.class, new MessageDaoHelper());
        mHelpers.put(DeviceGroupChatRelBean.class, new DeviceGroupChatRelDaoHelper());
    }

    /**
     * Returns null before init has run, or for any class that init did not register.
     */
    public BaseHelper getDaoHelper(Class<?> cls) {
        return mHelpers.get(cls);
    }
}
