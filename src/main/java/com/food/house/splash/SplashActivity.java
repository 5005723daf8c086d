/*
 * Runs the launch screen: once storage permission is granted, it asks the server which splash to
 * use while loading an ad from the ad SDK, then opens the main screen. The server chooses either
 * the SDK splash, gated by the isGetShow latch and shown by showCSJ, or an image ad that
 * initAdsPage shows with a skip countdown from handleTimerAndSkipBtn. On a first launch a consent
 * dialog fetched by requestDialogInfo holds both paths until it is accepted, and acceptance
 * carries on through initAdsPage. Delayed work runs on adsPostHandler, which is cleared on an ad
 * image click, on skip and in onDestroy.
 */
package com.food.house.splash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.utils.BaseUtil;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.imageloader.ImageLoader;
import com.food.house.imageloader.callback.ImageLoadCallback;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;
import com.food.house.openad.CodeIdUtils;
import com.food.house.openad.TTAdManagerHolder;
import com.food.house.openad.UIUtils;
import com.food.house.splash.model.AdsModel;
import com.food.house.splash.model.SplashDialogInfo;

public class SplashActivity extends BaseActivity {
    private static final int REQUEST_CODE_PERMISSION = 101;
    /**
     * Shared by the ad image and the consent dialog's links, so onActivityResult treats a return
     * from either one the same way.
     */
    private static final int REQUEST_OPEN_ADS = 100;
    /**
     * Both storage permissions are requested together and checked as one required set in
     * onRequestPermissionsResult.
     */
    private static final String[] permission = new String[]{"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * 是否第一次启动app，默认true
     */
    private boolean isFirstIn = true;

    /**
     * 广告页面url
     */
    private String adsUrl;

    /**
     * 广告页面imgUrl
     */
    private String adsImageUrl;

    /**
     * 广告展示毫秒数
     */
    private static final int ADS_DISPLAY_MILLIS = 5000;

    TextView mSkipAdsBtn;
    ImageView adsImage;
    /**
     * The current consent dialog, kept so its own buttons can dismiss it.
     */
    private BaseAlertDialog dialog;
    /**
     * The last consent content from the server, needed to rebuild the dialog in onResume.
     */
    private SplashDialogInfo dialogInfo;
    /**
     * Set by onActivityResult when a link opened during the first launch returns RESULT_OK.
     * onResume then shows the consent dialog again and clears this flag.
     */
    private boolean isShow = false;
    /**
     * Set after a permission denial, so the explanation dialog is shown from onResume rather than
     * inside the permission callback.
     */
    private boolean isShowPermission = false;
    /**
     * True when at least one permission no longer shows a rationale after being denied, meaning
     * the system will not prompt again, so the dialog sends the user to app settings instead.
     */
    private boolean isDeny = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setCheck(false);
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);

        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        // With permission already granted, setup waits one second on adsPostHandler, which
        // onDestroy clears; otherwise the permission result callback starts it instead.
        if (BaseUtil.checkPermissionGranted(this, permission)){
            adsPostHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initActivity();
                }
            },1000);
        } else {
            BaseUtil.executePermissionsRequest(this, permission, REQUEST_CODE_PERMISSION);
        }
    }

    private void initActivity(){
        // Defaults to true when nothing was saved, so a fresh install counts as a first launch.
        // Accepting the consent dialog later stores false.
        isFirstIn = getSPValue("first_in",true);
        adsImage = findViewById(R.id.splash_ads_image);
        adsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a server answer without the SDK splash has set adsUrl.
                if (TextUtils.isEmpty(adsUrl)) {
                    return;
                }
                IntentCenter.startActivityForResult(SplashActivity.this, adsUrl, REQUEST_OPEN_ADS);
                // Stops the countdown so it cannot open the main screen while the ad page is up.
                // onActivityResult decides where to go next.
                adsPostHandler.removeCallbacksAndMessages(null);
            }
        });

        // Both requests run at once and their answers can arrive in either order, which the
        // isGetShow latch allows for.
        requestData();
        loadSplashAd();
    }

    /**
     * -----------------------穿山甲开屏广告start------------------------
     */
    private final static int AD_TIME_OUT = 3000;
    private FrameLayout mSplashContainer;
    private boolean mIsExpress = false; //是否请求模板广告
    private TTAdNative mTTAdNative;
    private TTSplashAd mTTSplashAd;
    final private Handler adsPostHandler = new Handler();

    private void loadSplashAd() {
        AdSlot adSlot;
        if (mIsExpress) {
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(CodeIdUtils.getSplashCodeId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(CodeIdUtils.getSplashCodeId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        // onError and onTimeout take the same isGetShow latch as a loaded ad, so showCSJ leaves
        // for the main screen only when the server chose the splash ad; otherwise the consent
        // dialog or the image ad goes on. The AD_TIME_OUT of 3000 ms bounds how long the splash
        // waits for an ad.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int i, String s) {
                if(isGetShow){
                    showCSJ();
                }else{
                    isGetShow = true;
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                if(isGetShow){
                    showCSJ();
                }else{
                    isGetShow = true;
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without touching the latch, so only the server answer can flip
                // it.
                if (ad == null) {
                    return;
                }
                // Stored before the latch check so showCSJ finds the ad whether it runs now or
                // later from requestData.
                mTTSplashAd = ad;
                if(isGetShow){
                    showCSJ();
                }else{
                    isGetShow = true;
                }

            }
        }, AD_TIME_OUT);
    }

    /**
     * mTTSplashAd is null when the ad failed or timed out; then the splash leaves at once. On a
     * first launch nothing happens here: the consent dialog's positive button leads on.
     */
    private void showCSJ(){
        if (isFirstIn) {
            return;
        }
        if (mTTSplashAd == null) {
            jumpToMainActivity();
            return;
        }
        //获取SplashView
        View view = mTTSplashAd.getSplashView();
        // The splash view is added only while the activity is alive and the container exists;
        // otherwise the main screen opens directly.
        if (view != null && mSplashContainer != null && !isFinishing()) {
            mSplashContainer.removeAllViews();
            //把SplashView 添加到ViewGroup中
            mSplashContainer.addView(view);
        } else {
            jumpToMainActivity();
        }
        //设置SplashView的交互监听器
        mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("TAG", "onAdClicked开屏广告点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("TAG", "onAdShow开屏广告展示");
            }

            @Override
            public void onAdSkip() {
                Log.i("TAG", "onAdSkip开屏广告跳过");
                jumpToMainActivity();
            }

            @Override
            public void onAdTimeOver() {
                Log.i("TAG", "onAdTimeOver开屏广告倒计时结束");
                jumpToMainActivity();
            }
        });
        // Download-type ads get a listener that only logs progress, with the active state logged
        // once through hasShow.
        if (mTTSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            mTTSplashAd.setDownloadListener(new TTAppDownloadListener() {
                boolean hasShow = false;
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!hasShow) {
                        Log.i("TAG", "onDownloadActive: 下载中");
                        hasShow = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("TAG", "onDownloadPaused: 下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("TAG", "onDownloadFailed: 下载失败");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.i("TAG", "onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.i("TAG", "onInstalled: 安装完成");
                }
            });
        }
    }

    /**
     * -----------------------穿山甲开屏广告end------------------------
     */

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog comes first. It is flagged in onRequestPermissionsResult and shown
        // here once the activity is in front again.
        if(isShowPermission) {
            showPermissionDialog(isDeny);
        } else {
            // Rebuilds the consent dialog after a link opened from it returned RESULT_OK during
            // the first launch.
            if (isShow) {
                if(dialogInfo != null) {
                    showPersonInfoDialog(dialogInfo);
                    isShow = false;
                }
            }
        }
    }

    /**
     * A latch shared by the server answer and the ad SDK callback: whichever arrives first sets
     * it, and the second calls showCSJ. Example: the ad loads at 800 ms and sets it, then the
     * server answers at 1200 ms with showCsj true and calls showCSJ.
     */
    private boolean isGetShow = false;
    /**
     * 请求数据
     */
    private void requestData() {
        FoodRequest<AdsModel> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().getAds())
                .setSuccessListener(new OnSuccessListener<AdsModel>() {
                    @Override
                    public void onSuccess(@NonNull final AdsModel result) {
                        if (null == result) {
                            return;
                        }
                        // Stored application-wide through FoodApplication, then read back to
                        // choose the path.
                        FoodApplication.setIsShowCSJ(result.isShowCsj());
                        if(FoodApplication.isIsShowCSJ()){
                            if(isGetShow){
                                showCSJ();
                            }else{
                                isGetShow = true;
                            }
                        }else{
                            // The image path does not use the SDK ad. initAdsPage returns early on
                            // a first launch, leaving the consent button to call it again.
                            adsUrl = result.getJumpScheme();
                            adsImageUrl = result.getImageUrl();
                            initAdsPage();
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                //不是第一次进入，请求数据失败，不显示广告，直接跳出
                if(isFirstIn) return;
                // On a first launch the consent button still leads on, because initAdsPage then
                // finds no image URL and opens the main screen.
                jumpToMainActivity();
            }
        }).start();

        //第一次进入，请求dialog信息
        if(isFirstIn) requestDialogInfo();
    }

    /**
     * 第一次进入，请求dialog信息
     */
    private void requestDialogInfo(){
        FoodRequest<SplashDialogInfo> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().getIntroduceInfo())
                .setSuccessListener(new OnSuccessListener<SplashDialogInfo>() {
                    @Override
                    public void onSuccess(@NonNull SplashDialogInfo result) {
                        // An empty answer or a failure sends the request again at once, repeating
                        // until one succeeds, so the consent dialog appears only after a
                        // successful fetch.
                        if(null == result){
                            requestDialogInfo();
                            return;
                        }
                        // Kept so onResume can rebuild the dialog after a link opened from it
                        // returns.
                        dialogInfo = result;
                        showPersonInfoDialog(result);
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                requestDialogInfo();
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the ad page or the consent links count, and only with RESULT_OK. Any
        // other result leaves the splash on screen.
        if (requestCode != REQUEST_OPEN_ADS) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // On a first launch consent is still pending, so the dialog is flagged for onResume
        // instead of leaving.
        if(isFirstIn && dialogInfo != null){
            isShow = true;
        }else {
            jumpToMainActivity();
        }
    }

    private void jumpToMainActivity() {
        // Leaves through the router path main, then finishes so the back button does not return to
        // the splash.
        IntentCenter.startActivityByPath(this, "main");
        finish();
    }

    private void handleTimerAndSkipBtn() {
        mSkipAdsBtn = findViewById(R.id.tv_splash_skip);
        mSkipAdsBtn.setVisibility(View.VISIBLE);
        mSkipAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsPostHandler.removeCallbacksAndMessages(null);
                jumpToMainActivity();
            }
        });

        // Counts down from ADS_DISPLAY_MILLIS / 1000 = 5, with the first run immediate. It shows
        // 5, 4, 3, 2 and 1 at 0, 1, 2, 3 and 4 seconds, and opens the main screen on the tick that
        // shows 1, where remainingTime > 1 fails. Reposting itself on adsPostHandler lets skip,
        // the ad click and onDestroy stop it with one removeCallbacksAndMessages call.
        adsPostHandler.postDelayed(new Runnable() {

            private int remainingTime = ADS_DISPLAY_MILLIS / 1000;

            @Override
            public void run() {
                String info = remainingTime + getResources().getString(R.string.splash_skip_tv_info);
                mSkipAdsBtn.setText(info);
                if (remainingTime > 1) {
                    adsPostHandler.postDelayed(this, 1000);
                } else {
                    jumpToMainActivity();
                }
                // Decrementing after the check means the number shown is the one tested.
                remainingTime--;
            }
        }, 0);
    }

    private void initAdsPage() {
        // On a first launch the consent button calls this again after clearing isFirstIn.
        if (isFirstIn) {
            return;
        }

        // Also empty when the ads answer has not yet arrived or chose the SDK splash, so consent
        // accepted in that case goes straight to the main screen.
        if (TextUtils.isEmpty(adsImageUrl)) {
            jumpToMainActivity();
            return;
        }

        // The countdown starts whether the image loads or fails, with splash_bg set as the error
        // image.
        ImageLoader.getInstance()
                .loadImage(adsImageUrl)
                .error(R.mipmap.splash_bg)
                .requestCallback(new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Object resource, Object extra) {
                        handleTimerAndSkipBtn();
                    }

                    @Override
                    public void onFailed(Object imagePath, Exception exception) {
                        handleTimerAndSkipBtn();
                    }
                })
                .start(adsImage);
    }

    /**
     * 展示AlertDialog
     */
    private void showPersonInfoDialog(final SplashDialogInfo info) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.splash_dialog_info_view, null);
        TextView dialogTitleView = contentView.findViewById(R.id.dialog_title);
        TextView dialogTitleDescView = contentView.findViewById(R.id.dialog_title_desc);
        TextView dialogTextContentView = contentView.findViewById(R.id.dialog_text_content);
        TextView dialogPositiveBtnView = contentView.findViewById(R.id.dialog_positive_btn);
        TextView dialogNegativeBtnView = contentView.findViewById(R.id.dialog_negative_btn);

        // Each section becomes visible only when its text is non-empty. The description is parsed
        // as HTML so its links can be tapped.
        if(!TextUtils.isEmpty(info.getTitleDesc())) {
            dialogTitleDescView.setVisibility(View.VISIBLE);
            // 设置可以点击
            dialogTitleDescView.setLinksClickable(true);
            dialogTitleDescView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder spannableString = handleContent(info.getTitleDesc());
            dialogTitleDescView.setText(spannableString);
            dialogTitleDescView.setLinkTextColor(ContextCompat.getColor(this, R.color.color_EC725A));
        }

        if(!TextUtils.isEmpty(info.getTitle())){
            dialogTitleView.setVisibility(View.VISIBLE);
            dialogTitleView.setText(info.getTitle());
        }

        if(!TextUtils.isEmpty(info.getContent())) {
            dialogTextContentView.setVisibility(View.VISIBLE);
            dialogTextContentView.setText(info.getContent());
        }

        // Accepting stores first_in as false and continues to the image ad path through
        // initAdsPage.
        dialogPositiveBtnView.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            isFirstIn = false;
            saveSPValue("first_in",false);
            initAdsPage();
        });
        // Declining cannot leave the flow, because the follow-up dialog's only button brings this
        // dialog back.
        dialogNegativeBtnView.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            showUnAgreeDialog(info);
        });
        // Not cancelable, so the back button or a tap outside cannot close it without a choice.
        dialog = new BaseAlertDialog.Builder(this)
                .setView(contentView)
                .setButtonGone(true)
                .setCancelable(false)
                .show(true);
    }

    /**
     * Turns HTML into styled text, making at most the first two links bold and replacing every
     * URLSpan with a ClickableSpan over the same range and flags. Example: three anchors A, B and
     * C give bold A and B and plain C, all three tappable and without underline.
     */
    private SpannableStringBuilder handleContent(String content) {
        CharSequence htmlSpanned = Html.fromHtml(content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(htmlSpanned);

        // 获取tags的URLSpan
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0,htmlSpanned.length(),URLSpan.class);

        // 前两个链接加粗（有几个加粗几个）
        if (urlSpans.length > 0) {
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.getSpanStart(urlSpans[0]), spannableStringBuilder.getSpanEnd(urlSpans[0]), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (urlSpans.length > 1) {
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.getSpanStart(urlSpans[1]), spannableStringBuilder.getSpanEnd(urlSpans[1]), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        for (URLSpan url : urlSpans) {
            // 从span中获取链接的跳转地址 和 span的开始和结束的位置
            int start = spannableStringBuilder.getSpanStart(url);
            int end = spannableStringBuilder.getSpanEnd(url);
            int flags = spannableStringBuilder.getSpanFlags(url);
            String link = url.getURL();

            // The URLSpan is removed so a tap runs only the ClickableSpan, which opens the link
            // for a result under REQUEST_OPEN_ADS instead of a plain view intent.
            spannableStringBuilder.removeSpan(url);

            spannableStringBuilder.setSpan(new ClickableSpan() {
                // 在onClick中跳转相应的界面
                @Override
                public void onClick(View widget) {
                    IntentCenter.startActivityForResult(SplashActivity.this,link,REQUEST_OPEN_ADS);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the span's default drawing with one that only turns the underline
                    // off.
                    ds.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        return spannableStringBuilder;
    }

    /**
     * Its only button reopens the consent dialog, and it cannot be canceled, so declining always
     * loops back.
     */
    private void showUnAgreeDialog(SplashDialogInfo info){
        new BaseAlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您需要同意后，才能继续使用本软件提供的服务！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPersonInfoDialog(info);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 申请权限返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // 当请求码为 申请存储权限
            case REQUEST_CODE_PERMISSION:
                // Granting here starts setup at once, without the one-second delay used in
                // onCreate.
                if (BaseUtil.checkPermissionGranted(this,permissions)){
                    initActivity();
                } else {
                    boolean isDeny = false;
                    // A single permission without a rationale is enough to mark the request as
                    // blocked.
                    for (String permission : permissions) {
                        boolean showPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (!showPermission) {
                            isDeny = true;
                        }
                    }
                    this.isDeny = isDeny;
                    // The dialog is left to onResume rather than shown from this callback.
                    isShowPermission = true;
                }
                break;

        }
    }

    private void showPermissionDialog(boolean isDeny){
        // Cleared once the dialog is up, so a resume in that time does not show a second copy.
        isShowPermission = false;
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);
        builder.setTitle("权限申请");
        String msg;
        if (isDeny) {
            msg = "存储权限为必选项，全部开通才可正常使用APP，请到设置中开启\n \n设置路径：系统设置->美团开店宝->权限";
        } else {
            msg = "存储权限为必选项，全部开通才可正常使用APP";
        }
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(isDeny?"设置":"申请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isShowPermission = false;
                // A blocked request opens this app's settings page, then finishes and ends the
                // process. If no settings screen resolves, the button does nothing more.
                if (isDeny) {
                    Intent intentLocation = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intentLocation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intentLocation.setData(uri);
                    if (intentLocation.resolveActivity(getPackageManager()) != null) {
                        startActivity(intentLocation);
                        finish();
                        System.exit(0);
                    }
                } else {
                    // Otherwise the system prompt is shown again, and its result comes back to
                    // onRequestPermissionsResult.
                    BaseUtil.executePermissionsRequest(SplashActivity.this, permission, REQUEST_CODE_PERMISSION);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isShowPermission = false;
                // Cancel finishes the activity and ends the process.
                finish();
                System.exit(0);
            }
        });
        builder.show(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second setup and countdown ticks so they cannot run
        // initActivity or jumpToMainActivity after the activity is destroyed.
        adsPostHandler.removeCallbacksAndMessages(null);
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.splash_activity_layout;
    }

}
