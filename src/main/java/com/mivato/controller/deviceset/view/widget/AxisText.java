package com.mivato.controller.deviceset.view.widget;

/**
 * 坐标轴上的一个标题, as IAxisTextFormatter hands it over.
 */
public class AxisText {
}
