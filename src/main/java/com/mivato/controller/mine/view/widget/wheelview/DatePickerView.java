package com.mivato.controller.mine.view.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择控件：年、月、日三个滚轮，日的个数随年月变化；年份从 1900 到今年
 */
public class DatePickerView extends LinearLayout implements WheelView.OnItemSelectedListener<Integer> {
    private static final int START_YEAR = 1900;

    private final WheelView<Integer> mWvYear, mWvMonth, mWvDay;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mWvYear = addWheel(context);
        mWvMonth = addWheel(context);
        mWvDay = addWheel(context);
        Calendar today = Calendar.getInstance();
        mWvYear.setData(range(START_YEAR, today.get(Calendar.YEAR)));
        mWvMonth.setData(range(1, 12));
        setSelectedYear(today.get(Calendar.YEAR));
        setSelectedMonth(today.get(Calendar.MONTH) + 1);
        updateDays();
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    private WheelView<Integer> addWheel(Context context) {
        WheelView<Integer> wheel = new WheelView<>(context);
        wheel.setOnItemSelectedListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(getSelectedYear(), getSelectedMonth() - 1, 1);
        mWvDay.setData(range(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onItemSelected(WheelView<Integer> wheelView, Integer data, int position) {
        if (wheelView != mWvDay) {
            updateDays();
        }
    }

    public void setSelectedYear(int year) {
        mWvYear.setSelectedItemPosition(year - START_YEAR);
    }

    public void setSelectedMonth(int month) {
        mWvMonth.setSelectedItemPosition(month - 1);
    }

    public void setSelectedDay(int day) {
        mWvDay.setSelectedItemPosition(day - 1);
    }

    public int getSelectedYear() {
        return mWvYear.getSelectedItemData();
    }

    public int getSelectedMonth() {
        return mWvMonth.getSelectedItemData();
    }

    /**
     * @return 选中的日期，如 1990-05-01
     */
    public String getSelectedDate() {
        return String.format(Locale.US, "%d-%02d-%02d", getSelectedYear(), getSelectedMonth(), mWvDay.getSelectedItemData());
    }

    public void setSelectedItemTextColor(int color) {
        mWvYear.setSelectedItemTextColor(color);
        mWvMonth.setSelectedItemTextColor(color);
        mWvDay.setSelectedItemTextColor(color);
    }

    public void setNormalItemTextColor(int color) {
        mWvYear.setNormalItemTextColor(color);
        mWvMonth.setNormalItemTextColor(color);
        mWvDay.setNormalItemTextColor(color);
    }
}
