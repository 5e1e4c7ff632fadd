/*
 * Tracks live activities in a stack so that the most recently added one counts as the top. Callers
 * register and unregister activities through addActivity and removeActivity. exitActivityUntilOne
 * finishes activities from the top down until one of a given class is on top, and exit finishes
 * all of them.
 */
package com.mivato.commonmodule.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityManager {

    private Stack<Activity> mActivityStack = new Stack<>();

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public boolean removeActivity(Activity activity) {
        return mActivityStack.remove(activity);
    }

    public Activity getTopActivity() {
        if (mActivityStack.isEmpty()) {
            return null;
        } else {
            return mActivityStack.lastElement();
        }
    }

    /**
     * The match uses getClass().equals, so a subclass of clazz does not stop the loop; if no
     * activity matches, every activity is finished and the stack ends empty.
     */
    public void exitActivityUntilOne(Class<?> clazz) {
        while (true) {
            Activity topActivity = getTopActivity();
            if (topActivity != null) {
                if (!topActivity.getClass().equals(clazz)) {
                    if (removeActivity(topActivity)) {
                        topActivity.finish();
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        }
    }

    public void exit() {
        while (true) {
            Activity topActivity = getTopActivity();
            // Each pass removes the current top, so the loop ends once the stack is empty.
            if (topActivity == null) {
                break;
            } else if (removeActivity(topActivity)) {
                topActivity.finish();
            }
        }
    }

}
