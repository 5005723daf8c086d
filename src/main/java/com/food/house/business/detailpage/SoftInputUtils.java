/*
 * Static helpers that hide or show the soft keyboard. Each acts only when the window's soft input
 * mode differs from the matching state constant and the activity has a focused view.
 */
package com.food.house.business.detailpage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtils {
    /**
     * 隐藏键盘
     */
    public static void hiddenInput(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && activity.getCurrentFocus() != null) {
            // The window token is taken from the given EditText, so that view must be attached to
            // a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 32);
        }
    }

    /**
     * 显示键盘
     */
    public static void showInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE && activity.getCurrentFocus() != null) {
            // The keyboard is requested for the given view, which should be able to take focus.
            imm.showSoftInput(view, 32);
        }
    }

}
