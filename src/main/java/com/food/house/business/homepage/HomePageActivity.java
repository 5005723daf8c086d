/*
 * Shows one user's profile page: a header with avatar, nickname and three counts, a follow
 * control, and a two-column staggered feed of that user's content loaded page by page. onCreate
 * reads the user mobile from the intent, builds the views, then starts the profile request (with
 * the page-level loading status) and the first content request. Reaching the bottom of the outer
 * NestedScrollView drives paging through the shared page and currentCount fields, and each
 * non-empty response is appended to the list the adapter also holds. Follow, unfollow and report
 * actions each send a request; a follow change also refreshes the header quietly.
 */
package com.food.house.business.homepage;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.ReportAdapter;
import com.food.house.business.detailpage.model.ReportMode;
import com.food.house.business.homepage.model.HomePageContentsModel;
import com.food.house.business.homepage.model.UserInfoModel;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.util.Utils;
import com.food.house.business.widget.FullyStaggeredGridLayoutManager;
import com.food.house.imageloader.ImageLoader;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack;
    private ImageView ivReport;
    private HomePageContentAdapter adapter;
    private FrameLayout footer;
    private NestedScrollView scrollview;
    private ImageView ivPhoto;
    private TextView tvNickName;
    private TextView tvAttention;
    private TextView tvFans;
    private TextView tvThumbUp;
    private RecyclerView mRecycler;
    /**
     * Same list instance handed to the adapter, so adapter appends land here too; its size decides
     * whether an empty response shows the empty view.
     */
    private List<HomePageContentsModel.ContentInfosBean> list = new ArrayList<>();
    /**
     * 1-based page index, pre-incremented before each next-page request and moved back when that
     * request fails; never reset while the screen lives.
     */
    private int page = 1;
    /**
     * Starts as an empty model so click handlers can read it before the profile arrives; replaced
     * wholesale by each successful profile response.
     */
    private UserInfoModel userInfoModel = new UserInfoModel();
    private LinearLayout llEmpty;
    private TextView btAttention;
    private LinearLayout llAttention;
    /**
     * Item count of the last page; the bottom-of-scroll check treats exactly 10 as a sign that
     * another page may exist.
     */
    private int currentCount;
    /**
     * True while a next page is being requested, so reaching the bottom again waits for it.
     */
    private boolean isLoading;
    /**
     * True while the retry page of a failed first content page is up, so the profile's answer
     * leaves that page and its retry in place.
     */
    private boolean isFirstPageFailed;
    private String contentUrlMd5;
    /**
     * Key of the profile owner, used for the profile request, every content page and the quiet
     * refresh after a follow change.
     */
    private String userMobile;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the caller omitted the extra, and the value is passed
        // on to the requests as is.
        userMobile = getIntent().getStringExtra("UserMobile");
        contentUrlMd5 = getIntent().getStringExtra("ContentUrlMd5");
        initView();
        // Both requests are started here; the feed request does not wait for or depend on the
        // profile result.
        getUserInfo(userMobile, true);
        getContent(page, userMobile);
    }

    protected void initView() {
        // The layout supplies its own back and report icons, so the base toolbar is hidden.
        getToolbar().setVisibility(View.GONE);

        mRecycler = this.findViewById(R.id.rlv_food_homepage);
        scrollview = this.findViewById(R.id.scrollview);
        ivBack = this.findViewById(R.id.iv_back);
        ivReport = this.findViewById(R.id.iv_report);
        ivPhoto = this.findViewById(R.id.iv_homepage_photo);
        tvNickName = this.findViewById(R.id.tv_homepage_nickname);
        tvAttention = this.findViewById(R.id.tv_homepage_attention);
        tvThumbUp = this.findViewById(R.id.tv_homepage_thumb_up);
        tvFans = this.findViewById(R.id.tv_homepage_fans);
        llEmpty = this.findViewById(R.id.ll_homepage_empty);
        btAttention = this.findViewById(R.id.bt_homepage_attention);
        llAttention = this.findViewById(R.id.ll_homepage_attention);
        footer = this.findViewById(R.id.footer);
        footer.setBackgroundColor(Color.parseColor("#FAFAFA"));

        ivBack.setOnClickListener(this);
        ivReport.setOnClickListener(this);
        ivReport.setVisibility(View.VISIBLE);
        btAttention.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        //创建布局管理器
        final FullyStaggeredGridLayoutManager layoutManager = new FullyStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        //为RecyclerView设置布局管理器
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //这一句是为了重新进行排列
                layoutManager.invalidateSpanAssignments();

            }
        });
        // Paging listens on the outer NestedScrollView because the feed RecyclerView sits inside
        // it.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    Log.i("TAG", "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    Log.i("TAG", "Scroll UP");
                }

                if (scrollY == 0) {
                    Log.i("TAG", "TOP SCROLL");
                }

                //滑到底部：上一页满10条则加载下一页，否则显示底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !isLoading) {
                    // A full page of 10 means more may follow, so page goes from 1 to 2 before the
                    // call; any smaller last page shows the footer instead.
                    if (10 == currentCount) {
                        isLoading = true;
                        getContent(++page, userMobile);
                    } else {
                        // The footer is only ever shown here, never hidden again.
                        if (footer.getVisibility() == View.GONE) {
                            footer.setVisibility(View.VISIBLE);
                        }
                    }
                }


            }
        });
        // Keeps the feed from taking focus inside the scroll view.
        mRecycler.setFocusable(false);
        // The adapter shares this activity's list rather than copying it.
        adapter = new HomePageContentAdapter(R.layout.item_find_rlv, list, this);
        mRecycler.setAdapter(adapter);

        // Every tap requires login first, then routes by the item's content type; types with no
        // case do nothing.
        adapter.setOnItemClickListener(new OnRcvItemClickListener<HomePageContentsModel.ContentInfosBean>() {
            @Override
            public void onItemClick(View v, HomePageContentsModel.ContentInfosBean item) {
                //是否登录
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(HomePageActivity.this, "/login");
                    return;
                }
                //contentType (integer, optional): 内容类型: 1:视频，2：图文，3：广告，4: 视频类型的广告 5:以图文形式展示的饭搭贴
                switch (item.getContentType()) {
                    case 1://视频播放界面
                        Bundle bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", item.getContentUrlMd5());
                        bundle.putString("UserMobile", item.getMobile());
                        IntentCenter.startActivityByPath(HomePageActivity.this, "/video/detail", bundle);
                        break;
                    case 2://图文界面
                        Bundle detailBundle = new Bundle();
                        detailBundle.putString("ContentUrlMd5", item.getContentUrlMd5());
                        detailBundle.putString("UserMobile", item.getMobile());
                        detailBundle.putInt("ContentType", item.getContentType());
                        IntentCenter.startActivityByPath(HomePageActivity.this, "/fooddetails", detailBundle);
                        break;
                    case 3://跳转广告
                        // Ads open their web URL directly instead of going through a route path.
                        IntentCenter.startActivity(HomePageActivity.this, item.getAdsWebUrl());
                        break;
                    case 4://跳转播放视频广告
                        Bundle mBundle = new Bundle();
                        mBundle.putString("video_url", item.getContentUrl());
                        mBundle.putString("web_url", item.getAdsWebUrl());
                        mBundle.putString("ads_title_name", item.getTitle());
                        IntentCenter.startActivityByPath(HomePageActivity.this, "/video/ads", mBundle);
                        break;
                    case 5://以图文形式展示的饭搭贴
                        // Same route and keys as type 2; only the ContentType value passed along
                        // differs, which lets the detail screen tell the two apart.
                        Bundle postBundle = new Bundle();
                        postBundle.putString("ContentUrlMd5", item.getContentUrlMd5());
                        postBundle.putString("UserMobile", item.getMobile());
                        postBundle.putInt("ContentType", item.getContentType());
                        IntentCenter.startActivityByPath(HomePageActivity.this, "/fooddetails", postBundle);
                        break;
                }
            }
        });
    }

    /**
     * Requests one page of the user's content; a non-empty result is appended, an empty one ends
     * paging and shows the empty view only if nothing has been loaded yet. A failed first page
     * shows the retry page; a failed later page moves page back.
     */
    private void getContent(int page, String mobile) {
        FoodRequest<HomePageContentsModel> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().getHomePageContent(page, mobile))
                .setSuccessListener(new OnSuccessListener<HomePageContentsModel>() {
                    @Override
                    public void onSuccess(@NonNull HomePageContentsModel model) {
                        isLoading = false;
                        // An empty later page leaves existing items on screen; only a first-page
                        // miss swaps the list for the empty view.
                        if (model == null || model.getContentInfos() == null || model.getContentInfos().size() == 0) {
                            currentCount = 0;
                            if (list.size() == 0) {
                                mRecycler.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Recorded before appending so the next bottom-of-scroll check sees
                            // this page's size.
                            currentCount = model.getContentInfos().size();
                            mRecycler.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            adapter.append(model.getContentInfos());
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                isLoading = false;
                if (page == 1) {
                    isFirstPageFailed = true;
                    setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isFirstPageFailed = false;
                            getUserInfo(userMobile, true);
                            getContent(page, mobile);
                        }
                    });
                } else {
                    HomePageActivity.this.page = page - 1;
                }
            }
        }).start();
    }

    /**
     * Loads the profile header; showLoading true brackets the request with the loading status, then
     * content on success or the error status with a retry listener on failure, unless a failed
     * first content page's retry page is up, while false, used after follow changes, updates
     * silently and ignores failure.
     */
    private void getUserInfo(String mobile, boolean showLoading) {
        if (showLoading) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        FoodRequest<UserInfoModel> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().getHomePageUserInfo(mobile))
                .setSuccessListener(new OnSuccessListener<UserInfoModel>() {
                    @Override
                    public void onSuccess(@NonNull UserInfoModel model) {
                        if (showLoading && !isFirstPageFailed) {
                            setPageStatus(ContentViewManager.STATUS_CONTENT);
                        }
                        if (model != null) {
                            // Kept so follow and unfollow clicks can read the profile's own
                            // mobile.
                            userInfoModel = model;
                            // Avatar drawn with a 27 dp corner radius, showing the placeholder
                            // both while loading and on error.
                            ImageLoader.getInstance().loadImage(model.getHeadImgUrl()).imageRadius(DensityUtil.dip2px(HomePageActivity.this, 27)).placeholder(R.mipmap.photo_bitmap).error(R.mipmap.photo_bitmap).start(ivPhoto);
                            tvNickName.setText(model.getNickName());
                            // Each count is formatted by Utils.formatNum and placed above its
                            // label on a second line.
                            tvAttention.setText(Utils.formatNum(model.getAttentionCount()) + "\n关注");
                            tvFans.setText(Utils.formatNum(model.getFansCount()) + "\n粉丝");
                            tvThumbUp.setText(Utils.formatNum(model.getThumbUpCount()) + "\n点赞");
                            // The server's follow state decides which of the two follow controls
                            // is shown.
                            setButtonAttention(model.isHasAttention());
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (showLoading && !isFirstPageFailed) {
                    setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry repeats the same key with the loading status on, so a second
                            // failure shows the retry state again.
                            getUserInfo(mobile, true);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Exactly one control is visible: true shows btAttention, whose click unfollows, false shows
     * llAttention, whose click follows.
     */
    private void setButtonAttention(boolean b) {
        if (b) {
            btAttention.setVisibility(View.VISIBLE);
            llAttention.setVisibility(View.GONE);
        } else {
            btAttention.setVisibility(View.GONE);
            llAttention.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Follow and unfollow need login and send the mobile from the loaded profile model; back
        // and report need no login.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_homepage_attention:
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(HomePageActivity.this, "/login");
                    return;
                }
                setAttentionCancel(userInfoModel.getMobile());
                break;
            case R.id.iv_report:
                getReportList();
                break;
            case R.id.ll_homepage_attention:
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(HomePageActivity.this, "/login");
                    return;
                }
                setAttention(userInfoModel.getMobile());
                break;
        }
    }

    /**
     * Builds a cancelable dialog listing the reasons; tapping one sends that reason and closes the
     * dialog.
     */
    private void showReportDialog(List<String> complainList) {
        View view = LayoutInflater.from(this).inflate(R.layout.report_dialog, null);
        RecyclerView rlvReport = view.findViewById(R.id.rlv_report);
        rlvReport.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter adapter = new ReportAdapter(R.layout.item_report, complainList, this);
        rlvReport.setAdapter(adapter);
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(this).setView(view)
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .show(false);
        adapter.setOnItemClickListener(new OnRcvItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String item) {
                report(item);
                // Called right after the report request starts, so the dialog closes without
                // waiting for the result.
                dialog.onDismiss(null);
            }
        });
    }

    /**
     * Sends only the chosen reason string; a toast appears only when the server returns true, and
     * false or a failed request stay silent.
     */
    private void report(String s) {
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setReport(s))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            Toast.makeText(HomePageActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start();
    }

    /**
     * Loads the report reasons and opens the dialog only when at least one reason exists, so an
     * empty or failed response leaves the tap without visible effect.
     */
    private void getReportList() {
        new FoodRequest<ReportMode>()
                .setRequest(FoodApiService.getService().getReportList())
                .setSuccessListener(new OnSuccessListener<ReportMode>() {
                    @Override
                    public void onSuccess(@NonNull ReportMode reportMode) {
                        if (reportMode != null && reportMode.getComplainList() != null
                                && reportMode.getComplainList().size() > 0) {
                            showReportDialog(reportMode.getComplainList());
                        }
                    }
                }).start();
    }

    /**
     * On a true response, starts a quiet profile refresh so counts update, then flips the controls
     * and the model flag at once; the refresh later reapplies the server's follow state.
     */
    private void setAttention(String mobile) {
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setAttention(mobile))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            getUserInfo(userMobile, false);
                            setButtonAttention(true);
                            userInfoModel.setHasAttention(true);
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Only a failed request shows this toast; a false response does nothing.
                Toast.makeText(HomePageActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    /**
     * Mirror of setAttention: on true, refreshes the profile quietly and switches back to the
     * follow control.
     */
    private void setAttentionCancel(String mobile) {
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setAttentionCancel(mobile))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            getUserInfo(userMobile, false);
                            setButtonAttention(false);
                            userInfoModel.setHasAttention(false);
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // As with following, a false response is silent and only a failed request reaches
                // this toast.
                Toast.makeText(HomePageActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

}
