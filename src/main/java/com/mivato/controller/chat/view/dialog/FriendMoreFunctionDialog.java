/*
 * A popup menu dialog for the friends screen, placed from x and y in its arguments and shown
 * without a dim layer. When its view is built, it reads the unread friend-request count from the
 * user's SharedPreferences and swaps the new-friend icon for a number badge. Its two options open
 * the request history screen or group chat creation, then close the dialog.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.chat.view.activity.CreateGroupChatActivity;
import com.mivato.controller.chat.view.fragment.RequestHistoryFragment;
import com.mivato.controller.util.MivatoUtil;

/**
 * 朋友右上角更多 弹窗
 */
public class FriendMoreFunctionDialog extends JCDialogFragment {
    private static final String X = "x";
    private static final String Y = "y";

    public static FriendMoreFunctionDialog newInstance(int x, int y) {
        Bundle args = new Bundle();
        args.putInt(X, x);
        args.putInt(Y, y);
        FriendMoreFunctionDialog fragment = new FriendMoreFunctionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        Bundle args = getArguments();
        if (args == null) {
            return dialog;
        }
        int x = args.getInt(X, 0);
        int y = args.getInt(Y, 0);
        // TOP|LEFT gravity makes the x and y attributes pixel offsets from the top-left corner;
        // missing keys fall back to 0, which puts the dialog at that corner.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.getAttributes().x = x;
        window.getAttributes().y = y;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_friend_more_function;
    }

    @Override
    public void initView() {
        SharedPreferences preferences = MivatoUtil.getUserSharedPreferences();
        // With no user preferences the layout stays as inflated.
        if (preferences == null) {
            return;
        }
        int unreadCount = preferences.getInt("friendRequestHistoryUnreadCount", 0);
        // Only a positive count changes the view: for 3 the icon is hidden and the badge shows
        // "3"; a count of 0 or a missing key keeps the inflated layout.
        if (unreadCount > 0) {
            findViewByID(R.id.iv_new_friend).setVisibility(View.GONE);
            TextView tvUnreadCount = findViewByID(R.id.tv_unread_count);
            tvUnreadCount.setVisibility(View.VISIBLE);
            tvUnreadCount.setText("" + unreadCount);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // 新的朋友
        findViewByID(R.id.ll_new_friend).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Opens RequestHistoryFragment inside ContainerActivity; the unread count stored
                // in preferences is not changed here.
                startActivity(ContainerActivity.getJumpIntent(getContext(), RequestHistoryFragment.class));
                dismiss();
            }
        });
        // 创建群聊
        findViewByID(R.id.ll_create_group_chat).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Intent intent = new Intent(getContext(), CreateGroupChatActivity.class);
                startActivity(intent);
                dismiss();
            }
        });
    }

}
