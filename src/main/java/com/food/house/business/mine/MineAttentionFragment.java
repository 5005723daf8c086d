/*
 * Loads the followed-user list page by page into an AttentionFansUserAdapter of type 1, so each
 * row shows tvAttentionOn. onViewCreated builds the views and requests page 1. Reaching the bottom
 * requests the next page when the last reply held 10 users; otherwise it adds a footer once.
 * Tapping a row opens "/homepage" with that user's mobile, and tapping the action control calls
 * setAttentionCancel, which reloads from page 1 when the reply is true. The page field and the
 * page parameter of getAttentionUser are separate, and the callbacks inside getAttentionUser use
 * the parameter.
 */
package com.food.house.business.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

public class MineAttentionFragment extends BaseFragment {

    /**
     * Last requested page; the scroll listener advances it, a failed later page moves it back, and
     * a successful cancel resets it to 1.
     */
    private int page=1;
    /**
     * Size of the last reply (0 for an empty one). It stays 0 until a reply arrives, so a bottom
     * scroll before that adds the footer instead of requesting more.
     */
    private int currentCount;
    private RecyclerView rlvAttention;
    private TextView tvEmpty;
    private AttentionFansUserAdapter adapter;
    private List<AttentionFansUserModel.AttentionFansUser> list=new ArrayList<AttentionFansUserModel.AttentionFansUser>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine_attention;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Passes the field's initial value 1, so the first load takes the page-1 path that sets
        // the status and clears the adapter.
        getAttentionUser(page);
    }

    private void initView(View view){
        tvEmpty=view.findViewById(R.id.tv_empty);
        rlvAttention=view.findViewById(R.id.rlv_mine_attention);
        rlvAttention.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        adapter=new AttentionFansUserAdapter(R.layout.item_attention_fans_user,list,getBaseActivity(),1);
        rlvAttention.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnRcvItemClickListener<AttentionFansUserModel.AttentionFansUser>() {
            @Override
            public void onItemClick(View view, AttentionFansUserModel.AttentionFansUser bean) {
                Bundle bundle=new Bundle();
                bundle.putString("UserMobile",bean.getMobile());
                IntentCenter.startActivityByPath(getBaseActivity(), "/homepage",bundle);
            }
        });

        adapter.setOnAttentionClickListener(new AttentionFansUserAdapter.OnAttentionClickListener() {
            @Override
            public void onClick(AttentionFansUserModel.AttentionFansUser user, int position) {
                setAttentionCancel(user.getMobile());
            }
        });

        rlvAttention.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                // a full page of 10 means there may be more to load
                if(10==currentCount){
                    // Pre-increment, so the field moves first: with page at 1 this requests page 2
                    // and leaves the field at 2.
                    getAttentionUser(++page);
                }else{
                    // The hasFooter check stops repeated bottom scrolls from adding a second
                    // footer.
                    if(!adapter.hasFooter()) {
                        View footer = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_footer, null);
                        adapter.addFooter(footer);
                        adapter.setHasFooter(true);
                    }
                }
            }
        });
    }


    private void getAttentionUser(int page){
        // Only the first page touches the page status, so loading later pages leaves it unchanged.
        if(page==1) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        new FoodRequest<AttentionFansUserModel>().setRequest(FoodApiService.getService().getAttentionUser(page))
                .setSuccessListener(new OnSuccessListener<AttentionFansUserModel>() {
                    @Override
                    public void onSuccess(@NonNull AttentionFansUserModel attentionFansUserModel) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        // The adapter is cleared when the reply arrives, not before the request,
                        // so the old rows stay visible while page 1 reloads.
                        if(page==1){
                            adapter.clear();
                        }

                        // Set before the empty check, so an empty or missing list gives 0 and the
                        // next bottom scroll adds the footer; tvEmpty shows only when no row is
                        // listed at all.
                        currentCount=attentionFansUserModel==null||attentionFansUserModel.getUserInfos()==null
                                ?0:attentionFansUserModel.getUserInfos().size();
                        if(attentionFansUserModel==null||attentionFansUserModel.getUserInfos()==null||
                                attentionFansUserModel.getUserInfos().size()==0){
                            if(adapter.getList().isEmpty()) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // For example, a reply of 10 users sets currentCount to 10, so the
                            // next bottom scroll requests another page; a reply of 7 makes that
                            // scroll add the footer instead.
                            tvEmpty.setVisibility(View.GONE);
                            adapter.appendToList(attentionFansUserModel.getUserInfos());
                        }
                    }

                }).
                setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // A page-1 failure sets status 3, with a retry for that same page; a
                        // later page moves the field back so the next bottom scroll asks again.
                        if(page==1) {
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getAttentionUser(page);
                                }
                            });
                        }else{
                            MineAttentionFragment.this.page=page-1;
                        }
                    }
                }).start();
    }


    private void setAttentionCancel(String mobile){
        new FoodRequest<Boolean>().
                setRequest(FoodApiService.getService().setAttentionCancel(mobile)).
                setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        // Only a true reply reloads; a false reply or a failed request leaves the
                        // list as it is, because no fail listener is set.
                        if(aBoolean){
                            // Resets the field so that later bottom scrolls continue from page 2.
                            page=1;
                            getAttentionUser(page);
                        }
                    }
                }).start();
    }

}
