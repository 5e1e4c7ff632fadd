/*
 * Shows a fixed number of input slots, each with an underline, over a hidden numeric EditText that
 * actually takes the keystrokes. The outer view reads styled attributes, stacks the transparent
 * EditText under an inner drawing view, and forwards every text event both to that view and to any
 * watchers registered through addTextChangedListener. The inner view draws the underlines, each
 * typed character centered in its slot and a blinking cursor in the next slot, using the outer
 * fields for sizes, colors and the computed slot width. Focus and the soft keyboard are requested
 * shortly after construction.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivato.controller.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordEditText extends FrameLayout {
    /**
     * Invisible editor that holds the real text; the drawn slots only mirror its contents.
     */
    private EditText mEditText;
    /**
     * Slot count and also the editor's length limit; defaults to 1 when the attribute is absent.
     */
    private int mMaxLength;
    /**
     * size of the inputted characters
     */
    private int mTextSize;
    private int mTextColor;
    /**
     * the interval between two items
     */
    private int mItemMargin;
    private int mUnderlineColor;
    private int mUnderlineHeight;
    private int mCursorColor;
    private int mCursorWidth;
    /**
     * Width of one slot in pixels, recomputed on every draw from the current width and shared by
     * the underline, text and cursor positions.
     */
    private float mItemWidth;

    /**
     * Extra watchers, created on first registration; it stays null until then, which the
     * forwarding watcher checks before each loop.
     */
    private List<TextWatcher> mTextWatcherList;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the styleable array, so these indices must match its
        // declaration order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        mMaxLength = typedArray.getInt(2,1);
        mTextSize = typedArray.getDimensionPixelSize(0,getResources().getDimensionPixelSize(R.dimen.px28));
        mTextColor = typedArray.getColor(1,Color.BLACK);
        mItemMargin = typedArray.getDimensionPixelSize(5,0);
        mUnderlineColor = typedArray.getColor(6,Color.BLACK);
        mUnderlineHeight = typedArray.getDimensionPixelSize(7,getResources().getDimensionPixelSize(R.dimen.px1));
        mCursorColor = typedArray.getColor(3,Color.BLACK);
        mCursorWidth = typedArray.getDimensionPixelSize(4,getResources().getDimensionPixelSize(R.dimen.px1));
        typedArray.recycle();

        PasswordTextView passwordTextView = new PasswordTextView(context);
        passwordTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        mEditText = new EditText(context);
        mEditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // The length filter stops input beyond the slot count, so text never runs past the last
        // underline.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        // Fully transparent so only the custom drawing is seen, while the editor still holds focus
        // and receives keyboard input.
        mEditText.setAlpha(0);
        mEditText.setCursorVisible(false);
        // Asks the keyboard for digit input.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextWatcherList == null) {
                    return;
                }
                for (TextWatcher textWatcher : mTextWatcherList) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pushes the new text into the drawing view before the outside watchers run, so
                // the display updates even when none are registered.
                passwordTextView.setText(s);

                if (mTextWatcherList == null) {
                    return;
                }
                for (TextWatcher textWatcher : mTextWatcherList) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcherList == null) {
                    return;
                }
                for (TextWatcher textWatcher : mTextWatcherList) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText.getText() != null) {
                    // Keeps the caret at the end so typing and deleting always act on the last
                    // filled slot, matching where the cursor is drawn.
                    mEditText.setSelection(mEditText.getText().length());
                }
            }
        });

        addView(mEditText);
        // Added last so it draws on top of the editor; it is not clickable, so touches pass down
        // to the editor beneath.
        addView(passwordTextView);

        // Posted with a 100 ms delay so the focus and keyboard request run later on the view's
        // message queue rather than inside the constructor.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        }, 100);
    }

    /**
     * Watchers are called in the order added with the same arguments as the editor's own
     * callbacks; adding one watcher twice makes it run twice.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        if (mTextWatcherList == null) {
            mTextWatcherList = new ArrayList<>();
        }
        mTextWatcherList.add(textWatcher);
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    private class PasswordTextView extends View {
        private Paint mPaint;
        private CharSequence mText;
        private boolean drawCursor;

        public PasswordTextView(Context context) {
            this(context, null);
        }

        public PasswordTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PasswordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mText = "";
            drawCursor = true;
            mPaint = new Paint();
            mPaint.setAntiAlias(true);

            // Starts the blink loop, which reposts itself every 500 ms.
            postDelayed(mRunnable, INVALIDATE_INTERVAL);
        }

        private static final int INVALIDATE_INTERVAL = 500;
        private Rect mTextBounds = new Rect();
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // Flipping the flag and invalidating makes the cursor appear and disappear on
                // alternate ticks.
                drawCursor = !drawCursor;
                invalidate();
                postDelayed(mRunnable, INVALIDATE_INTERVAL);
            }
        };

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            // draw the underline of each item
            mPaint.setColor(mUnderlineColor);
            mPaint.setStrokeWidth(mUnderlineHeight);

            // Splits the width left after the gaps evenly among the slots; for width 600, margin
            // 20 and 4 slots that is (600 - 3 * 20) / 4 = 135.
            mItemWidth = (float) (getWidth() - mItemMargin * (mMaxLength - 1)) / mMaxLength;

            int leftPosition = 0;

            for (int i = 0; i < mMaxLength; i++) {
                // Truncating to int puts each underline end on a whole pixel; with the numbers
                // above the lines run 0–135, 155–290, 310–445 and 465–600.
                int rightPosition = (int) (leftPosition + mItemWidth);
                // Raised by the stroke width so the thick line lies inside the view instead of
                // being cut at the bottom edge.
                canvas.drawLine(leftPosition, getHeight() - mPaint.getStrokeWidth(),
                        rightPosition, getHeight() - mPaint.getStrokeWidth(), mPaint);
                leftPosition = rightPosition + mItemMargin;
            }


            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            mPaint.setColor(mTextColor);
            // Each character is drawn on its own so it can be centered in its slot.
            for (int i = 0; mText != null && i < mText.length(); i++) {
                String text = String.valueOf(mText.charAt(i));
                mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
                float textWidth = mPaint.measureText(text);
                // The x value is the slot center minus half the glyph width; for slot 1 above that
                // center is 135 + 67.5 + 20 = 222.5. The y value puts the baseline half the
                // glyph's bound height below the middle, roughly centering it vertically.
                canvas.drawText(text, 0, text.length(),
                        mItemWidth * i + mItemWidth / 2 - textWidth / 2 + mItemMargin * i,
                        getHeight() / 2f + mTextBounds.height() / 2f, mPaint);
            }

            // draw flash cursor
            if (drawCursor) {
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setColor(mCursorColor);
                mPaint.setStrokeWidth(mCursorWidth);
                // The cursor goes in the slot after the last character, shifted left by half its
                // stroke so the line straddles the slot center, and spans the middle half of the
                // height.
                int length = mText != null ? mText.length() : 0;
                canvas.drawLine(mItemWidth * length + mItemWidth / 2 + mItemMargin * length - mPaint.getStrokeWidth() / 2,
                        getHeight() / 4f, mItemWidth * length + mItemWidth / 2 + mItemMargin * length - mPaint.getStrokeWidth() / 2,
                        getHeight() / 4f * 3, mPaint);
            }
        }

        public void setText(CharSequence text) {
            this.mText = text;
            // Dropping the pending tick and posting a new one restarts the blink timing on each
            // change; the posted run also flips the cursor state and redraws with the new text.
            removeCallbacks(mRunnable);
            post(mRunnable);
        }
    }

}
