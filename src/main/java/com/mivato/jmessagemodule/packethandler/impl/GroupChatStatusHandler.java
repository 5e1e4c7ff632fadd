/*
 * Reacts to group-chat event presences that carry the jm:muc#event extension. The presence status
 * string selects a Status, and a private method then updates the group chat cache, the member
 * cache or the conversation list for that event. notifyStatus then posts the listener callbacks to
 * JMClient's handler. Local cache changes happen on the calling thread before the callbacks are
 * queued, so when a callback runs, that event's local updates are already made. Presences whose
 * status matches no Status code are reported as unhandled.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.text.TextUtils;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.cache.GroupChatMemberDoubleCache;
import com.mivato.jmessagemodule.cache.ICache;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;
import com.mivato.jmessagemodule.manager.ConversationManager;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;

import java.util.Set;

import org.jivesoftware.smack.packet.Presence;

public class GroupChatStatusHandler implements IPresenceHandler {
    /**
     * Marks a presence as a group event; the online, offline and subscription presence handlers
     * check the same literal to skip such packets.
     */
    static final String NAMESPACE = "jm:muc#event";

    @Override
    public boolean handle(Presence packet) {
        // A presence without the extension is not a group event and falls through as unhandled.
        if (packet == null || !packet.hasExtension(NAMESPACE)) return false;
        // getByValue returns null for a missing status or one that matches no constant, and
        // handling ends there.
        final GroupChatStatusHandler.Status status = GroupChatStatusHandler.Status.getByValue(packet.getStatus());
        if (status == null) return false;

        switch (status) {
            case NICKNAME_CHANGED_MEMBER:
                memberNicknameChanged(packet);
                break;
            case JOINED:
                memberJoined(packet);
                break;
            case KICK:
                // KICK removes the target member, while LEAVE below removes the executor;
                // memberLeave gets the status so it can tell the two apart.
                memberLeave(packet.getLocalpart(),packet.getTarget(), status);
                break;
            case LEAVE:
                memberLeave(packet.getLocalpart(), packet.getExecutor(), status);
                break;
            case OWNER_CHANGED:
                groupChatOwnerChanged(packet);
                break;
            case CREATED:
                ///创建：created+getLocalpart+getExecutor
                // 1.重新获取群聊信息
                updateGroupChatInfo(packet.getLocalpart());
                //2.更新或插入会话列表
                updateGroupChatConversation(packet.getLocalpart());
                break;
            case NAME_CHANGED:
                //群名称修改
                groupChatNameChanged(packet);
                break;
            case IMAGE_CHANGED:
                //群头像修改
                groupChatImageChanged(packet);
                break;
            case DESTROYED:
                groupChatDestroyed(packet);
                break;
            default:
                // Every current Status constant has a case above, so this branch returns false
                // only for a constant that has no case.
                return false;
        }

        // Listeners are notified only for recognised events, after the local updates above, and
        // handle then reports true.
        notifyStatus(status, packet);
        return true;


    }

    /**
     * Posts one Runnable to JMClient's handler that picks the callback and its packet fields by
     * status and calls it on every registered group-chat status listener. The listener set is read
     * inside the Runnable, so it reflects registrations at run time, not at posting time.
     */
    private void notifyStatus(final Status status, final Presence packet) {
        if (status == null) return;
        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<IOnGroupChatStatusListener> onGroupChatStatusListenerSet = JMClient.SINGLETON.getOnGroupChatStatusListenerSet();
                switch (status) {
                    case NICKNAME_CHANGED_MEMBER:
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            // For a nickname change the executor is the member whose name changed
                            // and getName holds the new name, as in memberNicknameChanged.
                            onGroupChatStatusListener.occupantNameChanged(packet.getLocalpart(),packet.getExecutor(), packet.getName());
                        }
                        break;
                    case OWNER_CHANGED:
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            // Arguments are group id, target, then executor; groupChatOwnerChanged
                            // stores the same target as the group's ownerId.
                            onGroupChatStatusListener.ownerChanged(packet.getLocalpart(), packet.getTarget(), packet.getExecutor());
                        }
                        break;
                    case JOINED:
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            onGroupChatStatusListener.join(packet.getLocalpart(),packet.getTarget(), packet.getExecutor(), packet.getOccupant());
                        }
                        break;
                    case CREATED:
                        ///创建：created+getLocalpart+getExecutor
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            onGroupChatStatusListener.groupChatCreated(packet.getLocalpart(), packet.getExecutor());
                        }
                        break;
                    case KICK:
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            // The target here is the member that memberLeave removed from the
                            // member cache for a KICK.
                            onGroupChatStatusListener.kick(packet.getLocalpart(),packet.getTarget(), packet.getExecutor());
                        }
                        break;
                    case LEAVE:
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            // Only the executor is passed, the same login name memberLeave removed
                            // for a LEAVE.
                            onGroupChatStatusListener.leave(packet.getLocalpart(), packet.getExecutor());
                        }
                        break;
                    case NAME_CHANGED:
                        //群名称修改
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            onGroupChatStatusListener.nameChanged(packet.getLocalpart(), packet.getName(), packet.getNicknameDefault(),packet.getExecutor());
                        }
                        break;
                    case IMAGE_CHANGED:
                        //群头像修改
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            onGroupChatStatusListener.imageChanged(packet.getLocalpart(), packet.getRoomImg(), packet.getExecutor());
                        }
                        break;
                    case DESTROYED:
                        //群解散
                        for (IOnGroupChatStatusListener onGroupChatStatusListener : onGroupChatStatusListenerSet) {
                            onGroupChatStatusListener.destroy(packet.getLocalpart());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 从服务器更新群聊信息
     * @param groupChatId
     */
    private void updateGroupChatInfo(final String groupChatId) {
        JMClient.SINGLETON.getGroupChatManager().getGroupChatFromServer(groupChatId);
    }

    /**
     * Looks up the GROUP_CHAT conversation for this id or starts a new bean, then sets id, type
     * and the current time as the last-message timestamp before passing it to insertOrUpdate.
     */
    private void updateGroupChatConversation(String groupChatId){
        ConversationManager conversationManager = JMClient.SINGLETON.getConversationManager();
        ConversationBean conversationBean = conversationManager.getByTypeAndToUserId(MessageType.GROUP_CHAT.getCode(), groupChatId);
        if (conversationBean == null) {
            conversationBean = new ConversationBean();
        }
        conversationBean.setToUserId(groupChatId);
        conversationBean.setType(MessageType.GROUP_CHAT.getCode());
        conversationBean.setLastMsgTimestamp(System.currentTimeMillis());
        conversationManager.insertOrUpdate(conversationBean);
    }

    /**
     * Maps the status string of a group event presence to an event kind; each constant holds its
     * code string.
     */
    public enum Status {
        CREATED("306"),
        JOINED("305"),
        NICKNAME_CHANGED_MEMBER("304"),
        OWNER_CHANGED("309"),
        KICK("307"),
        DESTROYED("202"),
        LEAVE("308"),
        IMAGE_CHANGED("311"),
        NAME_CHANGED("310");

        private String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Compares each constant's stored code with equals in declaration order and returns the
         * first match; a null or unmatched value yields null. Example: "310" returns NAME_CHANGED.
         */
        public static GroupChatStatusHandler.Status getByValue(String value) {
            for (GroupChatStatusHandler.Status s : GroupChatStatusHandler.Status.values()) {
                if (s.value.equals(value)) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * Builds a UserDetailBean from the occupant payload, mapping the owner and friend booleans to
     * 1 or 0, and stores it under the group id and the target login name. A packet without an
     * occupant changes nothing.
     */
    private void memberJoined(Presence packet){
        //1.更新成员信息 2.自己进群则更新群聊信息和会话，否则更新群成员人数
        Presence.Occupant occupant = packet.getOccupant();
        if(occupant == null) return;
        UserDetailBean userBean = new UserDetailBean();
        userBean.setNicknameInGroupChat(occupant.getNickNameInGroupChat());
        userBean.setGroupChatOwner(occupant.isOwner()?1:0);
        userBean.setJoinTimestamp(occupant.getJoinTime());
        userBean.setNickname(occupant.getNickname());
        userBean.setType(occupant.getUserType());
        userBean.setRemark(occupant.getRemarkName());
        userBean.setHeadImg(occupant.getImgUrl());
        userBean.setIsFriend(occupant.isFriend()?1:0);
        userBean.setLoginName(occupant.getLoginName());
        userBean.setMachineOwner(occupant.getMachineLoginName());
        //更新本地
        JMClient.SINGLETON.getGroupChatMemberManager().insertToCache(packet.getLocalpart(), packet.getTarget(), userBean);
        // The joined member is the target, the same login name used as the member cache key in the
        // insert above.
        if(TextUtils.equals(packet.getTarget(), JMClient.SINGLETON.getUserDetailBean().getLoginName())){
            //更新群聊列表
            updateGroupChatInfo(packet.getLocalpart());
            //更新成会话列表
            updateGroupChatConversation(packet.getLocalpart());
        }else{
            JMClient.SINGLETON.getGroupChatManager().updateCacheWithOccupantsCount(packet.getLocalpart(), 1);
        }

    }

    /**
     * Removes the member's entry with GroupChatMemberDoubleCache's key built from group id and
     * login name, then branches on whether that member is the current user.
     */
    private void memberLeave(String groupChatId, String loginName, Status status){
        JMClient.SINGLETON.getGroupChatMemberManager().getCache().remove(GroupChatMemberDoubleCache.getKey(groupChatId, loginName));
        if(TextUtils.equals(JMClient.SINGLETON.getUserDetailBean().getLoginName(), loginName)){
            //自己离群，更新群聊缓存状态
            ICache<String, GroupChatBean> groupChatCache = JMClient.SINGLETON.getGroupChatManager().getCache();
            GroupChatBean groupChatBean = groupChatCache.get(groupChatId);
            if(groupChatBean != null){
                // Status, top and do-not-disturb are reset to 0 and the member count drops by one.
                // Example: a count of 5 becomes 4. The bean is then put back so the cache receives
                // the changed values.
                groupChatBean.setStatus(0);
                groupChatBean.setTop(0);
                groupChatBean.setDoNotDisturb(0);
                groupChatBean.setMemberCount(groupChatBean.getMemberCount()-1);
                groupChatCache.put(groupChatId, groupChatBean);
            }
            //主动退群清除会话
            if(status == Status.LEAVE){
                // A kick keeps the conversation; only a LEAVE deletes it.
                JMClient.SINGLETON.getConversationManager().deleteByTypeAndLoginName(MessageType.GROUP_CHAT.getCode(), groupChatId);
            }

        }else{
            // For any other member, the group's cached occupant count is updated with 0 as the
            // second argument, where a join passes 1.
            JMClient.SINGLETON.getGroupChatManager().updateCacheWithOccupantsCount(groupChatId,0);
        }
    }

    /**
     * Resets status, top and do-not-disturb to 0 like the self-leave path but leaves memberCount
     * unchanged; a group that is not cached is ignored.
     */
    private void groupChatDestroyed(Presence packet){
        //更新群聊缓存
        ICache<String, GroupChatBean> groupChatCache = JMClient.SINGLETON.getGroupChatManager().getCache();
        GroupChatBean groupChatBean = groupChatCache.get(packet.getLocalpart());
        if(groupChatBean != null){
            groupChatBean.setStatus(0);
            groupChatBean.setTop(0);
            groupChatBean.setDoNotDisturb(0);
            groupChatCache.put(packet.getLocalpart(), groupChatBean);
        }
    }

    /**
     * Copies both the presence name and its default nickname into the cached group; nothing
     * happens if the group is not cached.
     */
    private void groupChatNameChanged(Presence packet){
        ICache<String, GroupChatBean> groupChatCache = JMClient.SINGLETON.getGroupChatManager().getCache();
        GroupChatBean groupChatBean = groupChatCache.get(packet.getLocalpart());
        if(groupChatBean != null){
            groupChatBean.setNickname(packet.getName());
            groupChatBean.setNicknameDefault(packet.getNicknameDefault());
            groupChatCache.put(packet.getLocalpart(), groupChatBean);
        }
    }

    /**
     * Stores the room image from the presence as the cached group's head image, only if the group
     * is cached.
     */
    private void groupChatImageChanged(Presence packet){
        ICache<String, GroupChatBean> groupChatCache = JMClient.SINGLETON.getGroupChatManager().getCache();
        GroupChatBean groupChatBean = groupChatCache.get(packet.getLocalpart());
        if(groupChatBean != null){
            groupChatBean.setHeadImg(packet.getRoomImg());
            groupChatCache.put(packet.getLocalpart(), groupChatBean);
        }
    }

    /**
     * The target of an owner change becomes the cached group's ownerId.
     */
    private void groupChatOwnerChanged(Presence packet){
        ICache<String, GroupChatBean> groupChatCache = JMClient.SINGLETON.getGroupChatManager().getCache();
        GroupChatBean groupChatBean = groupChatCache.get(packet.getLocalpart());
        if(groupChatBean != null){
            groupChatBean.setOwnerId(packet.getTarget());
            groupChatCache.put(packet.getLocalpart(), groupChatBean);
        }
    }

    /**
     * The executor is the member whose nickname changed. If that is the current user, the group
     * bean's own nickname is also set; in every case the member entry, when found, gets the new
     * name from getName.
     */
    private void memberNicknameChanged(Presence packet){
        ICache<String, GroupChatBean> groupChatCache = JMClient.SINGLETON.getGroupChatManager().getCache();
        if(TextUtils.equals(packet.getExecutor(), JMClient.SINGLETON.getUserDetailBean().getLoginName())){
            //更新自己的群聊昵称
            GroupChatBean groupChatBean = groupChatCache.get(packet.getLocalpart());
            if(groupChatBean != null){
                groupChatBean.setNicknameInGroupChat(packet.getName());
                groupChatCache.put(packet.getLocalpart(), groupChatBean);
            }
        }
        //更新群成员昵称
        UserDetailBean userDetailBean = JMClient.SINGLETON.getGroupChatMemberManager().getOccupant(packet.getLocalpart(), packet.getExecutor());
        if(userDetailBean != null){
            userDetailBean.setNicknameInGroupChat(packet.getName());
            JMClient.SINGLETON.getGroupChatMemberManager().insertToCache(packet.getLocalpart(), packet.getExecutor(), userDetailBean);
        }

    }
}
