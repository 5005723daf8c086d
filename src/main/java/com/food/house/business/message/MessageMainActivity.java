/*
 * Message hub with two rows. The official row always opens the official-notice route. The system
 * row opens the system-message route only for a logged-in user and sends everyone else to login
 * instead.
 */
package com.food.house.business.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.login.AccountUtils;

public class MessageMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.message_main_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitleText("消息");
        findViewById(R.id.rl_message_system).setOnClickListener(this);
        findViewById(R.id.rl_message_offical).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_message_offical:
                IntentCenter.startActivityByPath(this, "/message/official");
                break;
            case R.id.rl_message_system:
                // The break inside the if ends the case early, so a logged-out user is sent only
                // to login and the system-message screen is not opened.
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(this, "/login");
                    break;
                }
                IntentCenter.startActivityByPath(this, "/message/system");
                break;
        }
    }
}
