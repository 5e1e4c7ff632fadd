/*
 * Binds one AppBean into the app item layout for a multi-type list. It loads the icon with rounded
 * corners, sets the name, shows a source badge only for debug or pre-release apps, and passes row
 * taps to the listener set through setOnItemClickListener.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.util.MivatoUtil;

public class AppRunningItemView extends BaseItemView<AppBean> {

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null, and because
     * it is read at tap time, a listener set after binding still applies.
     */
    private OnItemClickListener mListener;

    public AppRunningItemView(Context context) {
        super(context, R.layout.item_rcv_app);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final AppBean appBean, final int position) {
        MivatoUtil.loadCornerImage(appBean.getSmallImg(), (ImageView) holder.findViewById(R.id.iv_app), getContext().getResources().getDimensionPixelSize(R.dimen.px20));
        holder.setTvText(R.id.tv_app_name, appBean.getAppName());
        holder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                if (null != mListener) {
                    mListener.onItemClick(view, appBean, position);
                }
            }
        });
        // Every branch sets the badge's visibility, so a recycled row never keeps the previous
        // item's badge; any source value other than debug or pre-release hides it.
        int source = appBean.getSource();
        TextView tvAppSource = (TextView) holder.findViewById(R.id.tv_app_source);
        if (source == AppConstant.Source.DEBUG.getValue()) {
            tvAppSource.setVisibility(View.VISIBLE);
            // Debug and pre-release differ only in the enabled flag and the text, so any
            // difference in look between the two badges has to come from the layout.
            tvAppSource.setEnabled(false);
            tvAppSource.setText(AppConstant.Source.DEBUG.getName());
        } else if (source == AppConstant.Source.PRE_RELEASE.getValue()) {
            tvAppSource.setVisibility(View.VISIBLE);
            tvAppSource.setEnabled(true);
            tvAppSource.setText(AppConstant.Source.PRE_RELEASE.getName());
        } else {
            tvAppSource.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AppBean appBean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
