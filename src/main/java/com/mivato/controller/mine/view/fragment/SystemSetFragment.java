/*
 * Settings page that shows the combined size of the app's files and cache directories and opens
 * the message-settings and about pages through ContainerActivity. It also confirms logout and
 * cache clearing. Logout goes through the presenter, and both of its callbacks end the local
 * session and open the login page. Cache clearing runs on a worker thread, which sends one result
 * code to handler. On success, handler ends the loading view, refreshes the size label, posts a
 * CLEAR_CHAT_HISTORY event and shows a toast.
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
import com.mivato.controller.mine.contract.ISystemSetContract;
import com.mivato.controller.mine.presenter.SystermSetPresenter;
import com.mivato.controller.util.CacheClearUtil;
import com.mivato.controller.util.DataUtil;
import com.mivato.controller.util.UserManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置页面
 */
public class SystemSetFragment extends JCFragment<SystermSetPresenter> implements ISystemSetContract.IView {

    /**
     * Result codes the cleaning thread sends to handler; handleMessage switches on them.
     */
    private static final int CLEAN_SUC = 0;
    private static final int CLEAN_FAIL = 1;
    private TextView cacheTV;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_setting;
    }

    @Override
    public void initJCView() {
        cacheTV = findViewByID(R.id.tv_cache_clear);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_message_set).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_account_setting_clear_cache).setOnClickListener(mOnClickListener);
        findViewByID(R.id.btn_logout).setOnClickListener(mOnClickListener);
        findViewByID(R.id.tv_account_setting_about_me).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // 显示缓存大小
        cacheTV.setText(getDataSize());
    }
    /**
     * Adds the byte sizes of the app's files and cache directories and formats the total through
     * DataUtil.byteTransferMachine, so the label covers both directories, not just the cache.
     */
    private String getDataSize() {
        File file1 = getContext().getFilesDir(); // data/data/packagename/files
        File file2 = getContext().getCacheDir(); // data/data/packagename/cache/

        long dataSize = CacheClearUtil.getDirSize(file1);
        dataSize += CacheClearUtil.getDirSize(file2);

        return DataUtil.byteTransferMachine(dataSize, 1);
    }

    //点击监听器
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_message_set: //消息设置
                    // Both page rows open a fragment hosted in ContainerActivity by passing the
                    // fragment class.
                    startActivity(ContainerActivity.getJumpIntent(getContext(), MessageSetFragment.class));
                    break;
                case R.id.ll_account_setting_clear_cache: //清除缓存
                    showClearCacheDialog();
                    break;
                case R.id.btn_logout: //退出登录
                    showLogoutDialog();
                    break;
                case R.id.tv_account_setting_about_me: //关于
                    startActivity(ContainerActivity.getJumpIntent(getContext(), AboutUsFragment.class));
                    break;

            }
        }
    };

    /**
     * 展示确认退出的dialog
     */
    private void showLogoutDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.account_setting_are_you_sure_logout))
                .setBtnPositiveText(getString(R.string.qr_code_scan_exit_dialog_positive_btn_text))
                .setPositiveTextColor(Color.parseColor("#e9614d"))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog only starts the request; the session is ended in
                        // logoutSuccess or logoutFailure.
                        getPresenter().logout();
                    }
                });
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setBuilder(builder);
        messageDialog.show(getChildFragmentManager());
    }


    @Override
    public void logoutSuccess() {
        UserManager.SINGLETON.logout();

        LoginFragment.start(getContext());
    }

    @Override
    public void logoutFailure(String error) {
        // Local user state is cleared and the login page opened even when the server call fails,
        // so the user leaves the session either way.
        UserManager.SINGLETON.logout();

        LoginFragment.start(getContext());
    }

    /**
     * 展示清除缓存的dialog
     */
    private void showClearCacheDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder()
                .setTitle(getString(R.string.account_setting_confirm_clear))
                .setMessage(getString(R.string.account_setting_clear_cache_message))
                .setBtnPositiveText(getString(R.string.account_setting_immediately_clear))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       //清除缓存
                                                       clearAppCache();
                                                   }
                                               }
                ).setBtnNegativeText(getString(R.string.dialog_btn_negative_text))
                .setBtnNegativeOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        NormalDialog normalDialog = new NormalDialog();
        normalDialog.setBuilder(builder);
        normalDialog.show(getChildFragmentManager());
    }
    /**
     * 清除应用缓存
     */
    public void clearAppCache() {
        // The shared loading view gets the cache-clearing text before it is shown, so the user
        // sees what the wait is for.
        TextView loadingTV = getLoadingView().findViewById(R.id.tv_loading);
        loadingTV.setText(R.string.system_set_clear_cache);
        loadingTV.setVisibility(View.VISIBLE);
        showLoadingView();
        // Cleaning runs off the main thread; any exception becomes CLEAN_FAIL, so handler receives
        // exactly one message per run.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    CacheClearUtil.cleanApplicationDataNoSP(getContext());
                    msg.what = CLEAN_SUC;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = CLEAN_FAIL;
                }

                // handler was made with the no-arg Handler constructor during fragment
                // construction, so handleMessage runs on the Looper of that thread, not on this
                // worker.
                handler.sendMessage(msg);
            }
        }.start();
    }

    //处理清除数据的结果
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Once the page is left, only the notice to drop chat history still goes out.
            if (!isAdded()) {
                if (msg.what == CLEAN_SUC) {
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.CLEAR_CHAT_HISTORY));
                }
                return;
            }
            // Ends the loading view started in clearAppCache.
            showContentView();
            switch (msg.what) {
                case CLEAN_SUC: {
                    // When the recomputed size formats as exactly "0.0Byte" the label is left
                    // empty; any other text is shown as is. getDataSize is called again to get the
                    // shown value.
                    cacheTV.setText(getDataSize().equals("0.0Byte") ? "": getDataSize());
                    // The chat-history event goes out on every success, whether or not the page is
                    // still added.
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.CLEAR_CHAT_HISTORY));
                    toastShort(getString(R.string.account_setting_clear_success));
                    break;
                }

                case CLEAN_FAIL: {
                    toastShort(getString(R.string.account_setting_clear_failure));
                    break;
                }
                default:
                    break;
            }
        }
    };

}
