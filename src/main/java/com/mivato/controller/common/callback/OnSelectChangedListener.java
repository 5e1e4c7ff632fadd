/*
 * Told of an item and whether it is now selected.
 */
package com.mivato.controller.common.callback;

public interface OnSelectChangedListener<T> {
    void onChange(boolean isSelect, T item);
}
