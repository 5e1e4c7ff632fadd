/*
 * Supplies a RecyclerView adapter for lists drawn with one item layout: subclasses fill each row
 * in bindViewHolder, while the base class inflates the layout into a BaseViewHolder, attaches the
 * optional click and long-click listeners and owns the data list. setDataList replaces the list
 * and redraws everything, while addDataList either appends and reports only the inserted range or
 * clears and redraws. Click handlers look up the item at the holder's layout position at click
 * time.
 */
package com.mivato.commonmodule.rcvbaseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RcvSingleBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private int layoutId;
    /**
     * setDataList stores the caller's list itself, so later changes to that list reach the adapter
     * without any notify call.
     */
    private List<T> dataList = new ArrayList<T>();
    private IOnItemClickListener<T> mOnItemClickListener;
    private IOnItemLongClickListener<T> mOnItemLongClickListener;

    public RcvSingleBaseAdapter(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout params resolve.
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (dataList == null || dataList.size() == 0) return;

        if (mOnItemClickListener != null) {
            // A fresh listener replaces the one from the holder's previous item on every bind, and
            // its repeat guard is shared with every other PreventRepeatOnClickListener.
            holder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    // Checked again because the field can be cleared after this row was bound.
                    if (mOnItemClickListener == null) return;
                    // Read at click time, so a row that moved since binding reports its current
                    // position rather than the bind-time one.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder, dataList.get(pos), pos);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener == null) return false;
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder, dataList.get(pos), pos);
                    // Returning true consumes the long press so a normal click does not also fire.
                    return true;
                }
            });
        }

        bindViewHolder(holder, dataList.get(position), position);
    }

    public abstract void bindViewHolder(BaseViewHolder holder, T data, int pos);

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public Context getContext() {
        return mContext;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> data) {
        // A null argument becomes an empty list, so dataList is never null afterwards.
        dataList = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> data) {
        addDataList(data, false);
    }

    /**
     * @param data
     * @param isClear 是否清除原先的数据
     */
    public void addDataList(List<T> data, boolean isClear) {
        if (data == null) data = new ArrayList<T>();
        if (isClear) {
            // The copy comes before clear so that passing getDataList() itself still re-adds its
            // items instead of emptying both.
            data = new ArrayList<T>(data);
            dataList.clear();
        }
        dataList.addAll(data);
        if (isClear) {
            //刷新全部数据
            notifyDataSetChanged();
        } else {
            // Example: 10 items plus 3 appended gives size 13, so rows 10 to 12 are reported as
            // inserted.
            notifyItemRangeInserted(dataList.size() - data.size(), data.size());
        }
    }

    public IOnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Applies only to rows bound after the call; rows already bound without a listener get none
     * until they are rebound.
     */
    public void setOnItemClickListener(IOnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public IOnItemLongClickListener<T> getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemLongClickListener(IOnItemLongClickListener<T> onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }
}
