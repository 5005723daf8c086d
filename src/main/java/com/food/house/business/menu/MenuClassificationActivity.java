/*
 * Shows recipe categories as two linked lists: top-level categories down the left and a
 * three-column grid on the right holding the chosen category's sub-groups. One request fills both.
 * The left list gets the raw categories, and the grid gets a flattened list where each sub-group
 * becomes a header item followed by its entries. The shared currentPosition picks both the
 * category that feeds the grid and the left row styled as selected; it is set from the className
 * extra on load and from taps afterwards.
 */
package com.food.house.business.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.menu.model.FoodMenuClassModel;
import com.food.house.business.menu.model.MenuClassModel;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class MenuClassificationActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlvClassMenu;
    private RecyclerView rlvClassMenuTitle;
    private MenuClassAdapter adapter;
    /**
     * Flattened grid content, shared by reference with adapter; it is mutated in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<MenuClassModel> list = new ArrayList<>();
    private List<FoodMenuClassModel.FirstCategoryDetailsBean> leftData = new ArrayList<>();
    private FoodMenuClassLeftAdapter leftAdapter;
    /**
     * Index of the selected category; it starts at 0, so the first category is shown when
     * className matches nothing.
     */
    private int currentPosition;
    private String className;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.menu_classification_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        className = getIntent().getStringExtra("className");
        // The base toolbar is hidden because this layout supplies its own title text and back
        // button, wired up just below.
        getToolbar().setVisibility(View.GONE);
        rlvClassMenu = findViewById(R.id.rlv_menu_class);
        rlvClassMenuTitle = findViewById(R.id.rlv_menu_class_title);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        tvTitle.setText("菜谱分类");
        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rlvClassMenu.setLayoutManager(manager);
        adapter = new MenuClassAdapter(list, this);
        rlvClassMenu.setAdapter(adapter);
        // Sends type 2 and the tapped item's name to the search route.
        adapter.setOnItemClickListener((view, data, position) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("searchStr", data.getName());
            IntentCenter.startActivityByPath(MenuClassificationActivity.this, "/search", bundle);
        });
        rlvClassMenuTitle.setLayoutManager(new LinearLayoutManager(MenuClassificationActivity.this));
        leftAdapter = new FoodMenuClassLeftAdapter(R.layout.item_food_menu_class_left_title, leftData, this);
        rlvClassMenuTitle.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener((view, data, position) -> {
            // currentPosition is updated before either notify call, because the left rows read it
            // while they are restyled.
            currentPosition = position;
            // Clearing first makes the grid show only the tapped category instead of appending it
            // to the previous one.
            list.clear();
            // Flattening example: a sub-group titled X with details [a, "", b] yields three items:
            // header X (true, with its image URL), then a and b (false, no image); the empty
            // string adds no cell.
            for (int i = 0; i < data.getDetails().size(); i++) {
                FoodMenuClassModel.FirstCategoryDetailsBean.DetailsBean detailsBean = data.getDetails().get(i);
                list.add(new MenuClassModel(detailsBean.getMenuTitle(), true, detailsBean.getMenuImgUrl()));
                for (int j = 0; j < detailsBean.getDetails().size(); j++) {
                    if (!"".equals(detailsBean.getDetails().get(j))) {
                        list.add(new MenuClassModel(detailsBean.getDetails().get(j), false, ""));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Rebinding the left rows moves the selected styling to the tapped row.
            leftAdapter.notifyDataSetChanged();
        });
        leftAdapter.setOnItemSelectedClickListener((holder, data, position) -> {
            TextView tvLeftTitle = holder.itemView.findViewById(com.food.house.R.id.tv_food_menu_class_left_title);
            View viewLeftIndicator = holder.itemView.findViewById(com.food.house.R.id.view_food_menu_class_left);
            // Only the row at currentPosition gets the highlighted indicator, dark text and white
            // background; every other row gets the muted colors, which also resets rows styled
            // earlier.
            if (position == currentPosition) {
                viewLeftIndicator.setBackgroundColor(Color.parseColor("#EC7359"));
                tvLeftTitle.setTextColor(Color.parseColor("#333333"));
                tvLeftTitle.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                viewLeftIndicator.setBackgroundColor(Color.parseColor("#FAFAFA"));
                tvLeftTitle.setTextColor(Color.parseColor("#797979"));
                tvLeftTitle.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }
        });
    }

    /**
     * Requests the category tree; both lists are filled only on success, and a failure shows the
     * retry page, which calls this method again.
     */
    private void getData() {
        // 1 = loading
        setPageStatus(ContentViewManager.STATUS_LOADING);
        new FoodRequest<FoodMenuClassModel>()
                .setRequest(FoodApiService.getService().getFoodMenuClass())
                .setSuccessListener(model -> {
                    // 0 = content shown
                    setPageStatus(ContentViewManager.STATUS_CONTENT);
                    if (model != null && model.getFirstCategoryDetails() != null && model.getFirstCategoryDetails().size() > 0) {
                        for (int i = 0; i < model.getFirstCategoryDetails().size(); i++) {
                            // A null, empty or "全部" className keeps currentPosition unchanged;
                            // otherwise a title match sets it, and if several titles match, the
                            // last one wins. Example: titles [A, B, C] with className B set
                            // currentPosition to 1.
                            if (className != null && !"".equals(className) && !"全部".equals(className)){
                                if (className.equals(model.getFirstCategoryDetails().get(i).getTitle())){
                                    currentPosition = i;
                                }
                            }
                        }
                        // The chosen category is flattened with the same rule used for left-list
                        // taps.
                        FoodMenuClassModel.FirstCategoryDetailsBean detailsBean = model.getFirstCategoryDetails().get(currentPosition);
                        for (int i = 0; i < detailsBean.getDetails().size(); i++) {
                            FoodMenuClassModel.FirstCategoryDetailsBean.DetailsBean details = detailsBean.getDetails().get(i);
                            list.add(new MenuClassModel(details.getMenuTitle(), true, details.getMenuImgUrl()));
                            for (int j = 0; j < details.getDetails().size(); j++) {
                                if (!"".equals(details.getDetails().get(j))) {
                                    list.add(new MenuClassModel(details.getDetails().get(j), false, ""));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Left rows are added after the grid is filled, so currentPosition is
                        // already final when they are styled.
                        leftAdapter.appendToList(model.getFirstCategoryDetails());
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
