/*
 * Shows the About page, with the installed version name, two agreement links and a check-update
 * row. initData asks the presenter to check for a newer version, sending the package name and the
 * local version code. The haveNewVersion and noNewVersion callbacks set isUpdateFlag and show or
 * hide the update tip image. Tapping the check-update row opens the update dialog only while that
 * flag is set; otherwise it shows a latest-version toast. Confirming in the dialog starts a
 * download through DownloadHelper and sets isCkFlag, which later dialogs receive.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.mine.contract.IAboutUsContract;
import com.mivato.controller.mine.presenter.AboutUsPresenter;
import com.mivato.controller.mine.util.DownloadHelper;
import com.mivato.controller.mine.view.dialog.DialogApkUpdate;
import com.mivato.controller.util.MivatoUtil;

public class AboutUsFragment extends JCFragment<AboutUsPresenter> implements IAboutUsContract.IView {

    private static final String UPDATE_EVN_SETTING_DEFAULT = "11";
    private LinearLayout mLlUserAgreement;
    private LinearLayout mLlPrivacyPolicy;
    private LinearLayout mLlCheckUpdate;
    /**
     * Last bean passed to haveNewVersion; it stays null until then, and showUpdateDialog returns
     * early while it is null.
     */
    private UpdateApkBean mUpdateApkBean;
    /**
     * True only after haveNewVersion saw showDialog == 1 and a higher server version code;
     * noNewVersion clears it.
     */
    private boolean isUpdateFlag = false;
    /**
     * True once "Update now" has started the download from this page; later dialogs then look
     * that download up.
     */
    private boolean isCkFlag = false;
    private ImageView mUpdateTipView;

    /**
     * One listener serves all three rows and picks the action by view id; repeated fast taps are
     * filtered by the PreventRepeatOnClickListener base.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_about_us_user_agreement:
                    //用户协议
                    WebActivity.start(getContext(), "https://agreement.example/userAgreement.html");
                    break;
                case R.id.ll_about_us_privacy_policy:
                    //隐私政策
                    WebActivity.start(getContext(), "https://agreement.example/userPrivacy.html");
                    break;
                case R.id.ll_about_us_check_update:
                    //检查更新
                    if (isUpdateFlag) {
                        showUpdateDialog();
                    } else {
                        toastShort(getString(R.string.toast_about_us_check_update_latest_version_text));
                    }
                    break;
                default: {
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_about_us;
    }

    @Override
    public void initJCView() {
        TextView tvAppVersion = findViewByID(R.id.tv_about_us_app_version);
        TextView tvVersionCode = findViewByID(R.id.tv_version_code);
        //设置版本名
        tvAppVersion.setText(getString(R.string.firmware_update_tv_version_symbol) + getVerName());
        tvVersionCode.setText(getString(R.string.firmware_update_tv_version_symbol) + getVerName());
        mLlUserAgreement = findViewByID(R.id.ll_about_us_user_agreement);
        mLlPrivacyPolicy = findViewByID(R.id.ll_about_us_privacy_policy);
        mLlCheckUpdate = findViewByID(R.id.ll_about_us_check_update);
        mUpdateTipView = findViewByID(R.id.iv_update_tip);
    }

    @Override
    public void setListener() {
        mLlUserAgreement.setOnClickListener(mOnClickListener);
        mLlPrivacyPolicy.setOnClickListener(mOnClickListener);
        mLlCheckUpdate.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        //检测更新
        checkUpdate();
    }

    @Override
    public void haveNewVersion(UpdateApkBean updateApkBean) {
        mUpdateApkBean = updateApkBean;
        try {
            // The server sends the version code as a string. For example, server "12" with local
            // 11 and showDialog 1 sets the flag and shows the tip, while server "11" with local 11
            // clears it.
            long versionCode = Long.parseLong(updateApkBean.getVersionCode());
            long localCode = MivatoUtil.getVersionCode(getContext());
            if (updateApkBean.getShowDialog() == 1 &&
                    localCode < versionCode) {
                isUpdateFlag = true;
                mUpdateTipView.setVisibility(View.VISIBLE);
            }
            else{
                isUpdateFlag = false;
                mUpdateTipView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noNewVersion() {
        // Clears the tip, so a later tap on check update shows the latest-version toast instead of
        // the dialog.
        mUpdateTipView.setVisibility(View.GONE);
        isUpdateFlag = false;
    }


    private String getVerName() {
        String verName = "";
        // Reads versionName for this app's own package with no flags; the catch keeps the empty
        // default when the lookup throws.
        try {
            verName = getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    private void checkUpdate() {
        // The local version code goes out as a decimal string, the same value haveNewVersion
        // compares against.
        getPresenter().checkVersionUpdate(getContext().getPackageName(), String.valueOf(MivatoUtil.getVersionCode(getContext())));
    }

    private void showUpdateDialog() {
        if (mUpdateApkBean == null) {
            return;
        }
        // The dialog shows the server's force flag, description and version name, plus isCkFlag so
        // it knows whether a download was already started here.
        final DialogApkUpdate.Builder builder = new DialogApkUpdate
                .Builder()
                .setIsForce(mUpdateApkBean.getIsForce())
                .setDescribe(mUpdateApkBean.getIntroductions())
                .setNewVerName(mUpdateApkBean.getVersion()).setIsCkFlag(isCkFlag);

        DialogApkUpdate dialog = new DialogApkUpdate();
        dialog.setBuilder(builder);
        // A forced update (isForce == 1) turns off cancelling, so the dialog cannot be dismissed
        // that way.
        if (mUpdateApkBean.getIsForce() == 1) {
            dialog.setCancelable(false);
        }
        dialog.show(getFragmentManager(), "DialogApkUpdate");

        dialog.setQueryClickListener(new DialogApkUpdate.QueryClickListener() {
            @Override
            public void onClick() {
                // Downloads the file at the bean's ossKey into an "update" directory, with the app
                // name as the title.
                DownloadHelper downloadHelper = DownloadHelper.getInstance();
                String url = mUpdateApkBean.getOssKey();
                String title = getResources().getString(R.string.app_name);
                String destFileDir = "update";
                downloadHelper.download(getContext(), url, title, destFileDir);
                isCkFlag = true;
                //提示更新
                toastShort(getString(R.string.apk_update_remind_title));
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
