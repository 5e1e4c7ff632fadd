/*
 * Single-layout adapter that binds only the avatar of each contact, loading it through
 * MivatoUtil.loadIMIcon.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.util.MivatoUtil;

public class RcvChooseContactAdapter extends RcvSingleBaseAdapter<MivatoUserBean> {
    public RcvChooseContactAdapter(Context context) {
        super(context, R.layout.item_rcv_choose_contact);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MivatoUserBean mivatoUserBean, int i) {
//      加载头像
        ImageView imageView = baseViewHolder.getImageView(R.id.iv_img);
        // No tag check is made here, so every bind starts a new load, even for the same URL.
        MivatoUtil.loadIMIcon(mivatoUserBean.getHeadImg(), imageView);
    }
}
