/*
 * Binds AppBean items into the app grid. An item with type 1 is the add entry and has every
 * overlay, badge and button hidden. Any other item gets a shade when not running, a source badge,
 * a status overlay with a label for in-progress operations, and an uninstall button in edit
 * status. Taps on that button reach the listener set through setOnItemUnInstallClickListener. Icon
 * loads are skipped when the view already shows the same URL.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;

public class RcvAppAdapter extends RcvSingleBaseAdapter<AppBean> {
    /**
     * Built from a clone of the shared loader options, so adding the placeholder, error image and
     * rounded-corner crop here leaves the singleton's options unchanged for other callers.
     */
    private final RequestOptions mRequestOptions;
    private OnItemUnInstallClickListener mListener;

    public RcvAppAdapter(Context context) {
        super(context, R.layout.item_rcv_app);
        mRequestOptions = ImageLoadUtil.SINGLETON.getRequestOptions().clone()
                .error(R.drawable.img_place_holder_2)
                .placeholder(R.drawable.img_place_holder_2)
                .transform(new MivatoUtil.CenterCropRoundCornerTransform(getContext().getResources().getDimensionPixelSize(R.dimen.px20)));
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final AppBean appBean, final int position) {
        ImageView imageView = holder.getImageView(R.id.iv_app);
        String smallImg = appBean.getSmallImg();
        // The tag holds the URL last loaded into this ImageView. Binding the same URL again starts
        // no new load, which avoids a flicker on rebind. A null or empty URL starts no load and
        // shows the placeholder.
        if (TextUtils.isEmpty(smallImg)) {
            // Clearing the tag makes sure the next non-empty URL bound to this recycled view is
            // loaded again.
            imageView.setTag(R.id.iv_app, null);
            // Cancels any load still running for this view, so it cannot land later over the
            // placeholder set next.
            Glide.with(getContext()).clear(imageView);
            imageView.setImageResource(R.drawable.img_place_holder_2);
        } else if (!smallImg.equals(imageView.getTag(R.id.iv_app))) {
            imageView.setTag(R.id.iv_app, smallImg);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), smallImg, imageView, mRequestOptions);
        }
        holder.setTvText(R.id.tv_app_name, appBean.getAppName());
        TextView tvAppSource = (TextView) holder.findViewById(R.id.tv_app_source);
        // Nothing in this branch sets a click listener on the uninstall button, but the button is
        // hidden, so it cannot be tapped.
        if (appBean.getType() == 1) {//additem
            //隐藏阴影
            holder.setVisibility(R.id.fl_shader, View.GONE);
            //隐藏状态阴影
            holder.setVisibility(R.id.fl_status_shader, View.GONE);
            //隐藏状态显示
            holder.setVisibility(R.id.iv_app_status, View.GONE);
            //隐藏卸载解绑
            holder.setVisibility(R.id.iv_uninstall, View.GONE);
            //隐藏应用来源
            tvAppSource.setVisibility(View.GONE);
        } else {
            //非运行状态显示阴影 若状态值为运行中 则不显示阴影
            holder.setVisibility(R.id.fl_shader, AppConstant.Type.NOT_RUNNING.getValue() == appBean.getStatus() ? View.VISIBLE : View.GONE);
            // Same badge rules as the running-app list: debug is shown disabled, pre-release
            // enabled, any other source hidden.
            int source = appBean.getSource();
            if (source == AppConstant.Source.DEBUG.getValue()) {
                tvAppSource.setVisibility(View.VISIBLE);
                tvAppSource.setEnabled(false);
                tvAppSource.setText(AppConstant.Source.DEBUG.getName());
            } else if (source == AppConstant.Source.PRE_RELEASE.getValue()) {
                tvAppSource.setVisibility(View.VISIBLE);
                tvAppSource.setEnabled(true);
                tvAppSource.setText(AppConstant.Source.PRE_RELEASE.getName());
            } else {
                tvAppSource.setVisibility(View.GONE);
            }
            // Six statuses (start, stop, uninstall, switch, update, install) show the status
            // overlay with a matching label. Any other status hides the overlay and leaves the
            // label empty, so a recycled row never shows a stale label.
            View fl_status_shader = holder.findViewById(R.id.fl_status_shader);
            String stateValue = "";
            if (AppConstant.Type.START.getValue() == appBean.getStatus()) {
                stateValue = getContext().getString(R.string.device_detail_app_tv_prompt_text_starting);
                fl_status_shader.setVisibility(View.VISIBLE);
            } else if (AppConstant.Type.STOP.getValue() == appBean.getStatus()) {
                stateValue = getContext().getString(R.string.device_detail_app_tv_prompt_text_stopping);
                fl_status_shader.setVisibility(View.VISIBLE);
            } else if (AppConstant.Type.UNINSTALL.getValue() == appBean.getStatus()) {
                stateValue = getContext().getString(R.string.device_detail_app_tv_prompt_text_uninstalling);
                fl_status_shader.setVisibility(View.VISIBLE);
            } else if (AppConstant.Type.SWITCH.getValue() == appBean.getStatus()) {
                stateValue = getContext().getString(R.string.device_detail_app_tv_prompt_text_switching);
                fl_status_shader.setVisibility(View.VISIBLE);
            } else if (AppConstant.Type.UPDATE.getValue() == appBean.getStatus()) {
                stateValue = getContext().getString(R.string.device_detail_app_tv_prompt_text_updating);
                fl_status_shader.setVisibility(View.VISIBLE);
            } else if (AppConstant.Type.INSTALL.getValue() == appBean.getStatus()) {
                stateValue = getContext().getString(R.string.device_detail_app_tv_prompt_text_installing);
                fl_status_shader.setVisibility(View.VISIBLE);
            } else {
                fl_status_shader.setVisibility(View.GONE);
            }
            holder.setTvText(R.id.iv_app_status, stateValue);

            View iv_uninstall_app = holder.findViewById(R.id.iv_uninstall);
            // Only the edit status shows the uninstall button, and a status never matches both
            // edit and one of the six in-progress statuses, because they are tested on the same
            // value.
            iv_uninstall_app.setVisibility(AppConstant.Type.EDIT.getValue() == appBean.getStatus() ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, so it always carries the current item and
            // the position it had when bound.
            iv_uninstall_app.setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    if (null != mListener) {
                        mListener.onItemUnInstallClick(v, appBean, position);
                    }
                }
            });
        }
    }


    public interface OnItemUnInstallClickListener {
        void onItemUnInstallClick(View view, AppBean item, int position);
    }

    public void setOnItemUnInstallClickListener(OnItemUnInstallClickListener listener) {
        mListener = listener;
    }

}
