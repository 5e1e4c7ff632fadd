/*
 * Lists files and folders in two display modes. In NORMAL mode, folders show a forward arrow and
 * the check icon is hidden. In any other mode, the arrow is hidden and each row shows a checked or
 * unchecked icon from the bean's isChecked flag. A row with a thumbnail loads it through the
 * device gateway URL; otherwise it loads the bean's default image. Checked state lives on the
 * beans, and getSelectedList collects it by scanning the data list.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.controller.device.enums.FileOptionMode;
import com.mivato.controller.util.FileUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 文件与文件夹选择RecyclerView Adapter
 */
public class RcvStorageManageAllFileAdapter extends RcvSingleBaseAdapter<StorageManageFileBean> {

    /**
     * Starts in NORMAL mode, so no check icons show until setMode changes it.
     */
    private FileOptionMode mCurrentMode = FileOptionMode.NORMAL;

    public RcvStorageManageAllFileAdapter(Context context) {
        super(context, R.layout.item_rcv_storage_manage_all_file);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final StorageManageFileBean itemData, int dataPosition) {
        ImageView ivCheckStatus = baseViewHolder.findViewById(R.id.iv_check_status);
        ImageView ivForWard = baseViewHolder.findViewById(R.id.iv_forward);
        // Any mode other than NORMAL is treated as selection mode.
        if (mCurrentMode == FileOptionMode.NORMAL) {
            ivForWard.setVisibility(itemData.isFolder() ? View.VISIBLE : View.GONE);
            ivCheckStatus.setVisibility(View.GONE);
        } else {
            ivForWard.setVisibility(View.GONE);
            ivCheckStatus.setVisibility(View.VISIBLE);
            ivCheckStatus.setImageResource(itemData.isChecked() ? R.drawable.iv_contact_selected_src :
                    R.drawable.iv_contact_unselected_src);
        }
        try {
            if (!TextUtils.isEmpty(itemData.getThumbnail())) {
                // The thumbnail and path are URL-encoded as UTF-8 so that reserved characters in
                // file paths stay inside the query. The machine code comes from the currently
                // selected device, so a device must be selected when rows bind.
                String url = "https://gateway.example/machinegateway/machinegateway/devicecenter/device/getImgFile?url="
                        + URLEncoder.encode(itemData.getThumbnail(), "utf-8") +
                        "?" + URLEncoder.encode(itemData.getPath(), "utf-8") + "&machineCode=" + UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
                ImageLoadUtil.SINGLETON.loadImage(getContext(), url, baseViewHolder.getImageView(R.id.iv_img));
            } else {
                // A null or empty thumbnail falls back to the bean's default image.
                ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getDefaultImg(), baseViewHolder.getImageView(R.id.iv_img));
            }
        } catch (UnsupportedEncodingException e) {
        }
        baseViewHolder.setTvText(R.id.tv_name, itemData.getName());
        baseViewHolder.setTvText(R.id.tv_size, FileUtil.formatSize(itemData.getSize()));
    }

    /**
     * Builds a new list on every call, in data order, and returns an empty list when nothing is
     * checked.
     */
    public List<StorageManageFileBean> getSelectedList() {
        List<StorageManageFileBean> selectList = new ArrayList<>();
        for (StorageManageFileBean fileBean : getDataList()) {
            if (fileBean.isChecked()) {
                selectList.add(fileBean);
            }
        }
        return selectList;
    }

    /**
     * Only stores the mode. Rows change on their next bind, so the caller has to trigger a
     * refresh.
     */
    public void setMode(FileOptionMode mode) {
        mCurrentMode = mode;
    }
}
