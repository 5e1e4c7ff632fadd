package com.mivato.controller.mine.adapter;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;

/**
 * 版本更新说明列表
 */
public class RvAppUpdateDescribe extends RcvSingleBaseAdapter<String> {

    public RvAppUpdateDescribe(Context context) {
        super(context, R.layout.item_rv_app_update_describe);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, String data, int pos) {
        holder.setTvText(R.id.tv_app_update_describe, data);
    }
}
