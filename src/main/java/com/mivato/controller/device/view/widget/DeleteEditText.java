/*
 * Builds a bordered input row: a horizontal LinearLayout holding an EditText that takes all spare
 * width, with a clear icon after it. The constructor reads the DeleteEditText styled attributes
 * once and passes the same TypedArray through initBackground, initEtContent and initIvClear in
 * that order, recycling it only after all three have run. A text watcher on the EditText calls
 * updateIvClearVisibility on each change. Clicking the icon empties the text, which goes through
 * that same watcher, so icon visibility follows the content and the chosen IvClearAppear mode.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.controller.R;

import java.lang.reflect.Field;

/**
 * 描述 ： 自定义EditText
 */
public class DeleteEditText extends LinearLayout {
    /**
     * Corner flags combined into the corner-kind attribute; each sits in its own hex digit so they
     * can be OR-ed together and tested separately, and ALL (0x1111) is the default that rounds
     * every corner.
     */
    private static final int LEFT_TOP = 0x1;
    private static final int RIGHT_TOP = 0x10;
    private static final int LEFT_BOTTOM = 0x100;
    private static final int RIGHT_BOTTOM = 0x1000;
    private static final int ALL = LEFT_TOP | RIGHT_TOP | LEFT_BOTTOM | RIGHT_BOTTOM;

    private EditText mEtContent;
    private ImageView mIvClear;

    /**
     * 显示清除图标的时机
     */
    private enum IvClearAppear {
        NEVER_APPEAR(0),//从不显示
        APPEARS_WHEN_NOT_EMPTY(1),//当不为空时显示
        APPEAR_ALWAYS(2);//总是显示

        int value;

        IvClearAppear(int value) {
            this.value = value;
        }

        /**
         * Returns the mode whose value matches, or null when none does; a null mode matches no
         * branch in initIvClear or updateIvClearVisibility, so the icon keeps the ImageView's
         * default visibility.
         */
        private static IvClearAppear getByValue(int value) {
            for (IvClearAppear appear : IvClearAppear.values()) {
                if (value == appear.value) {
                    return appear;
                }
            }
            return null;
        }
    }

