/*
 * Lets the user edit a remark name that the caller passes in through start, and hands the new name
 * back by posting an EventBus event rather than returning an activity result. initData reads and
 * trims the old name and, once the view is ready, fills the input, moves the cursor to the end and
 * opens the keyboard. The text watcher keeps the finish button enabled only while the trimmed
 * input differs from that old name. Tapping finish rejects a blank name with a toast; otherwise it
 * posts an UPDATE_USER_DETAIL_NAME event carrying the trimmed name and closes.
 */
package com.mivato.controller.chat.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.chat.contract.ISetRemarkNameContract;
import com.mivato.controller.chat.presenter.SetRemarkNamePresenter;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.DeleteEditText;

import org.greenrobot.eventbus.EventBus;

public class SetRemarkNameActivity extends JCActivity<SetRemarkNamePresenter> implements ISetRemarkNameContract.IView {

    /**
     * Intent extra key written by start and read back in initData.
     */
    private static final String OLD_REMARK_NAME = "oldRemarkName";
    private DeleteEditText mDetRemarkName;
    private Button mBtnFinish;
    /**
     * Trimmed old name, or null when the extra is absent; the text watcher compares the trimmed
     * input against it to decide whether finish is enabled.
     */
    private String mOldRemarkName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_remark_name;
    }

    @Override
    public void initJCView() {
        mDetRemarkName = findViewByID(R.id.det_remark_name);
        mBtnFinish = findViewByID(R.id.btn_finish);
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
                // 判断备注名是否为空
                String remarkName = mDetRemarkName.getText().trim();
                // The input is trimmed first, so a name made only of spaces counts as empty and is
                // rejected here.
                if (TextUtils.isEmpty(remarkName)) {
                    toastShort(getString(R.string.set_remark_name_et_remark_name_empty_text1));
                } else {
                    // Disabled before posting so the button cannot fire another post while the
                    // activity is closing.
                    mBtnFinish.setEnabled(false);
                    EventBus.getDefault().post(new EventBean(EventBean.Type.UPDATE_USER_DETAIL_NAME,
                            remarkName));
                    finish();
                }
            }
        });

        mDetRemarkName.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are trimmed, so old name "Tom" with input "Tom " disables finish,
                // while "Tommy" enables it; when the old name is null, any input including an
                // empty one counts as different and enables it.
                mBtnFinish.setEnabled(!TextUtils.equals(mOldRemarkName,
                        mDetRemarkName.getText().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        // 获取旧的备注名称
        mOldRemarkName = getIntent().getStringExtra(OLD_REMARK_NAME);
        // Only trimmed when present; a missing extra stays null, which the text watcher treats as
        // differing from any input.
        if (null != mOldRemarkName) {
            mOldRemarkName = mOldRemarkName.trim();
        }
        // 显示旧备注名称
        mDetRemarkName.post(new Runnable() {
            @Override
            public void run() {
                mDetRemarkName.getEtContent().requestFocus();
                mDetRemarkName.setText(mOldRemarkName);
                mDetRemarkName.setSelection(mDetRemarkName.getText().length());

                // 显示键盘
                KeyboardUtil.showKeyboard(getContext(), mDetRemarkName.getEtContent());
            }
        });
    }

    /**
     * @param oldRemarkName 旧的备注名称
     */
    public static void start(FragmentActivity context, String oldRemarkName) {
        Intent intent = new Intent(context, SetRemarkNameActivity.class);
        intent.putExtra(OLD_REMARK_NAME, oldRemarkName);
        context.startActivity(intent);
    }
}
