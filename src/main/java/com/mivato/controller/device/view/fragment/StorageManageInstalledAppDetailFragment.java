/*
 * Shows the details of one installed app, passed in as a serialized bean, and lets the user
 * uninstall it, clear its data or clear its cache. `start` puts the bean into the fragment
 * arguments, and `initData` reads it back to fill the icon, name, version and four size labels.
 * Uninstall runs after a confirmation dialog: it calls `DeviceApi.invokeMachineOption` directly
 * and closes the screen on success. Clearing data (confirmed by a dialog) and clearing cache (no
 * dialog) go through the presenter, which answers through the success and failure callbacks here.
 * Each success callback resets the matching size label to zero.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.StorageManageInstalledAppBean;
import com.mivato.controller.device.contract.IStorageManageInstalledAppDetailContract;
import com.mivato.controller.device.presenter.StorageManageInstalledAppDetailPresenter;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.FileUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class StorageManageInstalledAppDetailFragment extends JCFragment<StorageManageInstalledAppDetailPresenter> implements IStorageManageInstalledAppDetailContract.IView {
    private ImageView mIvLauncher;
    private TextView mTvName;
    private TextView mTvVersion;
    private TextView mTvAppSize;
    private TextView mTvDataSize;
    private TextView mTvCacheSize;
    private TextView mTvTotalSize;
    /**
     * Set only in initData from the arguments; it stays null when the arguments or the entry are
     * missing, and the clear actions then return without doing anything.
     */
    private StorageManageInstalledAppBean mStorageManageInstalledAppBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storage_manage_installed_app_detail;
    }

    @Override
    public void initJCView() {
        // These views are cached in fields because initData and the clear callbacks write to them
        // after setup.
        mIvLauncher = findViewByID(R.id.iv_launcher);
        mTvName = findViewByID(R.id.tv_name);
        mTvVersion = findViewByID(R.id.tv_version);
        mTvAppSize = findViewByID(R.id.tv_app_size);
        mTvDataSize = findViewByID(R.id.tv_data_size);
        mTvCacheSize = findViewByID(R.id.tv_cache_size);
        mTvTotalSize = findViewByID(R.id.tv_total_size);
    }

    @Override
    public void setListener() {
        // 卸载
        findViewByID(R.id.btn_uninstall_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only collects confirmation; nothing is sent until its positive button
                // is pressed.
                NormalDialog.Builder builder = new NormalDialog.Builder()
                        .setTitle(getString(R.string.storage_manage_installed_app_detail_tv_title_for_uninstall_app_dialog_text))
                        .setMessage(getString(R.string.storage_manage_installed_app_detail_tv_message_for_uninstall_app_dialog_text))
                        .setBtnPositiveText(getString(R.string.storage_manage_installed_app_detail_btn_positive_text_for_uninstall_dialog_app_text))
                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading view stays up until one of the two callbacks below
                                // restores the content view.
                                showLoadingView();
                                // One type value both names the operation and, through
                                // getValueByType, picks the URL sent with the same request, so the
                                // two cannot disagree.
                                int type = AppConstant.Type.UNINSTALL.getValue();
                                // 调用卸载接口
                                OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                                        .invokeMachineOption(
                                                mStorageManageInstalledAppBean.getAppId(),
                                                type,
                                                UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                                                0,
                                                AppConstant.Url.getValueByType(type),
                                                UserManager.SINGLETON.getUserId(),
                                                1,
                                                mStorageManageInstalledAppBean.getAppKey(),
                                                UserManager.SINGLETON.getUserCode()
                                        )
                                        .transform(new MivatoResultValueTransformer<>())
                                        .enqueue(new Callback<Object>() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                showContentView();
                                                // On success the screen closes right away, so the
                                                // size labels are not updated.
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(Exception error) {
                                                showContentView();
                                                // When preHandleExceptionToast reports the error as
                                                // already handled, the plain message toast is
                                                // skipped to avoid a second toast.
                                                if (preHandleExceptionToast(error)) return;
                                                toastShort(error.getMessage());
                                            }
                                        });
                            }
                        });

                NormalDialog normalDialog = new NormalDialog();
                normalDialog.setBuilder(builder);
                // The child fragment manager ties the dialog to this fragment rather than to the
                // hosting activity.
                normalDialog.show(getChildFragmentManager());
            }
        });
        // 清除数据
        findViewByID(R.id.btn_clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog.Builder builder = new NormalDialog.Builder()
                        .setTitle(getString(R.string.storage_manage_installed_app_detail_tv_title_for_clear_data_dialog_text))
                        .setMessage(getString(R.string.storage_manage_installed_app_detail_tv_message_for_clear_data_dialog_text))
                        .setBtnPositiveText(getString(R.string.storage_manage_installed_app_detail_btn_positive_text_for_clear_data_dialog_text))
                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mStorageManageInstalledAppBean == null) return;
                                // The app is identified by package name; the outcome comes back
                                // through clearDataSuccess or clearDataFailure.
                                getPresenter().clearData(mStorageManageInstalledAppBean.getPackageName());
                            }
                        });

                NormalDialog normalDialog = new NormalDialog();
                normalDialog.setBuilder(builder);
                normalDialog.show(getChildFragmentManager());
            }
        });
        // 清除缓存
        findViewByID(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike uninstall and clear data, clearing the cache asks for no confirmation and
                // goes straight to the presenter.
                if (mStorageManageInstalledAppBean == null) return;
                getPresenter().clearCache(mStorageManageInstalledAppBean.getPackageName());
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        // The key must match the one start uses to store the bean.
        mStorageManageInstalledAppBean = (StorageManageInstalledAppBean) arguments.getSerializable(STORAGE_MANAGE_INSTALLED_APP_BEAN);
        if (mStorageManageInstalledAppBean == null) return;
        // 不可卸载的应用隐藏卸载按钮
        findViewByID(R.id.btn_uninstall_app).setVisibility(mStorageManageInstalledAppBean.isUninstall()? View.VISIBLE : View.GONE);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), mStorageManageInstalledAppBean.getSmallIcon(), mIvLauncher);
        mTvName.setText(mStorageManageInstalledAppBean.getAppName());
        mTvVersion.setText(mStorageManageInstalledAppBean.getVersionName());
        // All four sizes go through FileUtil.formatSize, the same formatter the success callbacks
        // use for zero, so the labels keep a consistent format.
        mTvAppSize.setText(FileUtil.formatSize(mStorageManageInstalledAppBean.getAppSize()));
        mTvDataSize.setText(FileUtil.formatSize(mStorageManageInstalledAppBean.getUserDataSize()));
        mTvCacheSize.setText(FileUtil.formatSize(mStorageManageInstalledAppBean.getCacheSize()));
        mTvTotalSize.setText(FileUtil.formatSize(mStorageManageInstalledAppBean.getTotalSize()));
    }

    @Override
    public void clearDataSuccess() {
        toastShort(getString(R.string.storage_manage_installed_app_detail_toast_clear_data_success_text));
        // Only the data label is reset to a formatted zero; the bean and the total size label keep
        // their old values.
        mTvDataSize.setText(FileUtil.formatSize(0L));
    }

    @Override
    public void clearDataFailure(Exception e) {
        toastShort(e.getMessage());
    }

    @Override
    public void clearCacheSuccess() {
        toastShort(getString(R.string.storage_manage_installed_app_detail_toast_clear_cache_success_text));
        // As with data, only the cache label changes; the total shown above is not recalculated.
        mTvCacheSize.setText(FileUtil.formatSize(0L));
    }

    @Override
    public void clearCacheFailure(Exception e) {
        toastShort(e.getMessage());
    }

    /**
     * Shared by start, which writes the bean, and initData, which reads it.
     */
    private static final String STORAGE_MANAGE_INSTALLED_APP_BEAN = "storageManageInstalledAppBean";
    /**
     * Wraps the bean in a Bundle and opens ContainerActivity, which hosts this fragment class with
     * those arguments.
     */
    public static void start(Context context, StorageManageInstalledAppBean storageManageInstalledAppBean) {
        Bundle args = new Bundle();
        args.putSerializable(STORAGE_MANAGE_INSTALLED_APP_BEAN, storageManageInstalledAppBean);
        context.startActivity(ContainerActivity.getJumpIntent(context, StorageManageInstalledAppDetailFragment.class, args));
    }

}
