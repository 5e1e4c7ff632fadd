package com.mivato.controller.deviceset.view.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的一条线: its points, colour and width, optional gradient fill below it (top to bottom
 * colours) and optional dashed stroke.
 */
public class DataLine {
    private List<DataPoint> dataPointList = new ArrayList<>();
    private int color;
    private int width = 2;
    private boolean fill;
    private int[] fillColors;
    private boolean dashPathEffect;

    public List<DataPoint> getDataPointList() {
        return dataPointList;
    }

    public void setDataPointList(List<DataPoint> dataPointList) {
        this.dataPointList = dataPointList == null ? new ArrayList<>() : dataPointList;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public int[] getFillColors() {
        return fillColors;
    }

    public void setFillColors(int[] fillColors) {
        this.fillColors = fillColors;
    }

    public boolean isDashPathEffect() {
        return dashPathEffect;
    }

    public void setDashPathEffect(boolean dashPathEffect) {
        this.dashPathEffect = dashPathEffect;
    }
}
