/*
 * Browses a file tree rooted at /storage/emulated/0 and lets the user select entries and delete
 * them. The presenter loads one folder at a time. The success callback fills the file list, resets
 * to NORMAL mode and rebuilds the breadcrumb list from the returned path. In NORMAL mode, tapping
 * a folder or an earlier breadcrumb segment requests a new listing. A long press switches to
 * selection mode: taps toggle checks, the select-all control flips every item, and delete sends
 * the checked paths to the presenter. After a successful delete, the folder built from the
 * breadcrumb entries is loaded again. mCurrentMode is shared by all the listeners and is handed to
 * the adapter through setMode.
 */
package com.mivato.controller.device.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemLongClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.SafeDistanceDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.controller.device.enums.FileOptionMode;
import com.mivato.controller.device.model.IStorageManageAllFileContract;
import com.mivato.controller.device.presenter.StorageManageAllFilePresenter;
import com.mivato.controller.device.view.adapter.RcvStorageManageAllFileAdapter;
import com.mivato.controller.device.view.adapter.RcvStorageManagePathAdapter;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理->存储管理->全部文件
 */
public class StorageManageAllFileFragment extends JCFragment<StorageManageAllFilePresenter> implements IStorageManageAllFileContract.IView {

    private DeviceSetTitleBar mTitleBar;
    private LinearLayout mLlCurrentPath;
    private RecyclerView mRcvCurrentPath;
    private RecyclerView mRcvAllFile;

    /**
     * Selection controls: count label, select-all row and its toggle text, and the delete button.
     * showEditMode shows them and showViewMode hides them.
     */
    private TextView mTvSelectCount;
    private LinearLayout mLlSelectAll;
    private TextView mTvSelectAll;
    private View mDeleteView;

