/*
 * A custom View that measures and draws plain text, wrapping each "\n"-separated line to the
 * content width with its own binary search. The constructor reads the styled attributes and then
 * configures the Paint and font metrics. onMeasure sizes the width from the widest hard line and
 * then the height from the wrapped row count at that width, and each size is clamped by optional
 * min and max limits. onDraw splits and wraps the text again in the same way and draws row by row.
 * Gravity shifts only the first row's start point, and later rows follow it. mViewWidth,
 * mViewHeight, mLineCount and the paint metrics are shared state across these steps.
 */
package com.mivato.controller.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.mivato.controller.R;

public class MivatoTextView extends View {

    private static final String TAG = MivatoTextView.class.getSimpleName();
    /**
     * Gravity flags. mGravity is matched in onDraw only against 1, 2 and 3 exactly, so 0 (the
     * default) or any other value leaves the text at the top-left of the padded area.
     */
    private static final int CENTER_HORIZONTAL = 1;
    private static final int CENTER_VERTICAL = 2;
    private static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
    private Paint mPaint;
    private int mTextSize;
    private String mTextContent;
    private int mGravity;

    private int mScreenWidth;
    private int mScreenHeght;
    private int mMaxWidth;
    private int mViewWidth;
    private int mViewHeight;
    private int mMaxHeight;
    private int mMinHeight;
    private int mMinWidth;
    private int mTextColor;
    /**
     * Full line height in pixels, computed as bottom minus top of the font metrics.
     */
    private int mSignleLineHeight;
    private Paint.FontMetricsInt mTextFM;
    private int mLineSpace;
    /**
     * Row count found by the last getRealHeight call, capped by mMaxLines when that is non-zero.
     */
    private int mLineCount;
    private int mMaxLines;

    public MivatoTextView(Context context) {
        this(context, null);
    }

