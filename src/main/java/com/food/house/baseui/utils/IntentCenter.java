/*
 * Opens screens by route name or by web URL. A static table maps paths without a leading slash to
 * Activity class names in this package, and every public method passes its arguments to open. open
 * looks up the route after stripping one leading slash, falls back to ACTION_VIEW for http and
 * https, and otherwise logs the url and does nothing. Extras are copied onto the intent, and the
 * way the activity is started depends on whether the context is an Activity and whether a request
 * code was given.
 */
package com.food.house.baseui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面路由：按路径打开应用内页面，按url打开网页
 */
public class IntentCenter {

    private static final String TAG = "IntentCenter";
    /**
     * Prefix joined to each relative class name below, so every route resolves to a fully
     * qualified class name.
     */
    private static final String PACKAGE = "com.food.house.";

    /**
     * 路径（不带开头的"/"）到Activity类名
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("main", PACKAGE + "business.MainActivity");
        ROUTES.put("login", PACKAGE + "business.login.LoginActivity");
        ROUTES.put("fooddetails", PACKAGE + "business.detailpage.FoodDetailsActivity");
        ROUTES.put("video/detail", PACKAGE + "business.detailpage.VideoDetailActivity");
        ROUTES.put("video/ads", PACKAGE + "business.detailpage.AdsVideoDetailActivity");
        ROUTES.put("homepage", PACKAGE + "business.homepage.HomePageActivity");
        ROUTES.put("search", PACKAGE + "business.search.SearchActivity");
        ROUTES.put("menu/class", PACKAGE + "business.menu.MenuClassificationActivity");
        ROUTES.put("message/main", PACKAGE + "business.message.MessageMainActivity");
        ROUTES.put("message/official", PACKAGE + "business.message.OfficialAnnouncementActivity");
        ROUTES.put("message/system", PACKAGE + "business.message.SystemNotificationActivity");
        ROUTES.put("mine/info", PACKAGE + "business.mine.MineInfoActivity");
        ROUTES.put("browse/history", PACKAGE + "business.mine.MineBrowseHistoryActivity");
        ROUTES.put("attention", PACKAGE + "business.mine.MineAttentionActivity");
        ROUTES.put("setting", PACKAGE + "business.mine.setting.SettingMainActivity");
        ROUTES.put("contact/us", PACKAGE + "business.mine.setting.ContactUsActivity");
    }

    public static void startActivityByPath(Context context, String path) {
        startActivityByPath(context, path, null);
    }

    public static void startActivityByPath(Context context, String path, Bundle extras) {
        // A request code of -1 marks a plain start with no result expected.
        open(context, path, extras, -1);
    }

    /**
     * 打开url：应用内路径按路由打开，http(s)用浏览器打开
     */
    public static void startActivity(Context context, String url) {
        open(context, url, null, -1);
    }

    public static void startActivityForResult(Activity activity, String url, int requestCode) {
        open(activity, url, null, requestCode);
    }

    private static void open(Context context, String url, Bundle extras, int requestCode) {
        // A null context or a null or empty url does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        // Example: "/video/detail" and "video/detail" both resolve, but a path with a query string
        // such as "main?x=1" matches no key.
        String className = ROUTES.get(url.startsWith("/") ? url.substring(1) : url);
        if (className != null) {
            intent = new Intent();
            intent.setClassName(context, className);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            Log.w(TAG, "unknown path: " + url);
            return;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            if (context instanceof Activity) {
                // A request code of 0 or higher starts the activity for a result, and -1 starts it
                // normally.
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // A non-Activity context needs the new-task flag to start an activity, and on this
                // path the request code is not used.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, for example a URL that no app can open.
            Log.w(TAG, "no activity for: " + url, e);
        }
    }
}
