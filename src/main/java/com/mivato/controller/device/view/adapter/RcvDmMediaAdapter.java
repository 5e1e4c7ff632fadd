/*
 * Shows pickable media thumbnails and lets the user toggle selection under limits from a
 * MediaPickParamBean: a maximum number of picks and a maximum size per item. Each accepted tap
 * changes the item's own select flag and its membership in mSelectedList together. Both the
 * binding code and the tap handler compare the list size with the maximum. Once the cap is
 * reached, every unselected row gets a second cover, and an optional OnSelectedListener hears
 * about each change. The limits come from setMediaPickParamBean; until it is called, a
 * default-constructed MediaPickParamBean supplies them.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class RcvDmMediaAdapter extends RcvSingleBaseAdapter<DmMediaPickBean> {
    /**
     * Holds picks in selection order. It contains the adapter's own item objects, and remove
     * relies on DmMediaPickBean equality.
     */
    private List<DmMediaPickBean> mSelectedList = new ArrayList<>();
    private RequestOptions mRequestOptions;
    private OnSelectedListener mOnSelectedListener;
    private MediaPickParamBean mMediaPickParamBean;

    public RcvDmMediaAdapter(Context context) {
        super(context, R.layout.item_rcv_media);
        // Thumbnails are center-cropped with rounded corners, and the radius is the px16 dimension
        // resolved to pixels for this device.
        mRequestOptions = new RequestOptions().transform(new MivatoUtil.CenterCropRoundCornerTransform(context.getResources().getDimensionPixelSize(R.dimen.px16)));//圆角
        mMediaPickParamBean = new MediaPickParamBean();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final DmMediaPickBean itemData, final int position) {
        ShowLogUtil.info("itemData--->" + itemData);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getData(), holder.getImageView(R.id.iv_img), mRequestOptions);
        holder.setTvText(R.id.tv_duration, MivatoUtil.formatDuration(itemData.getDuration()));
        // Only a non-empty MIME type starting with "video/", such as "video/mp4", counts as video.
        // For other items the duration text is still formatted but hidden along with the gradient.
        boolean isVideo = !TextUtils.isEmpty(itemData.getMimeType()) && itemData.getMimeType().matches("video/.*");
        holder.setVisibility(R.id.tv_duration, isVideo ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_gradient, isVideo ? View.VISIBLE : View.GONE);
        holder.setIvImage(R.id.iv_select_status, itemData.isSelect() ? R.drawable.media_pick_iv_select_status_src_2 : R.drawable.media_pick_iv_select_status_src);
        holder.setVisibility(R.id.iv_cover, itemData.isSelect() ? View.VISIBLE : View.GONE);
        // iv_cover_2 covers unselected rows only while the selection is exactly full. With max 3
        // and 3 picked, the three selected rows stay clear and all others are covered.
        if (mSelectedList.size() == mMediaPickParamBean.getMaxCount()) {
            holder.setVisibility(R.id.iv_cover_2, itemData.isSelect() ? View.GONE : View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_cover_2, View.GONE);
        }
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are checked in order. An unselected item is refused when the cap is
                // reached, then any item larger than getSingleMaxSize is refused; the size check
                // does not look at the select flag.
                if (mSelectedList.size() == mMediaPickParamBean.getMaxCount() && !itemData.isSelect()) {
                    if (!TextUtils.isEmpty(mMediaPickParamBean.getMaxCountText())) {
                        ToastUtil.show(mMediaPickParamBean.getMaxCountText());
                    }
                    return;
                } else if (itemData.getSize() > mMediaPickParamBean.getSingleMaxSize()) {
                    ToastUtil.show(mMediaPickParamBean.getSingleMaxSizeText());
                    return;
                }
                // The flag flip and the list update happen together, so isSelect and list
                // membership stay in step.
                itemData.setSelect(!itemData.isSelect());
                int originSelectedSize = mSelectedList.size();
                if (itemData.isSelect()) {
                    mSelectedList.add(itemData);
                } else {
                    mSelectedList.remove(itemData);
                }
                // The listener runs after the list has changed and before any refresh.
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(itemData, position, itemData.isSelect());
                }
                //已经选中的长度 == 最大选择的长度 || 原来选中的长度 == 最大选择的长度。出现设置覆盖情况，刷新一次
                if (mSelectedList.size() == mMediaPickParamBean.getMaxCount()
                        || originSelectedSize == mMediaPickParamBean.getMaxCount()) {
                    // Crossing the cap in either direction changes iv_cover_2 on every row, so all
                    // rows rebind. With max 3, picking a third item (2 to 3) or dropping one of
                    // three (3 to 2) refreshes all rows, while going from 1 to 2 refreshes only
                    // this row.
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by callers alter the cap checks
     * without touching the items' select flags.
     */
    public List<DmMediaPickBean> getSelectedList() {
        return mSelectedList;
    }

    public interface OnSelectedListener {
        void onSelected(DmMediaPickBean itemData, int position, boolean isSelect);
    }

    /**
     * Passing null is allowed; the tap handler skips the callback when no listener is set.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public void setMediaPickParamBean(MediaPickParamBean mediaPickParamBean) {
        mMediaPickParamBean = mediaPickParamBean;
    }
}
