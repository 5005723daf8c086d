/*
 * Contact screen that fetches the about-us info once on open, loads its QR code into the ImageView
 * and shows the chat account name. The copy button puts that name on the clipboard using
 * wxNameText, which is filled only after a response with a non-empty account. Until then, or if
 * the request fails, a tap shows the empty-name toast instead.
 */
package com.food.house.business.mine.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.mine.model.AboutUsInfo;
import com.food.house.imageloader.ImageLoader;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

public class ContactUsActivity extends BaseActivity {

    private TextView wxName;
    private ImageView icon;
    private TextView copyBtn;
    /**
     * Null until a successful response carries a non-empty account; the copy handler checks it
     * before copying.
     */
    private String wxNameText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("联系我们");
        init();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.contact_us_activity_layout;
    }

    private void init() {
        wxName = findViewById(R.id.wx_text_name);
        icon = findViewById(R.id.about_us_image);
        copyBtn = findViewById(R.id.copy_text_name);
        new FoodRequest<AboutUsInfo>()
                .setRequest(FoodApiService.getService().getAboutUs())
                .setSuccessListener(new OnSuccessListener<AboutUsInfo>() {

                    @Override
                    public void onSuccess(@NonNull AboutUsInfo info) {
                        // Returns quietly on a null body, leaving the image and text at their
                        // layout defaults.
                        if (info == null) {
                            return;
                        }
                        // Each field is applied only when non-empty. An empty QR address leaves
                        // the image untouched, and an empty account leaves wxNameText unset.
                        if (!TextUtils.isEmpty(info.getQrCodeImage())) {
                            ImageLoader.getInstance()
                                    .loadImage(info.getQrCodeImage())
                                    .start(icon);
                        }
                        if (!TextUtils.isEmpty(info.getWebChatAccount())) {
                            wxNameText = info.getWebChatAccount();
                            wxName.setText(wxNameText);
                        }
                    }
                })
                .start();
        // Wired right after the request starts, so a tap before the response arrives sees an empty
        // wxNameText and gets the toast.
        copyBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(wxNameText)) {
                Toast.makeText(ContactUsActivity.this, "微信名称为空，不可复制", Toast.LENGTH_SHORT).show();
                return;
            }
            if (copy(wxNameText)) {
                Toast.makeText(ContactUsActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ContactUsActivity.this, "复制失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns false instead of throwing when any step fails, for example if the clipboard lookup
     * yields null and the call throws. The clip label is fixed.
     */
    private boolean copy(String content) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
