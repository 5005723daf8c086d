/*
 * Binds menu category entries, each with a name and an image, to RecyclerView rows. It uses
 * BaseRecyclerAdapter's hooks: createCustomerViewHolder inflates the item layout, and bindItemView
 * fills the title and loads the image.
 */
package com.food.house.business.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.business.menu.model.FoodMenuHomeModel;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class FoodMenuClassAdapter extends BaseRecyclerAdapter<FoodMenuHomeModel.MenuKindDetailsBean> {
    private Context mContext;
    private int mItemLayoutId;

    public FoodMenuClassAdapter(int layoutId, List<FoodMenuHomeModel.MenuKindDetailsBean> data, Context context) {
        super(layoutId, data);
        this.mContext = context;
        // The layout id is kept here so that createCustomerViewHolder can inflate it itself.
        this.mItemLayoutId = layoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view on its own.
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, FoodMenuHomeModel.MenuKindDetailsBean data, int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final FoodMenuHomeModel.MenuKindDetailsBean dataModel, int position) {
        // The base binding runs first, and this row's own fields are filled afterwards.
        super.bindItemView(holder, dataModel, position);

        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;

        //Item标题
        recyclerHolder.tvTitle.setText(dataModel.getMenuName());

        //加载Item的图片
        ImageLoader.getInstance().loadImage(dataModel.getMenuUrl()).placeholder(R.mipmap.menu_class_bitmap).error(R.mipmap.menu_class_bitmap).start(recyclerHolder.ivPicture);

    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        //图片
        public ImageView ivPicture;
        //标题
        public TextView tvTitle;

        /**
         * The views are looked up once per holder and reused whenever the row is bound again.
         */
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_food_menu_class);
            tvTitle = itemView.findViewById(R.id.tv_food_menu_class);
        }
    }

}
