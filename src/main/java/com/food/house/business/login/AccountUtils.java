/*
 * Stores the login token in the default shared preferences, reads it back and removes it, and
 * derives the login state from whether a token is present. It also reads the app version name and
 * turns an HTML snippet into text whose links open through IntentCenter. Token writes and removals
 * use apply(), so a getToken() call made right after reads the updated in-memory value.
 */
package com.food.house.business.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.food.house.FoodApplication;
import com.food.house.baseui.utils.IntentCenter;

public class AccountUtils {

    /**
     * 保存Token
     */
    public static void saveToken(Context context, String token) {
        // An empty or null token is ignored instead of stored, so saveToken can never log the user
        // out; only clearToken removes the stored value.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString("account_token", token).apply();
    }

    /**
     * 获取Token
     * @return token
     */
    public static String getToken() {
        // Falls back to "" when no token was saved, which isLogin treats as logged out.
        return PreferenceManager.getDefaultSharedPreferences(FoodApplication.getAppContext().getApplicationContext()).getString("account_token", "");
    }

    /**
     * 删除Token
     */
    public static void clearToken() {
        PreferenceManager.getDefaultSharedPreferences(FoodApplication.getAppContext().getApplicationContext()).edit().remove("account_token").apply();
    }

    /**
     * 获取APP版本号
     */
    public static String getAppVersionName(Context pContext) {
        // Stays null when the package lookup throws, so callers must handle a null version name.
        String versionName = null;
        try {
            PackageManager pm = pContext.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(pContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;

    }

    /**
     * 处理带超链接的文字
     */
    public static SpannableStringBuilder handleContent(String content, Context context) {
        //处理超链接字符串
        Spanned sp = Html.fromHtml(content);
        // The copy is editable, which lets the loop below swap each URLSpan for a different span
        // in place.
        SpannableStringBuilder style = new SpannableStringBuilder(sp);
        int len = sp.length();
        //处理spanned转换
        for (URLSpan urlspan : style.getSpans(0, len, URLSpan.class)) {
            // Start, end and flags are read before removeSpan because they can't be queried once
            // the span is gone; the replacement then covers exactly the same range.
            int start = style.getSpanStart(urlspan);
            int end = style.getSpanEnd(urlspan);
            int flags = style.getSpanFlags(urlspan);
            String link = urlspan.getURL();
            style.removeSpan(urlspan);

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each replacement span captures its own link, so a snippet with two anchors
                    // opens two different targets.
                    IntentCenter.startActivity(context, link);
                }

                // Only the underline is switched off; the paint color is left as TextView sets it
                // for links.
                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置下划线
                    ds.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        return style;
    }

    /**
     * 判断用户是否登录
     * @return true  登录
     *         false 未登录
     */
    public static boolean isLogin() {
        // True for any non-empty stored token; the token's validity is not checked with the
        // server.
        return !TextUtils.isEmpty(getToken());
    }
}
