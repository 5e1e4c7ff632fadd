package com.mivato.controller.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow 构建
 */
public class PopupWindowHelper {
    private PopupWindowHelper() {
    }

    public static class Builder {
        private View mContentView;
        private int mWidth;
        private int mHeight;
        private boolean mFocusable;

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindow create() {
            PopupWindow popupWindow = new PopupWindow(mContentView, mWidth, mHeight, mFocusable);
            // 点击外部关闭
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            return popupWindow;
        }
    }
}
