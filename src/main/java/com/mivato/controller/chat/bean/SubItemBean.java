package com.mivato.controller.chat.bean;

/**
 * 可展开列表的子项：数据、所在分组位置、在分组内的位置
 */
public class SubItemBean<T> {
    private T data;
    private int position;
    private int itemPosition;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
