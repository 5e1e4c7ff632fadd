/*
 * Wheel picker over evenly spaced integers shown as strings. Styled attributes give the bounds,
 * step and starting value; the list from the minimum up to the maximum is handed to the base
 * wheel, and values are mapped to list positions and back by arithmetic on the step.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mivato.controller.R;
import com.mivato.controller.mine.view.widget.wheelview.WheelView;

import java.util.ArrayList;

public class TimeWheelView extends WheelView<String> {
    private int mMaxValue;
    private int mMinValue;
    private int mIntervalValue;

    public TimeWheelView(Context context) {
        this(context, null);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeWheelView);
        mMaxValue = typedArray.getInteger(2, 0);
        mMinValue = typedArray.getInteger(3, 0);
        // the default value 1 here
        mIntervalValue = typedArray.getInteger(1, 1);

        int currentValue = typedArray.getInteger(0, 0);
        typedArray.recycle();

        initDataRange(mMaxValue, mMinValue, mIntervalValue);
        // Runs after the data is set so the position it computes refers to the list just built.
        setCurrentValue(currentValue);
    }

    private void initDataRange(int maxValue, int minValue, int intervalValue) {
        if (maxValue < minValue) {
            throw new IllegalArgumentException("the minValue must less than or equal the maxValue!");
        }
        ArrayList<String> dataList = new ArrayList<>();
        // Stops at the last step not above the maximum: min 0, max 10, step 3 gives "0", "3", "6",
        // "9", so the maximum is included only when the step divides the span.
        while (minValue <= maxValue) {
            dataList.add(String.valueOf(minValue));
            minValue += intervalValue;
        }
        setData(dataList);
    }

    public void setCurrentValue(int currentValue) {
        // Only this overload checks the bounds; the others compute a position for any value.
        if (currentValue > mMaxValue || currentValue < mMinValue) {
            throw new IllegalArgumentException("the value must be between maxValue and minValue");
        }
        setCurrentValue(currentValue, false);
    }

    public void setCurrentValue(int currentValue, boolean isSmoothScroll) {
        setCurrentValue(currentValue, isSmoothScroll, 0);
    }

    public void setCurrentValue(int currentValue, boolean isSmoothScroll, int duration) {
        // Integer division maps a value to the step at or below it: with min 0 and step 3, value 7
        // maps to position 2, the entry "6".
        int property = (currentValue - mMinValue) / mIntervalValue;
        setSelectedItemPosition(property, isSmoothScroll, duration);
    }

    public String getCurrentSelectedValue(){
        int selectedItemPosition = getSelectedItemPosition();
        // Reads the list passed to setData at the wheel's selected position, returning the
        // generated string rather than a number.
        return getData().get(selectedItemPosition);
    }
}
