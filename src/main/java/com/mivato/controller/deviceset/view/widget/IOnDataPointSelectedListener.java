/*
 * Callbacks for a data point being selected at x, y with its data index, or deselected.
 */
package com.mivato.controller.deviceset.view.widget;

public interface IOnDataPointSelectedListener {

    void onDataPointSelected(float x, float y, int dataIndex);

    void onDataPointCancelSelected();
}
