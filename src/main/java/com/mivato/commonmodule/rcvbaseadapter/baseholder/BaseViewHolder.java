/*
 * Wraps one RecyclerView item view and gives adapters typed, cached access to its child views,
 * plus chainable setters for text, text color, images, backgrounds, selection, visibility and
 * clicks. Every lookup goes through a per-holder SparseArray keyed by view id, so the tree search
 * of findViewById runs once per found id for as long as the holder lives. Each setter first
 * resolves its view through that cache. It does nothing when the id is absent from this layout,
 * and it returns the holder so a whole bind can be written as one chain.
 */
package com.mivato.commonmodule.rcvbaseadapter.baseholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 基本Holder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used only to resolve string resource ids in the int overloads of setTvText and setBtnText.
     */
    private Context mContext;
    private View mItemView;
    /**
     * Cache of child views keyed by view id, filled lazily by findViewById, getTextView and
     * getImageView, which all share it.
     */
    private SparseArray<View> mViewSparseArray;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mItemView = itemView;
        mViewSparseArray = new SparseArray<>();
    }

    //获取itemView
    public View getItemView() {
        return mItemView;
    }

    /**
     * The result is cast to whatever type the caller assigns, so a mismatched target type fails
     * with ClassCastException at the caller. A null from the item view is stored too, but because
     * the cache check tests for null, a missing id is searched again on every call.
     */
    public <T extends View> T findViewById(int id) {
        View view = mViewSparseArray.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViewSparseArray.put(id, view);
        }
        return (T) view;
    }

    /**
     * Shares the cache with findViewById but casts to TextView here, so a view of another type
     * under this id throws ClassCastException inside this method.
     */
    public TextView getTextView(int id) {
        TextView view = (TextView) mViewSparseArray.get(id);
        if (view == null) {
            view = (TextView) mItemView.findViewById(id);
            mViewSparseArray.put(id, view);
        }
        return view;
    }

    public ImageView getImageView(int id) {
        ImageView view = (ImageView) mViewSparseArray.get(id);
        if (view == null) {
            view = (ImageView) mItemView.findViewById(id);
            mViewSparseArray.put(id, view);
        }
        return view;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public BaseViewHolder setTvText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    /**
     * This overload wins whenever an int is passed, so a plain number must be turned into a string
     * first or it is looked up as a string resource id.
     */
    public BaseViewHolder setTvText(int viewId, int resId){
        TextView view = findViewById(viewId);
        if (view != null) {
            view.setText(mContext.getResources().getString(resId));
        }
        return this;
    }

    //设置字体颜色
    public BaseViewHolder setTvTextColor(int viewId, @ColorInt int color) {
        TextView view = findViewById(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public BaseViewHolder setBtnText(int viewId, CharSequence text) {
        Button button = findViewById(viewId);
        if (button != null) {
            button.setText(text);
        }
        return this;
    }

    public BaseViewHolder setBtnText(int viewId, int resId) {
        Button button = findViewById(viewId);
        if (button != null) {
            button.setText(mContext.getResources().getString(resId));
        }
        return this;
    }

    //设置字体颜色
    public BaseViewHolder setBtnTextColor(int viewId, @ColorInt int color) {
        Button button = findViewById(viewId);
        if (button != null) {
            button.setTextColor(color);
        }
        return this;
    }

    public BaseViewHolder setIvImage(int viewId, Bitmap bitmap) {
        ImageView imageView = findViewById(viewId);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    public BaseViewHolder setIvImage(int viewId, int resId) {
        ImageView imageView = findViewById(viewId);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        return this;
    }

    //设置控件点击事件
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    //设置布局控件是否被选中
    public BaseViewHolder setSelected(int viewId, boolean isSelected) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setSelected(isSelected);
        }
        return this;
    }

    //设置控件背景颜色
    public BaseViewHolder setBackgroundColor(int viewId, @ColorInt int color) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    //设置控件背景图
    public BaseViewHolder setBackgroundResource(int viewId, int drawableId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
        return this;
    }


}
