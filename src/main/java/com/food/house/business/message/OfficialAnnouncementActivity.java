/*
 * Lists official notices fetched in one request, showing a loading state, then either the list or
 * an empty-text view, or an error page with retry. The expand and collapse behavior lives here.
 * The adapter only reveals the controls for long texts and reports taps. The handler below flips a
 * row between two lines and full length by reading its current label.
 */
package com.food.house.business.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.message.model.OfficialModel;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class OfficialAnnouncementActivity extends BaseActivity {

    private RecyclerView rlvOfficial;
    private OfficialMessageAdapter adapter;
    /**
     * Shared with the adapter, which receives new items through appendToList.
     */
    private List<OfficialModel.DetailListBean> list = new ArrayList<>();
    private TextView tvEmpty;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.official_announcement_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        setTitleText("官方通知");
        rlvOfficial = findViewById(R.id.rlv_official_message);
        tvEmpty = findViewById(R.id.tv_empty);
        rlvOfficial.setLayoutManager(new LinearLayoutManager(OfficialAnnouncementActivity.this));
        adapter = new OfficialMessageAdapter(R.layout.item_official_message, list, OfficialAnnouncementActivity.this);
        rlvOfficial.setAdapter(adapter);
        adapter.setOnExpandClickListener((holder, data, position) -> {
            // The label text is the row's only expansion state: "展开" means collapsed, and anything
            // else is treated as expanded.
            if ("展开".equals(holder.tvExpand.getText())){
                // 1000 lines acts as an effectively unlimited height for the expanded text;
                // collapsing returns to the two lines the adapter sets on bind.
                holder.tvContent.setMaxLines(1000);
                holder.tvExpand.setText("收起");
                holder.ivExpand.setImageResource(R.mipmap.down_icon);
            } else {
                holder.tvContent.setMaxLines(2);
                holder.tvExpand.setText("展开");
                holder.ivExpand.setImageResource(R.mipmap.up_icon);
            }
        });
    }

    private void getData() {
        // 1 = loading
        setPageStatus(ContentViewManager.STATUS_LOADING);
        new FoodRequest<OfficialModel>()
                .setRequest(FoodApiService.getService().getAuthMessage())
                .setSuccessListener(model -> {
                    // 0 = content shown
                    setPageStatus(ContentViewManager.STATUS_CONTENT);
                    // A null model, a null list or an empty list all count as empty.
                    if (model != null && model.getDetailList() != null && model.getDetailList().size() > 0) {
                        adapter.appendToList(model.getDetailList());
                    } else {
                        // The empty state swaps the visibility of the two views instead of leaving
                        // an empty list on screen.
                        tvEmpty.setVisibility(View.VISIBLE);
                        rlvOfficial.setVisibility(View.GONE);
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // 3 = error, with retry
                        setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    }
                })
                .start();
    }
}
