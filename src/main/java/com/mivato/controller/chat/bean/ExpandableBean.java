/*
 * Wraps one row of an expandable list, carrying an itemType tag beside a GroupItemBean in data and
 * a SubItemBean in subData. The setters do not check that the tag matches the field that is
 * filled.
 */
package com.mivato.controller.chat.bean;

public class ExpandableBean<V, T> {

    public static final int GROUP_ITEM = 1;
    /**
     * Shifting 1 left by one place gives 2, so the two tags are distinct bit values.
     */
    public static final int SUB_ITEM = GROUP_ITEM << 1;
    /**
     * Defaults to 0, which matches neither constant, until setItemType is called.
     */
    private int itemType;

    private GroupItemBean<V, T> data;
    private SubItemBean<T> subData;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public GroupItemBean<V, T> getData() {
        return data;
    }

    public void setData(GroupItemBean<V, T> data) {
        this.data = data;
    }

    public SubItemBean<T> getSubData() {
        return subData;
    }

    public void setSubData(SubItemBean<T> subData) {
        this.subData = subData;
    }

    @Override
    public String toString() {
        return "ExpandableBean{" +
                "itemType=" + itemType +
                ", data=" + data +
                ", subData=" + subData +
                '}';
    }
}
