/*
 * A placeholder view that inflates a fixed layout into itself and fills its image and text from
 * the constructor arguments. The values are applied once, during construction, and the two stored
 * fields are not read anywhere else in this class.
 */
package com.mivato.controller.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;

public class EmptyView extends FrameLayout {
    private int mIvEmptyRes;
    private String mTvEmptyText;
    public EmptyView(Context context,int ivEmptyRes,String tvEmptyText) {
        this(context,null,ivEmptyRes,tvEmptyText);
    }

    public EmptyView(Context context, AttributeSet attrs,int ivEmptyRes,String tvEmptyText) {
        this(context, attrs, 0,ivEmptyRes,tvEmptyText);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr,int ivEmptyRes,String tvEmptyText) {
        super(context, attrs, defStyleAttr);

        mIvEmptyRes = ivEmptyRes;
        mTvEmptyText = tvEmptyText;

        // Because this view is passed as the root, the inflated views are attached to this
        // FrameLayout and the returned view is this same container, so the lookups below search
        // its new children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view,this);
        ImageView ivEmpty = contentView.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(ivEmptyRes);
        TextView tvEmpty = contentView.findViewById(R.id.tv_empty);
        tvEmpty.setText(tvEmptyText);
    }
}
