/*
 * Multi-type adapter with a single item view for running apps; setting the click listener here
 * passes it to that one view, so every row shares it.
 */
package com.mivato.controller.device.view.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.controller.device.bean.AppBean;

public class RcvAppRunningAdapter extends RcvMultipleBaseAdapter<AppBean> {
    private final AppRunningItemView appItemView;

    public RcvAppRunningAdapter(Context context){
        super(context);
        appItemView = new AppRunningItemView(context);
        addItemView(appItemView);
    }


    public void setOnItemClickListener(AppRunningItemView.OnItemClickListener listener) {
        appItemView.setOnItemClickListener(listener);
    }

}
