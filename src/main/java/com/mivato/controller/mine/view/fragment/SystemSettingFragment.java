/*
 * Shows the system settings page: it opens the message-settings and about pages, reports and
 * clears the app's storage, and logs the user out after a confirmation dialog. Cache clearing runs
 * on a worker thread that reports CLEAN_SUC or CLEAN_FAIL through a Handler. The Handler then
 * updates the size label, posts a CLEAR_CHAT_HISTORY event and shows a toast. Logout is only
 * attempted when the network is available; it calls the presenter, clears the local user state and
 * opens the login screen.
 */
package com.mivato.controller.mine.view.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.mine.contract.ISystemSettingContract;
import com.mivato.controller.mine.presenter.SystemSettingPresenter;
import com.mivato.controller.util.CacheClearUtil;
import com.mivato.controller.util.DataUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.util.NetworkStateHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SystemSettingFragment extends JCFragment<SystemSettingPresenter> implements ISystemSettingContract.IView {

    private TextView mTvCacheSize;
    /**
     * Message codes used by the cleaning thread to report its result to the Handler.
     */
    private static final int CLEAN_SUC = 0;
    private static final int CLEAN_FAIL = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_setting;
    }

    @Override
    public void initJCView() {
        mTvCacheSize = (TextView) findViewByID(R.id.tv_cache_size);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_msg_setting).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_clear_cache).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_about_us).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_logout).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // The size is measured on the calling thread by walking both app directories.
        mTvCacheSize.setText(getDataSize());
    }

    private String getDataSize() {
        File filesFile = getContext().getFilesDir();
        File cacheFile = getContext().getCacheDir();
        // The reported size is the sum of the app's files directory and its cache directory, so
        // the label counts both.
        final long appSize = CacheClearUtil.getDirSize(filesFile) + CacheClearUtil.getDirSize(cacheFile);
        return DataUtil.byteTransferMachine(appSize, 1);
    }

    /**
     * All four rows share this one listener, and clicks are routed through onNotRepeatClick, which
     * switches on the view id.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_msg_setting:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), MsgSettingFragment.class));
                    break;
                case R.id.ll_clear_cache:
                    showClearCacheDialog();
                    break;
                case R.id.ll_about_us:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), AboutUsFragment.class));
                    break;
                case R.id.btn_logout:
                    showLogoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void showLogoutDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.account_setting_are_you_sure_logout))
                .setBtnPositiveText(getString(R.string.qr_code_scan_exit_dialog_positive_btn_text))
                .setPositiveTextColor(Color.parseColor("#e9614d"))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is cleared locally while offline: the dialog shows a toast and
                        // returns, so the user stays logged in.
                        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                            toastShort(getString(R.string.common_network_unavailable));
                            return;
                        }
                        //logout
                        getPresenter().logout();
                        // Local user state is cleared right after the presenter call, without
                        // waiting for its result, and then the login screen is started.
                        UserManager.SINGLETON.logout();
                        LoginFragment.start(getContext());
                    }
                });
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        messageDialog.show(getChildFragmentManager());
    }

    private void showClearCacheDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setTitle(getString(R.string.account_setting_confirm_clear))
                .setMessage(getString(R.string.account_setting_clear_cache_message))
                .setBtnPositiveText(getString(R.string.account_setting_immediately_clear))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearAppCache();
                    }
                })
                .setBtnNegativeText(getString(R.string.dialog_btn_negative_text))
                .setBtnNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Do nothing
                    }
                });
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        normalDialog.show(getChildFragmentManager());
    }

    public void clearAppCache() {
        // The loading view's label is filled and made visible before the loading view is shown, so
        // the clearing message appears together with the overlay.
        TextView textView = (TextView) getLoadingView().findViewById(R.id.tv_loading);
        textView.setText(R.string.system_set_clear_cache);
        textView.setVisibility(View.VISIBLE);
        showLoadingView();
        // The directory cleanup runs off the main thread; its outcome is passed to the Handler as
        // msg.what, and any exception counts as CLEAN_FAIL.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    CacheClearUtil.cleanApplicationDataNoSP(getContext());
                    msg.what = CLEAN_SUC;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = CLEAN_FAIL;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor while the fragment is built, so it is tied to the
     * Looper of that thread, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the page is left, only the notice to drop chat history still goes out.
            if (!isAdded()) {
                if (msg.what == CLEAN_SUC) {
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.CLEAR_CHAT_HISTORY));
                }
                return;
            }
            showContentView();
            switch (msg.what) {
                case CLEAN_SUC:
                    // A formatted size of exactly "0.0Byte" empties the label; any other value is
                    // shown as returned by getDataSize.
                    mTvCacheSize.setText(getDataSize().equals("0.0Byte") ? "" : getDataSize());
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.CLEAR_CHAT_HISTORY));
                    toastShort(getString(R.string.account_setting_clear_success));
                    break;
                case CLEAN_FAIL:
                    // On failure the size label keeps its old value and only a toast is shown.
                    toastShort(getString(R.string.account_setting_clear_failure));
                    break;
            }
        }
    };

}
