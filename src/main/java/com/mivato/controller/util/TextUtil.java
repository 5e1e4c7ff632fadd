package com.mivato.controller.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 文字工具
 */
public class TextUtil {

    /**
     * 按 TextView 的可用宽度把它的文字断成行（插入换行），未布局（宽度为 0）时原样返回。
     *
     * @param breakAtSpaces true 时尽量在空格处断行，false 时在放不下的字符处断行
     */
    public static String autoSplitText(TextView textView, boolean breakAtSpaces) {
        String raw = textView.getText().toString();
        Paint paint = textView.getPaint();
        float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return raw;
        }
        StringBuilder out = new StringBuilder();
        boolean first = true;
        for (String line : raw.replace("\r", "").split("\n", -1)) {
            if (!first) {
                out.append('\n');
            }
            first = false;
            int start = 0;
            while (start < line.length()) {
                int end = start + Math.max(1, paint.breakText(line, start, line.length(), true, width, null));
                if (breakAtSpaces && end < line.length() && line.lastIndexOf(' ', end - 1) > start) {
                    end = line.lastIndexOf(' ', end - 1) + 1;
                }
                out.append(line, start, end);
                start = end;
                if (start < line.length()) {
                    out.append('\n');
                }
            }
        }
        return out.toString();
    }
}
