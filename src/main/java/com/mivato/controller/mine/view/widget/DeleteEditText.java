/*
 * Shows a clear icon in the right-hand compound drawable slot when deletion is turned on with
 * setShowDelete, the field has focus and the text is not empty, and empties the text when a touch
 * ends over that icon. init picks the icon, hides it and registers the focus listener and a text
 * watcher. Both of those re-evaluate the icon from the shared hasFoucs and showDelete flags
 * through setDeleteDrawable.
 */
package com.mivato.controller.mine.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.mivato.controller.R;

/**
 * 显示删除按钮的输入框
 */
public class DeleteEditText extends AppCompatEditText implements View.OnFocusChangeListener {
    private Context mContext;
    private Drawable mClearDrawable;
    private boolean hasFoucs;
    private boolean showDelete = false;

    private static final String TAG = "DelEditText";

    public DeleteEditText(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // Falls back to the bundled icon only when no right drawable was set in the layout, so
            // a layout-supplied right drawable doubles as the clear button.
            mClearDrawable = mContext.getResources()
                    .getDrawable(R.drawable.edittext_delete_icon);
        }
        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws each drawable with the bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable
                .getIntrinsicHeight());
        // 默认设置隐藏图标
        setDeleteDrawable(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text edits made while unfocused or with deletion off leave the icon as it is;
                // focus changes handle those cases.
                if (hasFoucs && showDelete) {
                    setDeleteDrawable(s.length() > 0);
                }
            }
        });
    }

    /**
     * Rebuilds all four slots from the current ones so the left, top and bottom drawables survive,
     * and only the right slot is swapped.
     */
    private void setDeleteDrawable(boolean show) {
        if (show) {
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], mClearDrawable,
                    getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    int eventX = (int) event.getRawX();
                    int eventY = (int) event.getRawY();
                    Log.e(TAG, "eventX = " + eventX + "; eventY = " + eventY);
                    Rect rect = new Rect();
                    getGlobalVisibleRect(rect);
                    // The hit area is an icon-sized box at the right edge, centred vertically:
                    // with a visible rect of x 100–500, y 200–300 and a 40×40 icon it becomes x
                    // 460–500, y 230–270.
                    rect.left = rect.right - mClearDrawable.getIntrinsicWidth();
                    rect.bottom = rect.top + rect.height() / 2 + mClearDrawable.getIntrinsicHeight() / 2;
                    rect.top = rect.bottom - mClearDrawable.getIntrinsicHeight();
                    // The identity check makes the tap clear the text only while the icon is
                    // actually shown; the event still goes on to super either way.
                    if (getCompoundDrawables()[2] == mClearDrawable && rect.contains(eventX, eventY))
                        setText("");
                    break;

            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept for the text watcher, which has no other access to the focus state.
        this.hasFoucs = hasFocus;
        if (hasFocus && showDelete) {
            setDeleteDrawable(getText().length() > 0);
        } else
            setDeleteDrawable(false);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
