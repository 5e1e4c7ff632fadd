/*
 * Shows brand details for the device currently selected in UserManager. initData stores that
 * device's machine code, shows or hides the title bar's app float button from the launch argument
 * and asks the presenter for brand info. On success updateUI fills the logo, brand name, company,
 * rounded publicity image and introduction, then the content view is shown; a
 * NetworkUnavailableException shows the failure view, and tryAgain repeats the request with the
 * saved code. start builds the arguments and opens the fragment in ContainerActivity.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.BrandBean;
import com.mivato.controller.device.contract.IAboutBrandContract;
import com.mivato.controller.device.presenter.AboutBrandPresenter;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.SensorManagerHelper;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class AboutBrandFragment extends JCFragment<AboutBrandPresenter> implements IAboutBrandContract.IView {

    private DeviceSetTitleBar mTitleBar;
    private ImageView mIvLogo;
    private TextView mTvBrandName;
    private TextView mTvCompanyName;
    private ImageView mIvInfo;
    private TextView mTvIntroduce;
    private SensorManagerHelper mSensorManagerHelper;
    /**
     * Saved once in initData so retries ask about the same device even if the selection changes
     * later.
     */
    private String mMachineCode;
    private static final String SHOW_APP_FLOAT = "showAppFloat";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_brand;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_root_view;
    }

    @Override
    public int initStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mIvLogo = findViewByID(R.id.iv_logo);
        mTvBrandName = findViewByID(R.id.tv_brand_name);
        mTvCompanyName = findViewByID(R.id.tv_brand_company);
        mIvInfo = findViewByID(R.id.iv_info);
        mTvIntroduce = findViewByID(R.id.tv_introduce);
    }

    @Override
    public void initData() {
        mMachineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        Bundle arguments = getArguments();
        // With no arguments nothing is requested and the float button visibility is left
        // unchanged.
        if (arguments != null) {
            // getBoolean yields false when the key is absent, which hides the button.
            boolean showAppFloat = arguments.getBoolean(SHOW_APP_FLOAT);
            //是否显示全局快捷操作按钮（浮动App）
            mTitleBar.setAppFloatButtonVisibility(showAppFloat ? View.VISIBLE : View.GONE);
            getPresenter().getBrandInfo(mMachineCode);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void tryAgain() {
        // Reuses the code saved in initData instead of reading the current selection again.
        getPresenter().getBrandInfo(mMachineCode);
    }

    @Override
    public void getBrandInfoSuccess(BrandBean data) {
        updateUI(data);
        showContentView();
    }

    @Override
    public void getBrandInfoFailure(Exception e) {
        // Any other exception type leaves the screen unchanged.
        if (e instanceof NetworkUnavailableException) {
            showFailureView();
        }
    }

    /**
     * 更新UI
     */
    private void updateUI(BrandBean data) {
        //加载品牌logo
        MivatoUtil.loadImage(data.getLogoUrl(), mIvLogo);
        //设置品牌名称
        mTvBrandName.setText(data.getName());
        //设置所属公司
        mTvCompanyName.setText(data.getCompany());
        //加载宣传图片
        MivatoUtil.loadCornerImage(data.getPublicityImgUrl(), mIvInfo, getResources().getDimensionPixelSize(R.dimen.px16));
        //设置品牌简介
        mTvIntroduce.setText(data.getIntroduce());
    }

    /**
     * showAppFloat must not be null, because putBoolean unboxes it to a primitive.
     */
    public static void start(Context context, Boolean showAppFloat) {
        Bundle extras = new Bundle();
        extras.putBoolean(SHOW_APP_FLOAT, showAppFloat);
        context.startActivity(ContainerActivity.getJumpIntent(context, AboutBrandFragment.class, extras));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mSensorManagerHelper) {
            mSensorManagerHelper.stop();
        }
    }
}
