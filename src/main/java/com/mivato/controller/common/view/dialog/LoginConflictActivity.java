/*
 * Full-width screen styled like a dialog, with a single logout button. The button opens the login
 * screen and finishes this activity, while the back key is swallowed so the user cannot leave any
 * other way.
 */
package com.mivato.controller.common.view.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.login.view.fragment.LoginFragment;

public class LoginConflictActivity extends JCActivity<AbsPresenter> {

    /**
     * Set in initJCView; setListener dereferences it, so initJCView must run first.
     */
    private Button mBtnLogout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_conflict;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initJCView() {
        //窗口宽度铺满，高度自适应
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Full width and content height; the values take effect only once written back with
        // setAttributes.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);

        mBtnLogout = (Button) findViewByID(R.id.btn_dialog_logout);
    }

    @Override
    public void setListener() {
        mBtnLogout.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // finish() follows so this screen does not stay beneath the login screen.
                LoginFragment.start(getContext());
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回不跳转
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Returning true consumes the back key, so super never sees it and the activity stays
            // open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
