/*
 * Shows the post-registration screen, with a title and tip taken from its arguments. A five-step
 * countdown driven by delayed Handler messages then opens MainActivity in a new task; the button
 * does the same at once. start() packs the two strings under the keys that initData reads back.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.contract.IRegisterSuccessContract;
import com.mivato.controller.login.presenter.RegisterSuccessPresenter;

public class RegisterSuccessFragment extends JCFragment<RegisterSuccessPresenter> implements IRegisterSuccessContract.IView {
    private TitleBar mTitleBar;
    private Button mBtnSuccess;
    private TextView mTvTip;
    private TextView mTvCountdown;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_registers_success;
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_login_success_bar);
        mBtnSuccess = findViewByID(R.id.btn_login_success);
        mTvTip = findViewByID(R.id.tv_login_success);
        mTvCountdown = findViewByID(R.id.tv_login_success_countdown);
    }


    @Override
    public void setListener() {
        mBtnSuccess.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                jumpToMain();
            }
        });
    }

    @Override
    public void initData() {
        // The countdown is shown and scheduled before the arguments are checked, so it runs even
        // when no bundle was passed.
        mTvCountdown.setText(mCountdown + "");
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_COUNTDOWN, 1000);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        String titleBarText = bundle.getString("TITLE_BAR_TEXT");
        String tip = bundle.getString("TIP");
        //设置標題
        mTitleBar.setTitleText(titleBarText);
        //设置提示文字
        mTvTip.setText(tip);
    }

    private final int MESSAGE_WHAT_COUNTDOWN = 1;
    /**
     * Starts at 5, and each message lowers it by one. The screen shows 5, 4, 3, 2, 1, and the jump
     * happens when it reaches 0, about five seconds after initData.
     */
    private int mCountdown = 5;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each handled message schedules the next one until the count reaches zero, so only
            // one countdown message is pending at a time.
            if (msg.what == MESSAGE_WHAT_COUNTDOWN) {
                mCountdown--;
                if (mCountdown == 0) {
                    jumpToMain();
                } else {
                    mTvCountdown.setText(mCountdown + "");
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_COUNTDOWN, 1000);
                }
            }
            return true;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending message, so a destroyed fragment never triggers jumpToMain or
        // updates its text.
        mHandler.removeMessages(MESSAGE_WHAT_COUNTDOWN);
    }

    private void jumpToMain() {
        // NEW_TASK with CLEAR_TASK drops the existing task, so pressing back from MainActivity
        // cannot return to the registration screens.
        startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void start(Context context, String titleBarText, String tip) {
        Bundle bundle = new Bundle();
        // These keys must match those read in initData; a mismatch leaves the title and tip null.
        bundle.putString("TITLE_BAR_TEXT", titleBarText);
        bundle.putString("TIP", tip);
        Intent intent = ContainerActivity.getJumpIntent(context, RegisterSuccessFragment.class, bundle);
        context.startActivity(intent);
    }
}
