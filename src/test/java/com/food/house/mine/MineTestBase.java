package com.food.house.mine;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.baseui.view.EmptyLayout;
import com.food.house.business.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the mine tests share: a logged-in user and the waits for the screens' pages and lists. */
abstract class MineTestBase extends AppTestSupport {

    /** 小厨娘 in the seed: follows 13800000002 and 13800000003, followed by 13800000003. */
    static final String ME = "13800000001";

    @Before
    public void grantStorageFirst() {
        grantStorage();
    }

    /** MainActivity switched to the mine tab by its bottom-navigation item. */
    static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.action_me));
        return main;
    }

    /** Waits until no loading page covers the screen. */
    static void waitLoaded(View root) {
        waitFor("page loaded", () -> !loading(root));
    }

    private static boolean loading(View v) {
        if (v instanceof EmptyLayout) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loading(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the list holds that many data rows (a footer not counted). */
    static void waitRows(RecyclerView list, int rows) {
        waitFor(rows + " rows", () -> adapter(list).getList().size() == rows);
        advance(100);
    }

    static BaseRecyclerAdapter<?> adapter(RecyclerView list) {
        return (BaseRecyclerAdapter<?>) list.getAdapter();
    }

    /** Flings the list to its end, as a user does, so its bottom listener runs. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollBy(0, 100_000);
        for (int i = 0; i < 100 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            advance(50);
        }
    }

    /** Gives a reply that changes nothing on screen (a failed later page) a second of real time to arrive. */
    static void waitForSilentReply() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("a silent reply", () -> System.currentTimeMillis() > end);
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        advance(100);
    }
}
