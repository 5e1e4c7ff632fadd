/*
 * Lists Wi-Fi scan results with signal icons. Rows are marked as saved if their SSID appears in
 * the stored list, and checked if they match the SSID given at construction. The saved list is
 * read once, in the constructor, from the "ssid" shared-preferences entry and parsed with Gson.
 * Networks saved after the adapter is created are not reflected until a new adapter is built.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.SsidBean;
import com.mivato.controller.util.MivatoUtil;

import java.util.LinkedList;
import java.util.List;

public class RcvWifiListAdapter extends RcvSingleBaseAdapter<ScanResult> {
    private String ssid;
    /**
     * Stays null when nothing is stored under "ssid", and bind then shows no saved label.
     */
    private List<SsidBean> mSsidBeans;

    public RcvWifiListAdapter(Context context, String ssid) {
        super(context, R.layout.item_wifi_list);
        this.ssid = ssid;
        //获取本地保存的Wifi信息
        App app = (App) App.getInstance();
        String ssidsJSON = app.getSharedPreferencesHelper().getString("ssid");
        if (!TextUtils.isEmpty(ssidsJSON)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds SsidBean elements
            // instead of untyped maps.
            mSsidBeans = gson.fromJson(ssidsJSON, new TypeToken<LinkedList<SsidBean>>() {
            }.getType());
        }
    }

    /**
     * The saved check uses List.contains, so it relies on SsidBean equality against a bean built
     * from the scanned SSID.
     */
    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, ScanResult itemData, int dataPosition) {
        //当前wifi之前是否连接过
        if (mSsidBeans != null && mSsidBeans.contains(new SsidBean(itemData.SSID))) {
            baseViewHolder.setVisibility(R.id.tv_item_wifi_list_saved, View.VISIBLE);
        } else {
            baseViewHolder.setVisibility(R.id.tv_item_wifi_list_saved, View.GONE);
        }
        baseViewHolder.setTvText(R.id.tv_item_wifi_list_ssid, itemData.SSID);
        // MivatoUtil.getWifiLevelRes picks the icon from the scan result's level.
        baseViewHolder.setIvImage(R.id.iv_item_wifi_list_icon, MivatoUtil.getWifiLevelRes(itemData.level));
        // A null or empty ssid from the constructor means no row gets the check mark.
        if (!TextUtils.isEmpty(ssid) && ssid.equals(itemData.SSID)) {
            //当前wifi正在连接,或者已经连接
            baseViewHolder.setVisibility(R.id.tv_item_wifi_list_check, View.VISIBLE);
        } else {
            baseViewHolder.setVisibility(R.id.tv_item_wifi_list_check, View.GONE);
        }
    }
}
