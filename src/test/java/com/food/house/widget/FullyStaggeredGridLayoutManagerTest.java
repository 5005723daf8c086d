/*
 * Checks that FullyStaggeredGridLayoutManager reports the height of every row of a horizontal grid
 * measured under an AT_MOST limit. The RecyclerView is built and measured directly, without an
 * activity, using six fixed-size items.
 */
package com.food.house.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.food.house.business.widget.FullyStaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullyStaggeredGridLayoutManagerTest {

    @Test
    public void aHorizontalGridWithAWrappedHeightHoldsEveryRow() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // In a horizontal grid the 2 spans are rows.
        FullyStaggeredGridLayoutManager layoutManager = new FullyStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.HORIZONTAL);
        // without gap handling the grid takes its size from this manager alone
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // The gap strategy is set before the manager is attached, so the first measure already
        // uses it.
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View card = new View(parent.getContext());
                // Each card is a fixed 80 by 50 px, so the row height is known.
                card.setLayoutParams(new RecyclerView.LayoutParams(80, 50));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Six items fill three columns of two rows.
                return 6;
            }
        });
        // AT_MOST 1000 px leaves the grid free to pick its own size below the limit.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // Two rows of 50 px give 100, well under the 1000 px limit. A manager that measured only
        // one row would give 50.
        assertEquals(2 * 50, grid.getMeasuredHeight());
    }
}
