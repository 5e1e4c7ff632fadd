/*
 * Shows one page of up to 16 apps of the currently selected device in a four-column grid, and lets
 * the user start, stop, update, uninstall or switch an app, or open its control page. initJCView
 * builds the adapter that setListener then wires, so it must run first, and initData stores
 * machineCode before any list request or poll uses it. Each operation confirmed in
 * showConfirmDialog marks the item with a pending status and starts polling the page every three
 * seconds through mHandler, until checkAllAppStatus finds no pending status. The flags mLoop and
 * mUnInstall and the popup menu are shared across the presenter callbacks, and list refreshes and
 * menu visibility are announced over EventBus.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemLongClickListener;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.contract.IDeviceDetailAppListFragmentContract;
import com.mivato.controller.device.presenter.DeviceDetailAppListFragmentPresenter;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.device.view.adapter.RcvAppAdapter;
import com.mivato.controller.device.view.decoration.GridDividerDecoration;
import com.mivato.controller.device.view.dialog.DeviceDetailAppConfirmDialog;
import com.mivato.controller.device.view.dialog.MachineOptionResultDialog;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceDetailAppListFragment extends JCFragment<DeviceDetailAppListFragmentPresenter> implements IDeviceDetailAppListFragmentContract.IView {
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String CONTAINER_HEIGHT = "containerHeight";
    /**
     * Every poll goes through this one handler, so onPause can cancel all pending work with a
     * single removeCallbacksAndMessages call.
     */
    private Handler mHandler = new Handler();
    //是否正在轮询
    private boolean mLoop = false;
    //卸载
    private boolean mUnInstall = false;
    //当前页
    private int currentPageNumber;
    /**
     * Milliseconds between two list requests while an app is still in a pending status.
     */
    private static final long DELAY_TIME = 3000;
    private RcvAppAdapter mAppAdapter;
    private PopupWindow menu;
    private String machineCode;
    /**
     * Requests the page once and does not reschedule itself; getAppListSuccess posts it again
     * while a pending status remains, so polling is a chain of one-shot posts.
     */
    private Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            // Page size 16 fits the grid of four columns by four rows laid out in initJCView.
            getPresenter().getAppList(machineCode, currentPageNumber, 16);
        }
    };

    /**
     * Packs the page index and the pixel height of the page container as arguments; initJCView
     * reads both.
     */
    public static DeviceDetailAppListFragment newInstance(int pageNumber, int containerHeight) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_NUMBER, pageNumber);
        bundle.putInt(CONTAINER_HEIGHT, containerHeight);

        DeviceDetailAppListFragment deviceDetailAppListFragment = new DeviceDetailAppListFragment();
        deviceDetailAppListFragment.setArguments(bundle);
        return deviceDetailAppListFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_detail_app_list_fragment;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initJCView() {
        Bundle bundle = getArguments();
        // Without arguments none of the view setup runs.
        if (bundle == null) {
            return;
        }
        currentPageNumber = bundle.getInt(PAGE_NUMBER);
        RecyclerView recyclerView = findViewByID(R.id.app_rcv);
        View measureView = View.inflate(getContext(), R.layout.item_rcv_app, null);
        // Measuring with 0 for both specs means UNSPECIFIED, so the item reports its natural
        // height, which sizes the row gaps.
        measureView.measure(0, 0);
        int measuredHeight = measureView.getMeasuredHeight();
        int containerHeight = bundle.getInt(CONTAINER_HEIGHT);
        // Four rows leave five equal gaps (top, between rows, bottom), e.g. a 1000 px container
        // with 200 px items gives (1000 - 800) / 5 = 40 px per gap; items taller than a quarter of
        // the container make it negative.
        int margin = (containerHeight - measuredHeight * 4) / 5;
        GridDividerDecoration decoration = new GridDividerDecoration.Builder().setSpanCount(4).setColumnMargin(getResources().getDimensionPixelSize(R.dimen.px50)).setLeftColumnMargin(getResources().getDimensionPixelSize(R.dimen.px33)).setRightColumnMargin(getResources().getDimensionPixelSize(R.dimen.px33)).setRowMargin(margin).build();
        recyclerView.addItemDecoration(decoration);
        mAppAdapter = new RcvAppAdapter(App.getInstance());
        recyclerView.setAdapter(mAppAdapter);
    }

    @Override
    public void setListener() {
        //长按事件
        mAppAdapter.setOnItemLongClickListener(new IOnItemLongClickListener<AppBean>() {
            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, AppBean appBean, int position) {
                // Long press does nothing while the app has a pending status, for type 1 entries,
                // or when the app is neither openable nor installed, since the menu would then
                // have no entries.
                if (appBean.getStatus() == AppConstant.Type.UNINSTALL.getValue() ||
                        appBean.getStatus() == AppConstant.Type.START.getValue() ||
                        appBean.getStatus() == AppConstant.Type.STOP.getValue() ||
                        appBean.getStatus() == AppConstant.Type.UPDATE.getValue() ||
                        appBean.getStatus() == AppConstant.Type.INSTALL.getValue() ||
                        appBean.getStatus() == AppConstant.Type.SWITCH.getValue() ||
                        appBean.getType() == 1 ||
                        (appBean.getIsOpen() == 0 && appBean.getIsInstall() == 0)) {
                    return;
                }
                View container = viewHolder.findViewById(R.id.rl_img_container);
                showPopupWindowMenu(container, appBean);
                // Posted sticky so subscribers that register later still see that the menu is
                // open; the menu's dismiss listener posts the matching hide event.
                EventBus.getDefault().postSticky(new EventBean<>(EventBean.Type.SHOW_LONG_PRESS_MENU));
            }
        });
        //点击事件
        mAppAdapter.setOnItemClickListener(new IOnItemClickListener<AppBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, AppBean appBean, int position) {
                // Clicks are ignored while an operation on this app is pending; polling will bring
                // a settled status.
                if (appBean.getStatus() == AppConstant.Type.UNINSTALL.getValue() ||
                        appBean.getStatus() == AppConstant.Type.START.getValue() ||
                        appBean.getStatus() == AppConstant.Type.STOP.getValue() ||
                        appBean.getStatus() == AppConstant.Type.UPDATE.getValue() ||
                        appBean.getStatus() == AppConstant.Type.INSTALL.getValue() ||
                        appBean.getStatus() == AppConstant.Type.SWITCH.getValue()) {
                    return;
                }
                // Type 1 entries open their setting URL directly if an activity of this app
                // resolves it, otherwise they fall back to the token and web page path.
                if (appBean.getType() == 1) {
                    Intent intent = new Intent();
                    // No setting URL means there is no control page to show.
                    if (TextUtils.isEmpty(appBean.getSettingUrl())) {
                        toastShort(getString(R.string.device_detail_app_tv_prompt_text_no_control_page, appBean.getAppName()));
                        return;
                    }
                    intent.setDataAndType(Uri.parse(appBean.getSettingUrl()), "native/android");
                    // Limiting resolution to this app's own package keeps the intent from reaching
                    // other apps' activities.
                    intent.setPackage(getContext().getPackageName());
                    ResolveInfo info = getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info == null) {
                        getPresenter().getAppToken(appBean.getPackageName(), appBean);
                        return;
                    }
                    startActivity(intent);
                    return;
                }
                // A forced update to a different version is offered before anything else, even
                // when the app is not running.
                if (appBean.getIsForce() == 1 && !TextUtils.equals(appBean.getAppVersion(), appBean.getNewVersion())) {
                    showConfirmDialog(AppConstant.Type.UPDATE.getValue(), appBean);
                    return;
                }
                // A stopped app that cannot be operated offline must be started first.
                if (appBean.getStatus() == AppConstant.Type.NOT_RUNNING.getValue() && appBean.getIsOfflineOperation() != 1) {
                    showConfirmDialog(AppConstant.Type.START.getValue(), appBean);
                    return;
                }
                // Otherwise the web control page is opened once getAppTokenSuccess delivers a
                // token.
                if (appBean.getIsContainWeb() == 1) {
                    getPresenter().getAppToken(appBean.getPackageName(), appBean);
                } else {
                    toastShort(getString(R.string.device_detail_app_tv_prompt_text_no_control_page, appBean.getAppName()));
                }
            }
        });
    }

    @Override
    public void initData() {
        // The loop task, event refresh and confirm dialog all reuse this code for the current
        // device.
        machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        getPresenter().getAppList(machineCode, currentPageNumber, 16);
        // The loading view stays until either getAppListSuccess or getAppListFailure calls
        // showContentView.
        showLoadingView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止轮询
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoop) {
            // Removing first keeps a resume that follows a queued poll from leaving two polls
            // scheduled.
            mHandler.removeCallbacks(mLoopTask);
            mHandler.postDelayed(mLoopTask, DELAY_TIME);
        }
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // Any other event type is left to the base class.
        if (eventBean != null && eventBean.getType() == EventBean.Type.REFRESH_APP_LIST) {
            getPresenter().getAppList(machineCode, currentPageNumber, 16);
        }
    }

    @Override
    public void invokeMachineOptionSuccess(int type, int position, int status) {
        // The item is not refreshed here; it keeps the pending status set in showConfirmDialog
        // until a poll returns the settled status.
        MachineOptionResultDialog.newInstance(type,true).show(getChildFragmentManager());
        if(type == AppConstant.Type.UNINSTALL.getValue()){
            // Remembered until polling ends, when getAppListSuccess asks for the device's app list
            // to be reloaded.
            mUnInstall = true;
        }
    }

    @Override
    public void invokeMachineOptionFailure(int type, Exception e, int position, int status) {
        //刷新
        refreshItem(status, position);
        // refreshItem has already put the item back to the given status, clearing the pending mark
        // set before the request.
        if (e instanceof DeviceOfflineException) {
            toastShort(getString(R.string.common_device_offline));
        } else {
            MachineOptionResultDialog.newInstance(type, false).show(getChildFragmentManager());
        }
    }

    @Override
    public void switchToHomeScreenSuccess(int position) {
        MachineOptionResultDialog.newInstance(AppConstant.Type.SWITCH.getValue(), true).show(getChildFragmentManager());
        // After a switch attempt, success or not, the item is shown as running again.
        refreshItem(AppConstant.Type.RUNNING.getValue(), position);
    }

    @Override
    public void switchToHomeScreenFailure(Exception e, int position) {
        // Unlike invokeMachineOptionFailure, the offline toast and the failure dialog are both
        // shown here.
        if (e instanceof DeviceOfflineException) {
            toastShort(getString(R.string.common_device_offline));
        }
        MachineOptionResultDialog.newInstance(AppConstant.Type.SWITCH.getValue(), false).show(getChildFragmentManager());
        refreshItem(AppConstant.Type.RUNNING.getValue(), position);
    }

    @Override
    public void getAppListSuccess(List<AppBean> appBeans) {
        // The list may be replaced below, so an open menu for an old item is closed.
        if (menu != null && menu.isShowing()) {
            //刷新列表，关闭菜单
            menu.dismiss();
        }
        // Sent on success and failure alike, so whoever asked for the refresh learns it has ended.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_APP_LIST_FINISH));
        // Polling continues exactly while some app in the returned page still has a pending
        // status.
        mLoop= checkAllAppStatus(appBeans);
        if (mLoop) {
            mHandler.postDelayed(mLoopTask, DELAY_TIME);
        } else {
            // Once an uninstall has settled, a reload of the device's app list is requested
            // instead, and this response is neither shown nor does it leave the loading view.
            if(mUnInstall){
                mUnInstall = false;
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_DEVICE_APP_LIST));
                return;
            }
        }
        // While polling with an unchanged count, the adapter keeps its own list so the optimistic
        // pending statuses stay and items are not rebound every 3 s; e.g. 12 shown and 11 returned
        // replaces the list.
        if (!mLoop || mAppAdapter.getDataList().size() == 0 || appBeans.size() != mAppAdapter.getDataList().size()) {
            mAppAdapter.setDataList(appBeans);
        }

        showContentView();
    }

    @Override
    public void getAppListFailure(String errorMsg) {
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.REFRESH_APP_LIST_FINISH));
        // A failed poll ends polling for good, including across onResume, until another operation
        // calls sendLoopTask.
        if (mLoop) {
            //轮询失败则停止轮询
            mHandler.removeCallbacksAndMessages(null);
            mLoop = false;
        }
        showContentView();
    }

    @Override
    public void getAppTokenSuccess(AppTokenBean appTokenBean, AppBean appBean) {
        // The token and the device code go with the app to the web page.
        WebActivity.start(getContext(), appBean, appTokenBean.getToken(),machineCode);
    }

    @Override
    public void getAppTokenFailure(Exception e) {
        // Other token failures are ignored without a message.
        if (e instanceof NetworkUnavailableException) {
            toastShort(getString(R.string.common_network_unavailable));
        }
    }


    /**
     * 判断app的状态
     *
     * @param appBeans 应用列表
     * @return 是否存在应用状态变化
     */
    private boolean checkAllAppStatus(List<AppBean> appBeans) {
        // Stops at the first app with a pending status; an empty list yields false.
        for (AppBean appBean : appBeans) {
            if (appBean.getStatus() == AppConstant.Type.UNINSTALL.getValue() ||
                    appBean.getStatus() == AppConstant.Type.START.getValue() ||
                    appBean.getStatus() == AppConstant.Type.STOP.getValue() ||
                    appBean.getStatus() == AppConstant.Type.UPDATE.getValue() ||
                    appBean.getStatus() == AppConstant.Type.INSTALL.getValue() ||
                    appBean.getStatus() == AppConstant.Type.SWITCH.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 展示提示框
     *
     * @param type 提示类型
     */
    private void showConfirmDialog(int type, AppBean appBean) {
        // The dialog reports the type back on confirm, so one listener handles every operation.
        DeviceDetailAppConfirmDialog.newInstance(type, appBean.getAppName()).setOnPositiveButtonClickListener(new DeviceDetailAppConfirmDialog.OnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(int type) {
                // The position is looked up by app id at confirm time because polling may have
                // replaced the adapter list after the dialog opened.
                int appPosition = getAppPosition(appBean);
                if (type == AppConstant.Type.SWITCH.getValue()) {
                    getPresenter().switchToHomeScreen(machineCode, appBean.getPackageName(), appBean.getAppKey(), appPosition);
                } else {
                    // appBean.getStatus() is read before setStatus below, so the presenter
                    // receives the status from before the operation.
                    getPresenter().invokeMachineOption(appBean.getAppId(), type, machineCode, 0, AppConstant.Url.getValueByType(type), 1, appBean.getAppKey(), appPosition, appBean.getStatus());
                }
                // The operation type is written as the item's status; these same values are what
                // the click guards and checkAllAppStatus treat as pending.
                mAppAdapter.getDataList().get(appPosition).setStatus(type);
                mAppAdapter.notifyItemChanged(appPosition);
                // Starts the three-second poll that reports the operation's outcome.
                sendLoopTask();
            }
        }).show(getChildFragmentManager());
    }

    private int getAppPosition(AppBean appBean) {
        long appId = appBean.getAppId();
        final List<AppBean> dataList = mAppAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getAppId() == appId) {
                return i;
            }
        }
        return 0;
    }


    /**
     * popupWindow
     *
     * @param container item布局
     * @param appBean   应用数据
     */
    private void showPopupWindowMenu(View container, final AppBean appBean) {
        // Same guard as the long-press handler, so callers from elsewhere also get no empty menu.
        if (appBean.getIsOpen() == 0 && appBean.getIsInstall() == 0) {
            return;
        }
        menu = new PopupWindow();
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.dialog_device_detai_app_long_press_menu, null);
        TextView uninstallTextView = view.findViewById(R.id.tv_uninstall);
        TextView statusTextView = view.findViewById(R.id.tv_status);
        TextView switchTextView = view.findViewById(R.id.tv_switch);
        // Uninstall needs an installed app, start/stop needs an openable one, and switch is
        // offered only while running; the status entry's label follows the current status and
        // keeps the layout text for other statuses.
        uninstallTextView.setVisibility(appBean.getIsInstall() == 1 ? View.VISIBLE : View.GONE);
        statusTextView.setVisibility(appBean.getIsOpen() == 1 ? View.VISIBLE : View.GONE);
        switchTextView.setVisibility(appBean.getStatus() == AppConstant.Type.RUNNING.getValue() ? View.VISIBLE : View.GONE);
        //设置默认值
        if (appBean.getStatus() == AppConstant.Type.NOT_RUNNING.getValue()) {
            statusTextView.setText(getString(R.string.device_detail_app_tv_prompt_text_start));
        } else if (appBean.getStatus() == AppConstant.Type.RUNNING.getValue()) {
            statusTextView.setText(getString(R.string.device_detail_app_tv_prompt_text_stop));
        }
        PreventRepeatOnClickListener onClickListener = new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_uninstall:
                        showConfirmDialog(AppConstant.Type.UNINSTALL.getValue(), appBean);
                        break;
                    case R.id.tv_status:
                        // Mirrors the click rules: a forced update to a different version replaces
                        // the start prompt.
                        if (appBean.getStatus() == AppConstant.Type.NOT_RUNNING.getValue()) {
                            if(appBean.getIsForce() == 1 && !TextUtils.equals(appBean.getAppVersion(),appBean.getNewVersion())){
                                showConfirmDialog(AppConstant.Type.UPDATE.getValue(),appBean);
                            }else {
                                showConfirmDialog(AppConstant.Type.START.getValue(), appBean);
                            }
                        } else if (appBean.getStatus() == AppConstant.Type.RUNNING.getValue()) {
                            showConfirmDialog(AppConstant.Type.STOP.getValue(), appBean);
                        }
                        break;
                    case R.id.tv_switch:
                        showConfirmDialog(AppConstant.Type.SWITCH.getValue(), appBean);
                        break;
                    default:
                        break;
                }
                // Any choice closes the menu, which fires the dismiss listener and its hide event.
                menu.dismiss();
            }
        };
        uninstallTextView.setOnClickListener(onClickListener);
        statusTextView.setOnClickListener(onClickListener);
        switchTextView.setOnClickListener(onClickListener);
        menu.setContentView(view);
        // The content is measured unconstrained so the window gets exactly the menu's natural
        // size.
        view.measure(0, 0);
        menu.setWidth(view.getMeasuredWidth());
        menu.setHeight(view.getMeasuredHeight());
        // Focusable plus outside-touchable makes a tap outside the menu dismiss it.
        menu.setFocusable(true);
        menu.setOutsideTouchable(true);
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().postSticky(new EventBean<>(EventBean.Type.HIDE_LONG_PRESS_MENU));
            }
        });
        int[] location = new int[2];
        container.getLocationOnScreen(location);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int x = 0;
        // If the menu would run past the screen's right edge, it is shifted so its right edge
        // lines up with the item's right edge, e.g. screen 1920, item at 1700, width 200, menu
        // 300: 220 < 300 gives x = -100.
        if (displayMetrics.widthPixels - location[0] < view.getMeasuredWidth()) {
            x = -view.getMeasuredWidth() + container.getMeasuredWidth();
        }
        menu.showAsDropDown(container, x, 0, Gravity.LEFT);
    }

    private void sendLoopTask() {
        // Posting only when not already looping keeps several confirmations from stacking parallel
        // polls.
        if (!mLoop) {
            mLoop = true;
            mHandler.postDelayed(mLoopTask, DELAY_TIME);
        }
    }

    /* 刷新item
     *
     * @param status   状态
     * @param position 哪个item
     */
    private void refreshItem(int status, int position) {
        // position must index the current adapter list; the status is changed in place and only
        // that item is rebound.
        List<AppBean> dataList = mAppAdapter.getDataList();
        dataList.get(position).setStatus(status);
        mAppAdapter.notifyItemChanged(position);
    }
}
