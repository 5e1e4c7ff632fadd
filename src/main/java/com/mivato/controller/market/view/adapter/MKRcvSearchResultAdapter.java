/*
 * Binds one market search result row, filling the item layout from an MKAppBean with its icon, a
 * new-version badge, the app name, a title line and a combined size and type line.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.util.GlideUtil;
import com.mivato.image.ImageLoadUtil;

public class MKRcvSearchResultAdapter extends RcvSingleBaseAdapter<MKAppBean> {

    public MKRcvSearchResultAdapter(Context context) {
        super(context, R.layout.item_rcv_market_search_result);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MKAppBean item, int position) {
        ImageLoadUtil.SINGLETON.loadImage(getContext(), item.getSmallImgUrl(), (ImageView) holder.findViewById(R.id.iv_icon), GlideUtil.REQUEST_OPTIONS_20);
        View viewIsnewVersion = holder.findViewById(R.id.iv_item_mk_app_update_isversion);
        // Only the value 1 shows the badge; any other value uses GONE, so the row closes up the
        // space instead of leaving a blank gap.
        viewIsnewVersion.setVisibility(item.getIsNewVersion() == 1 ? View.VISIBLE : View.GONE); // 设置是否有新版本
        // 设置应用名
        holder.setTvText(R.id.tv_item_mk_app_update_appname, item.getAppName());
        // 设置应用详情
        holder.setTvText(R.id.tv_item_mk_app_update_detail, item.getAppTitle());
        // 设置应用大小、应用类型
        TextView tvAppSize = (TextView) holder.findViewById(R.id.tv_item_mk_app_update_appsize);
        // Joins size and type with a middle dot, so size "12MB" and type "Game" give "12MB ·
        // Game"; a null from either getter appears as the text "null".
        String appSizeType = item.getAppSizeValue() + " · " + item.getAppTypeName();
        tvAppSize.setText(appSizeType);
    }
}
