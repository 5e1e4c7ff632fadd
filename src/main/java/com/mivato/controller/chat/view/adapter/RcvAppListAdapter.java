/*
 * Adapter for a single-layout list of apps that shows the icon, name and formatted id in every
 * row. When the constructor flag is true it also shows the introduction and the developer name.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.controller.util.MivatoUtil;

public class RcvAppListAdapter extends RcvSingleBaseAdapter<AppInfoBean> {
    /**
     * Fixed at construction for the whole list, so every row binds with the same value.
     */
    private boolean showAllInfo;

    public RcvAppListAdapter(Context context, boolean show) {
        super(context, R.layout.item_rcv_command_app_list_item);
        showAllInfo = show;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, AppInfoBean appInfoBean, int i) {
        // The small image is drawn with rounded corners whose radius is the px8 dimension
        // converted to pixels.
        MivatoUtil.loadCornerImage(appInfoBean.getSmallImg(),
                baseViewHolder.getImageView(R.id.iv_app_list_item_icon),
                getContext().getResources().getDimensionPixelSize(R.dimen.px8));
        baseViewHolder.setTvText(R.id.tv_app_list_item_name, appInfoBean.getName());
        // The app id is inserted into the id string resource with String.format, using the format
        // specifier in that resource.
        baseViewHolder.setTvText(R.id.tv_app_list_item_id,
                String.format(getContext().getResources().getString(R.string.chat_tv_info_for_id_text), appInfoBean.getId()));
        if (showAllInfo) {
            baseViewHolder.setVisibility(R.id.ll_introduce, View.VISIBLE);
            baseViewHolder.setVisibility(R.id.ll_author, View.VISIBLE);
            baseViewHolder.setTvText(R.id.tv_app_list_item_introduce, appInfoBean.getIntroduction());
            baseViewHolder.setTvText(R.id.tv_app_list_item_author, appInfoBean.getDeveloperName());
        } else {
            // Only the two containers are hidden; their text views keep whatever text they held
            // before.
            baseViewHolder.setVisibility(R.id.ll_introduce, View.GONE);
            baseViewHolder.setVisibility(R.id.ll_author, View.GONE);
        }
    }
}
