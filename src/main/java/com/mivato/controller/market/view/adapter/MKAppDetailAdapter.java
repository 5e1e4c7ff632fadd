/*
 * Binds each image URL to an image item, giving every item a right margin of the px32 dimension
 * and only the first item a matching left margin, then loads the image through the shared image
 * loader with GlideUtil's preset options.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.util.GlideUtil;
import com.mivato.image.ImageLoadUtil;

public class MKAppDetailAdapter extends RcvSingleBaseAdapter<String> {
    public MKAppDetailAdapter(@NonNull Context context) {
        super(context, R.layout.item_app_detail_image);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, String imgUrl, int position) {
        ImageView imageView = holder.findViewById(R.id.iv_app_detail_img);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.rightMargin = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px32);
        // The else branch resets the left margin to 0 because holders are reused; without it, a
        // holder first bound at position 0 would keep its left margin when rebound at a later
        // position.
        if (position == 0) {
            layoutParams.leftMargin = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px32);
        } else {
            layoutParams.leftMargin = 0;
        }
        imageView.setLayoutParams(layoutParams);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), imgUrl, imageView, GlideUtil.REQUEST_OPTIONS_12);
    }
}
