package com.mivato.commonmodule.rcvbaseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.FooterItemView;
import com.mivato.commonmodule.rcvbaseadapter.itemview.HeaderItemView;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 多类型列表 Adapter。每行取第一个 isForViewType 为 true 的已注册 ItemView（注册顺序即优先级）；
 * 数据为空且注册了 EmptyItemView 时显示一行占位。
 */
public class RcvMultipleBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<T> mDataList = new ArrayList<>();
    private List<BaseItemView> mItemViewList = new ArrayList<>();
    private SparseArray<HeaderItemView> mHeaderItemViewSparseArray = new SparseArray<>();
    private SparseArray<FooterItemView> mFooterItemViewSparseArray = new SparseArray<>();
    private IOnItemClickListener<T> mOnItemClickListener;

    public RcvMultipleBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Raw type: an item view of a narrower type (e.g. BaseItemView<UserDetailBean> in an adapter of
     * Object) joins too; its isForViewType then decides which items it takes.
     */
    @SuppressWarnings("unchecked")
    public void addItemView(BaseItemView itemView) {
        itemView.setRcvBaseAdapter(this);
        mItemViewList.add(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        for (int i = 0; i < mItemViewList.size(); i++) {
            BaseItemView itemView = mItemViewList.get(i);
            // A row without data (empty, header, footer) only goes to those views
            if (item == null && !(itemView instanceof EmptyItemView || itemView instanceof HeaderItemView || itemView instanceof FooterItemView)) {
                continue;
            }
            if (itemView.isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No item view for position " + position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mItemViewList.get(viewType).getLayoutId(), parent, false);
        return new BaseViewHolder(mContext, itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        T item = getItem(position);
        if (item != null && mOnItemClickListener != null) {
            holder.getItemView().setOnClickListener(new PreventRepeatOnClickListener() {
                @Override
                public void onNotRepeatClick(View v) {
                    if (mOnItemClickListener == null) return;
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder, getItem(pos), pos);
                }
            });
        }
        mItemViewList.get(holder.getItemViewType()).bindViewHolder(holder, item, position);
    }

    @Override
    public int getItemCount() {
        int count = mDataList.size();
        if (count == 0) {
            for (BaseItemView itemView : mItemViewList) {
                if (itemView instanceof EmptyItemView) {
                    count = 1;
                    break;
                }
            }
        }
        return mHeaderItemViewSparseArray.size() + count + mFooterItemViewSparseArray.size();
    }

    /**
     * The data item shown at this adapter position; null for header, footer and empty rows.
     */
    private T getItem(int position) {
        int index = position - mHeaderItemViewSparseArray.size();
        return index >= 0 && index < mDataList.size() ? mDataList.get(index) : null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the live list. Callers changing it must notify the adapter themselves.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> data) {
        addDataList(data, false);
    }

    /**
     * @param isClear 是否清除原先的数据
     */
    public void addDataList(List<T> data, boolean isClear) {
        if (data == null) data = new ArrayList<T>();
        if (isClear) {
            data = new ArrayList<T>(data);
            mDataList.clear();
        }
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public SparseArray<HeaderItemView> getHeaderItemViewSparseArray() {
        return mHeaderItemViewSparseArray;
    }

    public SparseArray<FooterItemView> getFooterItemViewSparseArray() {
        return mFooterItemViewSparseArray;
    }

    public void setOnItemClickListener(IOnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