    public MivatoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MivatoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        // init must run first, because initPaint uses the mTextSize and mTextColor it reads from
        // the attributes.
        initPaint();
    }

    //初始化Paint
    private void initPaint() {
        // The Paint is created once and then reconfigured, because onDraw calls initPaint on every
        // frame.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mPaint.setTextSize(mTextSize);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        //文字度量信息
        mTextFM = mPaint.getFontMetricsInt();
        //计算单行文字的高度
        mSignleLineHeight = Math.abs(mTextFM.top - mTextFM.bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //计算屏幕的宽、高数值
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeght = metrics.heightPixels;
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MivatoTextView);
        final DisplayMetrics initMetrics = context.getResources().getDisplayMetrics();
        mScreenWidth = initMetrics.widthPixels;
        mScreenHeght = initMetrics.heightPixels;
        //默认16sp
        mTextSize = ta.getDimensionPixelSize(R.styleable.MivatoTextView_jc_text_size, (int) sp2px(context, 16));
        //最大宽度
        mMaxWidth = ta.getDimensionPixelSize(R.styleable.MivatoTextView_jc_max_width, 0);

        mGravity = ta.getInteger(R.styleable.MivatoTextView_jc_gravity, 0);
        mMaxHeight = ta.getDimensionPixelSize(R.styleable.MivatoTextView_jc_max_height, 0);

        mMinHeight = ta.getDimensionPixelSize(R.styleable.MivatoTextView_jc_min_height, 0);
        mMinWidth = ta.getDimensionPixelSize(R.styleable.MivatoTextView_jc_min_width, 0);

        mTextColor = ta.getColor(R.styleable.MivatoTextView_jc_text_color, Color.BLACK);
        mTextContent = ta.getString(R.styleable.MivatoTextView_jc_text);
        mLineSpace = ta.getDimensionPixelSize(R.styleable.MivatoTextView_jc_line_space_extra, 0);
        // 0 means no cap on the number of rows.
        mMaxLines = ta.getInteger(R.styleable.MivatoTextView_jc_max_lines, 0);
        ta.recycle();
    }

    private float sp2px(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width has to be measured first, because getViewHeight calls getRealHeight, and that
        // wraps the text at mViewWidth.
        mViewWidth = getViewWidth(widthMeasureSpec);
        mViewHeight = getViewHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * 测量view高度
     */
    private int getViewHeight(int heightMeasureSpec) {
        // Null or empty text measures as 0 and returns before the min/max clamps, so jc_min_height
        // does not apply to empty text.
        if (TextUtils.isEmpty(mTextContent)) {
            return 0;
        }
        int height = 0;

        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (heightMode) {

            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                if (!TextUtils.isEmpty(mTextContent)) {
                    height = (int) getRealHeight();
                }
                break;

            // The spec fixes the height, but getRealHeight still runs so that mLineCount stays
            // current for getLineCount.
            case MeasureSpec.EXACTLY:
                height = viewHeight;
                getRealHeight();//有固定值时也更新行数
                break;
        }

        // The min clamp runs before the max clamp, so a max smaller than the min wins.
        if (mMinHeight != 0 && height < mMinHeight) {
            height = mMinHeight;
        }
        if (mMaxHeight != 0 && height > mMaxHeight) {
            height = mMaxHeight;
        }

        return height;
    }

    /**
     * 模拟InputText显示，计算出显示的高度
     */
    private float getRealHeight() {
        float result = 0;
        int lines = 0;
        // String.split drops trailing empty pieces, so "a\n\n" counts one row, while "\n\na" keeps
        // its two leading blank rows.
        String[] arrTextInputByLineBreak = mTextContent.split("\n");
        for (int i = 0; i < arrTextInputByLineBreak.length; i++) {
            //for循环 获得每一个换行符前 用户手动输入的内容
            String line0 = arrTextInputByLineBreak[i];
            int line0Width = line0.length();
            //measureText(text,start,end) 计算出这个长度所需要的宽度 (包括空格)
            float lineWidth = mPaint.measureText(line0, 0, line0Width);
            // Each hard line takes as many rows as wrapping at the content width produces, at
            // least 1. Example: 250px of text, 100px content, line height 20, line space 4, no
            // padding gives 3 rows and 3*20 + 2*4 = 68.
            float textRealHeight = getWrappedRowCount(line0, mViewWidth - getPaddingRight() - getPaddingLeft());
            if (textRealHeight >= 1) {
                lines += Math.ceil(textRealHeight);
            } else {
                lines += 1;
            }
        }

        // Capping here limits the measured height and mLineCount. onDraw wraps on its own and does
        // not read this cap.
        if (mMaxLines != 0 && lines > mMaxLines) {
            lines = mMaxLines;
        }
        mLineCount = lines;
        // Only the gaps between rows get line spacing, so there are lines-1 of them. Example: 2
        // rows of 25px, 6px spacing and 4px padding at top and bottom give 50 + 6 + 8 = 64.
        result = mSignleLineHeight * lines
                + mLineSpace * (lines - 1)
                + getPaddingBottom() + getPaddingTop();

        return result;
    }

    /**
     * view的宽度，过程：
     * 1.根据内容计算
     * 后2个，可以单独的使用，也可以同时使用
     * 2.minWidth
     * 3. maxWidth
     */
    private int getViewWidth(int widthMeasureSpec) {
        if (TextUtils.isEmpty(mTextContent)) {
            return 0;
        }
        //最后输出宽度
        int width = 0;

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        switch (widthMode) {

            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                //最大的时候，根据 输入的，换行回车符 计算宽高
                if (!TextUtils.isEmpty(mTextContent)) {
                    // The natural width is the widest hard line plus horizontal padding. AT_MOST
                    // clamps this to the parent's limit, and UNSPECIFIED does not.
                    width = getRealWidth() + getPaddingLeft() + getPaddingRight();
                    if (widthMode == MeasureSpec.AT_MOST && width > viewWidth) {
                        width = viewWidth;
                    }
                }
                break;

            case MeasureSpec.EXACTLY:
                width = viewWidth;
                break;
        }

        // The clamps run in the same order as for height: min first, then max.
        if (mMinWidth != 0 && width < mMinWidth) {
            width = mMinWidth;
        }
        if (mMaxWidth != 0 && width > mMaxWidth) {
            width = mMaxWidth;
        }
        return width;
    }

    /**
     * 计算文字行间的宽度
     */
    private int getRealWidth() {
        // The widest unwrapped hard line, measured with the Paint and capped at the screen width
        // minus padding. Example: lines of 120px and 300px on a 1080px screen with no padding give
        // 300.
        int result = 0;
        String[] arrTextInputByLineBreak = mTextContent.split("\n");
        for (int i = 0; i < arrTextInputByLineBreak.length; i++) {
            //for循环 获得每一个换行符前 用户手动输入的内容
            String line0 = arrTextInputByLineBreak[i];
            int line0Width = line0.length();
            //measureText(text,start,end) 计算出这个长度所需要的宽度 (包括空格)
            float lineWidth = mPaint.measureText(line0, 0, line0Width);
            result = (int) Math.max(result, lineWidth);
        }

        if (result > mScreenWidth - getPaddingRight() - getPaddingLeft()) {
            result = mScreenWidth - getPaddingRight() - getPaddingLeft();
        }

        return result;
    }

    /**
     * Counts rows by repeatedly cutting off the longest prefix that fits. The loop stops on an
     * empty prefix, which happens when even the first character is too wide or maxWidth is 0 or
     * less, because substring(0) would never shorten the line. The result is at least 1, so an
     * empty line counts as one row.
     */
    private int getWrappedRowCount(String line, int maxWidth) {
        int rows = 0;
        while (line.length() > 0) {
            String row = getTextByIndex(line, maxWidth);
            if (row.length() == 0) {
                break;
            }
            rows++;
            line = line.substring(row.length());
        }
        return Math.max(rows, 1);
    }

    /**
     * 测量并计算真实需要显示的内容框 的最大宽度
     */
    private int getMaxContentWidth() {
        // Width of the widest wrapped row across all hard lines. Multi-row text is centered
        // horizontally as a block with this value.
        int maxWidth = 0;

        float viewWidth = mViewWidth - getPaddingRight() - getPaddingLeft();
        String[] arrTextInputByLineBreak = mTextContent.split("\n");
        for (int i = 0; i < arrTextInputByLineBreak.length; i++) {
            //for循环 获得每一个换行符前 用户手动输入的内容
            String line0 = arrTextInputByLineBreak[i];
            if (TextUtils.isEmpty(line0)) {
                continue;
            }
            int line0Width = line0.length();
            //measureText(text,start,end) 计算出这个长度所需要的宽度 (包括空格)
            float line0RealHeight = mPaint.measureText(line0, 0, line0Width);
            // Rows are estimated from the total width, for example ceil(250 / 100) = 3. Wrapping
            // at character boundaries can need more rows than this estimate.
            int line0RealLineNum = (int) Math.ceil(line0RealHeight * 1.0f / viewWidth);
            for (int m = 0; m < line0RealLineNum; m++) {
                String lastStrByIndex = getTextByIndex(line0, (int) viewWidth);
                float lastStrByIndexRealWidth = mPaint.measureText(lastStrByIndex, 0, lastStrByIndex.length());
                maxWidth = (int) Math.max(lastStrByIndexRealWidth, maxWidth);
                line0 = line0.substring(lastStrByIndex.length(), line0.length());
            }
        }
        return maxWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTextContent == null || mTextContent.length() <= 0) {
            return;
        }
        // Reapplies size and color on each draw; setTextColor only invalidates, and this call is
        // what applies the new color to the Paint.
        initPaint();
        // Besides the block height used for vertical centering, this call refreshes mLineCount.
        float realHeight = getRealHeight();

        float viewWidth = mViewWidth - getPaddingRight() - getPaddingLeft();

        //移动画笔起始值
        int contentMaxWidth = getMaxContentWidth();
        float drawStratX = 0 + getPaddingLeft();
        // The first baseline sits about -top below the top padding, because line height equals
        // bottom minus top. Example: top -20 and bottom 5 give 25/2 - 5 + 25/2 = 12 - 5 + 12 = 19
        // with integer division.
        float drawStratY = (mTextFM.bottom - mTextFM.top) / 2 - mTextFM.bottom + mSignleLineHeight / 2 + getPaddingTop();

        String[] arrTextInputByLineBreak = mTextContent.split("\n");

        for (int i = 0; i < arrTextInputByLineBreak.length; i++) {

            //for循环 获得每一个换行符前 用户手动输入的内容
            String line0 = arrTextInputByLineBreak[i];
            // A blank hard line, produced by consecutive newlines, takes one row of height and
            // draws nothing.
            if (TextUtils.isEmpty(line0)) {
                drawStratY += mSignleLineHeight + mLineSpace;
                continue;
            }

            int line0Width = line0.length();
            //measureText(text,start,end) 计算出这个长度所需要的宽度 (包括空格)
            float line0RealHeight = mPaint.measureText(line0, 0, line0Width);
            // This uses the same wrapping as getRealHeight, so the drawn rows match the measured
            // ones unless mMaxLines cut the measured height.
            int line0RealLineNum = getWrappedRowCount(line0, (int) viewWidth);

            for (int m = 0; m < line0RealLineNum; m++) {

                //获取一行标准文字
                String lastStrByIndex = getTextByIndex(line0, (int) viewWidth);
                float lastStrByIndexRealWidth = mPaint.measureText(lastStrByIndex, 0, lastStrByIndex.length());

                // Gravity adjusts only the start point of the very first row. Later rows keep
                // drawStratX and step down from drawStratY, so centering moves the whole block.
                if (i == 0 && m == 0) {
                    //多行文字时的对齐方式
                    if ((line0RealLineNum + arrTextInputByLineBreak.length - 1) > 1) {

                        switch (mGravity) {

                            case CENTER_HORIZONTAL:
                                if (viewWidth - lastStrByIndexRealWidth > 0) {
                                    // All rows share this left edge. Example: view width 300 and
                                    // widest row 200 give 150 - 100 = 50.
                                    drawStratX = mViewWidth / 2 - contentMaxWidth / 2;
                                }
                                break;

                            case CENTER_VERTICAL:
                                if (realHeight > 0 && realHeight < mViewHeight) {
                                    // Centers the measured block, padding included, in the view
                                    // and then adds the first-row baseline offset. Example: view
                                    // 200, block 100 gives top 50.
                                    drawStratY = mViewHeight / 2 - realHeight / 2 + (mTextFM.bottom - mTextFM.top) / 2 - mTextFM.bottom + mSignleLineHeight / 2;
                                }
                                break;

                            case CENTER:
                                if (realHeight > 0 && realHeight < mViewHeight) {
                                    drawStratY = mViewHeight / 2 - realHeight / 2 + (mTextFM.bottom - mTextFM.top) / 2 - mTextFM.bottom + mSignleLineHeight / 2;
                                }
                                if (viewWidth - lastStrByIndexRealWidth > 0) {
                                    drawStratX = mViewWidth / 2 - contentMaxWidth / 2;
                                }
                                break;
                        }

                    } else {

                        switch (mGravity) {
                            case CENTER_HORIZONTAL:
                                // A single row is centered by its own width, with no check that it
                                // fits.
                                drawStratX = mViewWidth / 2 - lastStrByIndexRealWidth / 2;
                                break;

                            case CENTER_VERTICAL:
                                drawStratY = mViewHeight / 2 - mSignleLineHeight / 2 + (mTextFM.bottom - mTextFM.top) / 2 - mTextFM.bottom + mSignleLineHeight / 2;
                                break;

                            case CENTER:
                                drawStratX = mViewWidth / 2 - lastStrByIndexRealWidth / 2;
                                drawStratY = mViewHeight / 2 - mSignleLineHeight / 2 + (mTextFM.bottom - mTextFM.top) / 2 - mTextFM.bottom + mSignleLineHeight / 2;
                                break;
                        }
                    }

                }

                // After drawing, the drawn prefix is cut off so that the next pass wraps the rest
                // of the hard line.
                canvas.drawText(lastStrByIndex, drawStratX, drawStratY, mPaint);
                line0 = line0.substring(lastStrByIndex.length(), line0.length());
                //绘制下一行
                drawStratY += mSignleLineHeight + mLineSpace;

            }
        }

    }

    /**
     * 获取当前文字的标准宽度变量
     */
    private String getTextByIndex(String line0, int maxWidth) {
        //二分查找字符串的最大长度
        int left = 0;
        // Binary search over prefix lengths for the longest prefix whose width is at most
        // maxWidth. Example: "abcde" at 10px per character with maxWidth 25 probes "ab" (too
        // narrow), "abcd" and "abc" (too wide). The last probe was too wide, so one character is
        // dropped and "ab" is returned. An empty line, or a maxWidth of 0, gives "".
        int right = line0.length();
        String lastStr = "";
        boolean shouldCutOneChar = false;
        while (left <= right) {

            int mid = (left + right) / 2;
            lastStr = line0.substring(0, mid);

            //计算一行的宽度
            float lastStrRealWidth = mPaint.measureText(lastStr, 0, lastStr.length());
            //截取的字符串宽度 大于 方框宽度
            if (lastStrRealWidth > maxWidth) {
                right = mid - 1;
                shouldCutOneChar = true;
                continue;
            }
            //截取的字符串宽度 小于 方框宽度
            else if (lastStrRealWidth < maxWidth) {
                left = mid + 1;
                shouldCutOneChar = false;
                continue;
            }
            //刚刚好，直接返回
            else {
                shouldCutOneChar = false;
                break;
            }

        }

        if (shouldCutOneChar) {
            return lastStr.substring(0, lastStr.length() - 1);
        } else {
            return lastStr;
        }
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int size) {
        // A plain size is taken as raw pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int unit, int size) {
        // applyDimension converts to pixels and the cast truncates. initPaint runs at once so that
        // the next measure uses the new metrics, and requestLayout is needed because the size of
        // the view depends on them.
        mTextSize = (int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());

        //设置文字大小后，需要重绘
        initPaint();
        requestLayout();
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int textColor) {
        // Only a redraw is needed, because color does not change the measured size.
        mTextColor = textColor;
        invalidate();
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        // Null is accepted: it measures as 0x0 and draws nothing.
        mTextContent = text;

        //设置文字后，需要重新计算宽度高度
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return mTextContent;
    }

    /**
     * Reflects the most recent measure or draw pass, and is 0 before the first one.
     */
    public int getLineCount() {
        return mLineCount;
    }

    /**
     * Returns the size in pixels, after any unit conversion in setTextSize.
     */
    public float getTextSize() {
        return mTextSize;
    }
}
