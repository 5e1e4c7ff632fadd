/*
 * Shows installed apps with their icon, name, last-use time and total size. A click on any row
 * opens the detail screen for that app's bean, through a listener set once in the constructor.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.StorageManageInstalledAppBean;
import com.mivato.controller.device.view.fragment.StorageManageInstalledAppDetailFragment;
import com.mivato.controller.util.FileUtil;
import com.mivato.image.ImageLoadUtil;

/**
 * @description 已安装应用RecyclerView Adapter
 */
public class RcvStorageManageInstalledAppAdapter extends RcvSingleBaseAdapter<StorageManageInstalledAppBean> {

    public RcvStorageManageInstalledAppAdapter(Context context) {
        super(context, R.layout.item_rcv_storage_manage_installed_app);
        // Registered in the constructor, so each adapter instance opens
        // StorageManageInstalledAppDetailFragment with the clicked bean without further setup.
        setOnItemClickListener(new IOnItemClickListener<StorageManageInstalledAppBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, StorageManageInstalledAppBean storageManageInstalledAppBean, int i) {
                StorageManageInstalledAppDetailFragment.start(getContext(), storageManageInstalledAppBean);
            }
        });
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, StorageManageInstalledAppBean itemData, int dataPosition) {
        ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getSmallIcon(), baseViewHolder.getImageView(R.id.iv_launcher));
        baseViewHolder.setTvText(R.id.tv_name, itemData.getAppName());
        // The last-use time is passed as a format argument to the string resource, which supplies
        // the surrounding text.
        baseViewHolder.setTvText(R.id.tv_last_use_time, getContext().getString(R.string.storage_manage_installed_app_tv_last_use_time_text, itemData.getLastUseTime()));
        // Total size goes through FileUtil.formatSize, the same formatting the file lists use.
        baseViewHolder.setTvText(R.id.tv_size, FileUtil.formatSize(itemData.getTotalSize()));
    }
}
