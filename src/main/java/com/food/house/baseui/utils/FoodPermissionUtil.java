/*
 * Builder-made wrapper around AndPermission's runtime request. start asks for the permissions and,
 * on denial, shows a PermissionSetting dialog unless the activity is finishing. The builder's
 * activity and permission array are copied into final fields when build is called.
 */
package com.food.house.baseui.utils;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

/**
 * 运行时权限申请，被拒绝时弹出去设置页开启权限的对话框
 */
public class FoodPermissionUtil {

    private final Activity mActivity;
    private final String[] mPermissions;

    private FoodPermissionUtil(Builder builder) {
        mActivity = builder.mActivity;
        // mPermissions stays null if setPermission was never called on the builder.
        mPermissions = builder.mPermissions;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Delegates to BaseUtil, so an empty array counts as granted.
        return BaseUtil.checkPermissionGranted(context, permissions);
    }

    public void start() {
        AndPermission.with(mActivity)
                .runtime()
                .permission(mPermissions)
                .onDenied(permissions -> {
                    // A finishing activity gets no dialog.
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    // 从设置页返回后，页面onStart会再次检查权限
                    new PermissionSetting(mActivity, null, false).showSetting(null, null);
                })
                .start();
    }

    public static class Builder {
        private final Activity mActivity;
        private String[] mPermissions;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setPermission(String[] permissions) {
            mPermissions = permissions;
            return this;
        }

        public FoodPermissionUtil build() {
            return new FoodPermissionUtil(this);
        }
    }
}
