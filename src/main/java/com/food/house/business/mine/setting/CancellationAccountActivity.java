/*
 * Screen for closing the account. The user must tick a checkbox before the logout button becomes
 * clickable, then confirm in a dialog, which sends the exitLogin request. On a true result the
 * stored token is cleared and the screen closes; a failed request shows a toast and leaves the
 * screen open.
 */
package com.food.house.business.mine.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.network.request.FoodRequest;

public class CancellationAccountActivity extends BaseActivity {

    /**
     * Page opened through IntentCenter when the protocol text is tapped.
     */
    private static final String PROTOCOL = "http://203.0.113.10:9998/accountLogout.html";

    private TextView logoutBtn;
    private CheckBox checkBox;
    private TextView cancelProtocol;
    private boolean isCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("注销账号");
        logoutBtn = findViewById(R.id.logout_account);
        checkBox = findViewById(R.id.checkbox);
        cancelProtocol = findViewById(R.id.cancel_protocol);
        Drawable drawable = getResources().getDrawable(R.drawable.checkbox_sel);
        // Gets explicit 12 dp square bounds because setCompoundDrawables expects bounds already
        // set, unlike setCompoundDrawablesWithIntrinsicBounds.
        drawable.setBounds(0, 0, DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12));
        checkBox.setCompoundDrawables(drawable, null, null, null);
        // Selected and clickable follow the checkbox, so unticking the box disables the button
        // again.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheck = isChecked;
            if (isChecked) {
                logoutBtn.setSelected(true);
                logoutBtn.setClickable(true);
            } else {
                logoutBtn.setSelected(false);
                logoutBtn.setClickable(false);
            }
        });

        logoutBtn.setOnClickListener(v -> showDialog());
        logoutBtn.setSelected(false);
        // Must come after setOnClickListener, which makes a view clickable again. In the reverse
        // order the button would be tappable before the box is ticked.
        logoutBtn.setClickable(false);
        cancelProtocol.setOnClickListener(v -> IntentCenter.startActivity(this, PROTOCOL));
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.cancellation_account_activity_layout;
    }

    private void showDialog() {
        // Only the negative button starts logout; the positive button has no listener and sends no
        // request.
        new BaseAlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("账号一旦注销不可恢复！")
                .setPositiveButton("取消", null)
                .setNegativeButton("注销", (dialog, which) -> logout())
                .show();
    }

    /**
     * 退出账号
     */
    private void logout() {
        // A false result does nothing, so the user stays here with no message; only a request
        // failure shows the toast.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().exitLogin())
                .setSuccessListener(success -> {
                    if (success) {
                        AccountUtils.clearToken();
                        finish();
                    }
                })
                .setFailListener(() -> Toast.makeText(this, "注销失败！", Toast.LENGTH_SHORT).show())
                .start();
    }
}
