/*
 * Shows a full-width notice at the bottom of the screen saying that creating a group chat failed;
 * when opened through start it can only be closed with its confirm button.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

public class CreateGroupChatFailureDialogDialog extends JCDialogFragment {
    
    @Override
    public int initLayoutId() {
        return R.layout.dialog_create_group_chat_failure;
    }
    
    @Override
    public void initView() {
    }
    
    @Override
    public void setListener() {
        findViewByID(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupChatFailureDialogDialog.this.dismiss();
            }
        });
    }
    
    @Override
    public void initData() {
    }
    
    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        // FILL_PARENT has the same value as MATCH_PARENT, so the window spans the full width at
        // the height of its content.
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
    
    /**
     * Creates and shows the notice as non-cancelable, so back presses and taps outside do not
     * close it and tv_confirm is the only way out.
     */
    public static void start(FragmentManager supportFragmentManager) {
        CreateGroupChatFailureDialogDialog createGroupChatFailureDialogDialog = new CreateGroupChatFailureDialogDialog();
        createGroupChatFailureDialogDialog.setCancelable(false);
        createGroupChatFailureDialogDialog.show(supportFragmentManager);
    }
}
