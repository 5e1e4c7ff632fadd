/*
 * Pops up a small menu at a given screen position for a long-pressed conversation, offering to
 * toggle its unread mark or to delete it. newInstance stores the x/y position, the conversation
 * bean and a list position in the arguments. customDialog uses x/y to place the window, and
 * initData reads the bean and labels the mark button by its current unread count. Both actions
 * change the conversation through the JMClient conversation manager and post an
 * UPDATE_CONVERSATION_LIST event on the default EventBus.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;

import org.greenrobot.eventbus.EventBus;

public class ConversationLongPressDialog extends JCDialogFragment {
    private static final String X = "x";
    private static final String Y = "y";
    private static final String CONVERSATION_DETAIL_BEAN = "conversationDetailBean";
    private static final String POSITION = "position";
    private ConversationDetailBean mConversationDetailBean;
    private TextView mTvMarkUnread;
    private int mPosition;
    
    @Override
    public int initLayoutId() {
        return R.layout.dialog_conversation_long_press;
    }
    
    @Override
    public void initView() {
        mTvMarkUnread = findViewByID(R.id.tv_mark_unread);
    }
    
    @Override
    public void setListener() {
        mTvMarkUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The absolute value makes -1 count as unread too: a count of 3 or -1 becomes 0,
                // and a count of 0 becomes -1. The local bean is updated first, and its new value
                // is what the manager receives.
                if (Math.abs(mConversationDetailBean.getUnreadCount()) > 0) {
                    mConversationDetailBean.setUnreadCount(0);
                } else {
                    mConversationDetailBean.setUnreadCount(-1);
                }
                JMClient.SINGLETON.getConversationManager()
                        .setUnreadCount(mConversationDetailBean.getUnreadCount(), mConversationDetailBean.getId());
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST));
                dismiss();
            }
        });
        // Deletion waits for the positive button of a NormalDialog confirmation, while this menu
        // closes at once. The confirmation is shown on the host's support fragment manager, so the
        // context must be a FragmentActivity.
        findViewByID(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog.Builder builder = new NormalDialog.Builder()
                        .setMessage(getString(R.string.conversation_tv_message_for_delete_text))
                        .setBtnPositiveText(getString(R.string.common_delete))
                        .setBtnPositiveOnClickListener(new PreventRepeatOnClickListener() {
                            @Override
                            public void onNotRepeatClick(View v) {
                                JMClient.SINGLETON.getConversationManager().deleteById(mConversationDetailBean.getId());
                                EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST));
                            }
                        });
                NormalDialog normalDialog = new NormalDialog();
                normalDialog.setBuilder(builder);
                normalDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                dismiss();
            }
        });
    }
    
    @Override
    public void initData() {
        // With no arguments the method returns without dismissing; with arguments but no bean, the
        // dialog closes.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mConversationDetailBean = (ConversationDetailBean) bundle.getSerializable(CONVERSATION_DETAIL_BEAN);
        mPosition = bundle.getInt(POSITION);
        if (mConversationDetailBean == null) {
            dismiss();
            return;
        }
        // Uses the same absolute-value test as the click handler, so the label matches the action:
        // any nonzero count shows the second label.
        mTvMarkUnread.setText(Math.abs(mConversationDetailBean.getUnreadCount()) > 0 ? getString(R.string.conversation_tv_mark_unread_text_2) : getString(R.string.conversation_tv_mark_unread_text));
    }
    
    /**
     * Places the window at the x/y from the arguments. Because the gravity is LEFT|TOP, these are
     * offsets from the top-left corner. It also clears the dim so the screen behind is not
     * darkened. If there is no window or no arguments, the default placement is kept.
     */
    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return dialog;
        }
        int x = bundle.getInt(X, 0);
        int y = bundle.getInt(Y, 0);
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        window.getAttributes().x = x;
        window.getAttributes().y = y;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
    
    /**
     * x and y are the pixel offsets that customDialog applies to the window.
     */
    public static ConversationLongPressDialog newInstance(int x, int y, ConversationDetailBean conversationDetailBean, int position) {
        Bundle args = new Bundle();
        args.putInt(X, x);
        args.putInt(Y, y);
        args.putSerializable(CONVERSATION_DETAIL_BEAN, conversationDetailBean);
        args.putInt(POSITION, position);
        ConversationLongPressDialog dialog = new ConversationLongPressDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
