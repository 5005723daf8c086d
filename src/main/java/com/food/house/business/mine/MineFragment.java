/*
 * Builds the profile tab. It shows either the logged-in scroll view or the login view, then fills
 * the counters, avatar, legal links and a server-driven image ad from a MineInfo response.
 * onViewCreated looks up the views and makes the first request with a loading page, but only when
 * the user is logged in. It then wires navigation and, when the application flag allows, loads one
 * banner express ad from the ad SDK into llCSJAd. onResume and onHiddenChanged re-check login and
 * refresh silently, while notFirstTimeIn keeps the first onResume from repeating the request just
 * made in onViewCreated. URLs from the response are kept in fields and read later by the click
 * handlers.
 */
package com.food.house.business.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.baseui.BaseFragment;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.MainActivity;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.login.view.LoginView;
import com.food.house.business.mine.model.MineInfo;
import com.food.house.imageloader.ImageLoader;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;
import com.food.house.openad.CodeIdUtils;
import com.food.house.openad.DislikeDialog;
import com.food.house.openad.TTAdManagerHolder;
import com.food.house.openad.UIUtils;

import java.util.List;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{

    private ConstraintLayout browsingHistory;// 浏览历史
    private ConstraintLayout attention;// 我的关注
    private ConstraintLayout setting;// 设置
    private ConstraintLayout contactUs;// 联系我们
    private ConstraintLayout protocol;// 用户协议
    private ConstraintLayout privacyPolicy;// 隐私政策
    private ConstraintLayout mineInfoLayout;// 个人信息
    private LoginView loginView;// 未登陆显示的页面
    private ScrollView mainLayout;

    private TextView userName;
    private ImageView mineIcon;
    private TextView attentionNumber;
    private TextView fansNumber;
    private TextView collectionNumber;
    private ImageView adsImage;

    private LinearLayout llAttention;
    private LinearLayout llFans;
    private LinearLayout llCollection;
    private LinearLayout adsLayout;

    /**
     * Filled by updateMineInfo; until a response arrives these stay null, and the matching click
     * handlers return without navigating.
     */
    private String userAgreementUrl;
    private String privacy;
    private String jumpUrl;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginView = view.findViewById(R.id.login_view);
        userName = view.findViewById(R.id.mine_title_name);
        attentionNumber = view.findViewById(R.id.attention_number);
        fansNumber = view.findViewById(R.id.fans_number);
        collectionNumber = view.findViewById(R.id.collection_number);
        browsingHistory = view.findViewById(R.id.history_item);
        attention = view.findViewById(R.id.attention_item);
        setting = view.findViewById(R.id.mine_setting_item);
        protocol = view.findViewById(R.id.user_protocol_item);
        privacyPolicy = view.findViewById(R.id.privacy_policy_item);
        contactUs = view.findViewById(R.id.contact_us_item);
        mineIcon = view.findViewById(R.id.mine_icon);
        adsImage = view.findViewById(R.id.mine_ads_image);
        mainLayout = view.findViewById(R.id.mine_info_scoll);
        adsLayout = view.findViewById(R.id.ads_layout);
        llCSJAd = view.findViewById(R.id.ll_csj_ad);
        mineInfoLayout = view.findViewById(R.id.mine_info_view);
        llAttention = view.findViewById(R.id.ll_attention);
        llFans = view.findViewById(R.id.ll_fans);
        llCollection = view.findViewById(R.id.ll_collection);

        // initData must run after every findViewById above, since its response callback writes
        // into these views.
        initData();
        initListener();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());
        // The banner is requested only when the application-wide flag allows it; otherwise llCSJAd
        // stays empty.
        if (FoodApplication.isIsShowCSJ())
        loadExpressAd();
    }

    /**
     * Created in onViewCreated before loadExpressAd can run, so loadExpressAd always finds a
     * loader here.
     */
    private TTAdNative mTTAdNative;
    /**
     * Receives the banner view rendered by the ad SDK, separate from adsLayout, which holds the
     * server image ad.
     */
    private LinearLayout llCSJAd;


    /**
     * Keeps the single loaded ad so its listeners and render call act on the same object.
     */
    private TTNativeExpressAd mTTAd;

    private void loadExpressAd() {
        // Width is the screen width in dp less 16 dp of margin, and height is fixed at 90 dp; on a
        // 360 dp wide screen the slot asks for 344 x 90.
        float expressWidth = UIUtils.getScreenWidthDp(getBaseActivity()) - 16;
        float expressHeight = 90;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIdUtils.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size,单位dp
                .build();


        // Loading is asynchronous and errors are ignored, so on failure the banner area simply
        // remains empty.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The slot asks for one ad, so only the first entry is used; a null or empty list
                // ends here with nothing shown.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // The interval is in milliseconds: 30 * 1000 = 30000, so the banner slides every
                // 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render() so the onRenderSuccess callback that inserts
                // the view is in place when rendering finishes.
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps exactly one ad view in the container, even if rendering
                // succeeds more than once.
                llCSJAd.removeAllViews();
                llCSJAd.addView(view);
            }
        });

        // Passing false selects the SDK's default dislike popup rather than the DislikeDialog
        // branch.
        bindDislike(ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //绑定下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {


            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }
