/*
 * Callback fired when a scrolled list comes to rest with its last item visible.
 */
package com.food.house.baseui.listener;

public interface OnBottomListener {
    void onBottom();

}
