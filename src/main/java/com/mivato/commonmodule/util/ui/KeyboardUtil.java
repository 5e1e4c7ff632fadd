/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager, report whether it
 * seems to be up, and set the window's soft-input mode. Hiding works from a window token, taken
 * either from the activity's decor view or from a given EditText, so the EditText form needs that
 * view to be attached to a window. showKeyboard, hideKeyboard and isKeyboardShown only delegate to
 * the matching Soft methods.
 */
package com.mivato.commonmodule.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框 键盘工具类
 */
public class KeyboardUtil {

    public static void showSoftKeyboard(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // After showSoftInput targets the EditText, toggleSoftInput is also sent with
            // SHOW_FORCED; a null service makes the method do nothing.
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isSoftKeyboardShown(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // True only when a decor view exists, the input method manager is active and the
            // window has a focused view; it reads focus state rather than measuring the keyboard.
            if (inputmanger != null && inputmanger.isActive() && activity.getWindow().getCurrentFocus() != null) {
                return true;
            }
        }
        return false;
    }

    public static void showKeyboard(Context context, EditText editText) {
        showSoftKeyboard(context, editText);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        hideSoftKeyboard(context, editText);
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isSoftKeyboardShown(activity);
    }

    /**
     * 设置 键盘弹起时的行为
     */
    public static void setSoftInputAdjustNothing(Activity activity) {
        // ADJUST_NOTHING leaves the layout untouched when the keyboard opens, while the resize
        // mode below shrinks the window to fit above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 键盘弹起时自动挤压布局
     */
    public static void setSoftInputAdjustResize(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

}
