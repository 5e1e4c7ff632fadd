package com.mivato.controller.market.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mivato.controller.R;

/**
 * 列表上拉加载更多时显示在底部的“加载中”提示
 */
public class MivatoFooterView extends TextView {
    public MivatoFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.px24);
        setPadding(padding, padding, padding, padding);
        setText(R.string.common_loading);
    }
}
