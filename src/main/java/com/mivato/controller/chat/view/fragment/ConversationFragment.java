/*
 * Shows the signed-in user's conversation list and keeps it in step with the IM client, the
 * network state and app-wide EventBus events. initJCView builds the views and posts the first IM
 * login, setListener registers the IM and network listeners, and onDestroy unregisters them and
 * clears both handlers. IM callbacks and events either reload the whole list through the presenter
 * (answered in getConversationListSuccess) or patch single rows through updateConversationList and
 * notifyConversationDataSet. Connection failures go through reconnect, which retries after a
 * delay, and an expired token is first refreshed by a silent login on a worker thread.
 */
package com.mivato.controller.chat.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IConversationContract;
import com.mivato.controller.chat.presenter.ConversationPresenter;
import com.mivato.controller.chat.view.adapter.RcvConversationAdapter;
import com.mivato.controller.chat.view.dialog.ConversationMoreDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.NotificationUtil;
import com.mivato.controller.util.RSA;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnConnectListener;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;
import com.mivato.jmessagemodule.listener.IOnMessageListener;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.util.NetworkStateHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

/**
 * The presenter does the full list load, and the fragment owns the adapter's list and edits it in
 * place, row by row.
 */
public class ConversationFragment extends JCFragment<ConversationPresenter>
        implements IConversationContract.IView {
    /**
     * What codes for mUpdateUIHandler; UPDATE_TITLE_TEXT carries the title string in obj, and
     * UPDATE_LL_NETWORK_UNAVAILABLE carries a View visibility constant in arg1.
     */
    private static final int UPDATE_TITLE_TEXT = 1;
    private static final int UPDATE_LL_NETWORK_UNAVAILABLE = 2;
    /**
     * IM 连接失败后重新连接的延迟时间
     */
    private static final int IM_CONNECT_RUNNABLE_RETRY_DELAY = 3 * 1000;
    private TextView mTvTitle;
    private LinearLayout mLlNetworkUnavailable;
    private RecyclerView mRcvConversation;
    private RcvConversationAdapter mRcvConversationAdapter;
    /**
     * Carries only mIMConnectRunnable, so clearing it with removeCallbacksAndMessages(null) drops
     * every pending login attempt at once.
     */
    private Handler mIMConnectHandler = new Handler();
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment; IM and network callbacks send it messages so that view changes run on that thread.
     */
    private Handler mUpdateUIHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Besides setting the title, a title change reloads the list and the friend-request
            // badge, so each authentication or connection loss also refreshes the data.
            if (msg.what == UPDATE_TITLE_TEXT && msg.obj instanceof String) {
                mTvTitle.setText((String) msg.obj);
                initData();
                return true;
            } else if (msg.what == UPDATE_LL_NETWORK_UNAVAILABLE) {
                // arg1 is View.VISIBLE or View.GONE, as chosen in mNetworkStateCallback.
                mLlNetworkUnavailable.setVisibility(msg.arg1);
                return true;
            }
            // Returning false lets any other message fall through to the handler's own
            // handleMessage.
            return false;
        }
    });
    private AppBarLayout mAppBarLayout;
    private TextView mTvUnreadCount;
    private ConstraintLayout mClTitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Undoes each registration made in setListener, then empties both handlers so that no delayed
     * reconnect or queued title update reaches this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JMClient.SINGLETON.removeOnGroupChatStatusListener(mOnGroupChatStatusListener);
        JMClient.SINGLETON.removeOnConnectListener(mOnConnectListener);
        JMClient.SINGLETON.removeOnMessageListener(mOnMessageListener);
        JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
        NetworkStateHelper.SINGLETON.removeCallback(mNetworkStateCallback);
        mIMConnectHandler.removeCallbacksAndMessages(null);
        mUpdateUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts the first IM login before finding the views, so the attempt is queued while the layout
     * is still being set up.
     */
    @Override
    public void initJCView() {
        //判断 IM 连接，如果没连接则连接
        mIMConnectHandler.post(mIMConnectRunnable);

        mAppBarLayout = (AppBarLayout) findViewByID(R.id.app_bar_layout);
        mClTitle = (ConstraintLayout) findViewByID(R.id.cl_title);
        // measure(0, 0) is an UNSPECIFIED spec of size 0, which gives the title bar its natural
        // height before any layout pass has run; that height is then passed to
        // StatusBarUtil.appendStatusBarPadding.
        mClTitle.measure(0, 0);
        StatusBarUtil.appendStatusBarPadding(mClTitle, mClTitle.getMeasuredHeight());
        mTvUnreadCount = (TextView) findViewByID(R.id.tv_unread_count);
        mTvTitle = (TextView) findViewByID(R.id.tv_title);
        mLlNetworkUnavailable = (LinearLayout) findViewByID(R.id.ll_network_unavailable);
        mRcvConversation = (RecyclerView) findViewByID(R.id.rcv_conversation);
        mRcvConversation.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in a field because every later row edit reads and changes its data
        // list directly.
        mRcvConversation.setAdapter(
                mRcvConversationAdapter = new RcvConversationAdapter(getContext()));
        ((DefaultItemAnimator) mRcvConversation.getItemAnimator()).setSupportsChangeAnimations(
                false);
        // Draws a 1px divider between rows, offset on the left by the px142 dimension.
        mRcvConversation.addItemDecoration(new DividerDecoration.Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .setOffset(false)
                .build());
    }

    /**
     * Registers four IM listeners and the network callback; each one is removed again in
     * onDestroy, so the two methods must stay paired.
     */
    @Override
    public void setListener() {
        JMClient.SINGLETON.addOnGroupChatStatusListener(mOnGroupChatStatusListener);
        JMClient.SINGLETON.addOnConnectListener(mOnConnectListener);
        JMClient.SINGLETON.addOnMessageListener(mOnMessageListener);
        JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
        NetworkStateHelper.SINGLETON.addCallback(mNetworkStateCallback);
        findViewByID(R.id.iv_left).setOnClickListener(mOnClickListener);
        findViewByID(R.id.iv_right).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_search).setOnClickListener(mOnClickListener);
        // The offset reaches -getTotalScrollRange() only when the app bar is fully collapsed; for
        // example, with a range of 120 the divider shows at offset -120 and hides at any value
        // above it.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                findViewByID(R.id.divide_line).setVisibility(
                        i == -appBarLayout.getTotalScrollRange() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The list result comes back asynchronously through getConversationListSuccess or
     * getConversationListFailure.
     */
    @Override
    public void initData() {
        getPresenter().getConversationList();
        updateFriendRequestHistoryUnreadCount();
    }

    /**
     * Each event type either reloads the list or swaps one row; the casts of getData() follow the
     * payload type that goes with each event type.
     */
    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        if (eventBean.getType() == EventBean.Type.UPDATE_CONVERSATION_LIST
                || eventBean.getType() == EventBean.Type.CLEAR_CHAT_HISTORY) {
            // No payload means a full reload, while a ConversationDetailBean payload is placed or
            // moved by updateConversationList.
            if (eventBean.getData() == null) {
                getPresenter().getConversationList();
            } else {
                updateConversationList((ConversationDetailBean) eventBean.getData());
            }
        } else if (eventBean.getType() == EventBean.Type.UPDATE_USER_INFO) {
            // Looks up the one-to-one conversation for the updated friend and swaps its row in
            // place, leaving the order as it is; if no such conversation exists, nothing changes.
            UserDetailBean friend = (UserDetailBean) eventBean.getData();
            ConversationDetailBean conversationDetailBean =
                    JMClient.SINGLETON.getConversationManager()
                            .getByTypeAndToLoginName(
                                    MessageType.CHAT.getCode(), friend.getLoginName());
            if (conversationDetailBean == null) {
                return;
            }
            List<ConversationDetailBean> conversationDetailBeanList =
                    mRcvConversationAdapter.getDataList();
            // Matching is by getToUserId, and only the first matching row is replaced.
            for (int i = 0; i < conversationDetailBeanList.size(); i++) {
                if (conversationDetailBeanList
                        .get(i)
                        .getToUserId()
                        .equals(conversationDetailBean.getToUserId())) {
                    conversationDetailBeanList.set(i, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (eventBean.getType() == EventBean.Type.UPDATE_FRIEND_REQUEST_HISTORY_UNREAD_COUNT) {
            updateFriendRequestHistoryUnreadCount();
        } else if (eventBean.getType() == EventBean.Type.DELETE_MESSAGE) {
            // Works out the other side of the conversation, because the conversation manager is
            // keyed by message type and peer login name.
            MessageBean messageBean = (MessageBean) eventBean.getData();
            String toLoginName = "";
            // In group chat the toLoginName is the group itself, whoever sent the message.
            if (messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
                toLoginName = messageBean.getToLoginName();
            } else {
                if (TextUtils.equals(
                        messageBean.getFromLoginName(),
                        JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                    //是自己主动删除了，toName 就是对方
                    toLoginName = messageBean.getToLoginName();
                } else {
                    //是对方删除了， fromName 就是对方
                    toLoginName = messageBean.getFromLoginName();
                }
            }
            ConversationDetailBean conversationDetailBean =
                    JMClient.SINGLETON.getConversationManager()
                            .getByTypeAndToLoginName(messageBean.getType(), toLoginName);
            // A deleted message can leave no conversation behind; the adapter is then left
            // untouched.
            if (conversationDetailBean == null) {
                return;
            }
            List<ConversationDetailBean> conversationDetailBeanList =
                    mRcvConversationAdapter.getDataList();
            // Same in-place swap as for UPDATE_USER_INFO, so the row shows the conversation's
            // state after the deletion without moving.
            for (int i = 0; i < conversationDetailBeanList.size(); i++) {
                if (conversationDetailBeanList
                        .get(i)
                        .getToUserId()
                        .equals(conversationDetailBean.getToUserId())) {
                    conversationDetailBeanList.set(i, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Replaces the whole list, then tells other EventBus subscribers to recount unread messages.
     */
    @Override
    public void getConversationListSuccess(List<ConversationDetailBean> conversationDetailBeans) {
        mRcvConversationAdapter.setDataList(conversationDetailBeans);
        //更新未读数
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_UNREAD_COUNT));
    }

    /**
     * On failure the list that is already shown stays as it is.
     */
    @Override
    public void getConversationListFailure(Exception e) {
    }

    /**
     * Removing pending callbacks first means several failures within the delay give one login
     * attempt, made IM_CONNECT_RUNNABLE_RETRY_DELAY (3000 ms) after the last call.
     */
    private void reconnect() {
        mIMConnectHandler.removeCallbacksAndMessages(null);
        mIMConnectHandler.postDelayed(mIMConnectRunnable, IM_CONNECT_RUNNABLE_RETRY_DELAY);
    }

    /**
     * Places one conversation row in the list: pinned rows (getTop() == 1) sit at the top, and any
     * other row goes just below the pinned block. The row is replaced in place when it is already
     * where it belongs, and is otherwise removed and inserted again. The list always ends scrolled
     * to the top.
     */
    private void updateConversationList(ConversationDetailBean conversationDetailBean) {
        if (conversationDetailBean == null) {
            return;
        }
        List<ConversationDetailBean> conversationDetailBeanList =
                mRcvConversationAdapter.getDataList();
        int targetIndex = 0;
        boolean included = false;
        // targetIndex is the row with the same getToUserId; included tells whether such a row
        // exists at all.
        for (int i = 0; i < conversationDetailBeanList.size(); i++) {
            if (TextUtils.equals(
                    conversationDetailBeanList.get(i).getToUserId(),
                    conversationDetailBean.getToUserId())) {
                included = true;
                targetIndex = i;
                break;
            }
        }
        //应该插入的位置
        if (conversationDetailBean.getTop() == 1) {
            if (included) {
                if (targetIndex == 0) {
                    mRcvConversationAdapter.getDataList().set(0, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemChanged(0);
                } else {
                    conversationDetailBeanList.remove(targetIndex);
                    mRcvConversationAdapter.notifyItemRemoved(targetIndex);
                    conversationDetailBeanList.add(0, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemInserted(0);
                    mRcvConversationAdapter.notifyItemRangeChanged(0, targetIndex);
                }
            } else {
                // An unlisted pinned conversation is inserted at index 0 whether the list is empty
                // or not.
                if (conversationDetailBeanList.size() == 0) {
                    conversationDetailBeanList.add(0, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemInserted(0);
                } else {
                    conversationDetailBeanList.add(0, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemInserted(0);
                }
            }
        } else {
            // insertIndex is the first row that is not pinned, taken from the list before any
            // removal; it stays at size() when every row is pinned. For example, [pinned, pinned,
            // normal, normal] gives 2.
            int insertIndex = conversationDetailBeanList.size();
            for (int i = 0; i < conversationDetailBeanList.size(); i++) {
                if (conversationDetailBeanList.get(i).getTop() != 1) {
                    insertIndex = i;
                    break;
                }
            }
            if (included) {
                // Case where the row may already sit at the top of the unpinned block; it is only
                // moved if the stored row is still marked pinned.
                if (insertIndex == targetIndex || targetIndex == 0) {
                    // For example, with [A pinned, B] and A arriving unpinned, targetIndex 0 and
                    // insertIndex 1; insertIndex drops to 0 because removing A shifts B up, and A
                    // is put back at 0, as the first unpinned row.
                    if (conversationDetailBeanList.get(targetIndex).getTop() == 1) {
                        insertIndex--;
                        conversationDetailBeanList.remove(targetIndex);
                        mRcvConversationAdapter.notifyItemRemoved(targetIndex);
                        conversationDetailBeanList.add(insertIndex, conversationDetailBean);
                        mRcvConversationAdapter.notifyItemInserted(insertIndex);
                        mRcvConversationAdapter.notifyItemRangeChanged(
                                Math.min(targetIndex, insertIndex),
                                Math.abs(insertIndex - targetIndex) + 1);
                    } else {
                        // The stored row is already unpinned and in the right block, so a plain
                        // swap is enough.
                        mRcvConversationAdapter.getDataList().set(targetIndex, conversationDetailBean);
                        mRcvConversationAdapter.notifyItemChanged(targetIndex);
                    }
                } else {
                    // General move; for example, with [A pinned, B pinned, C, D] and B arriving
                    // unpinned, B is removed from 1, insertIndex 2 becomes 1 because the removal
                    // shifted everything up, and B lands at 1, giving [A, B, C, D] with row 1
                    // rebound.
                    conversationDetailBeanList.remove(targetIndex);
                    mRcvConversationAdapter.notifyItemRemoved(targetIndex);
                    // Only a removal above the insertion point shifts it; a removal from below
                    // leaves insertIndex valid.
                    if (targetIndex < insertIndex) {
                        insertIndex--;
                    }
                    conversationDetailBeanList.add(insertIndex, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemInserted(insertIndex);
                    // Rebinds every row between the old and new positions; for example, moving
                    // from 3 to 2 gives notifyItemRangeChanged(2, 2).
                    mRcvConversationAdapter.notifyItemRangeChanged(
                            Math.min(targetIndex, insertIndex),
                            Math.abs(insertIndex - targetIndex) + 1);
                }
            } else {
                // New unpinned conversation; both branches insert at the top of the unpinned block
                // and rebind from there to the end, for example [A pinned, B] with a new row gives
                // insert at 1 and range (1, 2).
                if (conversationDetailBeanList.size() == 0) {
                    conversationDetailBeanList.add(insertIndex, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemInserted(insertIndex);
                    mRcvConversationAdapter.notifyItemRangeChanged(
                            insertIndex, mRcvConversationAdapter.getDataList().size() - insertIndex);
                } else {
                    conversationDetailBeanList.add(insertIndex, conversationDetailBean);
                    mRcvConversationAdapter.notifyItemInserted(insertIndex);
                    mRcvConversationAdapter.notifyItemRangeChanged(
                            insertIndex, mRcvConversationAdapter.getDataList().size() - insertIndex);
                }
            }
        }
        mRcvConversation.scrollToPosition(0);
    }

    /**
     * Builds the notification title and text for one incoming message; group messages need the
     * group's details, fetched through a callback, and one-to-one messages are built on a new
     * thread.
     */
    private void showNotification(final MessageBean message) {
        if (message.getType() == MessageType.GROUP_CHAT.getCode()) {
            //  群消息
            JMClient.SINGLETON
                    .getGroupChatManager()
                    .getGroupChat(message.getToLoginName(),
                            new JMCallback<GroupChatBean>() {
                                @Override
                                public void onSuccess(GroupChatBean groupChatBean) {
                                    String extraContentTag;
                                    String chatViewLastMessageExtraContentTag;
                                    String displayNameInGroupChat;
                                    // The sender's name within the group comes from the friend
                                    // list when the sender is a friend, and otherwise from the
                                    // group's occupant list; the friend branch appends an ASCII
                                    // colon and the other branch a full-width colon.
                                    if (JMClient.SINGLETON.getFriendManager().isFriend(message.getFromLoginName())) {
                                        displayNameInGroupChat = JMClient.SINGLETON.getFriendManager().get(message.getFromLoginName()).getDisplayNameInGroupChat();
                                        extraContentTag = displayNameInGroupChat + ":";
                                        chatViewLastMessageExtraContentTag = displayNameInGroupChat + ":";
                                    } else {
                                        displayNameInGroupChat = JMClient.SINGLETON.getGroupChatMemberManager().getOccupant(message.getToLoginName(), message.getFromLoginName()).getDisplayNameInGroupChat();
                                        extraContentTag = displayNameInGroupChat + "：";
                                        chatViewLastMessageExtraContentTag = displayNameInGroupChat + "：";
                                    }
                                    // Media, command and receipt messages show a formatted label
                                    // in place of the raw content; TEXT_AT is formatted with the
                                    // sender's display name, and plain messages show "name:"
                                    // followed by the content.
                                    MessageContentType messageContentType = MessageContentType.getByValue(message.getContentType());
                                    if (messageContentType == MessageContentType.COMMAND) {
                                        String commandTag = getString(
                                                R.string.conversation_tv_last_msg_content_text_2,
                                                chatViewLastMessageExtraContentTag);
                                        extraContentTag = commandTag;
                                    } else if (messageContentType == MessageContentType.VOICE) {
                                        String voiceTag = getString(
                                                R.string.conversation_tv_last_msg_content_text_1,
                                                chatViewLastMessageExtraContentTag);
                                        extraContentTag = voiceTag;
                                    } else if (messageContentType == MessageContentType.IMG) {
                                        String imgTag = getString(R.string.conversation_tv_last_msg_content_text_7,
                                                chatViewLastMessageExtraContentTag);
                                        extraContentTag = imgTag;
                                    } else if (messageContentType == MessageContentType.VIDEO) {
                                        String videoTag = getString(R.string.conversation_tv_last_msg_content_text_9,
                                                chatViewLastMessageExtraContentTag);
                                        extraContentTag = videoTag;
                                    } else if (messageContentType == MessageContentType.IMG_RECEIPT
                                            || messageContentType == MessageContentType.VIDEO_RECEIPT) {
                                        String imgReceiptTag = getString(R.string.conversation_tv_last_msg_content_text_11,
                                                chatViewLastMessageExtraContentTag);
                                        extraContentTag = imgReceiptTag;
                                    } else if (messageContentType == MessageContentType.TEXT_AT) {
                                        String atMsgPartContentTag = getString(
                                                R.string.conversation_tv_last_msg_content_at_text1,
                                                displayNameInGroupChat);
                                        extraContentTag = atMsgPartContentTag;
                                    } else {
                                        String genericMsgContentTag =
                                                extraContentTag + message.getContent();
                                        extraContentTag = genericMsgContentTag;
                                    }

                                    // Every message of one group passes the same number, the hash
                                    // code of the group's login name; the group nickname is the
                                    // title, with a fixed string when the nickname is empty.
                                    NotificationUtil.showNotification(getContext(),
                                            message.getToLoginName().hashCode(),
                                            message.getToLoginName(),
                                            TextUtils.isEmpty(groupChatBean.getNickname())
                                                    ? getString(R.string.conversation_tv_name_text)
                                                    : groupChatBean.getNickname(),
                                            extraContentTag,
                                            message.getType());
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    String contentTag = message.getContent();
                                    NotificationUtil.showNotification(getContext(),
                                            message.getToLoginName().hashCode(),
                                            message.getToLoginName(),
                                            message.getToLoginName(),
                                            contentTag,
                                            message.getType());
                                }
                            });
        } else {
            //     单聊消息
            new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    String contentTag;
                                    // Same mapping as the group branch, with an empty prefix
                                    // because a one-to-one notification doesn't need the sender's
                                    // name in the text.
                                    MessageContentType messageContentType = MessageContentType.getByValue(message.getContentType());
                                    if (messageContentType == MessageContentType.COMMAND) {
                                        String commandTag = getString(R.string.conversation_tv_last_msg_content_text_2, "");
                                        contentTag = commandTag;
                                    } else if (messageContentType == MessageContentType.VOICE) {
                                        String voiceTag = getString(R.string.conversation_tv_last_msg_content_text_1, "");
                                        contentTag = voiceTag;
                                    } else if (messageContentType == MessageContentType.IMG) {
                                        String imgTag = getString(R.string.conversation_tv_last_msg_content_text_7, "");
                                        contentTag = imgTag;
                                    } else if (messageContentType == MessageContentType.VIDEO) {
                                        String videoTag = getString(R.string.conversation_tv_last_msg_content_text_9, "");
                                        contentTag = videoTag;
                                    } else if (messageContentType == MessageContentType.IMG_RECEIPT
                                            || messageContentType == MessageContentType.VIDEO_RECEIPT) {
                                        String imgReceiptTag = getString(R.string.conversation_tv_last_msg_content_text_11, "");
                                        contentTag = imgReceiptTag;
                                    } else {
                                        String genericMsgContentTag = message.getContent();
                                        contentTag = genericMsgContentTag;
                                    }
                                    final String finalContentTag = contentTag;
                                    UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(message.getFromLoginName());
                                    // Uses the sender's display name when the user manager knows
                                    // the sender, and the bare login name otherwise; the number
                                    // passed is the hash code of the sender's login name in both
                                    // cases.
                                    if (userDetailBean == null) {
                                        NotificationUtil.showNotification(getContext(),
                                                message.getFromLoginName().hashCode(),
                                                message.getFromLoginName(),
                                                message.getFromLoginName(),
                                                finalContentTag,
                                                message.getType());
                                    } else {
                                        NotificationUtil.showNotification(getContext(),
                                                message.getFromLoginName().hashCode(),
                                                message.getFromLoginName(),
                                                userDetailBean.getDisplayName(),
                                                finalContentTag,
                                                message.getType());
                                    }
                                }
                            })
                    .start();
        }
    }

    /**
     * Runs on mIMConnectHandler; it does nothing when no user is logged in, and otherwise starts
     * the IM login with the stored system account and token. The result comes back through
     * mOnConnectListener, which may schedule this runnable again through reconnect.
     */
    private Runnable mIMConnectRunnable =
            new Runnable() {
                @Override
                public void run() {
                    ShowLogUtil.info("mIMConnectRunnable--->" + UserManager.SINGLETON.isLogin());
                    if (!UserManager.SINGLETON.isLogin()) {
                        return;
                    }
                    ShowLogUtil.info(
                            "UserManager.SINGLETON.getUserToken() isEmpty--->"
                                    + TextUtils.isEmpty(UserManager.SINGLETON.getUserToken()));
                    JMClient.SINGLETON.systemAccountAndTokenLogin(
                            UserManager.SINGLETON.getUserSystemAccount(),
                            UserManager.SINGLETON.getUserToken());
                }
            };

    /**
     * Dispatches by view id: the left icon opens FriendFragment, the search bar opens
     * SearchFragment, and the right icon shows the "more" dialog.
     */
    private View.OnClickListener mOnClickListener =
            new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    int id = v.getId();
                    if (id == R.id.iv_left) {
                        startActivity(ContainerActivity.getJumpIntent(getContext(), FriendFragment.class));
                    } else if (id == R.id.iv_right) {
                        View dialogView = View.inflate(getContext(), R.layout.dialog_conversation_more, null);
                        int width = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int height = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        dialogView.measure(width, height);
                        // Uses the child fragment manager, so the dialog is tied to this
                        // fragment's lifecycle.
                        ConversationMoreDialog.newInstance().show(getChildFragmentManager());
                    } else if (id == R.id.ll_search) {
                        startActivity(ContainerActivity.getJumpIntent(getContext(), SearchFragment.class));
                    }
                }
            };

    /**
     * 静默登录刷新 token，然后重新连接 IM
     */
    private Runnable mGetTokenRunnable =
            new Runnable() {
                @Override
                public void run() {
                    try {
                        String loginKey = UserManager.SINGLETON.getUserLoginKey();
                        // The stored login key is passed through RSA.getKey, and the first two
                        // entries of the result are sent to silentLogin together with the device
                        // id.
                        String[] keys = RSA.getKey(loginKey);
                        //mivato 登录接口
                        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
                        UserBean result =
                                OkHttpHelper.SINGLETON
                                        .getCaller(UserApi.class)
                                        .silentLogin(keys[0], keys[1], deviceId)
                                        .transform(new MivatoResultValueTransformer<UserBean>())
                                        .execute();
                        // A successful silent login stores the returned user, so the next IM login
                        // reads a fresh token from UserManager.
                        UserManager.SINGLETON.login(result);
                    } catch (Exception ignore) {

                    } finally {
                        // Runs whether or not the login worked, so a failed refresh still leads to
                        // another IM attempt after the retry delay; the handler runs that attempt
                        // on its own looper, not on this worker thread.
                        reconnect();
                    }
                }
            };
    //群聊监听
    private IOnGroupChatStatusListener mOnGroupChatStatusListener =
            new IOnGroupChatStatusListener() {

                @Override
                public void groupChatCreated(String groupId, String creator) {
                    ConversationDetailBean conversationDetailBean =
                            JMClient.SINGLETON
                                    .getConversationManager()
                                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), groupId);
                    if (conversationDetailBean != null) {
                        updateConversationList(conversationDetailBean);
                    }
                }

                @Override
                public void destroy(String groupId) {
                }

                @Override
                public void imageChanged(String groupId, String headImgName, String operator) {
                    // Sets the new avatar name on the looked-up bean before swapping it into the
                    // row.
                    ConversationDetailBean conversationDetailBean =
                            JMClient.SINGLETON
                                    .getConversationManager()
                                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), groupId);
                    if (conversationDetailBean != null) {
                        conversationDetailBean.setHeadImgSmall(headImgName);
                        notifyConversationDataSet(conversationDetailBean);
                    }
                }

                @Override
                public void nameChanged(String groupId, String name, String defaultName, String operator) {
                    // Sets the new group name as the conversation title before swapping it into
                    // the row.
                    ConversationDetailBean conversationDetailBean =
                            JMClient.SINGLETON
                                    .getConversationManager()
                                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), groupId);
                    if (conversationDetailBean != null) {
                        conversationDetailBean.setTitle(name);
                        notifyConversationDataSet(conversationDetailBean);
                    }
                }

                @Override
                public void occupantNameChanged(
                        String groupId, String occupant, String nickname) {
                }

                @Override
                public void ownerChanged(String groupId, String newOwnerName, String oldOwnerName) {
                }

                @Override
                public void leave(String groupId, String fromUserName) {
                    // Only the current user's own departure removes the group row; when other
                    // members leave, the list is unchanged.
                    if (TextUtils.equals(
                            fromUserName, JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                        //如果是自己离开群聊
                        List<ConversationDetailBean> conversationDetailBeanList =
                                mRcvConversationAdapter.getDataList();
                        for (int i = 0; i < conversationDetailBeanList.size(); i++) {
                            if (TextUtils.equals(conversationDetailBeanList.get(i).getToUserId(), groupId)) {
                                conversationDetailBeanList.remove(conversationDetailBeanList.get(i));
                                mRcvConversationAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void kick(String groupId, String memberName, String operatorName) {
                    ConversationDetailBean conversationDetailBean =
                            JMClient.SINGLETON
                                    .getConversationManager()
                                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), groupId);
                    if (conversationDetailBean != null) {
                        updateConversationList(conversationDetailBean);
                    }
                }

                @Override
                public void join(String groupId, String invitee, String inviter, Presence.Occupant occupant) {
                    // Only a join by the current user adds or moves the group row; other members
                    // joining are ignored.
                    if (!TextUtils.equals(
                            invitee, JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                        return;
                    }
                    ConversationDetailBean conversationDetailBean =
                            JMClient.SINGLETON
                                    .getConversationManager()
                                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), groupId);
                    if (conversationDetailBean != null) {
                        updateConversationList(conversationDetailBean);
                    }
                }
            };

    //连接监听
    private IOnConnectListener mOnConnectListener =
            new IOnConnectListener() {
                @Override
                public void onConnected() {
                }

                // Sends the normal title through the UI handler, which also reloads the list.
                @Override
                public void onAuthenticated() {
                    Message.obtain(
                            mUpdateUIHandler,
                            UPDATE_TITLE_TEXT,
                            getString(R.string.conversation_tv_title_text))
                            .sendToTarget();
                }

                @Override
                public void onConnectFailure(Exception e) {
                    // A login conflict shows the app-wide conflict dialog and returns before any
                    // retry is scheduled.
                    if (e instanceof SmackException.LoginConflictException) {
                        //强制下线
                        ((App) App.getInstance()).showLoginConflictDialog();
                        return;
                    }
                    Message.obtain(
                            mUpdateUIHandler,
                            UPDATE_TITLE_TEXT,
                            getString(R.string.conversation_tv_title_text_3))
                            .sendToTarget();

                    // A token error gets a silent login on a worker thread, which reconnects when
                    // it finishes; any other failure retries directly after the delay.
                    if (e instanceof SmackException.TokenException) {
                        (new Thread(mGetTokenRunnable)).start();
                    } else {
                        reconnect();
                    }
                }

                @Override
                public void onDisconnected() {
                    // With no stored loginKey the disconnect is left alone: the title is kept and
                    // no retry starts.
                    if (TextUtils.isEmpty(
                            ((App) App.getInstance()).getSharedPreferencesHelper().getString("loginKey"))) {
                        return;
                    }
                    Message.obtain(
                            mUpdateUIHandler,
                            UPDATE_TITLE_TEXT,
                            getString(R.string.conversation_tv_title_text_3))
                            .sendToTarget();
                    reconnect();
                }
            };

    //消息监听
    private IOnMessageListener mOnMessageListener =
            new IOnMessageListener() {
                // Updates the list and unread count for each message that has a known
                // conversation, then alerts the user unless the conversation is muted.
                @Override
                public void onMessage(MessageBean messageBean) {
                    String fromLoginName = null;
                    // The conversation key is the sender for one-to-one chats and the group for
                    // group chats; messages of any other type leave the key null and are dropped
                    // at the next check.
                    if (messageBean.getType() == MessageType.CHAT.getCode()) {
                        fromLoginName = messageBean.getFromLoginName();
                    } else if (messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
                        fromLoginName = messageBean.getToLoginName();
                    }
                    if (TextUtils.isEmpty(fromLoginName)) {
                        return;
                    }
                    // The conversation manager can be null, in which case the message is ignored
                    // here.
                    if (JMClient.SINGLETON.getConversationManager() == null) {
                        return;
                    }
                    ConversationDetailBean conversationDetailBean =
                            JMClient.SINGLETON
                                    .getConversationManager()
                                    .getByTypeAndToLoginName(messageBean.getType(), fromLoginName);
                    if (conversationDetailBean == null) {
                        return;
                    }
                    updateConversationList(conversationDetailBean);
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_UNREAD_COUNT));

                    // Do-not-disturb silences the alert only when the message is not an @ mention;
                    // the list and unread count were already updated above.
                    if (conversationDetailBean.getAtMsg() != 1
                            && conversationDetailBean.getDoNotDisturb() == 1) {
                        return;
                    }

                    try {
                        // In the background the user gets a system notification; in the
                        // foreground, a ringtone and a vibration.
                        if (SystemUtil.isBackground(getContext())) {
                            showNotification(messageBean);
                        } else {
                            MivatoUtil.playRingtone(getContext());
                            MivatoUtil.playVibration(getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
    //添加好友监听
    private IOnFriendStatusListener mOnFriendStatusListener =
            new IOnFriendStatusListener() {
                // Each new requester is counted only once: the stored username set keeps a repeat
                // request from adding to the counter or vibrating again.
                @Override
                public void onSubscribe(String user, String nickname, String reason) {
                    //有用户添加我为好友
                    SharedPreferencesHelper uiSettingGetter =
                            UserManager.SINGLETON.getSharedPreferencesHelper();
                    if (uiSettingGetter == null) {
                        return;
                    }
                    Set<String> friendRequestHistoryUsernameSet =
                            uiSettingGetter.getStringSet(
                                    "friendRequestHistoryUsernameSet", new HashSet<String>());
                    if (friendRequestHistoryUsernameSet.contains(user)) {
                        return;
                    }
                    MivatoUtil.playVibration(getContext());
                    friendRequestHistoryUsernameSet.add(user);
                    uiSettingGetter.putStringSet(
                            "friendRequestHistoryUsernameSet", friendRequestHistoryUsernameSet);
                    // Adds 1 to the stored unread counter; for example, 2 becomes 3, and the badge
                    // then shows "3".
                    uiSettingGetter.putInt(
                            "friendRequestHistoryUnreadCount",
                            uiSettingGetter.getInt("friendRequestHistoryUnreadCount", 0) + 1);
                    updateFriendRequestHistoryUnreadCount();
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_UNREAD_COUNT));
                }

                @Override
                public void onSubscribed(String user) {
                    //用户同意了我的好友请求
                    getPresenter().getConversationList();
                }

                @Override
                public void onUnsubscribe(String user) {
                    //用户取消了对我的订阅
                    deleteDeviceOrAppConversation(user);
                }

                @Override
                public void onUnsubscribed(String user) {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onOffline(String user) {
                }

                @Override
                public void onOnline(String user) {
                }
            };

    private NetworkStateHelper.Callback mNetworkStateCallback =
            new NetworkStateHelper.Callback() {
                @Override
                public void onNetworkStateChanged(NetworkStateHelper.State state) {
                    //网络不可用
                    int visibility = View.GONE;
                    // Only State.NONE shows the "network unavailable" bar; every other state hides
                    // it.
                    if (state == NetworkStateHelper.State.NONE) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                    // The visibility travels in arg1 to mUpdateUIHandler, which applies it on the
                    // handler's thread.
                    Message.obtain(mUpdateUIHandler, UPDATE_LL_NETWORK_UNAVAILABLE, visibility, 0)
                            .sendToTarget();
                }
            };

    /**
     * Swaps the row that has the same getToUserId for the given bean, without moving it; when no
     * row matches (targetIndex stays -1), the list is left unchanged.
     */
    private void notifyConversationDataSet(ConversationDetailBean conversationDetailBean) {
        if (conversationDetailBean == null) {
            return;
        }
        List<ConversationDetailBean> conversationDetailBeanList = mRcvConversationAdapter.getDataList();
        int targetIndex = -1;
        for (int i = 0; conversationDetailBeanList != null && i < conversationDetailBeanList.size(); i++) {
            if (conversationDetailBeanList.get(i).getToUserId().equals(conversationDetailBean.getToUserId())) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex != -1) {
            mRcvConversationAdapter.getDataList().set(targetIndex, conversationDetailBean);
            mRcvConversationAdapter.notifyItemChanged(targetIndex);
        }
    }

    /**
     * Reads the friend-request counter written in onSubscribe; 0 hides the badge and any other
     * value is shown as text, so 5 shows "5".
     */
    private void updateFriendRequestHistoryUnreadCount() {
        SharedPreferencesHelper uiSettingGetter = UserManager.SINGLETON.getSharedPreferencesHelper();
        // Without the per-user preferences helper, the badge is left as it is.
        if (uiSettingGetter == null) {
            return;
        }
        int unreadCount = uiSettingGetter.getInt("friendRequestHistoryUnreadCount", 0);
        mTvUnreadCount.setText(unreadCount + "");
        mTvUnreadCount.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The user id is looked up in the friend manager; unknown users and human users are skipped,
     * so only other contact types have their row removed.
     */
    private void deleteDeviceOrAppConversation(String user) {
        UserDetailBean userDetailBean = JMClient.SINGLETON.getFriendManager().getById(user);
        if (userDetailBean == null) {
            return;
        }
        if (userDetailBean.getType() == UserType.HUMAN.getCode()) {
            return;
        }
        List<ConversationDetailBean> conversationDetailBeanList = mRcvConversationAdapter.getDataList();
        // Removes the first row whose getToUserId equals the user id, and only that row.
        for (int i = 0; i < conversationDetailBeanList.size(); i++) {
            if (TextUtils.equals(user, conversationDetailBeanList.get(i).getToUserId())) {
                conversationDetailBeanList.remove(i);
                mRcvConversationAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }
}
