/*
 * Screen where the user writes the verification message sent with a friend request. start packs
 * the target username, a remark and an integer source code into the arguments for a
 * ContainerActivity. initData reads them back and converts the source code to a string with
 * Source.getValueByType. The send button passes those values and the trimmed message to the
 * presenter, and addFriendSuccess or addFriendFailure reports the outcome.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.ISetAdditionalMsgContract;
import com.mivato.controller.chat.presenter.SetAdditionalMsgPresenter;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.enums.Source;

import org.greenrobot.eventbus.EventBus;

public class SetAdditionalMsgFragment extends JCFragment<SetAdditionalMsgPresenter> implements ISetAdditionalMsgContract.IView {
    private static final String USERNAME = "username";
    private static final String REMARK = "remark";
    private static final String SOURCE = "source";
    private String mUsername;
    private String mRemark;
    private String mSource;
    private DeleteEditText mDetAdditionalMsg;
    private Button mBtnSend;

    @Override
    public void initJCView() {
        mDetAdditionalMsg = findViewByID(R.id.det_additional_msg);
        // The prefilled default message is formatted with the current user's username.
        mDetAdditionalMsg.setText(getString(R.string.set_additional_msg_det_additional_msg_text, UserManager.SINGLETON.getUsername()));//获取默认验证消息
        mBtnSend = findViewByID(R.id.btn_send);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        mBtnSend.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // With no target username, for example when no arguments were supplied, tapping
                // send does nothing.
                if (TextUtils.isEmpty(mUsername)) {
                    return;
                }
                getPresenter().addFriend(mUsername, mRemark, mSource, mDetAdditionalMsg.getText().trim());
            }
        });
        mDetAdditionalMsg.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the raw text is non-empty. Whitespace-only text still
                // enables it, although the trimmed message that is sent would then be empty.
                if (TextUtils.isEmpty(s)) {
                    mBtnSend.setEnabled(false);
                } else {
                    mBtnSend.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mUsername = bundle.getString(USERNAME);
        mRemark = bundle.getString(REMARK);
        // A missing source argument reads as 0 before it is converted.
        mSource = Source.getValueByType(bundle.getInt(SOURCE, 0));
    }

    @Override
    public void addFriendSuccess() {
        // Posts an EXIT_CURRENT_PAGE event for any subscribers, then shows the success toast and
        // closes this screen.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.EXIT_CURRENT_PAGE));
        toastShort(getString(R.string.set_additional_msg_toast_send_success_text));
        finish();
    }

    @Override
    public void addFriendFailure(Exception e) {
        // When preHandleExceptionToast returns true, the exception has already been reported, so
        // the generic failure toast is skipped.
        if (preHandleExceptionToast(e)) {
            return;
        }
        toastShort(getString(R.string.set_additional_msg_toast_send_failure_text));
    }

    /**
     * The source is stored as an int and only converted to its string form in initData.
     */
    public static void start(Context context, String username, String remark, int source) {
        final Bundle bundle = new Bundle();
        bundle.putString(USERNAME, username);
        bundle.putString(REMARK, remark);
        bundle.putInt(SOURCE, source);
        context.startActivity(ContainerActivity.getJumpIntent(context, SetAdditionalMsgFragment.class, bundle));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_additional_msg;
    }
}
