/*
 * Debug screen for fetching an app token by package name and opening a web settings page with it.
 * The package and URL fields are restored from shared preferences when the screen opens and are
 * saved back on every jump, so the last values survive restarts. A getAppToken result lands in
 * mTvAppToken, and that text is then passed to WebActivity together with the selected device's
 * machine code.
 */
package com.mivato.controller.mine.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.mine.contract.IDebugContract;
import com.mivato.controller.mine.presenter.DebugPresenter;
import com.mivato.controller.util.UserManager;

/**
 * 调试界面
 */
public class DebugFragment extends JCFragment<DebugPresenter> implements IDebugContract.IView {
    private DeleteEditText mDetUrl;
    private DeleteEditText mDetPackage;
    /**
     * Holds the token from the last successful getAppToken call; until a call succeeds, the jump
     * sends whatever text the layout gives it.
     */
    private TextView mTvAppToken;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_debug;
    }

    @Override
    public void initJCView() {
        mDetUrl = (DeleteEditText) findViewByID(R.id.det_url);
        mDetPackage = (DeleteEditText) findViewByID(R.id.det_package);
        mTvAppToken = (TextView) findViewByID(R.id.tv_app_token);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.btn_get_app_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the package name is trimmed; the URL in the jump handler below is sent
                // untrimmed.
                getPresenter().getAppToken(mDetPackage.getText().trim());
            }
        });
        findViewByID(R.id.btn_jump_2_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean appBean = new AppBean();
                String packageName = mDetPackage.getText().trim();
                String url = mDetUrl.getText();
                appBean.setPackageName(packageName);
                appBean.setSettingUrl(url);
                ((App)App.getInstance()).getSharedPreferencesHelper().putString("debugPackageName",packageName);
                ((App)App.getInstance()).getSharedPreferencesHelper().putString("debugUrl",url);
                // The machine code is read from the device currently selected in UserManager.
                WebActivity.start(getContext(),appBean,mTvAppToken.getText().toString().trim(), UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode());
            }
        });
    }

    @Override
    public void initData() {
        // The filling is posted to each view's queue, so it runs on a later pass of the main
        // thread after the setup in progress. Afterwards the cursor sits after the restored text,
        // and the URL field holds focus.
        mDetUrl.post(new Runnable() {
            @Override
            public void run() {
                mDetUrl.getEtContent().requestFocus();
                mDetUrl.setText(((App)App.getInstance()).getSharedPreferencesHelper().getString("debugUrl"));
                mDetUrl.setSelection(mDetUrl.getText().length());
            }
        });
        mDetPackage.post(new Runnable() {
            @Override
            public void run() {
                mDetPackage.setText(((App)App.getInstance()).getSharedPreferencesHelper().getString("debugPackageName"));
                mDetPackage.setSelection(mDetPackage.getText().length());
            }
        });
    }

    @Override
    public void getAppTokenSuccess(AppTokenBean appTokenBean) {
        mTvAppToken.setText(appTokenBean.getToken());
    }

    @Override
    public void getAppTokenFailure(Exception e) {
        // A failure only shows the message and leaves the token text as it was.
        toastLong(e.getMessage());
    }
}
