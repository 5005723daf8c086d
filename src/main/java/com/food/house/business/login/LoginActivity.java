/*
 * Runs SMS-code login: the user enters a mobile number, requests a code, then submits both to the
 * server, which returns a token. On success the token is saved through AccountUtils and the screen
 * closes. A request for the disclaimer text fills a clickable protocol line once the page opens.
 * After each successful code request, a 60-second CaptchaTimer disables the send button and shows
 * the seconds left, and onDestroy stops it.
 */
package com.food.house.business.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {

    private EditText mobileView;
    private EditText smsCodeView;
    private TextView sendSmsBtn;
    private TextView loginBtn;
    private TextView protocolView;

    //定时任务
    private CaptchaTimer timer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.login_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because the initData callback writes into protocolView.
        init();
        initData();
    }

    private void init() {
        mobileView = findViewById(R.id.mobile_number);
        smsCodeView = findViewById(R.id.sms_code);
        sendSmsBtn = findViewById(R.id.get_sms_code_btn);
        loginBtn = findViewById(R.id.login_btn);
        protocolView = findViewById(R.id.protocol_text);

        //设置协议内容可点击
        protocolView.setLinksClickable(true);
        // Without LinkMovementMethod, the ClickableSpans that handleContent adds would never
        // receive taps.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        sendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    /**
     * 获取未登录文字内容
     */
    private void initData() {
        new FoodRequest<UnLoginInfo>()
                .setRequest(FoodApiService.getService().getUnLoginInfo())
                .setSuccessListener(new OnSuccessListener<UnLoginInfo>() {
                    @Override
                    public void onSuccess(@NonNull UnLoginInfo model) {
                        // The disclaimer line keeps its layout state when the server sends no
                        // model.
                        if (model == null) {
                            return;
                        }
                        //处理协议内容
                        if (TextUtils.isEmpty(model.getDisclaimer())) {
                            protocolView.setVisibility(View.GONE);
                        } else {
                            protocolView.setVisibility(View.VISIBLE);
                            // Passing the activity lets link taps start activities from this
                            // screen's context.
                            protocolView.setText(AccountUtils.handleContent(model.getDisclaimer(), LoginActivity.this));
                        }
                    }
                })
                .start();
    }

    /**
     * 登陆
     */
    private void login() {
        String mobile = null;
        String smsCode  = null;
        if (mobileView.getText() != null) {
            mobile = mobileView.getText().toString();
        }
        if(smsCodeView.getText() != null) {
            smsCode = smsCodeView.getText().toString();
        }

        // Returns silently when either field is empty, unlike sendSms, which shows a toast.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(smsCode)) {
            return;
        }
        // Page status is set to 1 while the request runs, and both the success and the fail
        // listener set it back to 0, so every finished request resets it.
        setPageStatus(ContentViewManager.STATUS_LOADING);
        new FoodRequest<String>()
                .setRequest(FoodApiService.getService().login(smsCode, mobile))
                .setSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(@NonNull String token) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        // The screen closes even if the token is empty, because saveToken simply
                        // skips storing it in that case.
                        AccountUtils.saveToken(LoginActivity.this, token);
                        finish();
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                setPageStatus(ContentViewManager.STATUS_CONTENT);
                //提示用户请求失败
                new BaseAlertDialog.Builder(LoginActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("网络请求失败！")
                        .show();
            }
        }).start();
    }

    /**
     * 发送短信验证码
     */
    private void sendSms() {
        String mobileNumber = null;
        if (mobileView.getText() != null) {
            mobileNumber = mobileView.getText().toString();
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            Toast.makeText(LoginActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown only starts in the success callback, so a failed request leaves the button
        // usable.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().getSmsCode(mobileNumber))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean success) {
                        Toast.makeText(LoginActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                        // Any earlier countdown is cancelled so that two timers never write to the
                        // same button.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new CaptchaTimer(LoginActivity.this);
                        timer.start();
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {

                    }
                })
                .start();

    }

    /**
     * 验证码定时器
     */
    private static class CaptchaTimer extends CountDownTimer {

        /**
         * With a 60000 ms total and 1000 ms ticks, the button counts down from about 59 to 0 and
         * is then restored.
         */
        private static final long DEFAULT_INTERVAL = 1000L;
        private static final long RETRY_TIME = 60 * 1000L;

        /**
         * The timer holds the activity only weakly, so a running countdown does not keep a closed
         * screen in memory.
         */
        private WeakReference<LoginActivity> weakReference;
        public CaptchaTimer(LoginActivity activity) {
            super(RETRY_TIME, DEFAULT_INTERVAL);

            weakReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void onFinish() {
            if (weakReference == null) {
                return;
            }
            // The activity is null once it has been collected, and every callback then does
            // nothing.
            LoginActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            // Puts back the original label and color and enables the button again.
            activity.sendSmsBtn.setText(activity.getString(R.string.user_login_text));
            activity.sendSmsBtn.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_161414));
            activity.sendSmsBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (weakReference == null) {
                return;
            }
            LoginActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            activity.sendSmsBtn.setTextColor(ContextCompat.getColor(activity, R.color.color_999999));
            // The button is disabled on every tick, so a second code can't be requested before
            // onFinish.
            activity.sendSmsBtn.setEnabled(false);

            // Integer division truncates: 59400 ms left displays "59", and 900 ms displays "0".
            activity.sendSmsBtn.setText(String.format(activity.getString(R.string.user_login_text_time), String.valueOf(millisUntilFinished / 1000)));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
