/*
 * Shows a device's current language and region and lets the user change them. After a 500 ms
 * delay, initData asks the presenter for the current language and region codes. Each result,
 * success or failure, then fetches the matching option list, and the list callback looks up the
 * stored code to fill in the label. Tapping a row opens a picker with the current code, and the
 * picked bean comes back through handleEvent, which sends it to the presenter. The set callbacks
 * then update the label, so the code fields must be set before a list arrives for a label to
 * appear.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.contract.IRegionAndLanguageContract;
import com.mivato.controller.deviceset.presenter.RegionAndLanguagePresenter;
import com.mivato.controller.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言
 */
public class RegionAndLanguageFragment extends JCFragment<RegionAndLanguagePresenter> implements IRegionAndLanguageContract.IView {

    private List<DeviceLanguageBean> mDeviceLanguageBeans = new ArrayList<>();
    private List<DeviceRegionBean.ListBean> mDeviceRegionBeans = new ArrayList<>();
    private String mDeviceLanuageCode;
    private String mDeviceLanuageText;
    private TextView mDeviceLanuageTv;
    private String mDeviceRegionCode;
    private String mDeviceRegionText;
    private TextView mDeviceRegionTv;
    private String language;
    private DeviceLanguageBean languageBean;
    private DeviceRegionBean.ListBean regionBean;
    /**
     * Both rows share one listener that ignores repeated taps. The language picker gets the label
     * currently shown plus the language code, while the region picker gets only the region code.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.ll_device_region_and_language_region://地区
                    DeviceRegionListFragment.start(getContext(), mDeviceRegionCode);
                    break;
                case R.id.ll_device_region_and_language_language://语言
                    DeviceLanguageListFragment.start(getContext(), mDeviceLanuageTv.getText().toString(), mDeviceLanuageCode);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deviceset_region_and_language;
    }

    @Override
    public void initJCView() {
        mDeviceLanuageTv = (TextView) findViewByID(R.id.tv_device_region_and_language_language);
        mDeviceRegionTv = (TextView) findViewByID(R.id.tv_device_region_and_language_region);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_device_region_and_language_language).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_device_region_and_language_region).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
            showLoadingView();
            // Both code requests run after a 500 ms delay, with the loading view already shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().getLanguage();
                    getPresenter().getRegion();
                }
            }, 500);
    }

    @Override
    protected void tryAgain() {
        // Re-issues both code requests without delay; the lists then follow from their callbacks
        // as in initData.
        getPresenter().getLanguage();
        getPresenter().getRegion();
    }

    @Override
    public void getLanguageSuccess(String code) {
        mDeviceLanuageCode = code;
        getLanguageList();
        showContentView();
    }

    @Override
    public void getLanguageFailure(Exception e) {
        //异常处理
        preHandleException(e);
        // The list is still fetched so it gets stored, but if no code was stored,
        // getLanguageListSuccess returns before setting the label.
        getLanguageList();
    }

    @Override
    public void getRegionSuccess(String code) {
        mDeviceRegionCode = code;
        getRegionList();
        showContentView();
    }

    @Override
    public void getRegionFailure(Exception e) {
        //异常处理
        preHandleException(e);
        getRegionList();
    }

    @Override
    public void getLanguageListSuccess(List<DeviceLanguageBean> beans) {
        mDeviceLanguageBeans = beans;
        // Without a code there is nothing to match, so the label keeps its current text. The first
        // entry whose dictCode equals the code sets the label, and with no match the label is left
        // unchanged.
        if (TextUtils.isEmpty(mDeviceLanuageCode))
            return;
        for (DeviceLanguageBean bean : mDeviceLanguageBeans) {
            if (mDeviceLanuageCode.equals(bean.getDictCode())) {
                mDeviceLanuageTv.setText(bean.getDictValue());
                return;
            }
        }
    }

    @Override
    public void getRegionListSuccess(List<DeviceRegionBean.ListBean> beans) {
        mDeviceRegionBeans = beans;
        // Same lookup as the language list, matching on getCode and showing the getCn text.
        if (TextUtils.isEmpty(mDeviceRegionCode))
            return;
        for (DeviceRegionBean.ListBean bean : mDeviceRegionBeans) {
            if (mDeviceRegionCode.equals(bean.getCode())) {
                mDeviceRegionTv.setText(bean.getCn());
                return;
            }
        }
    }


    @Override
    public void handleEvent(EventBean<Object> event) {
        // Both pickers report through the same event type and are told apart by the data's class.
        // The bean is kept so the set callback can show its text. The region code is stored right
        // away, before the server answers, while the language code is stored only in
        // setLanguageSuccess.
        if (event != null && event.getType() == EventBean.Type.SELECT_TIME_ZONE_BEAN) {
            Object data = event.getData();
            if (data instanceof DeviceLanguageBean) {
                languageBean = (DeviceLanguageBean) data;
                getPresenter().setLanguage(languageBean.getDictCode());
            } else if (data instanceof DeviceRegionBean.ListBean) {
                regionBean = (DeviceRegionBean.ListBean) data;
                getPresenter().setRegions(regionBean.getCode());
                mDeviceRegionCode = regionBean.getCode();
            }
        }
    }

    @Override
    public void setLanguageSuccess() {
        // A null display value leaves the old label in place but still updates the stored code.
        if (languageBean != null && languageBean.getDictValue() != null) {
            mDeviceLanuageTv.setText(languageBean.getDictValue());
        }
        if (languageBean != null) {
            mDeviceLanuageCode = languageBean.getDictCode();
        }
    }

    @Override
    public void setLanguageFailure(Exception e) {
        preHandleExceptionToast(e);
    }

    @Override
    public void setRegionSuccess() {
        if (regionBean != null && regionBean.getCn() != null) {
            mDeviceRegionTv.setText(regionBean.getCn());
        }
    }

    @Override
    public void setRegionFailure(Exception e) {
        preHandleExceptionToast(e);
    }

    private void getLanguageList() {
        getPresenter().getLanguageList();
    }

    private void getRegionList() {
        // Picks the list language from the system locale. zh-TW and zh-HK give "ts", any other
        // value containing "zh" gives "cn" (for example "zh-CN"), and one containing "en" gives
        // "en". Any other locale leaves the field as it was, which is null on the first call. The
        // second argument is always an empty string.
        if (SystemUtil.getLanguage(getContext()).equals("zh-TW") || SystemUtil.getLanguage(getContext()).equals("zh-HK")) {
            language = "ts";
        } else if (SystemUtil.getLanguage(getContext()).contains("zh")) {
            language = "cn";
        } else if (SystemUtil.getLanguage(getContext()).contains("en")) {
            language = "en";
        }
        getPresenter().getRegionsList(language, "");
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

}
