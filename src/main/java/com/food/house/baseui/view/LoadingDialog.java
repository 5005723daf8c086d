/*
 * Opens an AlertDialog whose only content is the loading layout and returns it so the caller can
 * dismiss it later.
 */
package com.food.house.baseui.view;

import android.app.AlertDialog;
import android.content.Context;

import com.food.house.R;

public class LoadingDialog {

    public static AlertDialog show(Context context, String text) {
         // Delegates with cancelable false, so back and outside taps cannot close this dialog.
         return show(context,false);
    }

    public static AlertDialog show(Context context, boolean cancelable){
        return new AlertDialog.Builder(context)
                .setView(R.layout.loading_dialog_layout)
                .setCancelable(cancelable)
                .show();
    }
}
