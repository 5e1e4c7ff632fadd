/*
 * A popup menu dialog for the conversation screen that offers to create a group chat or add a
 * friend. It opens at screen coordinates passed to newInstance. The coordinates travel in the
 * fragment arguments, and customDialog reads them back to pin the window's top-left corner there
 * without dimming what is behind. Each option starts its screen and then dismisses the dialog.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.chat.view.activity.CreateGroupChatActivity;
import com.mivato.controller.chat.view.fragment.AddFriendFragment;

/**
 * 会话 右上角更多 弹窗
 */
public class ConversationMoreFunctionDialog extends JCDialogFragment {
    private static final String X = "x";
    private static final String Y = "y";

    /**
     * x and y go into the arguments Bundle rather than fields, so they are kept if the system
     * recreates the fragment.
     */
    public static ConversationMoreFunctionDialog newInstance(int x, int y) {
        Bundle args = new Bundle();
        args.putInt(X, x);
        args.putInt(Y, y);
        ConversationMoreFunctionDialog fragment = new ConversationMoreFunctionDialog();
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
        // Without arguments the dialog keeps its default placement.
        if (args == null) {
            return dialog;
        }
        int x = args.getInt(X, 0);
        int y = args.getInt(Y, 0);
        // With TOP|LEFT gravity the x and y attributes act as offsets from the top-left, e.g.
        // x=500, y=120 puts the dialog's corner 500 px right and 120 px down.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.getAttributes().x = x;
        window.getAttributes().y = y;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_conversation_more_function;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        // 创建群聊
        findViewByID(R.id.ll_create_group_chat).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Intent intent = new Intent(getContext(), CreateGroupChatActivity.class);
                startActivity(intent);
                dismiss();
            }
        });
        // 添加好友
        findViewByID(R.id.ll_add_friend).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Add friend opens AddFriendFragment hosted in ContainerActivity through its jump
                // intent.
                startActivity(ContainerActivity.getJumpIntent(getContext(), AddFriendFragment.class));
                dismiss();
            }
        });
    }

}
