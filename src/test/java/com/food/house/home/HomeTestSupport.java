package com.food.house.home;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.food.house.AppTestSupport;

import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;

/** Does what a finger would on a list of the home tab. */
abstract class HomeTestSupport extends AppTestSupport {

    /** A swipe to the end of the list; the list reports the bottom when it comes to rest there. */
    static void scrollToBottom(RecyclerView list) {
        list.scrollBy(0, 100_000);
        list.scrollBy(0, -300);
        list.smoothScrollBy(0, 100_000);
        advance(500);
    }

    /**
     * A finger pulling the list down from its top. The layout then animates its spinner into place and calls its
     * OnRefreshListener when the animation ends; Robolectric runs the animation but does not tell the view it ended,
     * so that is done here as the screen would.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue("pull not taken", layout.isRefreshing());
        advance(1000);
        try {
            Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            animationEnd.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    animationEnd.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
