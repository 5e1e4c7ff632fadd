/*
 * Shows recommended apps as icon-and-name cells, with an empty-state item view registered before
 * the cell view. The status overlay follows the same mapping as the new-apps list: statuses 1, 2,
 * 3 and 6 hide it, 7 shows a waiting icon, and 4 and 5 show a spinning downloading icon. Here the
 * spin is only started when the state view has no animation, so rebinding during a download does
 * not restart it. Tapping a cell opens the app detail screen, with repeated clicks filtered.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.AppStatus;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.view.fragment.MKAppDetailFragment;
import com.mivato.controller.util.GlideUtil;
import com.mivato.image.ImageLoadUtil;

/**
 * 包名：com.mivato.controller.market.view.adapter
 */
public class MKHomeRecommendAdapter extends RcvMultipleBaseAdapter<MKAppBean> {

    public MKHomeRecommendAdapter(@NonNull Context context) {
        super(context);
        addItemView(new EmptyItemView<MKAppBean>(context, R.layout.item_market_home_recommend_empty));
        addItemView(new MKHomeRecommendItem(context));
    }

    /**
     * 推荐ItemView
     */
    private class MKHomeRecommendItem extends BaseItemView<MKAppBean> {

        MKHomeRecommendItem(@NonNull Context context) {
            super(context, R.layout.item_rcv_market_home_recommend);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, final MKAppBean appBean,int position) {
            ImageLoadUtil.SINGLETON.loadImage(getContext(),appBean.getSmallImgUrl() ,(ImageView) holder.findViewById(R.id.iv_item_mk_home_appicon), GlideUtil.REQUEST_OPTIONS_20);
            holder.setTvText(R.id.tv_item_mk_home_appname,appBean.getAppName());
            holder.itemView.setClickable(!AppStatus.isEventStatus(appBean.getStatus()));
            setStatusView(holder,appBean.getStatus());
            // The listener captures this cell's appBean, so a recycled holder opens the app it
            // currently shows.
            holder.itemView.setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    MKAppDetailFragment.start(getContext(),appBean.getAppId());
                }
            });
        }

        /**
         * Every handled status sets both overlay views because holders are reused; a status
         * outside 1 to 7 leaves them untouched.
         */
        private void setStatusView(BaseViewHolder holder, int status){
            // Statuses 1, 2, 3 and 6 hide the overlay and stop any leftover spin.
            if (status==1||status==2||status==3||status==6) {
                holder.findViewById(R.id.iv_item_mk_home_tint).setVisibility(View.GONE);
                holder.findViewById(R.id.iv_item_mk_home_state).setVisibility(View.GONE);
                ((ImageView)holder.findViewById(R.id.iv_item_mk_home_state)).clearAnimation();
                return;
            }
            // Status 7 shows the waiting icon and clears any running spin from a previous
            // downloading state.
            if (status==7){
                holder.findViewById(R.id.iv_item_mk_home_tint).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setBackgroundResource(R.drawable.mk_app_wait);
                holder.findViewById(R.id.iv_item_mk_home_state).clearAnimation();
            }

            // Statuses 4 and 5 show the downloading icon under the tint.
            if (status==4||status==5){
                holder.findViewById(R.id.iv_item_mk_home_tint).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setBackgroundResource(R.drawable.mk_app_downloading);
                // getAnimation stays non-null from startAnimation until clearAnimation, so a
                // non-null value means the spinner is already running from an earlier bind, and
                // starting again would reset its angle.
                if (holder.findViewById(R.id.iv_item_mk_home_state).getAnimation()==null){
                     Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotating);
                    holder.findViewById(R.id.iv_item_mk_home_state).startAnimation(animation);
                }

            }
        }
    }
}
