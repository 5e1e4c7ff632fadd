package com.mivato.controller.deviceset.view.widget;

/**
 * Hook for customizing axis labels; receives each label with its index.
 */
public interface IAxisTextFormatter {

    /**
     * 格式化坐标轴的标题
     * @param index
     * @param axisTextItem
     * @return
     */
    AxisText formatAxisText(int index, AxisText axisTextItem);
}