//穿山甲 广告

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle, the ad's own filter words feed a DislikeDialog; if there are no words,
        // no dislike handling is attached at all.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(getBaseActivity(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    llCSJAd.setVisibility(View.GONE);
                }
            });
            // Returns so the default callback below is not also attached.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                llCSJAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }
        });
    }


    /**
     * Toggles between the profile scroll view and the login prompt; it is called from onResume, so
     * the page follows login state each time it returns to the foreground.
     */
    private void initView(){
        if(AccountUtils.isLogin()){
            loginView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }else{
            mainLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        // Navigation targets are router paths passed to IntentCenter, while the two legal links
        // and the ad image instead open URLs held in fields.
        mineInfoLayout.setOnClickListener(v -> IntentCenter.startActivityByPath(getContext(), "/mine/info"));
         // 跳转至浏览历史
        browsingHistory.setOnClickListener(v -> IntentCenter.startActivityByPath(getContext(), "/browse/history"));
        // 跳转至我的关注
        attention.setOnClickListener(v -> IntentCenter.startActivityByPath(getContext(), "attention"));
        // 跳转至我的设置
        setting.setOnClickListener(v -> IntentCenter.startActivityByPath(getContext(), "setting"));
        // 联系我们
        contactUs.setOnClickListener(v -> IntentCenter.startActivityByPath(getContext(), "contact/us"));
        // 用户协议
        protocol.setOnClickListener(v -> {
            // Empty until a MineInfo response supplies the link, so taps before that do nothing.
            if(TextUtils.isEmpty(userAgreementUrl)){
                return;
            }
            IntentCenter.startActivity(getContext(), userAgreementUrl);
        });
        // 隐私协议
        privacyPolicy.setOnClickListener(v -> {
            if(TextUtils.isEmpty(privacy)){
                return;
            }
            IntentCenter.startActivity(getContext(), privacy);
        });
        // 广告跳转
        adsImage.setOnClickListener(v -> {
            // jumpUrl is set only when the ad has a content image, so a tap on an ad that never
            // loaded does nothing.
            if(TextUtils.isEmpty(jumpUrl)){
                return;
            }
            IntentCenter.startActivity(getContext(), jumpUrl);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        // The first resume follows the request already made in onViewCreated, so it only sets the
        // flag; every later resume refreshes without the loading page.
        if(notFirstTimeIn){
            requestData(false);
        }else{
            notFirstTimeIn = true;
        }
    }

    /**
     * False until the first onResume, and true for the rest of the fragment's life.
     */
    private boolean notFirstTimeIn;

    private void initData(){
        // Logged-out users get no request and no loading page here.
        if(!AccountUtils.isLogin()){return;}
        requestData(true);
    }

    /**
     * isFirst decides whether status pages are shown: true shows loading and, on failure, a retry
     * page; false refreshes silently and keeps the existing values on failure.
     */
    private void requestData(final boolean isFirst) {
        if (isFirst) {
            setPageStatus(ContentViewManager.STATUS_LOADING);// 加载中
        }
        new FoodRequest<MineInfo>()
                .setRequest(FoodApiService.getService().getMineInfo())
                .setSuccessListener(new OnSuccessListener<MineInfo>() {
                    @Override
                    public void onSuccess(@NonNull MineInfo data) {
                        if (isFirst) {
                            setPageStatus(ContentViewManager.STATUS_CONTENT);// 隐藏状态页
                        }
                        updateMineInfo(data);
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        if (isFirst) {
                            // 失败页，点击重试
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry passes isFirst again, which is true on this path, so
                                    // the loading page shows once more.
                                    requestData(isFirst);
                                }
                            });
                        }
                    }
                })
                .start();
    }

    /**
     * 更新个人信息
     * @param data
     */
    private void updateMineInfo(MineInfo data) {
        if(data == null){
            return;
        }
        // Stored for the click handlers set in initListener.
        userAgreementUrl = data.getUserAgreementUrl();
        privacy = data.getPrivacy();
        // Without a head image URL the placeholder drawable is loaded directly, still cropped to a
        // circle.
        if(!TextUtils.isEmpty(data.getHeadImgUrl())){
            ImageLoader.getInstance().loadImage(data.getHeadImgUrl())
                    .placeholder(R.mipmap.photo_bitmap)
                    .error(R.mipmap.photo_bitmap)
                    .circle()
                    .start(mineIcon);
        }else{
            ImageLoader.getInstance().loadImage(R.mipmap.photo_bitmap)
                    .circle()
                    .start(mineIcon);
        }
        userName.setText(data.getNickName());
        // Counts go through String.valueOf because setText with an int would be read as a resource
        // id.
        attentionNumber.setText(String.valueOf(data.getAttentionCount()));// 关注数
        fansNumber.setText(String.valueOf(data.getFansCount()));// 粉丝数
        collectionNumber.setText(String.valueOf(data.getCollectCount()));// 收藏的餐厅
        // The count rows become clickable only after the first successful load; each refresh just
        // sets the same listener again.
        llAttention.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        // The image ad shows only when the server enables it and also gives a non-empty content
        // URL; every other combination hides adsLayout.
        if(data.isShowAds()){
            adsLayout.setVisibility(View.VISIBLE);
            if(data.getAdsContent() != null && !TextUtils.isEmpty(data.getAdsContent().getContentUrl())){
                jumpUrl = data.getAdsContent().getJumpUrl();
                ImageLoader.getInstance().loadImage(data.getAdsContent().getContentUrl())
                        .imageRadius(6)
                        .start(adsImage);
            }else{
                adsLayout.setVisibility(View.GONE);
            }
        }else{
            adsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes silently each time the tab becomes visible again for a logged-in user.
        if(!hidden && AccountUtils.isLogin()){
            requestData(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three count rows registered in updateMineInfo route here.
        switch (v.getId()){
            case R.id.ll_attention:
                IntentCenter.startActivityByPath(getContext(), "attention");
                break;
            case R.id.ll_fans:
                // The fans row opens the same attention path as the attention row and is told
                // apart only by this type extra.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);// 0:粉丝
                IntentCenter.startActivityByPath(getContext(), "attention", bundle);
                break;
            // Assumes the host activity is MainActivity; the cast fails in any other host.
            case R.id.ll_collection:
                ((MainActivity)getBaseActivity()).toCollection();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the loader reference when the fragment is destroyed.
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }
}
