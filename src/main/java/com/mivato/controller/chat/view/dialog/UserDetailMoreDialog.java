/*
 * Shows an options menu on a user detail screen with up to three actions: set remark name, update
 * machine name and delete friend, each with a visibility the caller chooses. A click records the
 * picked action in mType and dismisses the menu. onDismiss then passes that choice to the listener
 * registered through setOnDismissListener. Callers learn the selection only through dismissal, and
 * a null type means the menu closed without a pick.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.util.SystemUtil;

public class UserDetailMoreDialog extends JCDialogFragment {
    private static final String LL_SET_REMARK_NAME_VISIBILITY = "llSetRemarkNameVisibility";
    private static final String LL_UPDATE_MACHINE_NAME_VISIBILITY = "llUpdateMachineNameVisibility";
    private static final String LL_DELETE_FRIEND_VISIBILITY = "llDeleteFriendVisibility";

    private LinearLayout mLlSetRemarkName;
    private LinearLayout mLlUpdateMachineName;
    private LinearLayout mLlDeleteFriend;

    private OnDismissListener mOnDismissListener;
    private Type mType;

    /**
     * Each parameter is a View visibility constant such as View.VISIBLE or View.GONE, applied
     * as-is to the matching row in initData.
     */
    public static UserDetailMoreDialog newInstance(
            int llSetRemarkNameVisibility,
            int llUpdateMachineNameVisibility,
            int llDeleteFriendVisibility) {

        Bundle args = new Bundle();
        args.putInt(LL_SET_REMARK_NAME_VISIBILITY, llSetRemarkNameVisibility);
        args.putInt(LL_UPDATE_MACHINE_NAME_VISIBILITY, llUpdateMachineNameVisibility);
        args.putInt(LL_DELETE_FRIEND_VISIBILITY, llDeleteFriendVisibility);

        UserDetailMoreDialog fragment = new UserDetailMoreDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_user_detail_more;
    }

    @Override
    public void initView() {
        mLlSetRemarkName = (LinearLayout) findViewByID(R.id.ll_set_remark);
        mLlUpdateMachineName = (LinearLayout) findViewByID(R.id.ll_update_machine_name);
        mLlDeleteFriend = (LinearLayout) findViewByID(R.id.ll_delete_friend);
    }

    @Override
    public void setListener() {
        // The handlers only record the choice. The actual work is left to the dismiss listener,
        // which receives the choice in onDismiss.
        mLlSetRemarkName.setOnClickListener(
                new PreventRepeatOnClickListener() {
                    @Override
                    public void onNotRepeatClick(View v) {
                        mType = Type.SET_REMARK_NAME;
                        dismiss();
                    }
                });

        mLlUpdateMachineName.setOnClickListener(
                new PreventRepeatOnClickListener() {
                    @Override
                    public void onNotRepeatClick(View v) {
                        mType = Type.UPDATE_MACHINE_NAME;
                        dismiss();
                    }
                });

        mLlDeleteFriend.setOnClickListener(
                new PreventRepeatOnClickListener() {
                    @Override
                    public void onNotRepeatClick(View v) {
                        mType = Type.DELETE_FRIEND;
                        dismiss();
                    }
                });
    }

    @Override
    public void initData() {
        // Without arguments the rows keep their layout visibility. A missing key hides its row,
        // because the default is View.GONE.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        mLlSetRemarkName.setVisibility(arguments.getInt(LL_SET_REMARK_NAME_VISIBILITY, View.GONE));
        mLlUpdateMachineName.setVisibility(
                arguments.getInt(LL_UPDATE_MACHINE_NAME_VISIBILITY, View.GONE));
        mLlDeleteFriend.setVisibility(
                arguments.getInt(LL_DELETE_FRIEND_VISIBILITY, View.GONE));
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

        window.setGravity(Gravity.TOP | Gravity.LEFT);

        // With LEFT gravity, x is the window's left edge: the real screen width minus both
        // dimensions, which places it that sum in from the right. For example, a 1080 px screen
        // with 32 px and 239 px dimensions gives x = 809.
        window.getAttributes().x = SystemUtil.getRealScreenWidth(getContext())
                        - getResources().getDimensionPixelSize(R.dimen.px32)
                        - getResources().getDimensionPixelSize(R.dimen.px239);
        window.getAttributes().y = getResources().getDimensionPixelSize(R.dimen.px83);

        // The flag is cleared so the user detail screen behind the menu is not dimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first. The listener is then given the recorded type, which stays
        // null if no row was clicked.
        super.onDismiss(dialog);

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mType);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance. With no listener set, the choice
     * is dropped.
     */
    public UserDetailMoreDialog setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public interface OnDismissListener {
        void onDismiss(Type type);
    }

    public enum Type {
        SET_REMARK_NAME,
        UPDATE_MACHINE_NAME,
        DELETE_FRIEND
    }
}
