package com.mivato.jmessagemodule.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivato.jmessagemodule.bean.AppBean;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.bean.ConversationMessageRelBean;
import com.mivato.jmessagemodule.bean.DeviceGroupChatRelBean;
import com.mivato.jmessagemodule.bean.FriendBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.GroupChatMemberBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserBean;
import com.mivato.jmessagemodule.db.daohelper.ConversationDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.ConversationMessageRelDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.MessageDaoHelper;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.condition.QueryCondition;
import com.mivato.jmessagemodule.db.dbmodule.condition.Where;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;
import com.mivato.jmessagemodule.enums.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {
    private final DatabaseManager mDb = DatabaseManager.getInstance();

    @Before
    public void setUp() {
        mDb.init(RuntimeEnvironment.getApplication(), "u1", 3, UserBean.class, AppBean.class, FriendBean.class,
                GroupChatMemberBean.class, GroupChatBean.class, ConversationBean.class, MessageBean.class,
                ConversationMessageRelBean.class, DeviceGroupChatRelBean.class);
    }

    private MessageBean message(String from, long sendTimestamp) {
        MessageBean messageBean = MessageBean.createTextMessage("u1", "hi " + sendTimestamp);
        messageBean.setFromLoginName(from);
        messageBean.setSendTimestamp(sendTimestamp);
        return messageBean;
    }

    @Test
    public void insertWritesGeneratedIdBackAndSelectsById() {
        IBaseDao<MessageBean> dao = mDb.getDaoByClass(MessageBean.class);
        MessageBean first = message("a", 1600000000123L);
        MessageBean second = message("b", 1600000000456L);
        assertEquals(1, dao.insert(first));
        dao.insert(second);
        assertEquals(1, first.getPid());
        assertEquals(2, second.getPid());
        assertFalse(dao.existsById(0));
        assertTrue(dao.existsById(2));

        MessageBean read = dao.selectById(2);
        assertEquals("b", read.getFromLoginName());
        assertEquals(1600000000456L, read.getSendTimestamp());
        assertEquals(MessageType.CHAT.getCode(), read.getType());
        assertNull(dao.selectById(3));
    }

    @Test
    public void saveReplacesByIdAndZeroIdInserts() {
        IBaseDao<FriendBean> friends = mDb.getDaoByClass(FriendBean.class);
        friends.save(new FriendBean("f1", "old", 0, 0));
        friends.save(new FriendBean("f1", "new", 1, 0));
        assertEquals(1, friends.selectList(null).size());
        assertEquals("new", friends.selectById("f1").getRemark());

        IBaseDao<GroupChatMemberBean> members = mDb.getDaoByClass(GroupChatMemberBean.class);
        GroupChatMemberBean member = new GroupChatMemberBean();
        member.setGroupChatId("g1");
        member.setUserId("u2");
        members.save(member);
        assertEquals(1, member.getId());
        member.setNicknameInGroupChat("nick");
        members.save(member);
        assertEquals(1, members.selectList(null).size());

        GroupChatMemberBean found = members.select(new Where.Builder().equal("groupChatId", "g1").and().equal("userId", "u2").build());
        assertEquals("nick", found.getNicknameInGroupChat());
        assertNull(members.select(new Where.Builder().equal("groupChatId", "g1").and().equal("userId", "x").build()));
    }

    @Test
    public void selectListByIntCondition() {
        IBaseDao<GroupChatBean> dao = mDb.getDaoByClass(GroupChatBean.class);
        dao.save(new GroupChatBean("g1", "o", "one", null, null, 3, "d", 0, 0, 1, 1));
        dao.save(new GroupChatBean("g2", "o", "two", null, null, 2, "d", 0, 0, 1, 0));
        List<GroupChatBean> joined = dao.selectList(new Where.Builder().equal("status", 1).build());
        assertEquals(1, joined.size());
        assertEquals("one", joined.get(0).getNickname());
        assertEquals(3, joined.get(0).getMemberCount());
    }

    @Test
    public void updateByIdAcceptsSubclassBean() {
        IBaseDao<ConversationBean> dao = mDb.getDaoByClass(ConversationBean.class);
        ConversationBean conversation = new ConversationBean();
        conversation.setToUserId("f1");
        conversation.setType(MessageType.CHAT.getCode());
        dao.insert(conversation);

        ConversationDetailBean detail = new ConversationDaoHelper().selectById(conversation.getId());
        detail.setUnreadCount(5);
        detail.setAtMsg(1);
        assertEquals(1, dao.update(detail));
        ConversationBean read = dao.selectById(conversation.getId());
        assertEquals(5, read.getUnreadCount());
        assertEquals(1, read.getAtMsg());
    }

    @Test
    public void deleteByIdByConditionAndAll() {
        IBaseDao<ConversationMessageRelBean> dao = mDb.getDaoByClass(ConversationMessageRelBean.class);
        for (int i = 1; i <= 5; i++) {
            dao.insert(new ConversationMessageRelBean(i <= 3 ? 7 : 8, i));
        }
        assertEquals(1, dao.deleteById(1));
        assertEquals(0, dao.deleteById(1));
        assertEquals(1, dao.delete(new QueryCondition[]{new Where.Builder().equal("conversationId", 7).and().equal("messagePid", 2).build()}));
        new ConversationMessageRelDaoHelper().deleteByConversationId(7);
        assertEquals(2, dao.selectList(null).size());
        assertEquals(2, dao.delete());
        assertEquals(0, dao.delete());
    }

    @Test
    public void rawQueryReturnsIntegerForIntegerColumns() {
        IBaseDao<MessageBean> messages = mDb.getDaoByClass(MessageBean.class);
        MessageBean messageBean = message("a", 1600000000789L);
        messages.insert(messageBean);
        assertEquals(1, new MessageDaoHelper().existsByFromLoginNameAndToLoginNameAndTypeAndSendTimestamp(
                "a", "u1", MessageType.CHAT.getCode(), 1600000000789L));

        mDb.getDaoByClass(FriendBean.class).save(new FriendBean("f1", null, 0, 0));
        ConversationBean conversation = new ConversationBean();
        conversation.setToUserId("f1");
        conversation.setType(MessageType.CHAT.getCode());
        conversation.setUnreadCount(-1);
        conversation.setLastMsgTimestamp(1600000000789L);
        mDb.getDaoByClass(ConversationBean.class).insert(conversation);
        assertEquals(1, new ConversationDaoHelper().getTotalUnreadCount());

        List<Map<String, Object>> rows = mDb.rawQuery("SELECT lastMsgTimestamp, toUserId, unreadCount FROM conversation");
        assertEquals(-1, rows.get(0).get("unreadCount"));
        assertEquals(1600000000789L, rows.get(0).get("lastMsgTimestamp"));
        assertEquals("f1", rows.get(0).get("toUserId"));
        assertTrue(mDb.rawQuery("SELECT * FROM message WHERE pid = 99").isEmpty());
    }
}