    /**
     * NORMAL browses folders. A long press enters EDIT_NONE, select-all toggles EDIT_NONE and
     * EDIT_ALL, and cancel or any list reload returns to NORMAL. Single item taps check items and
     * set EDIT_ALL exactly when every item is checked, else EDIT_NONE.
     */
    private FileOptionMode mCurrentMode = FileOptionMode.NORMAL;
    /**
     * Breadcrumb entries. setCurrentPath always puts the root "/storage/emulated/0" first,
     * followed by one folder name per level.
     */
    private RcvStorageManagePathAdapter mRcvStorageManagePathAdapter;
    private RcvStorageManageAllFileAdapter mRcvStorageManageAllFileAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storage_manage_all_file;
    }

    @Override
    public void initJCView() {
        mTitleBar = (DeviceSetTitleBar) findViewByID(R.id.title_bar);
        mLlCurrentPath = (LinearLayout) findViewByID(R.id.ll_current_path);
        mTvSelectCount = (TextView) findViewByID(R.id.tv_select_count);
        mLlSelectAll = (LinearLayout) findViewByID(R.id.ll_select_all);
        mTvSelectAll = (TextView) findViewByID(R.id.tv_select_all);
        mDeleteView = findViewByID(R.id.tv_delete);

        mRcvCurrentPath = (RecyclerView) findViewByID(R.id.rcv_current_path);
        mRcvCurrentPath.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRcvStorageManagePathAdapter = new RcvStorageManagePathAdapter(getContext());
        mRcvCurrentPath.setAdapter(mRcvStorageManagePathAdapter);

        mRcvAllFile = (RecyclerView) findViewByID(R.id.rcv_all_file);
        mRcvStorageManageAllFileAdapter = new RcvStorageManageAllFileAdapter(getContext());
        mRcvAllFile.setAdapter(mRcvStorageManageAllFileAdapter);
        mRcvAllFile.addItemDecoration(new DividerDecoration.Builder()
                .setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed))
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px112))
                .setOffset(false)
                .build());
        mRcvAllFile.addItemDecoration(new SafeDistanceDecoration.Builder()
                .setBottom(getResources().getDimensionPixelSize(R.dimen.px20))
                .build());
    }

    @Override
    public void setListener() {
        mTvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NORMAL falls to default and stays unchanged; this toggle is only visible in the
                // edit modes. The result then sets every item's check: all checked for EDIT_ALL,
                // none otherwise.
                switch (mCurrentMode) {
                    case EDIT_NONE:
                        mCurrentMode = FileOptionMode.EDIT_ALL;
                        break;
                    case EDIT_ALL:
                        mCurrentMode = FileOptionMode.EDIT_NONE;
                        break;
                    default:
                        break;
                }

                for (StorageManageFileBean fileBean : mRcvStorageManageAllFileAdapter.getDataList()) {
                    fileBean.setChecked(mCurrentMode == FileOptionMode.EDIT_ALL);
                }
                mRcvStorageManageAllFileAdapter.notifyDataSetChanged();

                // The count is either the full list size or 0. For example, with 7 items it shows
                // 7 after selecting all and 0 after clearing.
                mTvSelectCount.setText(getString(R.string.storage_manage_file_tv_select_count_text, (mCurrentMode == FileOptionMode.EDIT_ALL ? mRcvStorageManageAllFileAdapter.getDataList().size() : 0)));
                mTvSelectAll.setText(mCurrentMode != FileOptionMode.EDIT_ALL ? getString(R.string.common_select_all) : getString(R.string.common_select_none));

                // Through this toggle, delete is enabled only when everything is selected. Item
                // taps below enable it for any non-empty selection.
                mDeleteView.setEnabled(mCurrentMode == FileOptionMode.EDIT_ALL);
            }
        });

        mRcvStorageManageAllFileAdapter.setOnItemClickListener(new IOnItemClickListener<StorageManageFileBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, StorageManageFileBean data, int position) {
                // In NORMAL mode, taps on files do nothing and a folder tap loads that folder by
                // its own path.
                if (mCurrentMode == FileOptionMode.NORMAL) {
                    if (data.isFolder()) {
                        getPresenter().getStorageManageAllFileList(data.getPath());
                        showLoadingView();
                    }
                } else {
                    data.setChecked(!data.isChecked());
                    mRcvStorageManageAllFileAdapter.notifyItemChanged(position);

                    List<StorageManageFileBean> selectedList = mRcvStorageManageAllFileAdapter.getSelectedList();
                    // EDIT_NONE also covers partial selections. For example, with 5 items and 5
                    // checked the mode becomes EDIT_ALL and the toggle reads select-none.
                    // Unchecking one leaves 4 of 5, so the mode goes back to EDIT_NONE.
                    mCurrentMode = selectedList.size() == mRcvStorageManageAllFileAdapter.getDataList().size() ? FileOptionMode.EDIT_ALL : FileOptionMode.EDIT_NONE;
                    mTvSelectCount.setText(getString(R.string.storage_manage_file_tv_select_count_text, selectedList.size()));
                    mTvSelectAll.setText(selectedList.size() == mRcvStorageManageAllFileAdapter.getDataList().size() ? getString(R.string.common_select_none) : getString(R.string.common_select_all));

                    mDeleteView.setEnabled(selectedList.size() > 0);
                }
            }
        });

        mRcvStorageManagePathAdapter.setOnItemClickListener(new IOnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, String data, int position) {
                // Tapping the last segment, which is the folder already shown, does nothing.
                if (position == mRcvStorageManagePathAdapter.getDataList().size() - 1) return;

                // Rebuild the path up to the clicked segment
                StringBuilder path = new StringBuilder();
                // Example: for entries ["/storage/emulated/0", "DCIM", "Camera"], tapping position
                // 1 gives "/storage/emulated/0/DCIM". The root already starts with the separator,
                // so it is appended as is, and "DCIM" gets a separator in front.
                for (int i = 0; i <= position; i++) {
                    String s = mRcvStorageManagePathAdapter.getDataList().get(i);
                    if (!s.startsWith(File.separator)) path.append(File.separator);
                    path.append(s);
                }
                getPresenter().getStorageManageAllFileList(path.toString());
                showLoadingView();
            }
        });

        mRcvStorageManageAllFileAdapter.setOnItemLongClickListener(new IOnItemLongClickListener<StorageManageFileBean>() {
            @Override
            public void onItemLongClick(BaseViewHolder baseViewHolder, StorageManageFileBean data, int position) {
                // A long press only enters selection from NORMAL. showEditMode then resets the
                // count to 0 and disables delete.
                if (mCurrentMode != FileOptionMode.NORMAL) return;

                mCurrentMode = FileOptionMode.EDIT_NONE;
                showEditMode();
            }
        });

        findViewByID(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before the loop, so the EDIT_ALL test is false and every item is
                // unchecked.
                mCurrentMode = FileOptionMode.NORMAL;
                for (StorageManageFileBean fileBean : mRcvStorageManageAllFileAdapter.getDataList()) {
                    fileBean.setChecked(mCurrentMode == FileOptionMode.EDIT_ALL);
                }
                mRcvStorageManageAllFileAdapter.notifyDataSetChanged();
                showViewMode();
            }
        });

        mDeleteView.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // delete() returns without a request when nothing is checked.
                delete();
            }
        });
    }

    @Override
    public void initData() {
        // The starting folder. It is the same root string that setCurrentPath looks for when
        // building the breadcrumb.
        getPresenter().getStorageManageAllFileList("/storage/emulated/0");
        showLoadingView();
    }

    /**
     * Supplies the layout used as the empty state for a folder with no entries.
     */
    @Override
    public View initStatusViewEmptyView() {
        return View.inflate(getContext(), R.layout.layout_empty_view_for_storage_manage_file, null);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_storage_root;
    }

    @Override
    public void getStorageManageAllFileListSuccess(String path, List<StorageManageFileBean> list) {
        // The list is replaced before showViewMode notifies the adapter. The mode always resets to
        // NORMAL, so a selection never carries over to another folder.
        mRcvStorageManageAllFileAdapter.setDataList(list);
        if (list.size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }

        mCurrentMode = FileOptionMode.NORMAL;
        showViewMode();

        setCurrentPath(path);
    }

    @Override
    public void getStorageManageAllFileListFailure(Exception e) {
        // If preHandleException handled the exception, this returns at once. Otherwise the content
        // view comes back and the message is toasted.
        if( preHandleException(e))return;
        showContentView();
        toastShort(e.getMessage());
    }

    @Override
    public void deleteFileListSuccess() {
        toastShort(getString(R.string.storage_manage_file_toast_delete_success_text));
        // The reload's success callback hides the loading view shown by delete() and returns to
        // NORMAL mode.
        getPresenter().getStorageManageAllFileList(getCurrentPath());
    }

    @Override
    public void deleteFileListFailure(Exception e) {
        showContentView();
        toastShort(e.getMessage());
    }

    /**
     * Hides the back icon and the breadcrumb, and shows the selection controls with a zero count
     * and delete disabled until something is checked. It then passes the mode to the adapter and
     * redraws every row.
     */
    private void showEditMode() {
        mTitleBar.getLeftImageView().setVisibility(View.GONE);
        mTitleBar.setTitleText(getString(R.string.storage_manage_all_file_tv_title_text1));
        mLlCurrentPath.setVisibility(View.GONE);

        mTvSelectCount.setText(getString(R.string.storage_manage_file_tv_select_count_text, 0));

        mLlSelectAll.setVisibility(View.VISIBLE);
        mDeleteView.setVisibility(View.VISIBLE);
        mTvSelectAll.setText(getString(R.string.common_select_all));
        mDeleteView.setEnabled(false);

        mRcvStorageManageAllFileAdapter.setMode(mCurrentMode);
        mRcvStorageManageAllFileAdapter.notifyDataSetChanged();
    }

    /**
     * The reverse of showEditMode: restores the title, back icon and breadcrumb, hides the
     * selection controls, and redraws the rows for NORMAL mode.
     */
    private void showViewMode() {
        mLlCurrentPath.setVisibility(View.VISIBLE);
        mTitleBar.setTitleText(getString(R.string.storage_manage_all_file_tv_title_text));
        mTitleBar.getLeftImageView().setVisibility(View.VISIBLE);

        mTvSelectCount.setText("");

        mLlSelectAll.setVisibility(View.GONE);
        mDeleteView.setVisibility(View.GONE);
        mDeleteView.setEnabled(false);

        mRcvStorageManageAllFileAdapter.setMode(mCurrentMode);
        mRcvStorageManageAllFileAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the paths of the checked items. An empty selection returns without a request or a
     * loading view.
     */
    private void delete() {
        List<String> deleteList = new ArrayList<>();
        for (StorageManageFileBean fileBean : mRcvStorageManageAllFileAdapter.getSelectedList()) {
            deleteList.add(fileBean.getPath());
        }
        if (deleteList.size() == 0) return;

        getPresenter().deleteFileList(deleteList);
        showLoadingView();
    }

    /**
     * Appends a separator after each entry. For example, ["/storage/emulated/0", "DCIM"] gives
     * "/storage/emulated/0/DCIM/", which keeps a trailing separator, unlike the breadcrumb tap
     * path.
     */
    private String getCurrentPath() {
        StringBuilder path = new StringBuilder();
        for (String str : mRcvStorageManagePathAdapter.getDataList()) {
            path.append(str).append(File.separator);
        }
        return path.toString();
    }

    private void setCurrentPath(String path) {
        // A path that doesn't contain the root leaves the breadcrumb unchanged.
        int position = path.indexOf("/storage/emulated/0");
        if (position == -1) return;

        path = path.substring(position + "/storage/emulated/0".length());
        // Example: "/storage/emulated/0/DCIM/Camera" leaves "/DCIM/Camera", which splits into "",
        // "DCIM" and "Camera". The empty part is dropped and the root is put first, giving
        // ["/storage/emulated/0", "DCIM", "Camera"].
        String[] split = path.split(File.separator);

        List<String> data = new ArrayList<>();
        for (String str : split) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            data.add(str);
        }
        data.add(0, "/storage/emulated/0");
        mRcvStorageManagePathAdapter.setDataList(data);
        // Scrolls the horizontal breadcrumb so the current folder, the last entry, is visible.
        mRcvCurrentPath.smoothScrollToPosition(mRcvStorageManagePathAdapter.getDataList().size() - 1);
    }
}
