/*
 * Lists candidate group chat owners, each row with a rounded head image, the member's display name
 * in the group, and a check mark when the bean is checked. One RequestOptions is built per adapter
 * and reused for every image load. A url tag on each ImageView lets rebinds with the same url skip
 * the reload.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;

public class RcvGroupChatChooseOwnerAdapter extends RcvMultipleBaseAdapter<MivatoUserBean> {

    /**
     * Cloned from the shared loader options, so adding the error image, placeholder and corner
     * transform here leaves the shared instance unchanged.
     */
    private final RequestOptions mRequestOptions;

    public RcvGroupChatChooseOwnerAdapter(Context context) {
        super(context);
        addItemView(new EmptyItemView<>(getContext(), R.layout.layout_choose_group_owner_empty));
        // The item view is an inner class and reads mRequestOptions from this adapter at bind
        // time, after the constructor has assigned it below.
        addItemView(new RcvGroupChatChooseOwnerItemView(getContext()));
        mRequestOptions = ImageLoadUtil.SINGLETON.getRequestOptions().clone()
                .error(R.drawable.img_error)
                .placeholder(R.drawable.img_error)
                .transform(new MivatoUtil.CenterCropRoundCornerTransform(getContext().getResources().getDimensionPixelSize(R.dimen.px20)));
    }

    public int getPositionForSection(String searchKey) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (TextUtils.equals(getDataList().get(i).getPt(), searchKey)) {
                return i;
            }
        }
        return -1;
    }

    private class RcvGroupChatChooseOwnerItemView extends BaseItemView<MivatoUserBean> {
        public RcvGroupChatChooseOwnerItemView(Context context) {
            super(context, R.layout.item_choose_group_chat_owner);
        }

        @Override
        public void bindViewHolder(BaseViewHolder baseViewHolder, MivatoUserBean itemData, int position) {
            ImageView imageView = baseViewHolder.getImageView(R.id.iv_img);
            String url = itemData.getHeadImg();
            // A null url is still passed on so the previous image is replaced.
            if (url == null || !url.equals(imageView.getTag(R.id.iv_img))) {
                imageView.setTag(R.id.iv_img, url);
                ImageLoadUtil.SINGLETON.loadImage(getContext(), url, imageView, mRequestOptions);
            }

            baseViewHolder.setTvText(R.id.tv_nickname, itemData.getDisplayNameInGroupChat());
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the checked state changes.
            baseViewHolder.setVisibility(R.id.tv_checked, itemData.isChecked() ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
