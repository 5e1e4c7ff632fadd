/*
 * Lists files with an optional check icon. The icon is hidden in NORMAL mode and, in any other
 * mode, shows each bean's checked state. A non-empty thumbnail is loaded through the device
 * gateway URL, built from the encoded thumbnail, the encoded path and the current device's machine
 * code; otherwise the bean's default image is loaded. Checked state is kept on the beans
 * themselves, and getSelectedList gathers it on demand.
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
 * @description 文件选择RecyclerView Adapter
 */
public class RcvStorageManageFileAdapter extends RcvSingleBaseAdapter<StorageManageFileBean> {

    /**
     * Starts in NORMAL mode, so check icons stay hidden until setMode is called and the list is
     * rebound.
     */
    private FileOptionMode mCurrentMode = FileOptionMode.NORMAL;

    public RcvStorageManageFileAdapter(Context context) {
        super(context, R.layout.item_rcv_storage_manage_file);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final StorageManageFileBean itemData, int dataPosition) {
        ImageView ivCheckStatus = baseViewHolder.findViewById(R.id.iv_check_status);
        // Every mode other than NORMAL shows the check icon.
        if (mCurrentMode == FileOptionMode.NORMAL) {
            ivCheckStatus.setVisibility(View.GONE);
        } else {
            ivCheckStatus.setVisibility(View.VISIBLE);
            ivCheckStatus.setImageResource(itemData.isChecked() ? R.drawable.iv_contact_selected_src :
                    R.drawable.iv_contact_unselected_src);
        }
        try {
            if (!TextUtils.isEmpty(itemData.getThumbnail())) {
                // UTF-8 encoding keeps path characters such as spaces or ampersands from breaking
                // the query. The machine code is read from the currently selected device at bind
                // time.
                String url = "https://gateway.example/machinegateway/machinegateway/devicecenter/device/getImgFile?url="
                        + URLEncoder.encode(itemData.getThumbnail(), "utf-8") +
                        "?" + URLEncoder.encode(itemData.getPath(), "utf-8") + "&machineCode=" + UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
                ImageLoadUtil.SINGLETON.loadImage(getContext(), url, baseViewHolder.getImageView(R.id.iv_img));
            } else {
                // Used when the thumbnail is null or empty.
                ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getDefaultImg(), baseViewHolder.getImageView(R.id.iv_img));
            }
        } catch (UnsupportedEncodingException e) {
        }
        baseViewHolder.setTvText(R.id.tv_name, itemData.getName());
        baseViewHolder.setTvText(R.id.tv_size, FileUtil.formatSize(itemData.getSize()));
    }

    /**
     * Affects only rows bound after the call, so a refresh must follow.
     */
    public void setMode(FileOptionMode mode) {
        mCurrentMode = mode;
    }

    /**
     * Returns a new list of checked beans in data order, which is empty when none are checked.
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
}
