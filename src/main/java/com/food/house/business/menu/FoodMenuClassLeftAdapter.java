/*
 * Binds first-level categories to the left-hand list of a category screen. On every bind, it
 * passes the holder to an optional selection callback so the caller can style the row, then sets a
 * click listener that reports the item and its position. Both callbacks are optional, and a
 * missing one is skipped.
 */
package com.food.house.business.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.business.menu.model.FoodMenuClassModel;

import java.util.List;

/**
 * 类别左侧适配器
 */
public class FoodMenuClassLeftAdapter extends BaseRecyclerAdapter<FoodMenuClassModel.FirstCategoryDetailsBean> {
    private Context mContext;
    private int mItemLayoutId;
    /**
     * Called on every bind, not on taps, so the caller can style each row according to its
     * position.
     */
    private OnItemSelectedClickListener onItemSelectedClickListener;
    /**
     * Set through setOnItemClickListener, and may stay null.
     */
    private OnItemClickListener<FoodMenuClassModel.FirstCategoryDetailsBean> onItemClickListener;

    public FoodMenuClassLeftAdapter(int layoutId, List<FoodMenuClassModel.FirstCategoryDetailsBean> data, Context context) {
        super(layoutId, data);
        this.mContext = context;
        this.mItemLayoutId = layoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, FoodMenuClassModel.FirstCategoryDetailsBean data, int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final FoodMenuClassModel.FirstCategoryDetailsBean data, final int position) {
        super.bindItemView(holder, data, position);

        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;

        if (onItemSelectedClickListener != null) {
            // The callback runs before the title is set, and it receives the whole holder so it
            // can change view and tvTitle.
            onItemSelectedClickListener.onItemSelected(recyclerHolder, data, position);
        }
        // The listener is replaced on each bind, so a recycled row always reports the data and
        // position it was last bound with.
        recyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a click listener is set.
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onItemClickListener(v, data, position);
            }
        });
        //标题
        recyclerHolder.tvTitle.setText(data.getTitle());
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        /**
         * Extra child view of the row that the selection callback can style, for example by
         * showing or hiding it.
         */
        public View view;
        //标题
        public TextView tvTitle;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view_food_menu_class_left);
            tvTitle = itemView.findViewById(R.id.tv_food_menu_class_left_title);
        }
    }

    public void setOnItemSelectedClickListener(OnItemSelectedClickListener onItemSelectedClickListener) {
        this.onItemSelectedClickListener = onItemSelectedClickListener;
    }

    public interface OnItemSelectedClickListener {
        void onItemSelected(RecyclerHolder recyclerHolder, FoodMenuClassModel.FirstCategoryDetailsBean data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<FoodMenuClassModel.FirstCategoryDetailsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The listener is generic, but this adapter always passes a FirstCategoryDetailsBean as the
     * data argument.
     */
    public interface OnItemClickListener<T> {
        void onItemClickListener(View view, T data, int position);
    }
}
