/*
 * Shows a logged-out panel with a message, a login button and a disclaimer. Building the view
 * inflates its layout and immediately starts a request for the logged-out texts, so every instance
 * makes its own network call. The login button opens the "login" route through IntentCenter.
 */
package com.food.house.business.login.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.login.UnLoginInfo;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

public class LoginView extends FrameLayout {

    private TextView content;
    private TextView loginBtn;
    private TextView protocol;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public LoginView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views must exist before initData runs, because the request callback writes
        // into them.
        init(context);

        initData(context);
    }

    private void init(final Context context) {
        // The layout is inflated without a parent and attached afterwards by addView at the end of
        // init.
        View loginView = LayoutInflater.from(context).inflate(R.layout.login_view_layout, null);
        loginBtn = loginView.findViewById(R.id.mobile_login);
        protocol = loginView.findViewById(R.id.protocol_content);
        content = loginView.findViewById(R.id.login_content);

        //设置协议内容可点击
        protocol.setLinksClickable(true);
        // Lets the ClickableSpans produced by AccountUtils.handleContent react to taps.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());

        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转登录页面
                IntentCenter.startActivityByPath(context, "login");
            }
        });

        addView(loginView);
    }

    /**
     * 获取未登录文字内容
     */
    private void initData(final Context context) {
        new FoodRequest<UnLoginInfo>()
                .setRequest(FoodApiService.getService().getUnLoginInfo())
                .setSuccessListener(new OnSuccessListener<UnLoginInfo>() {
                    @Override
                    public void onSuccess(@NonNull UnLoginInfo model) {
                        // If no model arrives, both text views keep whatever visibility the layout
                        // gives them.
                        if (model == null) {
                            return;
                        }
                        //处理登录内容
                        if (TextUtils.isEmpty(model.getContent())) {
                           // A missing message hides the line completely instead of showing an
                           // empty row.
                           content.setVisibility(GONE);
                        } else {
                            content.setVisibility(VISIBLE);
                            content.setText(model.getContent());
                        }

                        //处理协议内容
                        if (TextUtils.isEmpty(model.getDisclaimer())) {
                            protocol.setVisibility(GONE);
                        } else {
                            protocol.setVisibility(VISIBLE);
                            // The view's own context is used when links are tapped, so targets are
                            // started from it.
                            protocol.setText(AccountUtils.handleContent(model.getDisclaimer(), context));
                        }
                    }
                })
                .start();
    }
}
