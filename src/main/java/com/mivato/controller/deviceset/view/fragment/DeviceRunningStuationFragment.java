/*
 * Shows a device's process, CPU and memory rankings in one RecyclerView, switched by a
 * three-button RadioGroup. initData sends three requests to the presenter with the type codes "3",
 * "1" and "2", and the success callback uses the echoed type to store each list in its own field.
 * A list is pushed to the adapter only if its tab is checked, so a reply for another tab never
 * replaces what is on screen. Long-pressing a user process on the process tab opens a popup, then
 * a confirm dialog, whose positive button asks the presenter to stop the process. A successful
 * stop reloads the process list.
 */
package com.mivato.controller.deviceset.view.fragment;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemLongClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.deviceset.adapter.RcvDeviceRunningRankAdapter;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningStuationContract;
import com.mivato.controller.deviceset.presenter.DeviceRunningStuationPresenter;
import com.mivato.controller.util.DisplayUtil;
import com.mivato.controller.util.PopupWindowHelper;
import com.mivato.controller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备运行状况-进程排行/CPU/内存
 */
public class DeviceRunningStuationFragment extends JCFragment<DeviceRunningStuationPresenter> implements IDeviceRunningStuationContract.IView {

    /**
     * 获取CPU列表
     */
    private final static String GET_DEVICE_CPU_LIST = "1";

    /**
     * 获取内存列表
     */
    private final static String GET_DEVICE_MEMORY_LIST = "2";

    /**
     * 获取进程列表
     */
    private final static String GET_DEVICE_PROCESS_LIST = "3";

    /**
     * Tab children are read by index (0 process, 1 CPU, 2 memory), so the layout's child order
     * must match these codes.
     */
    private RadioGroup mRgTitle;

    private RecyclerView mRvRank;

    private TextView mTvHead;

    /**
     * Shared by all three tabs; setDataList gets both the list and the type code.
     */
    private RcvDeviceRunningRankAdapter mRankAdapter;

    //进程列表数据
    private List<DeviceProcessRankBean> mProcessRankList = new ArrayList<>();
    //CPU占用率列表数据
    private List<DeviceProcessRankBean> mCpuRankList = new ArrayList<>();
    //内存占用列表数据
    private List<DeviceProcessRankBean> mMemoryRankList = new ArrayList<>();

