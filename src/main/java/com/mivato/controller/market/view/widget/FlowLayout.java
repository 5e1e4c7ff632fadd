package com.mivato.controller.market.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行（子 View 的 margin 计入）。
 * The work is Material's FlowLayout, which the chat search screen already uses.
 */
public class FlowLayout extends com.google.android.material.internal.FlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
