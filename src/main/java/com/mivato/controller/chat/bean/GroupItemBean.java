/*
 * Holds one group row of an expandable list: a payload of type V, its position, an expanded flag
 * and child items of type T, all mutable through getters and setters.
 */
package com.mivato.controller.chat.bean;

import java.util.List;

public class GroupItemBean<V, T> {

    private V data;

    /**
     * Defaults to 0; only setPosition changes it.
     */
    private int position;


    private boolean isExpand;

    /**
     * Null until setSubItemData is called; the getter hands back the same list reference.
     */
    private List<T> subItemData;

    public V getData() {
        return data;
    }

    public void setData(V data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public List<T> getSubItemData() {
        return subItemData;
    }

    public void setSubItemData(List<T> subItemData) {
        this.subItemData = subItemData;
    }

    @Override
    public String toString() {
        return "GroupItemBean{" +
                "data=" + data +
                ", position=" + position +
                ", isExpand=" + isExpand +
                ", subItemData=" + subItemData +
                '}';
    }

}
