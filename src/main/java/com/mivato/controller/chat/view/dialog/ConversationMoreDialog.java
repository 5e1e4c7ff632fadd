/*
 * Shows a drop-down anchored to the top-right corner with two wired entries: one opens
 * CreateGroupChatActivity, the other opens AddFriendFragment inside ContainerActivity. Each entry
 * starts its screen and then closes the menu. The window is offset by two dimension resources and
 * shown without dimming.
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

public class ConversationMoreDialog extends JCDialogFragment {
    
    @Override
    public int initLayoutId() {
        return R.layout.dialog_conversation_more;
    }
    
    @Override
    public void initView() {
    }
    
    @Override
    public void setListener() {
        findViewByID(R.id.ll_create_group_chat).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Intent intent = new Intent(getContext(), CreateGroupChatActivity.class);
                startActivity(intent);
                dismiss();
            }
        });
        findViewByID(R.id.ll_add_friend).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(ContainerActivity.getJumpIntent(getContext(), AddFriendFragment.class));
                dismiss();
            }
        });
    }
    
    @Override
    public void initData() {
    
    }
    
    /**
     * With RIGHT|TOP gravity, x and y are offsets inward from the top-right corner: px20 in from
     * the right edge and px80 down from the top. The dim behind the window is cleared. The method
     * returns early, leaving the default placement, when there is no window or no arguments.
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
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        window.getAttributes().x = getResources().getDimensionPixelSize(R.dimen.px20);
        window.getAttributes().y = getResources().getDimensionPixelSize(R.dimen.px80);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
    
    /**
     * The empty Bundle is what lets customDialog position the window, since it skips positioning
     * when getArguments() returns null.
     */
    public static ConversationMoreDialog newInstance() {
        Bundle args = new Bundle();
        ConversationMoreDialog dialog = new ConversationMoreDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
