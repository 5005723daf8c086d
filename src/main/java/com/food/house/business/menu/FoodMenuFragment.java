/*
 * Drives the recipe-menu tab: it loads a paged feed of content rows, a grid of menu categories and
 * an auto-advancing image banner from one request per page, and opens detail, search and message
 * screens on taps. getData fetches a page, and its success handler refreshes the categories,
 * rebuilds the banner and either appends rows straight to the feed or, when the ad feature is on,
 * parks them in tempList until loadListAd answers. isSecond pairs those two replies so that
 * showCSJ runs once both are in. Reaching the bottom of the NestedScrollView drives paging through
 * page, isLoading and currentCount, while a java.util.Timer posts message 101 to mHandler every
 * five seconds to move the ViewPager.
 */
package com.food.house.business.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.baseui.BaseFragment;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.home.FindRecyclerAdapter;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.menu.model.FoodMenuHomeModel;
import com.food.house.business.widget.FullyStaggeredGridLayoutManager;
import com.food.house.business.widget.MyImageView;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;
import com.food.house.openad.CodeIdUtils;
import com.food.house.openad.TTAdManagerHolder;
import com.food.house.openad.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FoodMenuFragment extends BaseFragment implements View.OnClickListener {

    private NestedScrollView scrollview;

    private LinearLayout llIndicators;

    private ViewPager vpBanner;
    private RecyclerView rlvClass, rlvContent;
    private List<MainContentInfosBean> list = new ArrayList<>();
    /**
     * 1-based number of the last requested feed page; it is raised before each later request and
     * lowered again if that request fails.
     */
    private int page = 1;
    private FindRecyclerAdapter adapter;
    private FoodMenuClassAdapter classAdapter;
    private List<FoodMenuHomeModel.MenuKindDetailsBean> classList = new ArrayList<>();
    private FrameLayout footer;
    /**
     * A cancelled Timer can't schedule again, so it is swapped for a fresh one whenever it is
     * cancelled, except at destroy.
     */
    private Timer timer = new Timer();
    /**
     * Index of the banner page shown. onPageSelected sets it, mHandler steps it, and hiding the
     * fragment resets it to 0.
     */
    private int currentIndex = 0;
    /**
     * bannerList, mImages and indicators run in parallel: entry i of each belongs to banner page
     * i.
     */
    private List<FoodMenuHomeModel.BannerListBean> bannerList = new ArrayList<>();
    private List<ImageView> mImages = new ArrayList<>();
    private List<View> indicators = new ArrayList<>();
    /**
     * Row count of the latest feed page; only a full page of 10 lets the next bottom hit request
     * another page.
     */
    private int currentCount;
    /**
     * True while a later page's request is on its way.
     */
    private boolean isLoading;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_foodmenu;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The ad loader has to exist before loadListAd runs a few lines below.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getBaseActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getBaseActivity());
        // First page, shown with the full-screen loading state.
        getData(page,true);
        // With the ad feature on, the first page's ad request runs beside getData, and whichever
        // replies second triggers showCSJ.
        if (FoodApplication.isIsShowCSJ()){
            loadListAd();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            // Cancelling stops the banner's auto-advance while the fragment is hidden. The
            // replacement timer runs again once the fragment is shown.
            timer.cancel();
            timer = new Timer();
            currentIndex = 0;
        } else {
            // 重新显示时以同样的数据重建轮播图并恢复自动翻页(复制一份, 因为 initBanner 会先清空 bannerList)
            initBanner(new ArrayList<>(bannerList));
        }
    }

    private void initView(View view) {
        scrollview = view.findViewById(R.id.scrollview);
        llIndicators = view.findViewById(R.id.ll_vp_indicator);
        vpBanner = view.findViewById(R.id.vp_food_menu_banner);
        rlvClass = view.findViewById(R.id.rlv_food_menu_class);
        rlvContent = view.findViewById(R.id.rlv_food_menu);
        footer = view.findViewById(R.id.footer);
        LinearLayout llSearch = view.findViewById(R.id.ll_search);
        ImageView ivNotify = view.findViewById(R.id.iv_notify);

        llSearch.setOnClickListener(this);
        ivNotify.setOnClickListener(this);
        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance in step with manual swipes, so the timer carries on from
                // the page the user chose.
                currentIndex = position;
                // Highlights only the selected dot; indicators is built in the same order as the
                // banner pages.
                for (int i = 0; i < indicators.size(); i++) {
                    if (i == currentIndex) {
                        indicators.get(i).setBackgroundResource(R.drawable.bg_viewpage_indicator);
                    } else {
                        indicators.get(i).setBackgroundResource(R.drawable.bg_viewpage_indicator_n);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Two-column staggered feed.
        FullyStaggeredGridLayoutManager layoutManager = new FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(false);
        rlvContent.setItemAnimator(new DefaultItemAnimator());
        rlvContent.setLayoutManager(layoutManager);
        adapter = new FindRecyclerAdapter(R.layout.item_find_rlv, list, getBaseActivity());
        rlvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRcvItemClickListener<MainContentInfosBean>() {
            @Override
            public void onItemClick(View view, MainContentInfosBean data) {
                // Routes by content type: 1 opens the video detail, 2 and 5 open the food detail
                // page with the type passed on, 3 opens the ad web address and 4 the ad video
                // screen; any other type does nothing.
                switch (data.getContentType()) {
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundle.putString("UserMobile", data.getMobile());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/video/detail", bundle);
                        break;
                    case 2:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundle1.putString("UserMobile", data.getMobile());
                        bundle1.putInt("ContentType", data.getContentType());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle1);
                        break;
                    case 3:
                        IntentCenter.startActivity(getContext(), data.getAdsWebUrl());
                        break;
                    case 4:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("video_url", data.getContentUrl());
                        bundle2.putString("web_url", data.getAdsWebUrl());
                        bundle2.putString("ads_title_name", data.getTitle());
                        IntentCenter.startActivityByPath(getContext(), "/video/ads", bundle2);
                        break;
                    case 5:
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundle3.putString("UserMobile", data.getMobile());
                        bundle3.putInt("ContentType", data.getContentType());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle3);
                        break;
                }
            }
        });

        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Content height minus viewport height is the largest possible scrollY; for
                // example, 3000 px of content in a 1800 px view gives 1200, so the load fires at
                // scrollY 1200.
                int scrollViewMeasuredHeight = v.getChildAt(0).getMeasuredHeight();
                int scrollMeasuredHeight = v.getMeasuredHeight();
                int scrollDiff = scrollViewMeasuredHeight - scrollMeasuredHeight;

                // Exact equality, so the load fires once each time the view settles at the bottom.
                // While a later page is still on its way, a further bottom hit does nothing.
                if (scrollY == scrollDiff && !isLoading) {
                    // A page with exactly 10 rows is taken as full, so more may follow; fewer
                    // means the end, and the footer is shown instead.
                    if (10 == currentCount) {
                        if (FoodApplication.isIsShowCSJ()){
                            // Each later page asks for a fresh ad as well, to be paired with that
                            // page's rows.
                            loadListAd();
                        }
                        isLoading = true;
                        // Pre-increments the field, so page 1 becomes 2 and the request asks for
                        // page 2.
                        getData(++page,false);
                    } else {
                        if (footer.getVisibility() == View.GONE) {
                            footer.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });
        // Four-column category grid; a tap opens the category list screen with that category's
        // name.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 4);
        rlvClass.setLayoutManager(gridLayoutManager);
        classAdapter = new FoodMenuClassAdapter(R.layout.item_food_menu_class, classList, getBaseActivity());
        rlvClass.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(new OnRcvItemClickListener<FoodMenuHomeModel.MenuKindDetailsBean>() {
            @Override
            public void onItemClick(View view, FoodMenuHomeModel.MenuKindDetailsBean data) {
                Bundle bundle = new Bundle();
                bundle.putString("className", data.getMenuName());
                IntentCenter.startActivityByPath(getBaseActivity(), "/menu/class", bundle);
            }
        });
    }

    /**
     * Created in onViewCreated and set to null in onDestroy.
     */
    private TTAdNative mTTAdNative;
    /**
     * Rows of the latest page, waiting for the ad reply while the ad feature is on.
     */
    private List<MainContentInfosBean> tempList = new ArrayList<>();
    /**
     * Holds at most one bean: each ad reply clears it, and a successful one adds a single bean
     * wrapping the first ad.
     */
    private List<MainContentInfosBean> csjList = new ArrayList<>();

    private void loadListAd() {
        // Ad width in dp for one of the feed's two columns, taken as screen width less 2.5 dp,
        // halved; for example, 360 dp gives 178.75.
        float expressViewWidth = (float) ((UIUtils.getScreenWidthDp(getBaseActivity())-2.5) / 2);
        // Asks for up to three ads, though only the first one returned is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIdUtils.getListCodeId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .setAdCount(3)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("TAG", "onError: " + s + i);
                // 广告加载失败时按无广告处理, 本页数据照常显示, 配对标志也照常推进
                csjList.clear();
                // If the page's rows are already in, they are merged now with an empty csjList;
                // otherwise the later getData reply does the merge.
                if (isSecond){
                    showCSJ();
                }else {
                    isSecond = true;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.i("TAG", "onNativeExpressAdLoad: " + list.size());
                csjList.clear();
                MainContentInfosBean bean = new MainContentInfosBean();
                bean.setContentType(5);
                // Only the first ad is kept, wrapped in a type-5 bean that carries it into
                // showCSJ.
                bean.setAd(list.get(0));
                csjList.add(bean);
                if (isSecond){
                    showCSJ();
                }else {
                    isSecond = true;
                }
            }
        });
    }

    // 广告与列表数据都返回后才合并显示
    private boolean isSecond = false;

    /**
     * Merges one page: attaches each ad in csjList to a randomly chosen row of tempList, appends
     * the rows to the feed and resets isSecond for the next pair. With 10 rows, nextInt(10) picks
     * an index from 0 to 9, and that row gets the ad while keeping its own content type. nextInt
     * throws on a bound of 0, so tempList must hold rows whenever csjList holds an ad.
     */
    private void showCSJ(){
        Random random = new Random();
        for (int i = 0; i < csjList.size(); i++) {
            int index = random.nextInt(tempList.size());
            MainContentInfosBean bean = tempList.get(index);
            bean.setAd(csjList.get(i).getAd());
        }
        // Reads the field page, so the first page replaces whatever the feed held and later pages
        // are appended.
        if (page == 1){
            adapter.clear();
        }
        adapter.append(tempList);
        isSecond = false;
    }

    /**
     * Requests one feed page. The parameter page shadows the field, so the retry lambda and fail
     * handler see the number that was requested. isShowLoading is true only for the first load and
     * its retries, and it picks between the loading/error states and the silent path.
     */
    private void getData(int page, boolean isShowLoading) {
        if (isShowLoading) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        new FoodRequest<FoodMenuHomeModel>().setRequest(FoodApiService.getService().getFoodMenu(
                page,
                ""
        )).setSuccessListener(new OnSuccessListener<FoodMenuHomeModel>() {
            @Override
            public void onSuccess(@NonNull FoodMenuHomeModel data) {
                // Cleared on every reply, success or failure, so paging can go on.
                isLoading = false;
                if (isShowLoading) {
                    setPageStatus(ContentViewManager.STATUS_CONTENT);
                }
                if (data != null) {
                    // Set before the empty check, so an empty page gives 0 and the next bottom
                    // hit shows the footer instead of another request.
                    currentCount = data.getContentInfos() == null ? 0 : data.getContentInfos().size();
                    if (data.getContentInfos() != null && data.getContentInfos().size() > 0) {
                        if (FoodApplication.isIsShowCSJ()){
                            tempList.clear();
                            tempList.addAll(data.getContentInfos());
                            // The ad feature path parks the rows in tempList until the ad arrives,
                            // or until the ad request fails, in which case they are shown without one.
                            if (isSecond){
                                showCSJ();
                            }else {
                                isSecond = true;
                            }
                        }else {
                            currentCount = data.getContentInfos().size();
                            // Without ads the rows go straight to the feed, with no pairing.
                            adapter.append(data.getContentInfos());
                        }
                    }
                    if (data.getMenuKindDetails() != null && data.getMenuKindDetails().size() > 0) {
                        // Categories are replaced, not added to, whenever a page carries them.
                        classAdapter.clear();
                        classAdapter.appendToList(data.getMenuKindDetails());
                    }
                    // Runs on every successful reply, so a response that carries banners also
                    // restarts the five-second timer.
                    initBanner(data.getBannerList());
                }
            }
        }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                isLoading = false;
                if (isShowLoading) {
                    // Only the first load shows the error state, with a retry. Failures on later
                    // pages are silent; page moves back so the next bottom hit asks for it again.
                    setPageStatus(ContentViewManager.STATUS_ERROR, v -> getData(page,true));
                } else {
                    // For example, a failed page 3 sets the field back to 2, so the next bottom
                    // hit's ++page asks for 3 again.
                    FoodMenuFragment.this.page = page - 1;
                }
            }
        }).start();
    }

    private void initBanner(List<FoodMenuHomeModel.BannerListBean> list) {
        // Null or empty input keeps the current banner, and its timer, as they are.
        if (list == null || list.size() == 0) {
            return;
        }
        bannerList.clear();
        indicators.clear();
        // 每次重建换一份新的图片列表, 新适配器只拿到这次的视图(旧适配器仍用旧列表移除它的页面)
        mImages = new ArrayList<>();
        llIndicators.removeAllViews();
        bannerList.addAll(list);
        for (int i = 0; i < bannerList.size(); i++) {
            // One image view per banner; the pager adapter gets it through mImages at the same
            // index.
            MyImageView view = new MyImageView(getBaseActivity(), 2, 3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImages.add(view);
            // Dots are 15 px square with 8 px side margins, since LayoutParams sizes are in
            // pixels; only the first starts highlighted.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(8, 0, 8, 0);
            View indicator = new View(getBaseActivity());
            indicator.setLayoutParams(layoutParams);
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.bg_viewpage_indicator);
            } else {
                indicator.setBackgroundResource(R.drawable.bg_viewpage_indicator_n);
            }
            indicators.add(indicator);
            llIndicators.addView(indicator);
        }
        BannerAdapter pagerAdapter = new BannerAdapter(bannerList, mImages, getBaseActivity());
        vpBanner.setAdapter(pagerAdapter);
        //使用定时器, 先取消上一次重建时排下的任务, 只留一个自动翻页任务
        timer.cancel();
        timer = new Timer();
        // The TimerTask runs on the timer's own thread, so it only posts message 101 and leaves
        // the ViewPager to mHandler. The first run comes after 5 s, then one every 5 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 101;
                mHandler.sendMessage(message);
            }
        }, 5000, 5000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //ViewPager向右一页页滑动
                case 101:
                    // Example with 3 banners: index 1 becomes 2 and scrolls smoothly, while index
                    // 2 becomes 3, which is out of range, so it wraps to 0 and jumps there without
                    // animation.
                    currentIndex++;
                    if (currentIndex < bannerList.size()) {
                        vpBanner.setCurrentItem(currentIndex);
                    } else {
                        currentIndex = 0;
                        vpBanner.setCurrentItem(currentIndex, false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Search opens with type 2 in its bundle; the bell icon opens the message screen.
        switch (v.getId()) {
            case R.id.ll_search:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                IntentCenter.startActivityByPath(getBaseActivity(), "/search", bundle);
                break;
            case R.id.iv_notify:
                IntentCenter.startActivityByPath(getBaseActivity(), "/message/main");
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播定时器, 不再向已销毁的界面发送翻页消息
        timer.cancel();
        // Also drops any advance message the timer queued before it was cancelled.
        mHandler.removeMessages(101);
        // Drops the ad loader reference.
        if (mTTAdNative != null){
            mTTAdNative = null;
        }
    }
}
