/*
 * Shows the user's fans in a paged list, opens a fan's home page on tap, and sends a follow
 * request from each row's attention control. getFansUser loads one page and either fills the
 * adapter or shows the empty view; the scroll listener asks for the next page while the last page
 * was full. The page and currentCount fields are shared between these paths, and a successful
 * follow resets paging and reloads the first page.
 */
package com.food.house.business.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.food.house.business.mine.model.AttentionFansUserModel;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class MineFansFragment extends BaseFragment {

    private RecyclerView rlvFans;
    private LinearLayout llEmpty;
    private AttentionFansUserAdapter adapter;
    /**
     * Next page to request, advanced by the scroll listener, moved back when a later page fails and
     * reset to 1 after a follow.
     */
    private int page = 1;
    /**
     * Item count of the last page (0 for an empty one); 0 until one arrives, so a bottom hit before
     * any data adds the footer.
     */
    private int currentCount;
    private List<AttentionFansUserModel.AttentionFansUser> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine_fans;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Loading starts after initView, since the callbacks rely on the adapter and llEmpty it
        // sets up.
        getFansUser(page);
    }

    private void initView(View view) {
        llEmpty = view.findViewById(R.id.ll_empty);
        rlvFans = view.findViewById(R.id.rlv_mine_fans);
        rlvFans.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        adapter = new AttentionFansUserAdapter(R.layout.item_attention_fans_user, list, getBaseActivity(), 2);
        rlvFans.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRcvItemClickListener<AttentionFansUserModel.AttentionFansUser>() {
            @Override
            public void onItemClick(View view, AttentionFansUserModel.AttentionFansUser attentionFansUser) {
                Bundle bundle = new Bundle();
                bundle.putString("UserMobile", attentionFansUser.getMobile());
                // The fan's mobile number is the only key the home page route receives.
                IntentCenter.startActivityByPath(getBaseActivity(), "/homepage", bundle);
            }
        });
        adapter.setOnAttentionClickListener(new AttentionFansUserAdapter.OnAttentionClickListener() {
            @Override
            public void onClick(AttentionFansUserModel.AttentionFansUser attentionFansUser, int position) {
                // Every tap sends setAttention; the row's current state is not checked here.
                setAttention(attentionFansUser.getMobile());
            }
        });
        rlvFans.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                // a full page of 10 means more may follow
                if (10 == currentCount) {
                    // Example: page 1 returns 10 users, so the bottom requests page 2; a page of 4
                    // sets currentCount to 4 and the next bottom adds the footer instead.
                    getFansUser(++page);
                } else {
                    // The hasFooter flag ensures the footer is added once.
                    if (!adapter.hasFooter()) {
                        adapter.addFooter(LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_footer, null));
                        adapter.setHasFooter(true);
                    }
                }
            }
        });
    }

    /**
     * Declared final so the success, fail and retry callbacks see the page this call requested.
     */
    private void getFansUser(final int page) {
        if (page == 1) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        FoodRequest<AttentionFansUserModel> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().getFansUser(page))
                .setSuccessListener(new OnSuccessListener<AttentionFansUserModel>() {
                    @Override
                    public void onSuccess(@NonNull AttentionFansUserModel attentionFansUserModel) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        // Set before the empty check, so an empty or null result gives 0 and the
                        // next bottom hit adds the footer; it leaves the list as it was, and
                        // llEmpty shows only when no fan is listed at all.
                        currentCount = attentionFansUserModel == null || attentionFansUserModel.getUserInfos() == null
                                ? 0 : attentionFansUserModel.getUserInfos().size();
                        if (attentionFansUserModel == null || attentionFansUserModel.getUserInfos() == null || attentionFansUserModel.getUserInfos().size() == 0) {
                            if (adapter.getList().isEmpty()) {
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Page 1 replaces the list; later pages append.
                            if (1 == page) {
                                adapter.clear();
                            }
                            llEmpty.setVisibility(View.GONE);
                            adapter.appendToList(attentionFansUserModel.getUserInfos());
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (page == 1) {
                    // Only the first page installs a retry handler, and it re-requests that same
                    // page.
                    setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFansUser(page);
                        }
                    });
                } else {
                    // A later page moves the field back, so the next bottom hit asks for it again.
                    MineFansFragment.this.page = page - 1;
                }
            }
        })
                .start();
    }

    private void setAttention(final String attentionMobile) {
        FoodRequest<Boolean> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().setAttention(attentionMobile))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            // Resetting the field keeps later scroll loads in step with the
                            // refreshed first page.
                            page = 1;
                            getFansUser(page);
                        }
                    }
                })
                .start();
    }
}
