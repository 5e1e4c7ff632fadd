/*
 * Shows one page of apps running on a device in a three-column grid, leaving out the app that
 * currently occupies the screen. initData reads the machine code, page number and top app package
 * from the arguments and requests up to six apps for that page. On success checkContainTopApp
 * removes the top app before the list goes to the adapter. Tapping an item opens a confirm dialog
 * whose positive button asks the presenter to switch that app to the home screen. A successful
 * switch posts a sticky REFRESH_TOP_APP event carrying the package, and handleEvent reacts to it
 * by storing the new top package and refetching, so the page drops the new top app.
 */
package com.mivato.controller.device.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IChangeAppChildContract;
import com.mivato.controller.device.presenter.ChangeAppChildPresenter;
import com.mivato.controller.device.view.adapter.AppRunningItemView;
import com.mivato.controller.device.view.adapter.RcvAppRunningAdapter;
import com.mivato.controller.device.view.dialog.DeviceDetailAppConfirmDialog;
import com.mivato.controller.exception.DeviceOfflineException;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeAppChildFragment extends JCFragment<ChangeAppChildPresenter> implements IChangeAppChildContract.IView {

    private RecyclerView mRcvAppRunning;
    private String machineCode;
    private RcvAppRunningAdapter mAppRunningAdapter;
    /**
     * Sent with a fixed page size of 6 to select which slice of running apps this instance shows.
     */
    private int mCurrentPageNumber;
    /**
     * Package name filtered out of each result; replaced whenever a REFRESH_TOP_APP event arrives.
     */
    private String mTopAppPackageName;
    public static final String MACHINE_CODE = "machineCode";
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String TOP_APP_PACKAGE_NAME = "topAppPackageName";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_app_child;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_root;
    }

    @Override
    public void initJCView() {
        mRcvAppRunning = findViewByID(R.id.rcv_app_running);
        // Three columns with six items per page give at most two rows.
        mRcvAppRunning.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAppRunningAdapter = new RcvAppRunningAdapter(getContext());
        mRcvAppRunning.setAdapter(mAppRunningAdapter);
    }

    @Override
    public void setListener() {
        mAppRunningAdapter.setOnItemClickListener(new AppRunningItemView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final AppBean appBean, int position) {
                // The dialog is built for the SWITCH type and shows the tapped app's name.
                DeviceDetailAppConfirmDialog.newInstance(AppConstant.Type.SWITCH.getValue(), appBean.getAppName())
                        .setOnPositiveButtonClickListener(new DeviceDetailAppConfirmDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(int which) {
                                getPresenter().switchToHomeScreen(machineCode, appBean.getPackageName(), appBean.getAppKey());
                            }
                        })
                        .show(getChildFragmentManager(), DeviceDetailAppConfirmDialog.class.getSimpleName());
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is fetched and the grid stays empty.
        if (bundle == null) {
            return;
        }
        machineCode = bundle.getString(MACHINE_CODE);
        mCurrentPageNumber = bundle.getInt(PAGE_NUMBER);
        mTopAppPackageName = bundle.getString(TOP_APP_PACKAGE_NAME);
        fetchData();
    }

    @Override
    public void handleEvent(EventBean<Object> busEvent) {
        super.handleEvent(busEvent);
        if (busEvent != null) {
            if (busEvent.getType() == EventBean.Type.REFRESH_TOP_APP) {
                // The cast relies on REFRESH_TOP_APP events carrying a String, as
                // switchToHomeScreenSuccess posts.
                mTopAppPackageName = (String) busEvent.getData();
                fetchData();
            }
        }
    }

    @Override
    public void getAppRunningListSuccess(List<AppBean> data) {
        //过滤掉当前占屏应用
        checkContainTopApp(data);
        // The list is filtered in place first, so six fetched apps with one match leave five on
        // screen.
        mAppRunningAdapter.setDataList(data);
    }

    /**
     * Failures are ignored and the grid keeps whatever it last showed.
     */
    @Override
    public void getAppRunningListFailure(Exception e) {
    }

    @Override
    public void switchToHomeScreenSuccess(String packageName) {
        // postSticky keeps the event for subscribers that register after it is posted.
        EventBus.getDefault().postSticky(new EventBean<>(EventBean.Type.REFRESH_TOP_APP, packageName));
    }

    @Override
    public void switchToHomeScreenFailure(Exception e) {
        if (e instanceof DeviceOfflineException) {
            toastShort(getString(R.string.common_device_offline));
        }
    }

    private void fetchData() {
        // The third argument is the page size, matching the two rows of three columns.
        getPresenter().getAppRunningList(machineCode, mCurrentPageNumber, 6);
    }

    /**
     * 检测接口数据中有无和当前占屏应用相同的包名应用，如果有，进行过滤操作
     */
    private void checkContainTopApp(List<AppBean> data) {
        ShowLogUtil.error("当前占屏应用为：" + mTopAppPackageName);
        // An explicit iterator allows removal during the loop, where a for-each removal would
        // throw ConcurrentModificationException; every matching entry is removed, not just the
        // first.
        for (Iterator<AppBean> iterator = data.iterator(); iterator.hasNext(); ) {
            AppBean appBean = iterator.next();
            // equals is called on each app's package name, so every AppBean must have one.
            if (appBean.getPackageName().equals(mTopAppPackageName)) {
                iterator.remove();
            }
        }
    }
}
