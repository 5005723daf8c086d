/*
 * Settings screen showing the app version, a logout button and a row that opens the cancellation
 * screen. Logout sends exitLogin and, on a true result, clears the token and closes; a failed
 * request shows a toast.
 */
package com.food.house.business.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.network.request.FoodRequest;

/**
 * 设置
 */
public class SettingMainActivity extends BaseActivity {

    private ConstraintLayout cancelAccount;
    private TextView version;
    private TextView logoutBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设置");
        init();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.setting_main_activity_layout;
    }

    /**
     * Checked on every resume. If the login state ended while another screen, such as
     * cancellation, was on top, returning here closes this screen too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AccountUtils.isLogin()) {
            finish();
        }
    }

    /**
     * The cancellation entry is a whole layout row, so tapping anywhere on it opens
     * CancellationAccountActivity.
     */
    private void init() {
        cancelAccount = findViewById(R.id.cancellation_layout);
        version = findViewById(R.id.app_version_info);
        logoutBtn = findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(v -> logout());
        cancelAccount.setOnClickListener(v -> startActivity(new Intent(SettingMainActivity.this, CancellationAccountActivity.class)));
        version.setText(AccountUtils.getAppVersionName(this));
    }

    /**
     * 退出账号
     */
    private void logout() {
        // Same flow as in CancellationAccountActivity: a false result neither clears the token nor
        // shows a message.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().exitLogin())
                .setSuccessListener(success -> {
                    if (success) {
                        AccountUtils.clearToken();
                        finish();
                    }
                })
                .setFailListener(() -> Toast.makeText(this, "退出失败！", Toast.LENGTH_SHORT).show())
                .start();
    }
}
