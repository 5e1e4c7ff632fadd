/*
 * Base RecyclerView adapter for a two-level list whose group rows expand and collapse their
 * children. mDataList is the flattened list of visible rows, and each ExpandableBean's item type
 * selects the group or sub layout. A group click runs the subclass animation, inserts or removes
 * that group's child rows directly after it with a range notification, then flips the group's
 * expand flag and informs the listener. Subclasses supply the layouts, the animation and the
 * binding. An optional empty layout is shown as a single row when the list is empty.
 */
package com.mivato.controller.chat.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.chat.bean.ExpandableBean;
import com.mivato.controller.chat.bean.GroupItemBean;
import com.mivato.controller.chat.bean.SubItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 可收缩的adapter
 * 相关类：ExpandableBean 收缩与展开的数据包裹类
 * GroupItemBean 分组项数据包裹类
 * SubItemBean 子项数据包裹类
 */
public abstract class BaseExpandableAdapter<V, T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The group callback receives the new expand state. The sub callback receives the adapter
     * position from bind time and the child's index inside its group.
     */
    public interface OnItemClickListener<V, T> {
        void onGroupItemClick(View view, GroupItemBean<V, T> bean, boolean isExpand);

        void onSubItemClick(View view, SubItemBean<T> bean, int realGroupPosition, int groupPosition);
    }
    /**
     * When this is null, clicks still expand and collapse groups but no one is notified.
     */
    private OnItemClickListener<V, T> mListener;

    /**
     * Flattened visible rows: a group's child entries are present only while it is expanded.
     * setData replaces this reference.
     */
    protected List<ExpandableBean<V, T>> mDataList = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType. Item types stored in ExpandableBean must use
     * these same values.
     */
    protected static final int GROUP_ITEM = 1;
    protected static final int SUB_ITEM = 2;
    protected final static int EMPTY_ITEM = 3;

    protected Context mContext;
    @LayoutRes
    protected int mEmptyViewResId = -1;

    public BaseExpandableAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case GROUP_ITEM:
                baseViewHolder = new BaseViewHolder(mContext, LayoutInflater.from(mContext).inflate
                        (getGroupItemLayoutResId(), parent, false));
                break;
            case SUB_ITEM:
                baseViewHolder = new BaseViewHolder(mContext, LayoutInflater.from(mContext)
                        .inflate(getSubItemLayoutResId(), parent, false));
                break;
            case EMPTY_ITEM:
                // This case is reached only after setEmptyView, because getItemViewType returns
                // EMPTY_ITEM only when mEmptyViewResId is not -1.
                baseViewHolder = new BaseViewHolder(mContext, LayoutInflater.from(mContext).inflate(mEmptyViewResId, parent, false));
            default:
                break;
        }
        return baseViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case GROUP_ITEM:
                // 分组项
                final GroupItemBean<V, T> groupItemBean = mDataList.get(position).getData();
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters here. showAnimation and addOrRemoveData read the flag
                        // before it flips, while the listener reads it after. Example: a collapsed
                        // group (false) animates with false, gets its children inserted, then
                        // becomes true, and the listener receives true.
                        showAnimation(holder, groupItemBean.isExpand());
                        addOrRemoveData(holder, groupItemBean);
                        groupItemBean.setExpand(!groupItemBean.isExpand());

                        if (mListener != null) {
                            mListener.onGroupItemClick(v, groupItemBean, groupItemBean.isExpand());
                        }
                    }
                });
                // The subclass gets the group's own stored position, not its current adapter
                // position.
                bindGroupItem(holder, groupItemBean, groupItemBean.getPosition());
                break;
            case SUB_ITEM:
                // 子项目
                final SubItemBean<T> subItemBean = mDataList.get(position).getSubData();
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // position is the bound adapter position captured when this row was
                            // bound.
                            mListener.onSubItemClick(v, subItemBean, position, subItemBean.getPosition());
                        }
                    }
                });
                bindSubItem(holder, subItemBean, position);
                break;
            default:
        }
    }

    abstract protected void showAnimation(BaseViewHolder holder, boolean isExpand);

    abstract protected void bindGroupItem(BaseViewHolder holder, GroupItemBean<V, T> groupItemBean, int position);

    abstract protected void bindSubItem(BaseViewHolder holder, SubItemBean<T> subItemBean, int position);


    abstract protected int getSubItemLayoutResId();

    abstract protected int getGroupItemLayoutResId();


    private void addOrRemoveData(BaseViewHolder holder, GroupItemBean<V, T> groupItemBean) {
        // The current adapter position is used, not the bound one, because groups above may have
        // expanded or collapsed since this row was bound.
        int currentGroupPosition = holder.getAdapterPosition();
        // The child list is rebuilt on every click; when collapsing, only its size matters.
        List<ExpandableBean<V, T>> list = getSubList(groupItemBean, currentGroupPosition);

        if (groupItemBean.isExpand()) {
            // Example: an expanded group at position 2 with 3 children removes rows 3, 4 and 5,
            // then notifies removal of 3 items starting at 3.
            removeSubItem(list, currentGroupPosition);
            notifyItemRangeRemoved(currentGroupPosition + 1, groupItemBean.getSubItemData().size());
        } else {
            // Expanding inserts the fresh child rows right after the group, so they take positions
            // currentGroupPosition + 1 onward.
            mDataList.addAll(currentGroupPosition + 1, list);
            notifyItemRangeInserted(currentGroupPosition + 1, groupItemBean.getSubItemData().size());
        }
    }

    /**
     * 按位置逐个移除分组项之后的子项，不在遍历 mDataList 时直接删除
     */
    private void removeSubItem(List<ExpandableBean<V, T>> list, int currentGroupPosition) {
        // Each pass removes the row right after the group; the following rows shift down, so the
        // same index reaches the next child. The loop variable serves only as a counter.
        for (ExpandableBean<V, T> bean : list) {
            mDataList.remove(currentGroupPosition + 1);
        }
    }

    /**
     * 获取子List
     */
    private List<ExpandableBean<V, T>> getSubList(GroupItemBean<V, T> groupItemBean, int currentGroupPosition) {
        // Builds one SUB_ITEM entry per child. Each entry refers back to its group and stores the
        // child's index and its absolute row position.
        List<T> subItemData = groupItemBean.getSubItemData();

        List<ExpandableBean<V, T>> list = new ArrayList<>();
        for (int i = 0; i < subItemData.size(); i++) {
            T t = subItemData.get(i);
            ExpandableBean<V, T> expandableBean = new ExpandableBean<>();
            expandableBean.setData(groupItemBean);
            expandableBean.setItemType(SUB_ITEM);

            SubItemBean<T> subItemBean = new SubItemBean<>();
            subItemBean.setData(t);
            subItemBean.setPosition(i);
            // Example: a group at row 4 gives its child with i = 1 the item position 6. The value
            // is fixed at expansion and is not updated if rows above change later.
            subItemBean.setItemPosition(currentGroupPosition + i + 1);
            expandableBean.setSubData(subItemBean);

            list.add(expandableBean);
        }
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list and an empty layout set, the single row at position 0 is the
        // placeholder.
        if (mDataList.size() == 0 && mEmptyViewResId != -1) {
            return EMPTY_ITEM;
        }
        ExpandableBean<V, T> expandableBean = mDataList.get(position);
        return expandableBean.getItemType();
    }

    @Override
    public int getItemCount() {
        // Counts one row for the placeholder; without an empty layout, an empty list has zero
        // rows.
        if (mDataList.size() == 0 && mEmptyViewResId != -1) {
            return 1;
        }
        return mDataList.size();
    }

    public List<ExpandableBean<V, T>> getDataList() {
        // Returns the live list, not a copy, so changes made through it need matching notify
        // calls.
        return mDataList;
    }

    protected Context getContext() {
        return mContext;
    }


    public void setData(List<ExpandableBean<V, T>> dataList) {
        // The caller's list is kept by reference, so later changes to it show up in the adapter.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 显示空布局的布局id
     */
    public void setEmptyView(@LayoutRes int emptyViewResourceId) {
        // No notify is issued here, so the empty layout takes effect on the next refresh.
        mEmptyViewResId = emptyViewResourceId;
    }

    public void setOnItemClickListener(OnItemClickListener<V, T> listener) {
        // Replaces any earlier listener; passing null turns the callbacks off.
        this.mListener = listener;
    }
}
