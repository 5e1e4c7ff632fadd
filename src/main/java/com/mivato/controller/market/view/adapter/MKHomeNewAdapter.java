/*
 * Lists newly added apps as rows with an icon, name, title and a size·type line, with an
 * empty-state item view registered before the row view. Each row reflects the app's status through
 * a tint overlay and a state icon. The overlay is hidden for statuses 1, 2, 3 and 6, shows a
 * waiting icon for 7 and a rotating downloading icon for 4 and 5. Tapping a row opens the app
 * detail screen through a listener that filters repeated clicks.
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
public class MKHomeNewAdapter extends RcvMultipleBaseAdapter<MKAppBean> {

    public MKHomeNewAdapter(@NonNull Context context) {
        super(context);
        addItemView(new EmptyItemView<MKAppBean>(context, R.layout.item_market_home_new_empty));
        addItemView(new MKHomeNewItem(context));
    }

    /**
     * 最新ItemView
     */
    private class MKHomeNewItem extends BaseItemView<MKAppBean> {

        MKHomeNewItem(@NonNull Context context) {
            super(context, R.layout.item_rcv_market_home_new);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, final MKAppBean appBean,int position) {
            ImageLoadUtil.SINGLETON.loadImage(getContext(),appBean.getSmallImgUrl() ,(ImageView) holder.findViewById(R.id.iv_item_mk_home_appicon), GlideUtil.REQUEST_OPTIONS_20);
            holder.setTvText(R.id.tv_item_mk_home_appname,appBean.getAppName());
            holder.setTvText(R.id.tv_item_mk_home_detail,appBean.getAppTitle());
            // The size value and the type name are joined by a middle dot "·" into one line.
            holder.setTvText(R.id.tv_item_mk_home_appsize,appBean.getAppSizeValue()+ "·" +appBean.getAppTypeName());

            holder.itemView.setClickable(!AppStatus.isEventStatus(appBean.getStatus()));
            setStatusView(holder,appBean.getStatus());
            // Each bind attaches a fresh listener capturing this row's appBean, so a recycled
            // holder opens the app it currently shows.
            holder.itemView.setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    MKAppDetailFragment.start(getContext(),appBean.getAppId());
                }
            });
        }

        /**
         * Because holders are recycled, each handled status sets both overlay views explicitly; a
         * status outside 1 to 7 leaves them as the previous bind left them.
         */
        private void setStatusView(BaseViewHolder holder,int status){
            // Statuses 1, 2, 3 and 6 hide the overlay and stop any rotation left from an earlier
            // downloading bind.
            if (status==1||status==2||status==3||status==6) {
                holder.findViewById(R.id.iv_item_mk_home_tint).setVisibility(View.GONE);
                holder.findViewById(R.id.iv_item_mk_home_state).setVisibility(View.GONE);
                ((ImageView)holder.findViewById(R.id.iv_item_mk_home_state)).clearAnimation();
                return;
            }
            // Status 7 shows the tint with a static waiting icon; clearing the animation stops a
            // spin left over from status 4 or 5 on a reused holder.
            if (status==7){
                holder.findViewById(R.id.iv_item_mk_home_tint).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setBackgroundResource(R.drawable.mk_app_wait);
                ((ImageView)holder.findViewById(R.id.iv_item_mk_home_state)).clearAnimation();
            }
            // Statuses 4 and 5 load and start a new rotation on every bind, so the spin restarts
            // from its beginning each time the row is rebound.
            if (status==4||status==5){
                holder.findViewById(R.id.iv_item_mk_home_tint).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.iv_item_mk_home_state).setBackgroundResource(R.drawable.mk_app_downloading);
                Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotating);
                holder.findViewById(R.id.iv_item_mk_home_state).startAnimation(animation);
            }
        }
    }
}
