/*
 * A small popup menu, placed at given window coordinates, that offers a "set remark name" entry
 * and a "delete friend" entry. newInstance packs the position and each entry's visibility into the
 * arguments Bundle. initData reads the visibilities back, and customDialog reads the coordinates
 * to place the window. Clicking an entry records the choice in mType and dismisses the dialog.
 * onDismiss then passes mType to the registered listener, and it is null if the dialog closed
 * without a click.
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

public class UserDetailMoreFunctionDialog extends JCDialogFragment {

    /**
     * 功能类别
     */
    public enum Type {
        SET_REMARK_NAME, //设置备注名
        DELETE_FRIEND, //删除好友
    }

    private LinearLayout mLlSetRemarkName; //设置备注名
    private LinearLayout mLlDeleteFriend; //删除好友

    private static final String X = "x";
    private static final String Y = "y";
    private static final String LL_SET_REMARK_NAME_VISIBILITY = "llSetRemarkNameVisibility";
    private static final String LL_DELETE_FRIEND_VISIBILITY = "llDeleteFriendVisibility";


    private OnDismissListener mOnDismissListener;
    /**
     * Choice made by the last click; the field defaults to null, so a dismissal by back press or
     * outside touch reports null.
     */
    private Type mType;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_user_detail_more_function;
    }

    @Override
    public void initView() {
        mLlSetRemarkName = (LinearLayout) findViewByID(R.id.ll_set_remark_name);
        mLlDeleteFriend = (LinearLayout) findViewByID(R.id.ll_delete_friend);
    }

    @Override
    public void setListener() {
        mLlSetRemarkName.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                mType = Type.SET_REMARK_NAME;
                // mType is assigned before dismiss() because onDismiss reads it to tell the
                // listener which entry was chosen.
                dismiss();
            }
        });

        mLlDeleteFriend.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                mType = Type.DELETE_FRIEND;
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle argu = getArguments();
        if (argu == null) {
            return;
        }
        // A missing key falls back to View.VISIBLE, so a dialog built without arguments shows both
        // entries.
        mLlSetRemarkName.setVisibility(argu.getInt(LL_SET_REMARK_NAME_VISIBILITY, View.VISIBLE));
        mLlDeleteFriend.setVisibility(argu.getInt(LL_DELETE_FRIEND_VISIBILITY, View.VISIBLE));
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        Bundle argu = getArguments();
        if (argu == null) {
            return dialog;
        }

        // Missing coordinates default to 0, which with the gravity below puts the window at the
        // top-left corner.
        int x = argu.getInt(X, 0);
        int y = argu.getInt(Y, 0);

        //这句很重要，没有它，x，y无效，它表示以左上角为基点，其它会以中心为基点
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        window.getAttributes().x = x;
        window.getAttributes().y = y;
        // Removes the dim flag so the content behind this popup keeps full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mType);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public UserDetailMoreFunctionDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * The visibility arguments are passed straight to View.setVisibility, so they should be
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public static UserDetailMoreFunctionDialog newInstance(int x, int y, int llSetRemarkNameVisibility, int llDeleteFriendVisibility){
        Bundle bundle = new Bundle();
        bundle.putInt(X, x);
        bundle.putInt(Y, y);
        bundle.putInt(LL_SET_REMARK_NAME_VISIBILITY, llSetRemarkNameVisibility);
        bundle.putInt(LL_DELETE_FRIEND_VISIBILITY, llDeleteFriendVisibility);
        UserDetailMoreFunctionDialog dialog = new UserDetailMoreFunctionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface OnDismissListener {
          void onDismiss(Type type);
    }
}
