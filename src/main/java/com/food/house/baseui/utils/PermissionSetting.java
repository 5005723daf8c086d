/*
 * Shows a non-cancelable dialog telling the user a permission was denied, offering to open the
 * system permission settings or to cancel. Going to settings goes through AndPermission, and the
 * SettingBackCall is told when the user returns. Cancelling finishes the host Activity and, when
 * isExit was set, ends the process. The last dialog shown is kept so callers can check or close
 * it.
 */
package com.food.house.baseui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.food.house.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

public class PermissionSetting {
    private SettingBackCall settingListener;  //设置界面返回的监听
    private final Context mContext;   //上下文
    /**
     * Holds only the most recent dialog from showSetting, so an earlier one can no longer be
     * reached through dialogDismiss or isDialogVisible.
     */
    private AlertDialog mDialog;
    private boolean isExit = false;  //是否结束进程

    public interface SettingBackCall {
        void onComeBack();
    }

    public PermissionSetting(Context mContext, SettingBackCall settingListener, boolean isExit) {
        this.mContext = mContext;
        this.settingListener = settingListener;
        this.isExit = isExit;
    }

    /**
     * A null or empty message or settingText falls back to the string resources, so passing null
     * for both gives the default texts.
     */
    public void showSetting(String message, String settingText) {

        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.permission_dialog_deny_msg);
        }

        if (TextUtils.isEmpty(settingText)) {
            settingText = mContext.getString(R.string.permission_setting);
        }

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.permission_dialog_title))
                .setMessage(message)
                .setPositiveButton(settingText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调用此方法来开启系统设置权限界面
                        AndPermission.with(mContext).runtime().setting()
                                .onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if (settingListener == null) {
                                            return;
                                        }
                                        settingListener.onComeBack();
                                    }
                                })
                                .start();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The Activity is finished only if the context resolved here is one;
                        // otherwise only the exit flag has any effect.
                        Context viewContext = BaseUtil.getViewContext(mContext);
                        if (viewContext instanceof Activity) {
                            Activity activity = (Activity) viewContext;
                            activity.finish();
                        }
                        if (isExit) {
                            System.exit(0);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void dialogDismiss() {
        if (mDialog == null) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isDialogVisible() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }
}