    //长按选中的用户进程
    private DeviceProcessRankBean deviceProcessRankBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_running_stuation;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_running_rank_situation;
    }

    @Override
    public void initJCView() {
        mRgTitle = findViewByID(R.id.bg_running_rank_situation_title);
        mTvHead = findViewByID(R.id.tv_running_rank_situation_head);
        mRvRank = findViewByID(R.id.rv_device_running_rank_situation);
        // The list is vertical, one row per process entry.
        mRvRank.setLayoutManager(new LinearLayoutManager(getContext()));
        mRankAdapter = new RcvDeviceRunningRankAdapter(getContext());
        mRvRank.setAdapter(mRankAdapter);
    }

    @Override
    public void setListener() {
        //排序切换
        mRgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Swaps the header label and hands the adapter the last list stored for that tab,
                // which is an empty ArrayList until its reply arrives.
                switch (checkedId) {
                    case R.id.rb_running_rank_situation_process:
                        mTvHead.setText("PID");
                        mRankAdapter.setDataList(mProcessRankList, GET_DEVICE_PROCESS_LIST);
                        break;

                    case R.id.rb_running_rank_situation_cpu:
                        mTvHead.setText("CPU");
                        mRankAdapter.setDataList(mCpuRankList, GET_DEVICE_CPU_LIST);
                        break;

                    case R.id.rb_running_rank_situation_memory:
                        mTvHead.setText(R.string.device_running_memory_text);
                        mRankAdapter.setDataList(mMemoryRankList, GET_DEVICE_MEMORY_LIST);
                        break;

                    default:
                        break;
                }
            }
        });
        //长按事件
        mRankAdapter.setOnItemLongClickListener(new IOnItemLongClickListener<DeviceProcessRankBean>() {
            @Override
            public void onItemLongClick(BaseViewHolder holder, DeviceProcessRankBean data, int position) {
                //用户程序
                if (data.isUserProcess() && ((RadioButton)mRgTitle.getChildAt(0)).isChecked()){

                    // The popup is anchored to the name icon inside the long-pressed row.
                    showCloseProcessPopupWindow(holder.findViewById(R.id.iv_item_running_rank_name));
                    // Kept in a field because the dialog built later, from the popup's click,
                    // reads its task name and process name.
                    deviceProcessRankBean = data;
                }
            }
        });

    }

    @Override
    public void initData() {

        // The first success reply of any type calls showContentView and ends this loading state.
        showLoadingView();
        // The three requests are independent; each reply is routed by its type code, not by
        // arrival order.
        getPresenter().getProcessRankList(GET_DEVICE_PROCESS_LIST);
        getPresenter().getProcessRankList(GET_DEVICE_CPU_LIST);
        getPresenter().getProcessRankList(GET_DEVICE_MEMORY_LIST);
    }



    @Override
    protected void tryAgain() {
        // Re-issues all three requests, without showing the loading view again.
        getPresenter().getProcessRankList(GET_DEVICE_PROCESS_LIST);
        getPresenter().getProcessRankList(GET_DEVICE_CPU_LIST);
        getPresenter().getProcessRankList(GET_DEVICE_MEMORY_LIST);
    }

    /**
     * 显示弹框
     *
     */
    private void showCloseProcessPopupWindow(View anchorView){

        // Inflated with no parent; its size comes from the WRAP_CONTENT values given to the
        // builder.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_play_manage_app_close, null);
        final PopupWindow popupWindow = new PopupWindowHelper.Builder()
                .setContentView(contentView)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .create();

        TextView  mTvStopText = contentView.findViewById(R.id.tv_play_manage_close_app);
        View mFlStopProcess = contentView.findViewById(R.id.fl_play_manage_close_app);

        mTvStopText.setText(getString(R.string.device_running_process_rank_stop_text));

        mFlStopProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //删除弹框
                showRemoveDialog();

                //关闭POP
                popupWindow.dismiss();
            }
        });
        // Below API 19 the popup is built but never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A negative y offset of 65dp, converted to pixels, lifts the popup from below the
            // anchor up over the row.
            popupWindow.showAsDropDown(anchorView,0,-DisplayUtil.dp2px(getContext(),65));
        }
    }

    private void showRemoveDialog(){

        // Message reads: stop text, running text, the task name in double quotes, process text,
        // then "?".
        MessageDialog.Builder builder = new MessageDialog.Builder()
                .setMessage(getString(R.string.device_running_process_rank_stop_text)
                        + getString(R.string.device_running_process_rank_running_text) + "\"" + deviceProcessRankBean.getTaskName() + "\""
                                + getString(R.string.device_running_cpu_tip_process_text) + "?")
                .setBtnPositiveText(getString(R.string.device_running_process_rank_stop_text))
                .setBtnPositiveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //请求删除进程
                        getPresenter().deleteDeviceProcess(deviceProcessRankBean.getProcessName());
                    }
                });
        MessageDialog dialog = new MessageDialog();
        dialog.setBuilder(builder);
        // Shown through the child fragment manager, so it belongs to this fragment.
        dialog.show(getChildFragmentManager());


    }

    /*==============================================MVP接口回调 Start===================================*/

    @Override
    public void getProcessRankListSuccess(String requestType,List<DeviceProcessRankBean> deviceProcessRankList) {

        // Called on every reply, so the content view appears as soon as any one list arrives.
        showContentView();
        //进程
          if (GET_DEVICE_PROCESS_LIST.equals(requestType)){
            // The presenter's list replaces the field by reference.
            mProcessRankList = deviceProcessRankList;
            if (((RadioButton) mRgTitle.getChildAt(0)).isChecked()){
                mRankAdapter.setDataList(mProcessRankList,GET_DEVICE_PROCESS_LIST);
            }
          }
        // Starts a separate if rather than an else-if, which is harmless because a type code can
        // match only one constant.
        if (GET_DEVICE_CPU_LIST.equals(requestType)){
            mCpuRankList = deviceProcessRankList;
            if (((RadioButton) mRgTitle.getChildAt(1)).isChecked()){
                mRankAdapter.setDataList(mCpuRankList,GET_DEVICE_CPU_LIST);
            }
        }
        else if(GET_DEVICE_MEMORY_LIST.equals(requestType)){
            mMemoryRankList = deviceProcessRankList;
            if (((RadioButton) mRgTitle.getChildAt(2)).isChecked()){
                mRankAdapter.setDataList(mMemoryRankList,GET_DEVICE_MEMORY_LIST);
            }

        }
    }

    @Override
    public void getProcessRankListFailure(Exception e) {
        // Any request type that fails goes through the shared handler.
        preHandleException(e);
    }

    @Override
    public void deleteDeviceProcessSuccess() {

        // Only the process list is fetched again; the CPU and memory lists keep their earlier
        // contents.
        ToastUtil.show(getString(R.string.device_running_process_rank_process_stoped_text));
        //重新获取进程列表
        getPresenter().getProcessRankList(GET_DEVICE_PROCESS_LIST);
    }

    @Override
    public void deleteDeviceProcessFailure() {

    }

    /*==============================================MVP接口回调 End===================================*/
}
