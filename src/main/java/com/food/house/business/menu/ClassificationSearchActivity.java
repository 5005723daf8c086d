/*
 * Search screen that only sets its content layout through BaseActivity.
 */
package com.food.house.business.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;

/**
 * 搜索页面
 */
public class ClassificationSearchActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.classification_search_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No views or data are wired up beyond the layout the base class sets.
        super.onCreate(savedInstanceState);
    }
}
