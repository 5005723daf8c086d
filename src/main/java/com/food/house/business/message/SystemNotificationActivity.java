/*
 * Shows the system notice list. onCreate wires the RecyclerView to a SystemMessageAdapter over the
 * shared list, then getData fetches the notices through FoodRequest. A successful reply with
 * entries is appended to the adapter, while an empty reply hides the list and shows tvEmpty
 * instead. A failed request sets page status 3 with a click handler that reruns getData, so each
 * retry repeats the whole fetch. Tapping a row opens the "/homepage" route with that row's
 * ContentUrlMd5 and UserMobile.
 */
package com.food.house.business.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.message.model.SystemModel;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class SystemNotificationActivity extends BaseActivity {

    private RecyclerView rlvSystem;
    /**
     * Backing list handed to the adapter when it is built; rows arrive through
     * adapter.appendToList rather than by direct additions here.
     */
    private List<SystemModel.DetailListBean> list = new ArrayList<SystemModel.DetailListBean>();
    private SystemMessageAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.system_notification_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getData, because the request callbacks use adapter, tvEmpty and
        // rlvSystem, which initView assigns.
        initView();
        getData();
    }

    private void initView() {
        setTitleText("系统通知");
        rlvSystem = findViewById(R.id.rlv_system_message);
        tvEmpty=findViewById(R.id.tv_empty);
        rlvSystem.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMessageAdapter(R.layout.item_system_message, list, SystemNotificationActivity.this);
        rlvSystem.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRcvItemClickListener<SystemModel.DetailListBean>() {
            @Override
            public void onItemClick(View view, SystemModel.DetailListBean bean) {
                // Both keys are read by the screen behind the "/homepage" path; a null getter
                // result is stored in the Bundle as null.
                Bundle bundle=new Bundle();
                bundle.putString("ContentUrlMd5",bean.getContentUrlMd5());
                bundle.putString("UserMobile",bean.getUserMobile());
                IntentCenter.startActivityByPath(SystemNotificationActivity.this, "/homepage",bundle);
            }
        });
    }

    private void getData() {
        // Page status 1 is set before every request, retries included; the success callback then
        // sets it to 0 and the fail callback sets it to 3.
        setPageStatus(ContentViewManager.STATUS_LOADING);
        new FoodRequest<SystemModel>().setRequest(FoodApiService.getService().getSystemMessage())
                .setSuccessListener(new OnSuccessListener<SystemModel>() {
                    @Override
                    public void onSuccess(@NonNull SystemModel systemModel) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        // A null model, a null detail list and an empty list are handled alike:
                        // each shows tvEmpty and sets the RecyclerView GONE.
                        if(systemModel==null||
                                systemModel.getDetailList()==null||systemModel.getDetailList().size()<=0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            rlvSystem.setVisibility(View.GONE);
                        }else{
                            adapter.appendToList(systemModel.getDetailList());
                        }
                    }
                }).
                setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The retry handler calls getData again, which sets status 1 once more and
                        // issues a fresh request.
                        setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    }
                }).start();
    }
}
