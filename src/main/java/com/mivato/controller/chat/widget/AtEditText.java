package com.mivato.controller.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 可 @ 群成员的输入框：每个 @ 是一段带成员 loginName 的 span；删掉其中的字时整段删除并回调
 */
public class AtEditText extends AppCompatEditText {
    private final List<OnAtSpanDeleteListener> mListeners = new ArrayList<>();

    public AtEditText(Context context) {
        this(context, null);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            private AtSpan mBroken;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mBroken = null;
                if (count == 0 || !(s instanceof Spanned)) return;
                AtSpan[] spans = ((Spanned) s).getSpans(start, start + count, AtSpan.class);
                for (AtSpan span : spans) {
                    int spanStart = ((Spanned) s).getSpanStart(span);
                    int spanEnd = ((Spanned) s).getSpanEnd(span);
                    if (start < spanEnd && start + count > spanStart) {
                        mBroken = span;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AtSpan broken = mBroken;
                if (broken == null) return;
                mBroken = null;
                int spanStart = s.getSpanStart(broken);
                int spanEnd = s.getSpanEnd(broken);
                s.removeSpan(broken);
                if (spanStart >= 0 && spanEnd > spanStart) {
                    s.delete(spanStart, spanEnd);
                }
                for (OnAtSpanDeleteListener listener : mListeners) {
                    listener.onAtSpanDelete(broken.mLoginName);
                }
            }
        });
    }

    /**
     * @param prefix 为 null 时 "@" 已在光标前（用户输入的），否则先插入 prefix
     */
    public void addAtSpan(String prefix, String nickname, String loginName) {
        Editable editable = getText();
        if (editable == null) return;
        int cursor = Math.max(getSelectionStart(), 0);
        int start = cursor;
        String text;
        if (prefix == null) {
            start = cursor > 0 && editable.charAt(cursor - 1) == '@' ? cursor - 1 : cursor;
            text = nickname + " ";
        } else {
            text = prefix + nickname + " ";
        }
        editable.insert(cursor, text);
        editable.setSpan(new AtSpan(loginName, getCurrentTextColor()), start, cursor + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(cursor + text.length());
    }

    public void addOnAtSpanDeleteListener(OnAtSpanDeleteListener listener) {
        mListeners.add(listener);
    }

    public interface OnAtSpanDeleteListener {
        void onAtSpanDelete(String toLoginName);
    }

    private static class AtSpan extends ForegroundColorSpan {
        private final String mLoginName;

        AtSpan(String loginName, int color) {
            super(color);
            mLoginName = loginName;
        }
    }
}
