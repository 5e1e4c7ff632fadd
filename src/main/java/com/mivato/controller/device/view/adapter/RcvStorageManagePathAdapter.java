/*
 * Shows the breadcrumb of path segments. Either root path, the internal storage path or the SD
 * card path, shows as the localized title text, and the last entry is drawn in the darker color.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.util.FileUtil;

/**
 * @description 路径RecyclerView Adapter
 */
public class RcvStorageManagePathAdapter extends RcvSingleBaseAdapter<String> {

    public RcvStorageManagePathAdapter(Context context) {
        super(context, R.layout.item_rcv_storage_manage_path);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, String itemData, int dataPosition) {
        // Both the fixed internal storage path and the SD card path from FileUtil map to the same
        // title, and any other entry shows its raw path.
        if (TextUtils.equals("/storage/emulated/0", itemData) ||
                TextUtils.equals(FileUtil.getSDCardPath(), itemData)) {
            baseViewHolder.setTvText(R.id.tv_path, getContext().getString(R.string.storage_manage_all_file_tv_title_text));
        } else {
            baseViewHolder.setTvText(R.id.tv_path, itemData);
        }
        // The darker color marks the last entry; all earlier ones get the lighter color. Because
        // this depends on the list size, a row is recolored only when it is rebound.
        if (dataPosition == getDataList().size() - 1) {
            baseViewHolder.setTvTextColor(R.id.tv_path, getContext().getResources().getColor(R.color.text_color_ff2e2f33));
        } else {
            baseViewHolder.setTvTextColor(R.id.tv_path, getContext().getResources().getColor(R.color.text_color_ff8c9099));
        }
    }
}
