/*
 * Robolectric test of the main screen. launchMain grants storage, sets showCsj to false and opens
 * MainActivity by its route, and shownTab finds the single fragment visible in the
 * bottom-navigation container. The test checks the start state, food-record tab with the home
 * pager on page 1, and that the search bar opens the 发现 search. It then clicks every bottom item
 * in turn, ending back on the first, and finally checks that toCollection switches to the
 * collection tab.
 */
package com.food.house.business;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.business.collection.CollectionFragment;
import com.food.house.business.home.FindFragment;
import com.food.house.business.home.FoodRecordFragment;
import com.food.house.business.menu.FoodMenuFragment;
import com.food.house.business.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /** The one tab fragment shown in the container (the home pager's pages live in the same manager). */
    private static Fragment shownTab(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The home pager's pages share this manager, so only fragments placed in
            // fragment_container count; the assert fails if two such tabs are visible at once.
            if (f.getId() == R.id.fragment_container && f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void opensOnHomeWithFindPageAndEachBottomTabSwitchesToItsFragment() {
        MainActivity activity = launchMain(false);
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_foodrecord, nav.getSelectedItemId());
        assertTrue(shownTab(activity) instanceof FoodRecordFragment);
        ViewPager pager = activity.findViewById(R.id.vp);
        // The home pager starts on its second page, and a FindFragment is expected among the
        // manager's fragments.
        assertEquals(1, pager.getCurrentItem());
        click(activity.findViewById(R.id.ll_search));
        assertEquals(1, nextStarted().getIntExtra("type", -1)); // the 发现 search
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FindFragment));

        // The order ends on action_foodrecord, so every click is a real switch and the last one
        // returns to a tab created earlier.
        int[] items = {R.id.action_foodmenu, R.id.action_collection, R.id.action_me, R.id.action_foodrecord};
        Class<?>[] tabs = {FoodMenuFragment.class, CollectionFragment.class, MineFragment.class, FoodRecordFragment.class};
        for (int i = 0; i < items.length; i++) {
            click(nav.findViewById(items[i]));
            assertEquals(items[i], nav.getSelectedItemId());
            assertEquals(tabs[i], shownTab(activity).getClass());
        }
        // advance runs the main looper so the switch is applied before shownTab reads the manager.
        activity.toCollection();
        advance(100);
        assertEquals(CollectionFragment.class, shownTab(activity).getClass());
    }
}
