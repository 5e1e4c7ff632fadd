/*
 * Bottom sheet offering one change action, for either the bound email or the bound phone number,
 * plus a cancel button. A caller builds it with getInstance, picks the mode with changeMode, and
 * attaches a listener. initData reads the mode back from the arguments and sets the label. A tap
 * on the change button reports the matching callback and closes the sheet.
 */
package com.mivato.controller.mine.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

public class ChangeBindContactDialog extends JCDialogFragment {
    /**
     * Key under which changeMode stores the mode in the fragment arguments; initData reads the
     * same key back.
     */
    private static final String CHANGE_EMAIL = "changeEmail";
    private TextView mTvChange;
    /**
     * true means email mode, false means phone mode; it defaults to phone when the key is absent.
     */
    private boolean mChangeEmail;
    private OnChangeClickListener mListener;

    @Override
    public void initView() {
        mTvChange = findViewByID(R.id.tv_change);
    }

    @Override
    public void setListener() {
        mTvChange.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Without a listener the tap still closes the sheet but reports nothing.
                if (mListener != null) {
                    if (mChangeEmail) {
                        mListener.onChangeEmailClick();
                    } else {
                        mListener.onChangePhoneNumberClick();
                    }
                }
                dismiss();
            }
        });
        findViewByID(R.id.tv_change_cancel).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments no mode was ever chosen, for example getInstance was used without
        // changeMode, so the sheet closes instead of guessing.
        if (arguments == null) {
            dismiss();
            return;
        }
        mChangeEmail = arguments.getBoolean(CHANGE_EMAIL,false);
        // The label follows the mode. For example, changeMode(true) shows the change-email text,
        // and changeMode(false) shows the change-phone text.
        mTvChange.setText(getString(mChangeEmail ? R.string.account_info_change_email:R.string.account_info_change_phone_number));
    }

    /**
     * Pins the window to the bottom of the screen at full width, with height fitting the content.
     */
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_change_bind_contact;
    }

    public interface OnChangeClickListener {
        void onChangeEmailClick();

        void onChangePhoneNumberClick();
    }

    public ChangeBindContactDialog setOnItemClickListener(OnChangeClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Call before the dialog is shown. The bundle is put into the arguments before it is filled,
     * which works because the same Bundle object is stored and the boolean lands in it afterwards.
     */
    public ChangeBindContactDialog changeMode(boolean changeEmail) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putBoolean(CHANGE_EMAIL,changeEmail);
        return this;
    }

    public static ChangeBindContactDialog getInstance() {
        return new ChangeBindContactDialog();
    }
}
