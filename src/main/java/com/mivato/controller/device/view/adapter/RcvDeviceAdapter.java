/*
 * Binds DeviceBean items into the device list. The row's look depends on whether the device is
 * online. A tap records the device as the current selection and opens the detail screen, and a
 * long press opens an options dialog for that position. The shutdown button opens a dialog whose
 * success result marks the device offline and redraws its row.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemLongClickListener;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.activity.DeviceDetailActivity;
import com.mivato.controller.device.view.dialog.DeviceLongPressDialog;
import com.mivato.controller.device.view.dialog.ShutdownAndRebootDialog;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.util.Map;

public class RcvDeviceAdapter extends RcvSingleBaseAdapter<DeviceBean> {

    public RcvDeviceAdapter(Context context) {
        super(context, R.layout.item_rcv_device);
        // The tapped device is stored as the current selection first, then the detail screen is
        // started.
        setOnItemClickListener(new IOnItemClickListener<DeviceBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, DeviceBean data, int position) {
                UserManager.SINGLETON.setCurrentSelectDevice(data);
                DeviceDetailActivity.start(context);
            }
        });

        setOnItemLongClickListener(new IOnItemLongClickListener<DeviceBean>() {
            @Override
            public void onItemLongClick(BaseViewHolder holder, DeviceBean data, int position) {
                // Casting getContext() to FragmentActivity requires the adapter to be built with
                // an activity context. Any other context throws ClassCastException on long press.
                DeviceLongPressDialog.newInstance(getDataList(), position).show(((FragmentActivity) getContext()).getSupportFragmentManager());
            }
        });

    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final DeviceBean deviceBean, final int position) {
        // Only the value 1 gets the online styling and shows the shutdown button. Any other value
        // greys the row and hides the button.
        if (deviceBean.getOnline() == 1) {
            holder.setBackgroundColor(R.id.cl_root, getContext().getResources().getColor(R.color.bg_color_ffffffff));
            holder.setVisibility(R.id.iv_shutdown, View.VISIBLE);
            holder.setTvTextColor(R.id.tv_name, getContext().getResources().getColor(R.color.text_color_ff2e2f33));
        } else {
            holder.setBackgroundColor(R.id.cl_root, 0xffe8e9ec);
            holder.setVisibility(R.id.iv_shutdown, View.GONE);
            holder.setTvTextColor(R.id.tv_name, 0xffa4a8b0);
        }
        // The same drawable serves as placeholder and error image, so a missing or failed image
        // shows the same thing as one still loading.
        ImageLoadUtil.SINGLETON.loadImage(
                getContext(),
                deviceBean.getImg(),
                holder.getImageView(R.id.iv_img),
                RequestOptions.placeholderOf(getContext().getResources().getDrawable(R.drawable.img_place_holder_2))
                        .error(getContext().getResources().getDrawable(R.drawable.img_place_holder_2)));
        holder.setTvText(R.id.tv_name, deviceBean.getName());
        holder.setOnClickListener(R.id.iv_shutdown, new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                ShutdownAndRebootDialog.newInstance(deviceBean)
                        .setCallback(new Callback<Map<String, Integer>>() {
                            @Override
                            public void onSuccess(Map<String, Integer> data) {
                                // The null check avoids an unboxing NullPointerException when the
                                // key is absent. A missing key or any value other than 1 leaves
                                // the row as it is.
                                Integer success = data.get("success");
                                if (null != success && success == 1) {
                                    // Setting the flag to 0 and rebinding the row makes bind apply
                                    // the greyed styling and hide the shutdown button. The
                                    // position used is the one captured when this row was bound.
                                    deviceBean.setOnline(0);
                                    notifyItemChanged(position);
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // Offline devices and missing network get fixed messages; any
                                // other failure shows the exception's own message.
                                if (exception instanceof DeviceOfflineException) {
                                    ToastUtil.show(getContext().getString(R.string.common_device_offline));
                                } else if (exception instanceof NetworkUnavailableException) {
                                    ToastUtil.show(getContext().getString(R.string.common_network_unavailable));
                                } else {
                                    ToastUtil.show(exception.getMessage());
                                }
                            }
                        })
                        .show(((FragmentActivity) getContext()).getSupportFragmentManager());
            }
        });
    }
}
