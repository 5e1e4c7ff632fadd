/*
 * Shows a small menu near the top-right corner with two entries. One opens the friend request
 * history inside a ContainerActivity, the other opens CreateGroupChatActivity, and each closes the
 * menu after launching. When a stored unread friend-request count is positive, initView replaces
 * the new-friend icon with a badge showing that number. customDialog positions the window and
 * turns off background dimming.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.chat.view.activity.CreateGroupChatActivity;
import com.mivato.controller.chat.view.fragment.RequestHistoryFragment;
import com.mivato.controller.util.UserManager;

public class FriendMoreDialog extends JCDialogFragment {

    /**
     * The arguments are an empty Bundle, but they are still set so that customDialog, which
     * returns early on null arguments, goes on to position the window.
     */
    public static FriendMoreDialog newInstance() {
        Bundle args = new Bundle();
        FriendMoreDialog fragment = new FriendMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_friend_more;
    }

    @Override
    public void initView() {
        SharedPreferencesHelper sharedPreferencesHelper =
                UserManager.SINGLETON.getSharedPreferencesHelper();
        // Without a preferences helper the layout keeps its default icon and shows no badge.
        if (sharedPreferencesHelper == null) {
            return;
        }
        // A missing key reads as 0, so no badge appears. For a stored 3, the icon is hidden and
        // the badge text becomes "3".
        int unreadCount =
                sharedPreferencesHelper.getInt("friendRequestHistoryUnreadCount", 0);

        if (unreadCount > 0) {
            // 显示未读消息数量
            findViewByID(R.id.iv_new_friend).setVisibility(View.GONE);

            TextView tvUnreadCount = (TextView) findViewByID(R.id.tv_unread_count);
            tvUnreadCount.setVisibility(View.VISIBLE);
            tvUnreadCount.setText(unreadCount + "");
        }
    }

    @Override
    public void initData() {}

    @Override
    public void setListener() {
        // 新的好友
        findViewByID(R.id.ll_new_friend)
                .setOnClickListener(
                        new PreventRepeatOnClickListener() {
                            @Override
                            public void onNotRepeatClick(View v) {
                                startActivity(
                                        ContainerActivity.getJumpIntent(
                                                getContext(), RequestHistoryFragment.class));
                                // The menu is dismissed only after the activity is started, so it
                                // is gone when the user returns from the opened screen.
                                dismiss();
                            }
                        });

        // 创建群聊
        findViewByID(R.id.ll_create_group_chat)
                .setOnClickListener(
                        new PreventRepeatOnClickListener() {
                            @Override
                            public void onNotRepeatClick(View v) {
                                Intent intent =
                                        new Intent(getContext(), CreateGroupChatActivity.class);
                                startActivity(intent);
                                dismiss();
                            }
                        });
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        Bundle arguments = getArguments();
        if (arguments == null) {
            return dialog;
        }

        // With RIGHT gravity the x attribute is measured from the right edge, so the window sits
        // the px20 dimension in from the right and the px80 dimension down from the top.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.getAttributes().x = getResources().getDimensionPixelSize(R.dimen.px20);
        window.getAttributes().y = getResources().getDimensionPixelSize(R.dimen.px80);

        // Clearing this flag leaves the screen behind the menu undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }
}
