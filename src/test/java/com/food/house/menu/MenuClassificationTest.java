/*
 * Robolectric tests of the category screen, opened with a className extra. The screen has a left
 * list of seven categories with the chosen one styled, and a grid of headed groups. Tapping a grid
 * cell starts search with type 2 and the cell's text. open waits for the categories to load.
 * assertSelected reads each row's text colour. cells binds every grid item into a fresh holder, so
 * items are read whether or not they are laid out.
 */
package com.food.house.menu;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.business.menu.MenuClassificationActivity;
import com.food.house.business.search.SearchAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuClassificationTest extends AppTestSupport {

    @Test
    public void preselectsTappedCategoryRefillsAndSearchesACell() {
        MenuClassificationActivity activity = open("川菜");
        RecyclerView left = activity.findViewById(R.id.rlv_menu_class_title);
        RecyclerView grid = activity.findViewById(R.id.rlv_menu_class);
        assertEquals("菜谱分类", text(activity, R.id.tv_title));
        // The tapped category's name picks its left row, here row 1.
        assertSelected(left, 1);
        assertEquals(Arrays.asList("经典川菜", "麻婆豆腐", "回锅肉", "宫保鸡丁", "鱼香肉丝", "水煮鱼",
                "川味小菜", "酸辣土豆丝", "凉拌黄瓜"), cells(grid));

        // a left row refills the grid with its headed groups; empty names make no cell
        click(left.findViewHolderForAdapterPosition(0).itemView);
        advance(100);
        assertSelected(left, 0);
        // Each group's header is followed by its cells, so the headers here sit at positions 0, 4,
        // 8, 12 and 14.
        assertEquals(Arrays.asList("猪肉", "红烧肉", "回锅肉", "鱼香肉丝", "糖醋排骨", "鸡蛋", "番茄炒蛋", "煎蛋",
                "鸡肉", "可乐鸡翅", "宫保鸡丁", "蔬菜", "清炒西兰花", "酸辣土豆丝", "豆制品", "麻婆豆腐"), cells(grid));

        // a cell opens search with its text, which searches at once
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent intent = nextStarted();
        // Cell 1 is the first cell under the first header, and the search opens as type 2 with its
        // text.
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals("红烧肉", intent.getStringExtra("searchStr"));
        // Launching the intent is enough for results to arrive; no search tap is needed.
        RecyclerView results = launch(intent).get().findViewById(R.id.rlv_search_result);
        waitFor("search results", () -> results.getAdapter().getItemCount() == 1);
        assertEquals("红烧肉视频教程", ((SearchAdapter) results.getAdapter()).getList().get(0).getTitle());
    }

    @Test
    public void allSelectsNoCategoryAndShowsTheFirst() {
        // The all category matches no row, so row 0 is chosen.
        RecyclerView left = open("全部").findViewById(R.id.rlv_menu_class_title);
        assertSelected(left, 0);
    }

    private static MenuClassificationActivity open(String className) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuClassificationActivity.class);
        intent.putExtra("className", className);
        MenuClassificationActivity activity = AppTestSupport.<MenuClassificationActivity>launch(intent).get();
        RecyclerView left = activity.findViewById(R.id.rlv_menu_class_title);
        // Seven categories mark the load as done, and advance lets the rows lay out before they
        // are read by position.
        waitFor("categories", () -> left.getAdapter().getItemCount() == 7);
        advance(100);
        return activity;
    }

    /** Only the row at position is styled as selected. */
    private static void assertSelected(RecyclerView left, int position) {
        // Every row must be laid out; a missing holder fails with a NullPointerException.
        for (int i = 0; i < left.getAdapter().getItemCount(); i++) {
            TextView title = left.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_food_menu_class_left_title);
            // A row counts as selected exactly when its text is #333333, and the message names the
            // row that breaks the rule.
            assertEquals(title.getText() + " selected", i == position, title.getCurrentTextColor() == Color.parseColor("#333333"));
        }
    }

    /** The text of every grid cell, headers included, as the adapter binds it. */
    private static List<String> cells(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of the item's view type is built and bound for each position, so items
            // scrolled out of view are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tv_food_menu_class_title);
            TextView cell = holder.itemView.findViewById(R.id.tv_food_menu_class);
            // Header holders have the title view and cell holders the cell view; whichever one
            // exists gives the text.
            out.add((title != null ? title : cell).getText().toString());
        }
        return out;
    }
}
