/*
 * Lists apps with available updates, each showing an icon, a new-version badge, a name, a title,
 * the old version struck through and the new version after it. A state area switches between an
 * icon and a RingProgressView by status. Status 2 shows the update button, 7 a waiting icon, 4 the
 * download progress from getSchedule and 5 a full ring. Tapping the state icon while the status is
 * 2 calls the IOnUpdateApp callback given to setOnUpdateApp.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.view.widget.RingProgressView;
import com.mivato.controller.util.GlideUtil;
import com.mivato.image.ImageLoadUtil;

public class MKRcvAppUpdateAdapter extends RcvSingleBaseAdapter<MKAppBean> {
    /**
     * Receives update requests; it is called without a null check, so setOnUpdateApp must run
     * before a status-2 icon can be tapped.
     */
    IOnUpdateApp mIOnUpdateApp;

    public MKRcvAppUpdateAdapter(@NonNull Context context) {
        super(context, R.layout.item_rcv_market_app_update);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MKAppBean appBean, int position) {
        ImageView ivIcon = holder.getImageView(R.id.iv_icon);
        // The tag stored under R.id.iv_icon remembers the URL last loaded into this icon view, so
        // rebinding the same app, for example on a progress refresh, skips a reload.
        Object tag = ivIcon.getTag(R.id.iv_icon);
        if (tag == null || !tag.equals(appBean.getSmallImgUrl())) {
            ImageLoadUtil.SINGLETON.loadImage(getContext(), appBean.getSmallImgUrl(), ivIcon, GlideUtil.REQUEST_OPTIONS_20);
            ivIcon.setTag(R.id.iv_icon, appBean.getSmallImgUrl());
        }

        holder.findViewById(R.id.iv_item_mk_app_update_isversion).setVisibility(appBean.getIsNewVersion() == 1 ? View.VISIBLE : View.GONE);
        holder.setTvText(R.id.tv_item_mk_app_update_appname, appBean.getAppName());
        holder.setTvText(R.id.tv_item_mk_app_update_detail, appBean.getAppTitle());
        TextView tvOldVersion = holder.findViewById(R.id.tv_item_mk_app_update_oldversion);
        // For example, a hardware version "1.0" and a version "1.2" show as a struck "V1.0"
        // followed by " -- V1.2".
        tvOldVersion.setText("V" + appBean.getHardwareVersion());
        // The strike-through flag is OR-ed in so the other paint flags are kept.
        tvOldVersion.setPaintFlags(tvOldVersion.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.setTvText(R.id.tv_item_mk_app_update_newversion, " -- V" + appBean.getVersion());
        setStatusView(holder,appBean.getStatus(),appBean.getSchedule());
        holder.findViewById(R.id.iv_item_mk_app_update_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the tap happens, not at bind time, so the check uses the
                // bean's current value.
                if (appBean.getStatus()==2){
                    //调用更新接口
                    mIOnUpdateApp.updateApp(appBean);
                }
            }
        });

    }
    public void setOnUpdateApp(IOnUpdateApp iOnUpdateApp){
        mIOnUpdateApp = iOnUpdateApp;
    }
    public interface IOnUpdateApp {
        /**
         * 更新App操作
         * @param appBean
         */
        void updateApp(MKAppBean appBean);
    }

    /**
     * Statuses other than 2, 4, 5 and 7 leave both state views as the last bind left them.
     */
    private void setStatusView(BaseViewHolder holder,int appStatus,int appSchedule){
        ImageView ivState = (ImageView) holder.findViewById(R.id.iv_item_mk_app_update_state);
        RingProgressView rgvState = (RingProgressView)holder.findViewById(R.id.rgv_item_mk_app_update_state);
        if (appStatus==2){
            ivState.setVisibility(View.VISIBLE);
            rgvState.setVisibility(View.GONE);
            ivState.setImageResource(R.drawable.market_update_icon);
            return;
        }
        if (appStatus==7){
            ivState.setVisibility(View.VISIBLE);
            rgvState.setVisibility(View.GONE);
            ivState.setImageResource(R.drawable.mk_app_wait_blue);
            return;
        }
        // Status 4 passes the schedule value straight to the ring as its progress.
        if (appStatus==4){
            ivState.setVisibility(View.GONE);
            rgvState.setVisibility(View.VISIBLE);
            rgvState.setProgress(appSchedule);
            return;
        }
        // Status 5 shows a full ring at 100 whatever the schedule says.
        if (appStatus==5){
            ivState.setVisibility(View.GONE);
            rgvState.setVisibility(View.VISIBLE);
            rgvState.setProgress(100);
        }
    }
}
