/*
 * Shows a paged, two-column staggered feed of content items and, when
 * FoodApplication.isIsShowCSJ() is true, mixes one native express ad into each page. Each page
 * load calls getData and, with ads on, loadListAd as well. The two answers come back in either
 * order and meet through isSecond, after which showCSJ puts the ad on one item of the page held in
 * tempList and appends that page to the adapter. With ads off, getData appends pages directly. The
 * first page loads in onViewCreated, later pages on bottom scroll, and page 1 again on pull to
 * refresh, whose data clears the adapter before it is appended.
 */
package com.food.house.business.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.baseui.BaseFragment;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.listener.RcvScrollListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.home.model.FindModel;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;
import com.food.house.openad.CodeIdUtils;
import com.food.house.openad.TTAdManagerHolder;
import com.food.house.openad.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FindFragment extends BaseFragment {
    /**
     * Created in initView over the list field, which the adapter keeps as its own data, so list
     * and the adapter's items are the same object.
     */
    private FindRecyclerAdapter adapter;

    private RecyclerView mFindRecycler;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Ad loader built in onViewCreated from the activity; loadListAd calls it, so no ad request
     * may run before it is set.
     */
    private TTAdNative mTTAdNative;

    private List<MainContentInfosBean> list = new ArrayList<>();
    /**
     * Holds the latest page's items while ads are on, until both page and ad have arrived; it is
     * cleared for a failed or empty page so that showCSJ appends nothing.
     */
    private List<MainContentInfosBean> tempList = new ArrayList<>();
    /**
     * Holds at most one carrier bean, whose ad showCSJ copies onto a page item; cleared when an ad
     * load fails so no earlier ad is reused.
     */
    private List<MainContentInfosBean> csjList = new ArrayList<>();
    /**
     * Page last requested; bottom scroll pre-increments it, refresh sets it back to 1, and a
     * failed later page steps it back by one.
     */
    private int page = 1;
    /**
     * Size of the last successful page, 0 for a null or empty one; onBottom asks for more only
     * when it is exactly 10.
     */
    private int currentCount = 0;
    /**
     * Join flag for the two async results. Whichever of page data or ad arrives first sets it, and
     * the second one calls showCSJ and resets it. A failed ad, or a failed or empty page, counts as
     * arrived with nothing.
     */
    private boolean isSecond = false;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because getData and showCSJ append to the adapter it creates.
        initView(view);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getBaseActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getBaseActivity());
        // The first load shows the loading state; it and the ad request run at the same time and
        // meet through isSecond.
        getData(page, true);
        if(FoodApplication.isIsShowCSJ()){
            loadListAd();
        }
    }

    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        mFindRecycler = view.findViewById(R.id.rlv_find);
        // Two vertical columns, which is why loadListAd asks for an ad about half the screen wide.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //解决item跳动
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mFindRecycler.setLayoutManager(layoutManager);
        mFindRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //解决item跳动
                layoutManager.invalidateSpanAssignments();
            }
        });
        adapter = new FindRecyclerAdapter(R.layout.item_find_rlv, list, getBaseActivity());
        mFindRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRcvItemClickListener<MainContentInfosBean>() {
            @Override
            public void onItemClick(View view, MainContentInfosBean mainContentInfosBean) {
                Bundle bundle;
                // Content types 1, 2, 4 and 5 open app pages by path, type 3 opens the item's ad
                // web URL, and any other type does nothing. Types 2 and 5 send the same three
                // extras.
                switch (mainContentInfosBean.getContentType()){
                    case 1:
                        bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", mainContentInfosBean.getContentUrlMd5());
                        bundle.putString("UserMobile", mainContentInfosBean.getMobile());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/video/detail", bundle);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", mainContentInfosBean.getContentUrlMd5());
                        bundle.putString("UserMobile", mainContentInfosBean.getMobile());
                        bundle.putInt("ContentType", mainContentInfosBean.getContentType());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle);
                        break;
                    case 3:
                        IntentCenter.startActivity(getContext(), mainContentInfosBean.getAdsWebUrl());
                        break;
                    case 4:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("video_url", mainContentInfosBean.getContentUrl());
                        bundle1.putString("web_url", mainContentInfosBean.getAdsWebUrl());
                        bundle1.putString("ads_title_name", mainContentInfosBean.getTitle());
                        IntentCenter.startActivityByPath(getContext(), "/video/ads", bundle1);
                        break;
                    case 5:
                        bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", mainContentInfosBean.getContentUrlMd5());
                        bundle.putString("UserMobile", mainContentInfosBean.getMobile());
                        bundle.putInt("ContentType", mainContentInfosBean.getContentType());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle);
                        break;
                    default:
                        break;
                }
            }
        });

        mFindRecycler.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                // Exactly 10 items on the last page is taken as a sign that more may follow; any
                // other count, including 0, adds the footer once and tells the adapter there is no
                // next page. For example, pages of 10, 10 and then 7 items load three pages and
                // then show the footer.
                if(10 == currentCount){
                    if(FoodApplication.isIsShowCSJ()){
                        loadListAd();
                    }
                    // page is raised before the request; a failed request lowers it again in the
                    // fail listener.
                    getData(++page, false);
                }else if (!adapter.hasFooter()) {
                    View footerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_footer, null);
                    adapter.addFooter(footerView);
                    adapter.setNextPage(false);
                    adapter.setHasFooter(true);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and the adapter's footer flags. The adapter is cleared
                // only when page 1's data arrives, in showCSJ or getData, so the old items stay on
                // screen until then.
                page = 1;
                adapter.setNextPage(true);
                adapter.setHasFooter(false);
                getData(page, false);
                if(FoodApplication.isIsShowCSJ()){
                    loadListAd();
                }
                // The spinner is hidden at once, not when the data arrives.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 加载feed广告(信息流)
     */
    private void loadListAd() {
        //根据广告平台id和代码位id构建广告请求参数AdSlot,具体参数含义参考文档
        float width = (UIUtils.getScreenWidthDp(getBaseActivity()) - 5) / 2;
        // The ad width is half of the screen width in dp less 5, one grid column; a 360 dp screen
        // gives (360 − 5) / 2 = 177.5. One ad is requested, and only the first ad returned is
        // used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIdUtils.getListCodeId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, 0)
                .setAdCount(1)
                .setNativeAdType(2)
                .build();

        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // 没有广告：照常完成配对，页数据不带广告显示
                csjList.clear();
                // Same join step as in getData: the first arrival only sets isSecond, the second
                // calls showCSJ, which clears it.
                if(isSecond){
                    showCSJ();
                }else {
                    isSecond = true;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The new bean only carries the ad; showCSJ copies just its ad onto a page item,
                // and its content type 5 is never read there.
                csjList.clear();
                MainContentInfosBean infosBean = new MainContentInfosBean();
                infosBean.setContentType(5);
                infosBean.setAd(ads.get(0));
                csjList.add(infosBean);

                if(isSecond){
                    showCSJ();
                }else {
                    isSecond = true;
                }
            }
        });
    }

    private void showCSJ() {
        // 本页失败或为空：只结束配对
        if(tempList.isEmpty()){
            isSecond = false;
            return;
        }
        // Each ad in csjList goes onto a random item among all but the last of the page, replacing
        // that item's ad field, so the adapter then picks the item's view type from that ad's
        // image mode. For 10 items nextInt(9) picks index 0 to 8; for 1 or 2 items the bound is 1,
        // so index 0 is used.
        Random random = new Random();
        for(int i = 0; i < csjList.size(); i++){
            int randomIndex = random.nextInt(Math.max(tempList.size() - 1, 1));
            tempList.get(randomIndex).setAd(csjList.get(i).getAd());
        }
        // Uses the page field: page 1 replaces the adapter's items, later pages are added after
        // them.
        if(page == 1){
            adapter.clear();
        }
        adapter.append(tempList);
        // Cleared last, so the next page and ad start a new join.
        isSecond = false;
    }

    /**
     * The page parameter shadows the field. The callbacks below use the requested value, and the
     * field is written only through FindFragment.this.
     */
    private void getData(int page,boolean isShowLoading){

        if(isShowLoading){
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }

        new FoodRequest<FindModel>().setRequest(FoodApiService.getService().getFind(page, ""))
                .setSuccessListener(new OnSuccessListener<FindModel>() {
                    @Override
                    public void onSuccess(@NonNull FindModel findModel) {
                        // Recorded first, so onBottom sees 0 for a null or empty page as well as
                        // for a short one.
                        currentCount = findModel == null || findModel.getMainContentInfos() == null
                                ? 0 : findModel.getMainContentInfos().size();

                        if(findModel != null &&
                                findModel.getMainContentInfos() != null &&
                                findModel.getMainContentInfos().size() > 0){

                            // With ads on, the content state shows at once but the items wait in
                            // tempList for the ad; with ads off they are appended right away.
                            if(FoodApplication.isIsShowCSJ()){
                                if(isShowLoading){
                                    setPageStatus(ContentViewManager.STATUS_CONTENT);
                                }
                                tempList.clear();
                                tempList.addAll(findModel.getMainContentInfos());
                                if(isSecond){
                                    showCSJ();
                                }else {
                                    isSecond = true;
                                }
                            }else {
                                if(isShowLoading){
                                    setPageStatus(ContentViewManager.STATUS_CONTENT);
                                }
                                if(page == 1){
                                    adapter.clear();
                                }
                                adapter.append(findModel.getMainContentInfos());
                            }
                        }else if(FoodApplication.isIsShowCSJ()){
                            // 空页也算到达，本轮的广告不留给下一页
                            tempList.clear();
                            if(isSecond){
                                showCSJ();
                            }else {
                                isSecond = true;
                            }
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // An error page with retry appears only for loads that showed the loading state.
                // Paging and refresh failures are silent; a failed later page is asked for again
                // on the next bottom scroll.
                if(isShowLoading){
                    setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry reloads the same page number with the loading state and, with
                            // ads on, a new ad, so a fresh join starts.
                            getData(page, true);
                            if(FoodApplication.isIsShowCSJ()){
                                loadListAd();
                            }
                        }
                    });
                }else if(page > 1){
                    // A failed page 3 sets the field back to 2, so onBottom's ++page asks for 3
                    // again.
                    FindFragment.this.page = page - 1;
                }
                // 失败的页也算到达，本轮的广告不留给下一页
                if(FoodApplication.isIsShowCSJ()){
                    tempList.clear();
                    if(isSecond){
                        showCSJ();
                    }else {
                        isSecond = true;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment's reference to the ad loader on destroy.
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }
}
