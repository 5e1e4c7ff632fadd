/*
 * Lists the apps installed on the device and switches between loading, empty and list states.
 * initData asks the presenter for the list and shows the loading view. onResume calls initData
 * again, so the list reloads every time the screen comes back. The result arrives in
 * getStorageManageInstalledAppListSuccess, which shows the empty view for an empty list or hands a
 * non-empty list to the adapter. Failures are passed to preHandleException.
 */
package com.mivato.controller.device.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.StorageManageInstalledAppBean;
import com.mivato.controller.device.contract.IStorageManageInstalledAppContract;
import com.mivato.controller.device.presenter.StorageManageInstalledAppPresenter;
import com.mivato.controller.device.view.adapter.RcvStorageManageInstalledAppAdapter;
import com.mivato.controller.device.view.decoration.RcvStorageManageInstalledAppDecoration;

import java.util.List;

public class StorageManageInstalledAppFragment extends JCFragment<StorageManageInstalledAppPresenter> implements IStorageManageInstalledAppContract.IView {
    private RcvStorageManageInstalledAppAdapter mRcvStorageManageInstalledAppAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // 每次显示时刷新一下界面
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storage_manage_installed_app;
    }

    @Override
    public void initJCView() {
        RecyclerView recyclerView = findViewByID(R.id.rcv_storage_manage_installed_app);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RcvStorageManageInstalledAppDecoration());
        // The adapter is kept in a field so the success callback can replace its data later.
        recyclerView.setAdapter(mRcvStorageManageInstalledAppAdapter = new RcvStorageManageInstalledAppAdapter(getContext()));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        getPresenter().getStorageManageInstalledAppList();
        showLoadingView();
    }

    @Override
    public int initStatusViewContentViewId() {
        // Names the view that the status handling swaps with the loading and empty views.
        return R.id.rcv_storage_manage_installed_app;
    }

    @Override
    public View initStatusViewEmptyView() {
        return View.inflate(getContext(), R.layout.layout_empty_view_for_storage_manage_file, null);
    }

    @Override
    public void getStorageManageInstalledAppListSuccess(List<StorageManageInstalledAppBean> storageManageInstalledAppList) {
        // For an empty result the adapter is not updated, so any earlier rows remain in it but are
        // hidden behind the empty view.
        if (storageManageInstalledAppList.size() == 0) showEmptyView();
        else {
            showContentView();
            mRcvStorageManageInstalledAppAdapter.setDataList(storageManageInstalledAppList);
        }
    }

    @Override
    public void getStorageManageInstalledAppListFailure(Exception e) {
        // Errors go only to the base class handler; the adapter keeps whatever it last held.
        preHandleException(e);
    }
}
