/*
 * Covers SplashActivity's launch paths. A first launch asks for storage and then shows the consent
 * dialog, recorded in the "first_in" preference. A later launch skips consent and shows either a
 * countdown over the server's image ad or the SDK splash ad. Refusing the permission or the
 * consent has its own path. firstLaunch and laterLaunch prepare the two launch kinds, while server
 * settings and TTAdNative.failNextSplashLoad pick the ad path. The clock is moved with advance, so
 * each countdown tick can be checked in turn.
 */
package com.food.house.splash;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.food.house.AppTestSupport;
import com.food.house.FoodApplication;
import com.food.house.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    private static final String MAIN = "com.food.house.business.MainActivity";

    /** A first launch: the storage prompt comes up, and the user answers it. */
    private ActivityController<SplashActivity> firstLaunch(boolean allow) {
        // setup takes the activity through create and resume, where it asks for permissions;
        // Robolectric records that request as a started intent with the REQUEST_PERMISSIONS
        // action.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // Storage is granted before the result arrives, so a permission check made while handling
        // the result finds it granted.
        splash.pause();
        if (allow) {
            grantStorage();
        }
        int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The system prompt does not answer under Robolectric, so the result is handed in
        // directly, with the same value for each requested permission.
        splash.get().onRequestPermissionsResult(101, STORAGE, new int[]{result, result});
        splash.resume();
        return splash;
    }

    private ActivityController<SplashActivity> laterLaunch() {
        // A false "first_in" marks consent as already given. commit writes it at once, so the
        // activity reads it on create.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_in", false).commit();
        grantStorage();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        advance(1000);
        return splash;
    }

    /**
     * Other dialogs may be the latest shown, so this waits until the latest one is showing and
     * also holds viewId, which tells the dialogs apart.
     */
    private static Dialog waitForDialog(int viewId) {
        waitFor("dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(viewId) != null);
        return latestDialog();
    }

    @Test
    public void firstLaunchAsksConsentThenCountsDownTheServersImageAdToMain() {
        SplashActivity activity = firstLaunch(true).get();
        Dialog consent = waitForDialog(R.id.dialog_positive_btn);
        assertEquals("用户协议与隐私政策", text(consent.getWindow().getDecorView(), R.id.dialog_title));
        TextView desc = consent.findViewById(R.id.dialog_title_desc);
        // The default consent description holds two clickable links.
        assertEquals(2, ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class).length);
        assertTrue(text(consent.getWindow().getDecorView(), R.id.dialog_text_content).startsWith("我们会遵循"));

        // Accepting consent stores "first_in" as false, so later launches skip the dialog.
        click(consent.findViewById(R.id.dialog_positive_btn));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_in", true));

        TextView skip = activity.findViewById(R.id.tv_splash_skip);
        waitFor("countdown", () -> skip.getVisibility() == View.VISIBLE);
        // Each pass checks one label, from 5s down to 2s, checks that nothing has been started
        // yet, then moves the clock one second.
        for (int second = 5; second > 1; second--) {
            assertEquals(second + "s 跳过", skip.getText().toString());
            assertNull(nextStarted());
            advance(1000);
        }
        // The last tick shows 1 and leaves at once, four seconds after the first.
        assertEquals("1s 跳过", skip.getText().toString());
        // Leaving opens MainActivity and finishes the splash.
        Intent main = nextStarted();
        assertEquals(MAIN, main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentWithOneLinkStillShows() {
        // A description with a single link must still be shown, not dropped.
        server.setConsentTitleDesc("请阅读<a href=\"/page/agreement.html\">《用户协议》</a>。");
        firstLaunch(true);
        Dialog consent = waitForDialog(R.id.dialog_positive_btn);
        // The anchor markup is rendered away: only its text is left in the TextView.
        assertEquals("请阅读《用户协议》。", text(consent.getWindow().getDecorView(), R.id.dialog_title_desc));
    }

    @Test
    public void laterLaunchShowsNoConsentAndSkipLeavesAtOnce() {
        SplashActivity activity = laterLaunch().get();
        TextView skip = activity.findViewById(R.id.tv_splash_skip);
        // The skip label shows the countdown over the image ad. A later launch brings no consent
        // dialog.
        waitFor("countdown", () -> skip.getVisibility() == View.VISIBLE);
        assertNull(latestDialog());
        click(skip);
        assertEquals(MAIN, nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithShowCsjShowsTheSdkSplashAdUntilItEnds() {
        // When the server turns on the SDK ad, it fills the container with one view and the skip
        // label stays hidden.
        server.setShowCsj(true);
        SplashActivity activity = laterLaunch().get();
        ViewGroup container = activity.findViewById(R.id.splash_container);
        waitFor("splash ad", () -> container.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_splash_skip).getVisibility());
        assertNull(nextStarted());
        // Nothing is started until the clock has moved 3 seconds.
        advance(3000);
        assertEquals(MAIN, nextStarted().getComponent().getClassName());
    }

    @Test
    public void sdkAdErrorOnAFirstLaunchWaitsForConsent() {
        server.setShowCsj(true);
        // The flag is reset first, so the wait below can only pass once the server's answer has
        // set it again.
        FoodApplication.setIsShowCSJ(false);
        // The next SDK splash load reports an error instead of an ad.
        TTAdNative.failNextSplashLoad = true;
        firstLaunch(true);
        Dialog consent = waitForDialog(R.id.dialog_positive_btn);
        waitFor("the server's choice of the SDK ad", FoodApplication::isIsShowCSJ);
        // Even after the SDK error, MainActivity does not open until consent is given.
        assertNull(nextStarted());
        click(consent.findViewById(R.id.dialog_positive_btn));
        assertEquals(MAIN, nextStarted().getComponent().getClassName());
    }

    @Test
    public void sdkAdErrorLetsTheServersImageAdCountDown() {
        // Without setShowCsj the SDK failure leaves the image-ad countdown in charge, starting at
        // 5s with nothing opened.
        TTAdNative.failNextSplashLoad = true;
        SplashActivity activity = laterLaunch().get();
        TextView skip = activity.findViewById(R.id.tv_splash_skip);
        waitFor("countdown", () -> skip.getVisibility() == View.VISIBLE);
        assertEquals("5s 跳过", skip.getText().toString());
        assertNull(nextStarted());
    }

    @Test
    public void refusedPermissionShowsTheRequestDialog() {
        // Refusing storage brings up the permission request dialog instead of consent.
        firstLaunch(false);
        waitFor("permission dialog", () -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("权限申请", text(latestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void refusedConsentRemindsAndBringsTheConsentBack() {
        firstLaunch(true);
        Dialog consent = waitForDialog(R.id.dialog_negative_btn);
        click(consent.findViewById(R.id.dialog_negative_btn));
        // Declining consent shows a reminder; its positive button brings the consent dialog back.
        Dialog reminder = waitForDialog(R.id.button_positive);
        assertEquals("温馨提示", text(reminder.getWindow().getDecorView(), R.id.title));
        click(reminder.findViewById(R.id.button_positive));
        waitForDialog(R.id.dialog_positive_btn);
        // Consent was never accepted, so "first_in" is still unset and reads as the default true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("first_in", true));
    }
}
