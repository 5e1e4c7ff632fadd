/*
 * Shows Wi-Fi entries as list rows through an adapter that registers a single item view type. Each
 * bound row shows the SSID, hides the connecting tip, and wires its info icon to the listener
 * given at construction, which receives that row's position. The whole-row click listener has an
 * empty body.
 */
package com.mivato.controller.deviceset.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.bean.WifiListBean;

/**
 * @描述 wifi列表 适配器
 */
public class RcvWifiListAdapter extends RcvMultipleBaseAdapter<WifiListBean.WifiItemBean> {
    /**
     * Set once by the constructor and called from every bound row's info icon; it is not
     * null-checked, so a null listener throws on the first info click.
     */
    private IOnItemInfoButtonClickListener itemInfoClickedListener;
    public RcvWifiListAdapter(Context context,IOnItemInfoButtonClickListener itemInfoClickedListener) {
        super(context);
        this.itemInfoClickedListener = itemInfoClickedListener;
        // Registered before any binding so that rows have a layout to inflate.
        addItemView(new RcvWifiListAdapterContentItemView(context));
        setOnItemClickListener(new IOnItemClickListener<WifiListBean.WifiItemBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, WifiListBean.WifiItemBean wifiItem, int position) {
            }
        });
    }
    /**
     * The only item view type added, so every row is bound here.
     */
    private class RcvWifiListAdapterContentItemView extends BaseItemView<WifiListBean.WifiItemBean> {
        public RcvWifiListAdapterContentItemView(Context context) {
            super(context, R.layout.item_rcv_wifi_list_item);
        }
        @Override
        public void bindViewHolder(BaseViewHolder holder, WifiListBean.WifiItemBean wifiItem, int position) {
            holder.setTvText(R.id.tv_wifi_name, wifiItem.getSSID());
            ImageView infoTv = holder.getItemView().findViewById(R.id.tv_wifi_info);
            // A new listener replaces the old one each time a recycled row is rebound, so the
            // position reported is the one from the latest bind.
            infoTv.setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View view) {
                    itemInfoClickedListener.onButtonClicked(position);
                }
            });
            // Hidden on every bind whatever the item's isConnect flag is, so no row shows the tip.
            holder.getItemView().findViewById(R.id.tv_connecting_tip).setVisibility(View.GONE);
        }

    }
    public interface IOnItemInfoButtonClickListener{
        void onButtonClicked(int position);
    }
}
