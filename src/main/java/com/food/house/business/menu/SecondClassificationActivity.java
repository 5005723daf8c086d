/*
 * Shows the second-classification layout and adds nothing else to creation; no views are bound and
 * no data is loaded here.
 */
package com.food.house.business.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;

public class SecondClassificationActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.second_classification_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
