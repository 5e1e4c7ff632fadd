/*
 * Lists the files of one FileType and lets the user select and delete them. start() puts the type
 * into the fragment arguments, initData() reads it back and asks the presenter for the list, and
 * the presenter answers through getStorageManageFileListSuccess/Failure and
 * deleteFileListSuccess/Failure. The field mCurrentMode drives the screen: NORMAL shows a plain
 * list, a long press switches to EDIT_NONE, and the select-all button and item taps move between
 * EDIT_NONE and EDIT_ALL. showEditMode() and showViewMode() rebuild the title bar and bottom views
 * and pass the mode to the adapter, and a successful delete reloads the list, which returns the
 * screen to NORMAL.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemLongClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.SafeDistanceDecoration;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.controller.device.contract.IStorageManageFileContract;
import com.mivato.controller.device.enums.FileOptionMode;
import com.mivato.controller.device.presenter.StorageManageFilePresenter;
import com.mivato.controller.device.view.adapter.RcvStorageManageFileAdapter;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StorageManageFileFragment extends JCFragment<StorageManageFilePresenter> implements IStorageManageFileContract.IView {

    /**
     * Bundle key written by start() and read by initData(); both must use it for the type to
     * arrive.
     */
    private static final String FILE_TYPE = "fileType";

    /**
     * Each constant's title is read from string resources when the enum class is first
     * initialized, so App.getInstance() must already be available then and the texts stay fixed
     * for the rest of the process.
     */
    public enum FileType {
        DOC(0, App.getInstance().getString(R.string.storage_manage_tv_doc_text)),IMG(1, App.getInstance().getString(R.string.storage_manage_tv_img_text)), AUDIO(2, App.getInstance().getString(R.string.storage_manage_tv_audio_text_2)), VIDEO(3, App.getInstance().getString(R.string.storage_manage_tv_video_text)), APP(4, App.getInstance().getString(R.string.storage_manage_tv_app_text)),ZIP(5, App.getInstance().getString(R.string.storage_manage_tv_other_text));
        private int value;
        private String titleText;

        FileType(int value, String titleText) {
            this.value = value;
            this.titleText = titleText;
        }

        public int getValue() {
            return value;
        }
    }

    private FileType mFileType;
    private LinearLayout mLlSelectAll;
    private RecyclerView mRcvFile;
    private TextView mTvSelectCount;
    private RcvStorageManageFileAdapter mRcvStorageManageFileAdapter;
    private TextView mTvSelectAll;
    /**
     * Starts as NORMAL; EDIT_ALL is set when every row in the adapter is checked, EDIT_NONE while
     * editing with fewer than all rows checked.
     */
    private FileOptionMode mCurrentMode = FileOptionMode.NORMAL;
    private View mDeleteView;
    private DeviceSetTitleBar mTitleBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storage_manage_file;
    }

    @Override
    public void initJCView() {
        mTitleBar = findViewByID(R.id.title_bar);
        mTvSelectCount = findViewByID(R.id.tv_select_count);
        mLlSelectAll = findViewByID(R.id.ll_select_all);
        mTvSelectAll = findViewByID(R.id.tv_select_all);
        mRcvFile = findViewByID(R.id.rcv_file);
        mDeleteView = findViewByID(R.id.tv_delete);
        // The adapter is kept in a field because the listeners and the presenter callbacks all
        // read its data list and selection.
        mRcvFile.setAdapter(mRcvStorageManageFileAdapter = new RcvStorageManageFileAdapter(getContext()));
        // Draws a divider between rows using the px1 dimension for width, inset from the left by
        // the px112 dimension.
        mRcvFile.addItemDecoration(new DividerDecoration.Builder().setColor(getContext().getResources().getColor(R.color.divide_line_color_ffededed)).setWidth(getResources().getDimensionPixelSize(R.dimen.px1)).setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px112)).setOffset(false).build());
        mRcvFile.addItemDecoration(new SafeDistanceDecoration.Builder().setBottom(getResources().getDimensionPixelSize(R.dimen.px20)).build());
    }

    @Override
    public void setListener() {
        mTvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle between selecting all and selecting none
                switch (mCurrentMode) {
                    case EDIT_NONE:
                        mCurrentMode = FileOptionMode.EDIT_ALL;
                        break;
                    case EDIT_ALL:
                        mCurrentMode = FileOptionMode.EDIT_NONE;
                        break;
                }
                // Every row's check state is rewritten to match the new mode, so a partial
                // selection becomes all or nothing; in NORMAL the switch above changes nothing and
                // all rows end unchecked.
                for (StorageManageFileBean storageManageFileBean : mRcvStorageManageFileAdapter.getDataList()) {
                    storageManageFileBean.setChecked(mCurrentMode == FileOptionMode.EDIT_ALL);
                }
                mRcvStorageManageFileAdapter.notifyDataSetChanged();
                // The count is taken from the mode, the full list size or 0, instead of counting
                // checked rows; this holds because the loop above just set all rows alike.
                mTvSelectCount.setText(getString(R.string.storage_manage_file_tv_select_count_text, mCurrentMode == FileOptionMode.EDIT_ALL ? mRcvStorageManageFileAdapter.getDataList().size() : 0));
                mTvSelectAll.setText(mCurrentMode == FileOptionMode.EDIT_ALL ? getString(R.string.common_select_none) : getString(R.string.common_select_all));
                mDeleteView.setEnabled(mCurrentMode == FileOptionMode.EDIT_ALL);
            }
        });
        mRcvStorageManageFileAdapter.setOnItemClickListener(new IOnItemClickListener<StorageManageFileBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, StorageManageFileBean storageManageFileBean, int i) {
                // Taps only change the selection in edit mode; in NORMAL they do nothing.
                if (mCurrentMode == FileOptionMode.NORMAL) {
                    return;
                }
                storageManageFileBean.setChecked(!storageManageFileBean.isChecked());
                // Only the tapped row is redrawn; the header views are then recomputed from the
                // adapter's full selected list.
                mRcvStorageManageFileAdapter.notifyItemChanged(i);


                List<StorageManageFileBean> selectedList = mRcvStorageManageFileAdapter.getSelectedList();
                // The mode follows the selection count: with 3 rows, checking the 2nd leaves
                // EDIT_NONE and the button reads select all; checking the 3rd gives EDIT_ALL and
                // the button switches to select none.
                mCurrentMode = selectedList.size() == mRcvStorageManageFileAdapter.getDataList().size() ? FileOptionMode.EDIT_ALL : FileOptionMode.EDIT_NONE;
                mTvSelectCount.setText(getString(R.string.storage_manage_file_tv_select_count_text,
                        selectedList.size()));
                mTvSelectAll.setText(selectedList.size() == mRcvStorageManageFileAdapter.getDataList().size() ? getString(R.string.common_select_none) : getString(R.string.common_select_all));

                // Unlike the select-all path, here any non-empty selection enables delete.
                mDeleteView.setEnabled(selectedList.size() > 0);
            }
        });

        mRcvStorageManageFileAdapter.setOnItemLongClickListener(new IOnItemLongClickListener<StorageManageFileBean>() {
            @Override
            public void onItemLongClick(BaseViewHolder baseViewHolder, StorageManageFileBean storageManageFileBean, int i) {
                // A long press enters edit mode with nothing checked; further long presses while
                // editing are ignored.
                if (mCurrentMode == FileOptionMode.NORMAL) {
                    mCurrentMode = FileOptionMode.EDIT_NONE;
                    showEditMode();
                }
            }
        });

        findViewByID(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set to NORMAL before the loop, so the loop clears every check mark;
                // showViewMode() then hides the edit views.
                mCurrentMode = FileOptionMode.NORMAL;
                for (StorageManageFileBean storageManageFileBean : mRcvStorageManageFileAdapter.getDataList()) {
                    storageManageFileBean.setChecked(mCurrentMode == FileOptionMode.EDIT_ALL);
                }
                mRcvStorageManageFileAdapter.notifyDataSetChanged();
                showViewMode();

            }
        });
        mDeleteView.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                delete();
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments or a stored type, nothing is loaded and mFileType stays null.
        if (arguments == null) {
            return;
        }
        mFileType = (FileType) arguments.getSerializable(FILE_TYPE);
        if (mFileType == null) {
            return;
        }
        // The loading view is shown before the request; the title comes from the enum's resource
        // text.
        showLoadingView();
        getPresenter().getStorageManageFileList(mFileType);
        mTitleBar.setTitleText(mFileType.titleText);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public View initStatusViewEmptyView() {
        return View.inflate(getContext(), R.layout.layout_empty_view_for_storage_manage_file, null);
    }

    @Override
    public void getStorageManageFileListSuccess(List<StorageManageFileBean> storageManageFileBeanList) {
        // An empty result switches to the layout from initStatusViewEmptyView(); in either case
        // the adapter still receives the list.
        if(storageManageFileBeanList.size() == 0) {
            showEmptyView();
        }else {
            showContentView();
        }
        mRcvStorageManageFileAdapter.setDataList(storageManageFileBeanList);
        // Every load, including the reload after a delete, drops any edit state and returns to
        // NORMAL.
        mCurrentMode = FileOptionMode.NORMAL;
        showViewMode();
    }

    @Override
    public void getStorageManageFileListFailure(Exception e) {
        preHandleException(e);
    }

    @Override
    public void deleteFileListSuccess() {
        // Reloads the same type so the deleted files disappear and the success callback takes the
        // screen out of edit mode.
        ToastUtil.show(getString(R.string.storage_manage_file_toast_delete_success_text));
        getPresenter().getStorageManageFileList(mFileType);
    }

    @Override
    public void deleteFileListFailure(Exception e) {
        // Replaces the loading view shown by delete() with the content again; the edit mode and
        // check marks stay as they were, and the exception message appears as a toast.
        showContentView();
        ToastUtil.show(e.getMessage());
    }

    private void showEditMode() {
        // Hides the title bar's left image while editing; the cancel view leads back through
        // showViewMode(), which shows it again.
        mTitleBar.getLeftImageView().setVisibility(View.GONE);
        mTitleBar.setTitleText(getString(R.string.storage_manage_all_file_tv_title_text1));
        mTvSelectCount.setText(getString(R.string.storage_manage_file_tv_select_count_text, 0));
        mLlSelectAll.setVisibility(View.VISIBLE);
        mDeleteView.setVisibility(View.VISIBLE);
        mTvSelectAll.setText(getString(R.string.common_select_all));
        // Delete starts disabled because edit mode is entered with zero rows checked.
        mDeleteView.setEnabled(false);
        // The adapter receives the current mode and every row is rebound.
        mRcvStorageManageFileAdapter.setMode(mCurrentMode);
        mRcvStorageManageFileAdapter.notifyDataSetChanged();
    }

    private void showViewMode() {
        // Restores the type title that showEditMode() replaced, using mFileType set in initData().
        mTitleBar.setTitleText(mFileType.titleText);
        mTitleBar.getLeftImageView().setVisibility(View.VISIBLE);
        mTvSelectCount.setText("");
        mLlSelectAll.setVisibility(View.GONE);
        mDeleteView.setVisibility(View.GONE);
        mDeleteView.setEnabled(false);
        mRcvStorageManageFileAdapter.setMode(mCurrentMode);
        mRcvStorageManageFileAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the paths of the checked rows; with none checked it returns without calling the
     * presenter or showing loading.
     */
    private void delete() {
        List<String> pathList = new ArrayList<>();
        for (StorageManageFileBean selectedStorageManageFileBean : mRcvStorageManageFileAdapter.getSelectedList()) {
            pathList.add(selectedStorageManageFileBean.getPath());
        }
        if (pathList.size() == 0) {
            return;
        }
        getPresenter().deleteFileList(pathList);
        // The loading view stays until deleteFileListSuccess() reloads the list or
        // deleteFileListFailure() restores the content.
        showLoadingView();
    }

    /**
     * Opens this fragment inside ContainerActivity with the type stored under FILE_TYPE; the enum
     * can go into the Bundle because every Java enum is Serializable.
     */
    public static void start(Context context, FileType fileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FILE_TYPE, fileType);
        context.startActivity(ContainerActivity.getJumpIntent(context, StorageManageFileFragment.class, bundle));
    }
}
