package com.food.house;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.view.EmptyLayout;
import com.food.house.business.MainActivity;
import com.food.house.business.login.AccountUtils;
import com.food.house.stub.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: one stand-in API server for the whole run (the app's FoodApiService keeps the first
 * base URL it is given), reset to its seed state before each test, and helpers that let the main looper run
 * while the app waits on the network.
 */
public abstract class AppTestSupport {

    protected static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected static StubServer server;

    static {
        // Retrofit takes the platform from the VM's name: as on a phone, its callbacks then come on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() {
        ShadowLog.stream = System.out;
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("food.api.url", server.url());
        }
        server.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, firing what was posted with a delay. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the app asked to start last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Storage granted, as on a phone that answered the splash's prompt "allow". */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Logs in as the server would after a code login, storing the token the way LoginActivity does. */
    public static String loginAs(String mobile) {
        String token = server.tokenFor(mobile);
        AccountUtils.saveToken(RuntimeEnvironment.getApplication(), token);
        return token;
    }

    /** Opens a screen by its route, as the app does: IntentCenter, then the activity it asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String path, Bundle extras) {
        IntentCenter.startActivityByPath(RuntimeEnvironment.getApplication(), path, extras);
        return (T) launch(nextStarted()).get();
    }

    /** Storage is granted as on a phone that answered the prompt; showCsj is what the splash got from the server. */
    public static MainActivity launchMain(boolean showCsj) {
        grantStorage();
        FoodApplication.setIsShowCSJ(showCsj);
        MainActivity activity = open("main", null);
        advance(100);
        return activity;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static int imageRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A row's view, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A fling to the end of the list, as a finger would; the list's bottom listener fires when it stops. */
    public static void toBottom(RecyclerView list) {
        advance(100);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(3000);
    }

    /** Scrolls the page to its very bottom, where the next page loads. */
    public static void scrollToBottom(NestedScrollView scroll) {
        advance(100);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        advance(100);
    }

    /** The page's loading and retry layout. */
    public static EmptyLayout emptyLayout(View v) {
        if (v instanceof EmptyLayout) {
            return (EmptyLayout) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EmptyLayout found = emptyLayout(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
