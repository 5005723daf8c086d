package com.food.house.baseui.listener;

/**
 * Tells the caller whether the floating tab should show.
 */
public interface OnTopFloatTabListener {
    /**
     * @param isShow true 显示TabLayout    false  隐藏
     */
    void OnTopFloatTab(boolean isShow);
}
