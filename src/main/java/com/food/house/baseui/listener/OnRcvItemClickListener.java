/*
 * Receives the clicked row view and the list item bound to that row.
 */
package com.food.house.baseui.listener;

import android.view.View;

public interface OnRcvItemClickListener<T> {
    void onItemClick(View itemView, T result);
}
