/*
 * Helpers that decide when a touch should dismiss the soft keyboard, and then hide it through
 * InputMethodManager, either for a given view's window or for an activity's current window.
 */
package com.fenbetor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class SoftInputUtil {

    /**
     * 焦点在输入框上而按下点在输入框之外时为 true（点击空白处隐藏软键盘）
     */
    public static boolean isShouldHideKeyboard(View focused, MotionEvent event) {
        if (!(focused instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        focused.getLocationInWindow(location);
        float x = event.getX(), y = event.getY();
        // Points on the border count as inside. Example: a 300 by 50 field at window position
        // (100, 200) is inside for x from 100 to 400 and y from 200 to 250, so a touch at (50,
        // 220) returns true; the event coordinates must be in the same window frame.
        return x < location[0] || x > location[0] + focused.getWidth()
                || y < location[1] || y > location[1] + focused.getHeight();
    }

    public static void hidSoftInputByView(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token needed to hide
            // the keyboard.
            view = activity.getWindow().getDecorView();
        }
        hidSoftInputByView(activity, view);
    }
}
