/*
 * Shows the signed-in user's followed content as a two-column staggered grid, or a three-column
 * grid of recommended items whose follow state can be toggled, choosing between them by each
 * response's show style, and shows a login prompt when signed out. Data flows from getData's paged
 * request into one of the two adapters. Bottom scrolls, pull-to-refresh, onResume and the retry
 * view all lead to getData. The fields page, currentCount, isLoading and isLogin are shared by
 * these paths, and a bottom hit asks for the next page only when the last response held exactly 10
 * items and no load is pending.
 */
package com.food.house.business.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.food.house.R;
import com.food.house.baseui.BaseFragment;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.listener.RcvScrollListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.home.model.AttentionModel;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.login.view.LoginView;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment {

    private RecyclerView rlvAttention;
    private List<MainContentInfosBean> list = new ArrayList<>();
    private FindRecyclerAdapter adapter;
    private RecommendRecyclerAdapter recommendAdapter;
    private LoginView llNotLogin;
    private LinearLayout llRecommend;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rlvRecommend;
    /**
     * Number of the page last asked for, starting at 1; bottom scrolls raise it, a failed later
     * page lowers it again, and both refresh and the reload after login reset it to 1.
     */
    private int page = 1;
    /**
     * Item count of the last successful response, or 0 when that response was empty or missing;
     * only the value 10 lets a bottom scroll ask for another page.
     */
    private int currentCount = 0;
    /**
     * Set false by onResume while signed out and back to true by the next successful load, so
     * onResume can tell that a login happened in between.
     */
    private boolean isLogin = true;
    /**
     * True while a later page is being loaded, so further bottom hits do not ask for more pages.
     */
    private boolean isLoading = false;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run before any getData call, since the success and fail handlers use the
        // views and adapters it sets up.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        if (AccountUtils.isLogin()) {
            getData(page, true);
        } else {
            llNotLogin.setVisibility(View.VISIBLE);
            rlvAttention.setVisibility(View.GONE);
            llRecommend.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_follow;
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        rlvAttention = view.findViewById(R.id.rlv_attention);
        rlvRecommend = view.findViewById(R.id.rlv_attention_recommend);
        llNotLogin = view.findViewById(R.id.ll_attention_not_login);
        llRecommend = view.findViewById(R.id.ll_attention_recommend);

        final StaggeredGridLayoutManager attentionLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Turns off the layout manager's own gap handling; the scroll listener below instead calls
        // invalidateSpanAssignments on every scroll, so spans are worked out again at the next
        // layout.
        attentionLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        rlvAttention.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                attentionLayoutManager.invalidateSpanAssignments();
            }
        });
        rlvAttention.setLayoutManager(attentionLayoutManager);
        adapter = new FindRecyclerAdapter(R.layout.item_find_rlv, list, getBaseActivity());
        rlvAttention.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnRcvItemClickListener<MainContentInfosBean>() {
            @Override
            public void onItemClick(View view, MainContentInfosBean mainContentInfosBean) {
                // A click while signed out opens only the login path and returns.
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(getBaseActivity(), "/login");
                    return;
                }
                // Types 5 and 2 open the same details path with the content md5, mobile and type;
                // 1 opens the video detail path without the type; 3 opens the ad web URL directly;
                // 4 opens the ad video path; any other type does nothing.
                switch (mainContentInfosBean.getContentType()) {
                    case 5:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ContentUrlMd5",mainContentInfosBean.getContentUrlMd5());
                        bundle1.putString("UserMobile", mainContentInfosBean.getMobile());
                        bundle1.putInt("ContentType", mainContentInfosBean.getContentType());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle1);
                        break;
                    case 2:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("ContentUrlMd5",mainContentInfosBean.getContentUrlMd5());
                        bundle2.putString("UserMobile", mainContentInfosBean.getMobile());
                        bundle2.putInt("ContentType", mainContentInfosBean.getContentType());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle2);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", mainContentInfosBean.getContentUrlMd5());
                        bundle.putString("UserMobile", mainContentInfosBean.getMobile());
                        IntentCenter.startActivityByPath(getBaseActivity(), "/video/detail", bundle);
                        break;
                    case 3:
                        IntentCenter.startActivity(getContext(), mainContentInfosBean.getAdsWebUrl());
                        break;
                    case 4:
                        Bundle bundleAds = new Bundle();
                        bundleAds.putString("video_url", mainContentInfosBean.getContentUrl());
                        bundleAds.putString("web_url", mainContentInfosBean.getAdsWebUrl());
                        bundleAds.putString("ads_title_name", mainContentInfosBean.getTitle());
                        IntentCenter.startActivityByPath(getContext(), "/video/ads", bundleAds);
                        break;
                }

            }
        });
        rlvAttention.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                // a full page of 10 items means there may be more to load
                if (isLoading) {
                    return;
                }
                // Example: page 1 returns 10 items, so this hit sets isLoading and asks for page
                // 2; page 2 returns 7, so the next hit adds the end footer instead, and the
                // hasFooter check keeps it from being added twice.
                if (10 == currentCount) {
                    isLoading = true;
                    page++;
                    getData(page, false);
                } else {
                    if (!adapter.hasFooter()) {
                        adapter.addFooter(LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_footer, null));
                        adapter.setNextPage(false);
                        adapter.setHasFooter(true);
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 without the full-page loading state. The spinner is hidden at
                // once rather than when the response arrives. The footer flags are reset so paging
                // can start again.
                page = 1;
                adapter.setNextPage(true);
                adapter.setHasFooter(false);
                getData(page, false);
                mRefreshLayout.setRefreshing(false);
            }
        });



        // Three-column grid for the recommended items, shown when a response's show style is not
        // 1.
        GridLayoutManager manager = new GridLayoutManager(getBaseActivity(),3);
        rlvRecommend.setLayoutManager(manager);
        recommendAdapter = new RecommendRecyclerAdapter(R.layout.item_recomment, list, getBaseActivity());
        rlvRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setRecommendClickListener((new RecommendRecyclerAdapter.OnRecommendClickListener() {
            @Override
            public void onClick(MainContentInfosBean mainContentInfosBean, int position) {
                    // position is kept so that only this item is redrawn once the follow call
                    // succeeds.
                    setAttention(mainContentInfosBean.getMobile(), mainContentInfosBean, position);
            }
        }));

    }

    /**
     * With isShowLoading the whole page shows the loading state and, on failure, a retry state
     * that repeats the same request; otherwise failures are silent, and a failed later page is
     * asked for again on the next bottom scroll.
     */
    private void getData(int pageNo, final boolean isShowLoading) {
        if (isShowLoading) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }

        // Asks for the given page with an empty second argument; the listeners capture pageNo and
        // isShowLoading, so a retry repeats exactly this call.
        new FoodRequest<AttentionModel>()
                .setRequest(FoodApiService.getService().getAttention(pageNo,""))
                .setSuccessListener(new OnSuccessListener<AttentionModel>() {
                    @Override
                    public void onSuccess(@NonNull AttentionModel model) {
                        // Cleared first, so a bottom scroll can ask again whatever this response
                        // holds.
                        isLoading = false;
                        if (isShowLoading) {
                            setPageStatus(ContentViewManager.STATUS_CONTENT);
                        }
                        // Marks the account as loaded, so onResume stops reloading until the user
                        // is seen signed out again.
                        if (!isLogin) {
                            isLogin = true;
                        }
                        // Set before the empty check, so an empty or missing page gives 0 and stops
                        // further paging at the bottom; page 1 does not clear old items then.
                        currentCount = model == null || model.getMainContentInfos() == null
                                ? 0 : model.getMainContentInfos().size();
                        if (model == null || model.getMainContentInfos() == null || model.getMainContentInfos().size() == 0) {
                            return;
                        }
                        // Only page 1 clears, and it clears the attention adapter; recommend items
                        // are always appended.
                        if (pageNo == 1) {
                            adapter.clear();
                        }

                        // Show style 1 fills the followed-content grid; any other value hides that
                        // grid and fills the recommend grid instead.
                        if (1 == model.getShowStyle()) {
                            llNotLogin.setVisibility(View.GONE);
                            rlvAttention.setVisibility(View.VISIBLE);
                            llRecommend.setVisibility(View.GONE);
                            adapter.append(model.getMainContentInfos());
                        } else {
                            llNotLogin.setVisibility(View.GONE);
                            rlvAttention.setVisibility(View.GONE);
                            llRecommend.setVisibility(View.VISIBLE);
                            recommendAdapter.appendToList(model.getMainContentInfos());
                        }

                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {//失败的情况显示
                        // Example: page 3 fails while currentCount is still 10 from page 2, so
                        // page drops back to 2, and the next bottom hit raises it to 3 and asks
                        // for it again.
                        isLoading = false;
                        if (isShowLoading) {
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry reuses the same page number and loading flag, so
                                    // the loading state shows again before the request.
                                    getData(pageNo, isShowLoading);
                                }
                            });
                        } else if (pageNo > 1) {
                            // 下次到底重新请求这一页
                            page--;
                        }
                    }
                })
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the user signs out on another screen, so this resume sets isLogin to false and
        // shows the login prompt. After signing in, the next resume sees isLogin false and reloads
        // page 1. Because isLogin turns true only on a successful load, a failed reload is tried
        // again on the following resume.
        if(!AccountUtils.isLogin()){
            isLogin = false;
        }
        if (AccountUtils.isLogin()) {
            if (!isLogin) {
                // Reloads from page 1 after a login, replacing the old account's items.
                page = 1;
                adapter.setNextPage(true);
                adapter.setHasFooter(false);
                getData(page, true);
            }
        } else {
            llNotLogin.setVisibility(View.VISIBLE);
            rlvAttention.setVisibility(View.GONE);
            llRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the cancel endpoint when the item is already followed, else the follow endpoint, both
     * with the item's mobile. On a true result the item's flag is flipped in place and only its
     * position is redrawn; a false result leaves the item unchanged.
     */
    private void setAttention(String mobile, MainContentInfosBean mainContentInfosBean, final int position) {
        new FoodRequest<Boolean>()
                .setRequest(mainContentInfosBean.isAttention()
                        ? FoodApiService.getService().setAttentionCancel(mobile)
                        : FoodApiService.getService().setAttention(mobile))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            if (mainContentInfosBean.isAttention() == true) {
                                mainContentInfosBean.setAttention(false);
                                recommendAdapter.notifyItemChanged(position);
                            } else {
                                mainContentInfosBean.setAttention(true);
                                recommendAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                })
                .start();
    }

}
