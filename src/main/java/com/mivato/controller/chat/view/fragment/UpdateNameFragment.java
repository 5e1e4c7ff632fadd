/*
 * Edits one of three names, chosen by the flag argument: a group chat's name, the user's own
 * nickname in a group, or a device's nickname in a group. start puts the group id, device id,
 * current name and flag into the arguments. initData fills the input with the current name and
 * sets the title and hint for that flag. The finish button stays disabled until the text differs
 * from the starting name; it then calls the matching presenter method, and each success callback
 * shows a toast, may post EventBus events, and closes the screen.
 */
package com.mivato.controller.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.contract.IUpdateNameContract;
import com.mivato.controller.chat.presenter.UpdateNamePresenter;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class UpdateNameFragment extends JCFragment<UpdateNamePresenter> implements IUpdateNameContract.IView {
    private static final String GROUP_ID = "groupId";
    private static final String NAME = "name";
    private static final String DEVICE_ID = "deviceId";
    private static final String FLAG = "flag";
    /**
     * Values for the FLAG argument. Any other value leaves the title unset and makes the finish
     * button do nothing.
     */
    public static final int UPDATE_GROUP_NAME = 1;//修改群聊名
    public static final int UPDATE_MEMBER_IN_GROUP_NAME = 2;//修改群里我的昵称
    public static final int UPDATE_DEVICE_IN_GROUP_NAME = 3;//修改群聊内设备昵称
    private int mFlag;
    private TextView mTvTitle;
    private EditText mEtInput;
    private Button mBtnFinish;
    private ImageView mIvClear;
    private String mGroupId;
    /**
     * Starting name, set to an empty string in initData when missing. The watcher compares the
     * input against it to tell whether anything has changed.
     */
    String mName;
    private String mDeviceId;

    @Override
    public int initStatusBarColor() {
        return getContext().getResources().getColor(R.color.bg_color_fff3f4f7);
    }

    @Override
    public void initJCView() {
        mTvTitle = findViewByID(R.id.tv_title);
        mEtInput = findViewByID(R.id.et_input);
        mIvClear = findViewByID(R.id.iv_clear);
        mBtnFinish = findViewByID(R.id.btn_finish);
        // Stays disabled until the watcher sees text that differs from the starting name.
        mBtnFinish.setEnabled(false);
        mEtInput.requestFocus();
        // Asks the window to show the soft keyboard when it gains focus, alongside the explicit
        // showKeyboard call in initData.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        mBtnFinish.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The raw, untrimmed text is sent, so leading or trailing spaces become part of
                // the new name.
                final String input = mEtInput.getText().toString();
                if (mFlag == UPDATE_GROUP_NAME) {
                    getPresenter().updateGroupChatName(mGroupId, input);
                } else if (mFlag == UPDATE_MEMBER_IN_GROUP_NAME) {
                    getPresenter().updateMemberNameInGroupChat(mGroupId, input);
                } else if (mFlag == UPDATE_DEVICE_IN_GROUP_NAME) {
                    getPresenter().updateDeviceNickNameInGroup(mDeviceId, mGroupId, input);
                }
            }
        });
        mIvClear.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Clearing the text also triggers the watcher, which enables finish unless the
                // starting name was empty.
                mEtInput.setText(null);
                mIvClear.setVisibility(View.INVISIBLE);
            }
        });
        mEtInput.addTextChangedListener(mTextWatcher);
        // Input is capped at 50 characters, and the filter also cuts longer pasted text.
        mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    @Override
    public void initData() {
        final Bundle bundle = getArguments();
        mGroupId = bundle.getString(GROUP_ID);
        mName = bundle.getString(NAME);
        mDeviceId = bundle.getString(DEVICE_ID);
        mFlag = bundle.getInt(FLAG);
        // Set to an empty string so the watcher's equals call never runs on null.
        if (TextUtils.isEmpty(mName)) {
            mName = "";
        }
        // mName is assigned before this setText, so if the watcher is already attached it sees
        // equal text and finish stays disabled. The cursor then moves to the end.
        mEtInput.setText(mName);
        mEtInput.setSelection(mEtInput.getText().length());
        mEtInput.requestFocus();
        KeyboardUtil.showKeyboard(getContext(), mEtInput);
        // A hint is set only when there is no starting name, because otherwise the input already
        // holds text.
        if (mFlag == UPDATE_GROUP_NAME) {
            mTvTitle.setText(getString(R.string.update_name_group_title_text));
            if (TextUtils.isEmpty(mName)) {
                mEtInput.setHint(getString(R.string.update_name_group_input_group_name_text));
            }
        } else if (mFlag == UPDATE_MEMBER_IN_GROUP_NAME) {
            mTvTitle.setText(getString(R.string.update_name_in_group_title_text));
            if (TextUtils.isEmpty(mName)) {
                mEtInput.setHint(getString(R.string.update_name_group_input_nick_name_text));
            }
        } else if (mFlag == UPDATE_DEVICE_IN_GROUP_NAME) {
            mTvTitle.setText(getString(R.string.update_name_group_device_title_text));
            if (TextUtils.isEmpty(mName)) {
                mEtInput.setHint(getString(R.string.update_name_group_input_device_nick_name_text));
            }
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exact comparison. With starting name "Team", typing "Team " enables finish, and
            // deleting the added space disables it again.
            if (mName.equals(s.toString())) {
                mBtnFinish.setEnabled(false);
            } else {
                mBtnFinish.setEnabled(true);
            }
            // The clear icon follows the trimmed text, so whitespace-only input hides it even when
            // finish is enabled.
            if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                mIvClear.setVisibility(View.INVISIBLE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Overload for the group-name and own-nickname modes; it passes an empty string as the device
     * id.
     */
    public static void start(Context context, String groupId, String name, int flag) {
        start(context, "", groupId, name, flag);
    }

    public static void start(Context context, String deviceId, String groupId, String name, int flag) {
        final Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID, groupId);
        bundle.putString(NAME, name);
        bundle.putString(DEVICE_ID, deviceId);
        bundle.putInt(FLAG, flag);
        context.startActivity(ContainerActivity.getJumpIntent(context, UpdateNameFragment.class, bundle));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_name;
    }

    @Override
    public void updateGroupChatNameSuccess(String groupName) {
        ToastUtil.show(getString(R.string.update_name_group_chat_name_text));
        // Posts the new group name, then a request to refresh the conversation list, and closes
        // the screen after both.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_GROUP_CHAT_NAME, groupName));
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, null));
        finish();
    }

    @Override
    public void updateGroupChatNameFailure(Exception e) {
        // Shows the exception's message as it is.
        ToastUtil.show(e.getMessage());
    }

    @Override
    public void updateMemberNameInGroupChatSuccess(String nickName) {
        ToastUtil.show(getString(R.string.update_name_group_member_name_text));
        // Posts the new nickname for subscribers before the screen closes.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_MEMBER_NAME_IN_CHAT_NAME, nickName));
        finish();
    }

    @Override
    public void updateMemberNameInGroupChatFailure(Exception e) {
        toastShort(e.getMessage());
    }

    @Override
    public void updateDeviceNickNameInGroupSuccess(String nickName) {
        // Unlike the other two modes, a device nickname change posts no event.
        ToastUtil.show(getString(R.string.update_name_group_device_nick_name_success_text));
        finish();
    }

    @Override
    public void updateDeviceNickNameInGroupFailure(Exception e) {
        // Shows a fixed message rather than the exception's text, unlike the other two failure
        // callbacks.
        toastShort(getString(R.string.update_name_group_device_nick_name_failure_text));
    }
}
