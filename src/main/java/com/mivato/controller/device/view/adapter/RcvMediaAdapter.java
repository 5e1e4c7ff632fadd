/*
 * Shows picked media as rounded thumbnails, with a duration label and gradient on videos, and
 * keeps the chosen items in mSelectedList. A click toggles an item's selection, but only within
 * the per-item size limit and the maximum count taken from mMediaPickParamBean. After each click
 * the adapter tells the listener and then refreshes the view. When the selection reaches the
 * maximum, every unselected row shows a second cover. Reaching that limit or leaving it therefore
 * needs a full refresh, while other clicks redraw only the clicked row.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.device.enums.MediaType;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 多媒体选择RecyclerView Adapter
 */
public class RcvMediaAdapter extends RcvSingleBaseAdapter<MediaPickBean> {

    /**
     * Holds the selected beans in click order. getSelectedList hands out this same list, so
     * callers see it change live.
     */
    private List<MediaPickBean> mSelectedList = new ArrayList<>();
    private OnSelectedListener mOnSelectedListener;
    private RequestOptions mRequestOptions;
    /**
     * Starts as a fresh MediaPickParamBean, so binding and clicks have limits to read before
     * setMediaPickParamBean is called.
     */
    private MediaPickParamBean mMediaPickParamBean;

    public RcvMediaAdapter(Context context) {
        super(context, R.layout.item_rcv_media);
        // Built once and reused for every thumbnail: a center-crop with rounded corners whose
        // radius comes from the px16 dimension.
        mRequestOptions = new RequestOptions().transform(
                new MivatoUtil.CenterCropRoundCornerTransform(context.getResources().getDimensionPixelSize(R.dimen.px16)));
        mMediaPickParamBean = new MediaPickParamBean();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MediaPickBean itemData, final int dataPosition) {
        ImageLoadUtil.SINGLETON.loadImage(getContext(), itemData.getData(), baseViewHolder.getImageView(R.id.iv_img), mRequestOptions);
        // A video's duration is read from the file only while the bean holds none. It is then
        // stored on the bean, so later binds reuse any positive value.
        if (itemData.getDuration() <= 0 && itemData.getMediaType() == MediaType.VIDEO) {
            itemData.setDuration(MivatoUtil.getVideoDuration(itemData.getData()));
        }
        baseViewHolder.setTvText(R.id.tv_duration, MivatoUtil.formatDuration(itemData.getDuration()));
        baseViewHolder.setVisibility(R.id.tv_duration, itemData.getMediaType() == MediaType.VIDEO ? View.VISIBLE : View.GONE);
        baseViewHolder.setVisibility(R.id.iv_gradient, itemData.getMediaType() == MediaType.VIDEO ? View.VISIBLE : View.GONE);
        baseViewHolder.setIvImage(R.id.iv_select_status, itemData.isSelect() ? R.drawable.media_pick_iv_select_status_src_2 :
                R.drawable.media_pick_iv_select_status_src);
        baseViewHolder.setVisibility(R.id.iv_cover, itemData.isSelect() ? View.VISIBLE : View.GONE);
        // Once the selection is full, iv_cover_2 shows on each unselected row. Otherwise it is
        // hidden on every row.
        if (mSelectedList.size() == mMediaPickParamBean.getMaxCount()) {
            baseViewHolder.setVisibility(R.id.iv_cover_2, itemData.isSelect() ? View.GONE : View.VISIBLE);
        } else {
            baseViewHolder.setVisibility(R.id.iv_cover_2, View.GONE);
        }
        baseViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check runs before the count check. An item larger than singleMaxSize
                // only shows the size text and keeps its current state.
                if (itemData.getSize() > mMediaPickParamBean.getSingleMaxSize()) {
                    ToastUtil.show(mMediaPickParamBean.getSingleMaxSizeText());
                    return;
                }
                // At the limit, only already-selected items may be toggled, which deselects them.
                // The toast shows only when a max-count text is set.
                if (mSelectedList.size() == mMediaPickParamBean.getMaxCount() && !itemData.isSelect()) {
                    if (!TextUtils.isEmpty(mMediaPickParamBean.getMaxCountText())) {
                        ToastUtil.show(mMediaPickParamBean.getMaxCountText());
                    }
                    return;
                }
                itemData.setSelect(!itemData.isSelect());
                // The size is captured before the add or remove, so the refresh step can tell
                // whether the selection was full before this click.
                int oldSelectSize = mSelectedList.size();
                if (itemData.isSelect()) {
                    mSelectedList.add(itemData);
                } else {
                    mSelectedList.remove(itemData);
                }
                // The listener gets the item's new state, after mSelectedList has been updated.
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(itemData, dataPosition, itemData.isSelect());
                }
                // Example with maxCount 3: selecting a third item gives size 3, and deselecting
                // one of three gives oldSelectSize 3. Both redraw all rows so the covers update;
                // any other click redraws one row.
                if (mSelectedList.size() == mMediaPickParamBean.getMaxCount() || oldSelectSize == mMediaPickParamBean.getMaxCount()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(dataPosition);
                }
            }
        });
    }

    public List<MediaPickBean> getSelectedList() {
        return mSelectedList;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    /**
     * Only swaps the limits used by later binds and clicks. Rows already shown are not refreshed.
     */
    public void setMediaPickParamBean(MediaPickParamBean mediaPickParamBean) {
        mMediaPickParamBean = mediaPickParamBean;
    }

    public interface OnSelectedListener {

        void onSelected(MediaPickBean mediaPickBean, int currentPosition, boolean isSelect);
    }
}
