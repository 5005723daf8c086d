/*
 * Binds recipe step rows, each with an image, a step description and content text. Once the image
 * has loaded, it caps the image's height at its current width so tall pictures are shrunk to fit a
 * square. Rows are inflated from the layout id passed to the constructor, and the data list is
 * held by BaseRecyclerAdapter.
 */
package com.food.house.business.detailpage;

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
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.business.detailpage.model.FoodDetailsModel;
import com.food.house.imageloader.ImageLoader;
import com.food.house.imageloader.callback.ImageLoadCallback;

import java.util.List;

/**
 * description 美食详情 的Adapter
 */
public class FoodDetailsContentAdapter extends BaseRecyclerAdapter<FoodDetailsModel.DetailsBean> {
    private Context mContext;
    private int mItemLayoutId;

    /**
     * The layout id is stored so createCustomerViewHolder can inflate it without relying on the
     * base class.
     */
    public FoodDetailsContentAdapter(int layoutId, List<FoodDetailsModel.DetailsBean> datas, Context context) {
        super(layoutId, datas);
        this.mContext = context;
        this.mItemLayoutId = layoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(final RecyclerView.ViewHolder holder, final FoodDetailsModel.DetailsBean data
            , final int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final FoodDetailsModel.DetailsBean data, final int position) {
        // The base binding runs first; this adapter then fills in the step's own views.
        super.bindItemView(holder, data, position);
        final RecyclerHolder viewHolder = (RecyclerHolder) holder;
        // The image is requested with 3 dp rounded corners, and the callback adjusts sizing only
        // after the load succeeds.
        ImageLoader.getInstance().loadImage(data.getImageUrl())
                .imageRadius(DensityUtil.dip2px(mContext, 3))
                .requestCallback(new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Object model, Object target) {
                        // The width is read after the load, when the view has been laid out. For a
                        // 300 px wide view the maximum height becomes 300 px, and adjustViewBounds
                        // keeps the aspect ratio, so a portrait picture is scaled down to fit.
                        int width = viewHolder.ivPicture.getWidth();
                        viewHolder.ivPicture.setAdjustViewBounds(true);
                        viewHolder.ivPicture.setMaxHeight(width);
                    }

                    @Override
                    public void onFailed(Object model, Exception e) {

                    }
                })
                .start(viewHolder.ivPicture);
        // The step description fills the title view, and the content goes below it.
        viewHolder.tvTitle.setText(data.getStepDesc());
        viewHolder.tvContent.setText(data.getContent());
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPicture;
        public TextView tvTitle;
        public TextView tvContent;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_food_details_picture);
            tvTitle = itemView.findViewById(R.id.tv_food_details_title);
            tvContent = itemView.findViewById(R.id.tv_food_details_content);
        }
    }
}
