/*
 * Base activity layer that prompts for storage permissions, keeps the screen on while visible,
 * records stopped and last-resumed state, and offers typed SharedPreferences access and background
 * task dispatch. Permissions are checked in onCreate and again on every later onStart.
 * isRequestPermission skips the first onStart that directly follows onCreate. Subclasses can opt
 * out by calling setCheck(false) before super.onCreate or by overriding needCheckPermission.
 * onResume and onStop mark the activity in BaseUtil, and each resume stores a weak reference to it
 * in Constants. Preferences are the app-wide default SharedPreferences, loaded lazily and cached
 * per activity instance.
 */
package com.food.house.baseui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.food.house.baseui.utils.BaseUtil;
import com.food.house.baseui.utils.Constants;
import com.food.house.baseui.utils.FoodPermissionUtil;
import com.food.house.baseui.utils.ThreadPoolUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * preferences
     */
    private SharedPreferences mPreferences;

    /**
     * Read in onCreate and in every onStart. It must be changed through setCheck before
     * super.onCreate runs to affect the first check; later changes affect only the later onStart
     * checks.
     */
    private boolean isCheck = true;

    /**
     * 首次onStart时不重复检查权限（onCreate中已检查）
     */
    private boolean isRequestPermission;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isCheck) {
            checkNecessaryPermissions();
        }
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart after onCreate still sees isRequestPermission as false, so the
        // permissions are not checked twice in a row. Every later onStart, such as when returning
        // from another screen, checks again.
        if (isRequestPermission && isCheck) {
            checkNecessaryPermissions();
        }
        isRequestPermission = true;

        // The keep-screen-on flag lasts only while the activity is started; onStop clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the stopped mark that onStop sets for this activity, so BaseUtil sees it as
        // running again.
        BaseUtil.setStop(this, false);

        // 记录最后的Activity
        Constants.setLastActivity(new WeakReference<>(this));
    }

    @Override
    protected void onStop() {

        // 标记当前页面已停止
        BaseUtil.setStop(this, true);

        // Cleared before super.onStop, pairing with the flag added in onStart.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onStop();
    }

    /**
     * 根据key获取从startActivity时带的参数
     *
     * @param key          查询的key
     * @param defaultValue 默认值
     * @return 返回结果
     */
    protected String getQueryParameter(String key, String defaultValue) {
        // Values come from the query of the intent's data Uri, not from extras. An absent or empty
        // value falls back to the default, so "?id=" with default "0" returns "0".
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            String result = intent.getData().getQueryParameter(key);
            if (TextUtils.isEmpty(result)) {
                return defaultValue;
            }
            return result;
        }
        return defaultValue;
    }

    /**
     * 根据key获取从startActivity时带的参数
     *
     * @param key          查询的key
     * @param defaultValue 默认值
     * @return 返回结果
     */
    protected Boolean getQueryParameter(String key, Boolean defaultValue) {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Uri.getBooleanQueryParameter returns false for "false" or "0" (case-insensitive) and
            // true for any other present value; an absent key gives defaultValue. defaultValue is
            // unboxed here, so it must be non-null whenever the intent has data.
            return intent.getData().getBooleanQueryParameter(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 获取intent里的Uri
     *
     * @return 返回uri
     */
    protected Uri getUri() {
        if (getIntent() != null) {
            return getIntent().getData();
        }
        return null;
    }

    /**
     * 获取SharedPreferences对象
     */
    public SharedPreferences getSharePreferences() {
        // Created on first use and then reused for this activity's lifetime.
        if (mPreferences == null) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        return mPreferences;
    }


    /**
     * 获取SharedPreferences数据
     *
     * @param key          键
     * @param defaultValue 默认值
     */
    @SuppressWarnings("unchecked")
    public <T> T getSPValue(String key, T defaultValue) {
        SharedPreferences sharePreferences = getSharePreferences();
        // With a null default the type cannot be inferred, so the value is read as a String. The
        // cast is unchecked, so a caller expecting a non-String T only fails where the result is
        // used.
        if (defaultValue == null) {
            return (T) sharePreferences.getString(key, "");
        }
        if (defaultValue instanceof String)
            return (T) sharePreferences.getString(key, (String) defaultValue);
        if (defaultValue instanceof Integer)
            return (T) (Integer) sharePreferences.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long)
            return (T) (Long) sharePreferences.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float)
            return (T) (Float) sharePreferences.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Boolean)
            return (T) (Boolean) sharePreferences.getBoolean(key, (Boolean) defaultValue);
        // Any other default type, such as Double, has no matching SharedPreferences getter and is
        // returned unchanged.
        return defaultValue;
    }

    /**
     * 保存SharedPreferences数据，值为null时删除该键
     *
     * @param key   键
     * @param value 值
     */
    @SuppressLint("ApplySharedPref")
    @SuppressWarnings("unchecked")
    public <T> void saveSPValue(String key, T value) {
        SharedPreferences.Editor editor = getSharePreferences().edit();
        // A null value removes the key. Values of types other than the five listed are ignored, so
        // a Double is never saved. apply writes to disk asynchronously.
        if (value == null) {
            editor.remove(key).apply();
        } else if (value instanceof String)
            editor.putString(key, (String) value).apply();
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value).apply();
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value).apply();
        else if (value instanceof Long)
            editor.putLong(key, (Long) value).apply();
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value).apply();
    }

    public void runTask(Runnable runnable) {
        ThreadPoolUtil.execute(runnable);
    }

    public void runTaskDelay(Runnable runnable, long delay) {
        ThreadPoolUtil.executeDelay(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 延时执行一段工作
     *
     * @param runnable 工作
     * @param delay    延时
     */
    public void runTaskDelay(final Runnable runnable, final Runnable task, long delay) {
        // runnable runs on the pool after delay milliseconds. task is posted to the UI thread only
        // if runnable returns normally; if runnable throws, task never runs.
        ThreadPoolUtil.executeDelay(new Runnable() {

            @Override
            public void run() {
                runnable.run();
                runOnUiThread(task);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public void runTask(final Runnable runnable, final Runnable task) {
        // Same chaining as runTaskDelay without the delay: runnable runs on the pool, then task
        // runs on the UI thread once it finishes.
        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {
                runnable.run();
                runOnUiThread(task);
            }
        });

    }

    private void checkNecessaryPermissions() {
        // The request is built only when at least one of the storage permissions is missing and
        // needCheckPermission allows it.
        if (getNecessaryPermissions() == null) return;
        if (!needCheckPermission()) return;
        if (!FoodPermissionUtil.hasPermissions(this, getNecessaryPermissions())) {
            new FoodPermissionUtil.Builder(this)
                    .setPermission(getNecessaryPermissions())
                    .build().start();
        }
    }

    protected boolean needCheckPermission() {
        return true;
    }


    /**
     * A new array is built on every call, so each check in checkNecessaryPermissions gets its own
     * copy.
     */
    private String[] getNecessaryPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