    private IvClearAppear mIvClearAppear;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText);
        try {
            initBackground(typedArray);
            // This order also sets the child order: the EditText is added before the icon, so the
            // icon sits at the right end of the row.
            initEtContent(context, typedArray);
            initIvClear(context, typedArray);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * 初始化背景
     */
    private void initBackground(TypedArray typedArray) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(typedArray.getColor(10, 0));
        gradientDrawable.setStroke(typedArray.getDimensionPixelOffset(12, getResources().getDimensionPixelOffset(R.dimen.px1)), typedArray.getColor(11, 0));
        int radius = typedArray.getDimensionPixelSize(9, 0);
        // Example: a corner-kind of 0x11 (LEFT_TOP | RIGHT_TOP) rounds only the two top corners;
        // the radii array holds x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why LEFT_BOTTOM fills slots 6 and 7.
        int cornerKind = typedArray.getInteger(8, ALL);
        float[] radii = new float[8];
        if ((cornerKind & LEFT_TOP) == LEFT_TOP) {
            radii[0] = radii[1] = radius;
        }
        if ((cornerKind & RIGHT_TOP) == RIGHT_TOP) {
            radii[2] = radii[3] = radius;
        }
        if ((cornerKind & LEFT_BOTTOM) == LEFT_BOTTOM) {
            radii[6] = radii[7] = radius;
        }
        if ((cornerKind & RIGHT_BOTTOM) == RIGHT_BOTTOM) {
            radii[4] = radii[5] = radius;
        }
        gradientDrawable.setCornerRadii(radii);
        setBackground(gradientDrawable);
    }


    /**
     * 初始化中间EditText
     */
    private void initEtContent(Context context, TypedArray typedArray) {
        int contentLeftMargin = typedArray.getDimensionPixelSize(19, getResources().getDimensionPixelSize(R.dimen.px24));
        int contentRightMargin = typedArray.getDimensionPixelSize(20, getResources().getDimensionPixelSize(R.dimen.px24));
        int contentPaddingBottom = typedArray.getDimensionPixelSize(21, 0);
        int contentPaddingTop = typedArray.getDimensionPixelSize(22, 0);
        final int filterType = typedArray.getInteger(18, -1);//0 字母数字 1 非数字

        mEtContent = new EditText(context);
        // A width of 0 with weight 1 makes the EditText take whatever width the icon and margins
        // leave.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.leftMargin = contentLeftMargin;
        layoutParams.rightMargin = contentRightMargin;
        mEtContent.setLayoutParams(layoutParams);
        mEtContent.setPadding(0, contentPaddingTop, 0, contentPaddingBottom);
        mEtContent.setBackgroundResource(typedArray.getResourceId(13, 0));
        mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.px30)));
        mEtContent.setTextColor(typedArray.getColor(1, -13750477));
        mEtContent.setHint(typedArray.getString(3));
        mEtContent.setHintTextColor(typedArray.getColor(2, -4078132));
        // The length limit runs first, and is unlimited when the attribute is absent; the custom
        // filter runs after it.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(typedArray.getInt(6, Integer.MAX_VALUE)), new InputFilter() {
            //输入过滤器
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter judges the whole inserted chunk. With type 0, pasting "ab-c" inserts
                // nothing because of the "-", and with type 1 any digit in the chunk rejects all
                // of it. Any other type, including the default -1, accepts everything.
                switch (filterType) {
                    case 0:
                        for (int i = start; i < end; i++) {
                            if (!Character.isLetterOrDigit(source.charAt(i))) {
                                return "";
                            }
                        }
                        break;
                    case 1:
                        for (int i = start; i < end; i++) {
                            if (Character.isDigit((source.charAt(i)))) {
                                return "";//return "" 表示不填充
                            }
                        }
                        break;
                }
                return null;//return null 表示全部填充
            }
        }});
        mEtContent.setSingleLine(typedArray.getBoolean(5, false));//设定是否是单行的
        // Max lines is applied only to multi-line input; single-line mode already limits the field
        // to one line.
        if (!typedArray.getBoolean(5, false)) {
            mEtContent.setMaxLines(typedArray.getInt(4, Integer.MAX_VALUE));//最大显示行数
        }
        mEtContent.setImeOptions(typedArray.getInt(7, EditorInfo.IME_NULL));

        //光标样式，api28及以下通过反射设置
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The cursor is a rectangle whose width, colour and corner radius come from the
        // attributes.
        gradientDrawable.setSize(typedArray.getDimensionPixelSize(17, getResources().getDimensionPixelSize(R.dimen.px4)), typedArray.getDimensionPixelSize(17, ViewGroup.LayoutParams.MATCH_PARENT));
        gradientDrawable.setColor(typedArray.getColor(14, -11766529));
        gradientDrawable.setCornerRadius(typedArray.getDimensionPixelSize(16, getResources().getDimensionPixelSize(R.dimen.px2)));
        // API 29 and up has a public setter. Below that, the drawable is written through
        // reflection into TextView's internal editor, and any failure there only prints the stack
        // trace, leaving the platform cursor in place.
        if (Build.VERSION.SDK_INT >= 29) {
            mEtContent.setTextCursorDrawable(gradientDrawable);
        } else {
            try {
                Field field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                Object editor = field.get(mEtContent);
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                // Fills both entries of the editor's cursor-drawable array with the same drawable.
                field.set(editor, new Drawable[]{gradientDrawable, gradientDrawable});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The watcher is attached before mIvClear exists, so no text may be set on mEtContent
        // until initIvClear has run; after that, every edit re-evaluates the icon.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIvClearVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtContent.requestFocus();
        addView(mEtContent);
    }

    /**
     * 初始化清除按钮
     */
    private void initIvClear(Context context, TypedArray typedArray) {
        mIvClear = new ImageView(context);
        // The mode defaults to APPEARS_WHEN_NOT_EMPTY when the attribute is absent.
        mIvClearAppear = IvClearAppear.getByValue(typedArray.getInteger(23, IvClearAppear.APPEARS_WHEN_NOT_EMPTY.value));
        //图标大小
        int width = typedArray.getDimensionPixelSize(29, getResources().getDimensionPixelOffset(R.dimen.px42));
        int height = typedArray.getDimensionPixelSize(24, getResources().getDimensionPixelOffset(R.dimen.px42));
        //与图标的外边距
        int marginLeft = typedArray.getDimensionPixelSize(25, 0);
        int marginRight = typedArray.getDimensionPixelSize(26, getResources().getDimensionPixelOffset(R.dimen.px24));

        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        mIvClear.setLayoutParams(layoutParams);

        int padding = typedArray.getDimensionPixelSize(27, 0);
        mIvClear.setPadding(padding, padding, padding, padding);
        mIvClear.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int clearResId = typedArray.getResourceId(28, R.drawable.common_delete_edtitext_iv_clear_src);
        mIvClear.setImageResource(clearResId);
        // The initial visibility matches updateIvClearVisibility's rule for empty text, since the
        // field starts empty. INVISIBLE rather than GONE keeps the icon's space, so the EditText
        // does not change width when the icon appears.
        if (mIvClearAppear == IvClearAppear.NEVER_APPEAR) {
            mIvClear.setVisibility(GONE);
        } else if (mIvClearAppear == IvClearAppear.APPEARS_WHEN_NOT_EMPTY) {
            mIvClear.setVisibility(INVISIBLE);
        } else if (mIvClearAppear == IvClearAppear.APPEAR_ALWAYS) {
            mIvClear.setVisibility(VISIBLE);
        }
        mIvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the text watcher, which hides the icon again in
                // APPEARS_WHEN_NOT_EMPTY mode.
                mEtContent.setText(null);
            }
        });
        addView(mIvClear);
    }

    /**
     * 根据当前内容和设置更新清除按钮可见性
     */
    private void updateIvClearVisibility() {
        // The text is trimmed first, so text made only of spaces counts as empty and the icon
        // stays hidden in APPEARS_WHEN_NOT_EMPTY mode.
        boolean isEtContentEmpty = TextUtils.isEmpty(mEtContent.getText().toString().trim());
        if (mIvClearAppear == IvClearAppear.NEVER_APPEAR) {
            mIvClear.setVisibility(GONE);
        } else if (mIvClearAppear == IvClearAppear.APPEARS_WHEN_NOT_EMPTY) {
            mIvClear.setVisibility(isEtContentEmpty ? INVISIBLE : VISIBLE);
        } else if (mIvClearAppear == IvClearAppear.APPEAR_ALWAYS) {
            mIvClear.setVisibility(VISIBLE);
        }
    }

    //get & set
    public EditText getEtContent() {
        return mEtContent;
    }

    public ImageView getIvClear() {
        return mIvClear;
    }

    //方法 设置文本
    public void setText(CharSequence text) {
        mEtContent.setText(text);
    }

    //方法 获取EditText输入文本
    public String getText() {
        // Returns the raw text without trimming, unlike the emptiness check used for the icon.
        return mEtContent.getText().toString();
    }

    /**
     * 游标放置到指定位置
     */
    public void setSelection(int index) {
        // LengthFilter.getMax needs API 21, so the clamp is applied only there. Example: with a
        // limit of 10, setSelection(15) moves the cursor to 10. Below API 21 the index is passed
        // through unclamped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            InputFilter[] filters = mEtContent.getFilters();
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    int max = ((InputFilter.LengthFilter) filter).getMax();
                    mEtContent.setSelection(Math.min(index, max));
                }
            }
        } else {
            mEtContent.setSelection(index);
        }
    }
}
