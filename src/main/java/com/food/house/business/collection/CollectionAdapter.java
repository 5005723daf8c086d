/*
 * Binds a RecyclerView list of collected recipe items: each row shows the title, uploader
 * nickname, formatted save count and a rounded cover image, with a play icon chosen from the
 * item's content type. Rows are inflated from the layout id given to the constructor and keep
 * their views in RecyclerHolder. The collection button passes clicks to an optional
 * OnCollectionClickListener, and its icon follows a single adapter-wide flag set through
 * setSaveContent.
 */
package com.food.house.business.collection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.business.collection.model.CollectionModel;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

/****
 * 收藏首页 适配器
 */
public class CollectionAdapter extends BaseRecyclerAdapter<CollectionModel.ContentDetailsBean> {
    private Context mContext;
    private int mItemLayoutId;
    /**
     * Shared by all rows rather than read from each item; bindItemView reads it at bind time, so
     * changing it alters only rows bound afterwards.
     */
    private boolean isSaveContent;

    public void setSaveContent(boolean saveContent) {
        isSaveContent = saveContent;
    }

    public CollectionAdapter(int itemLayoutId, List<CollectionModel.ContentDetailsBean> data, Context context) {
        super(itemLayoutId, data);
        this.mContext = context;
        // Kept for createCustomerViewHolder, so this layout must contain every view id that
        // RecyclerHolder looks up.
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params but leaves
        // attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);

        return new RecyclerHolder(itemView);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, CollectionModel.ContentDetailsBean itemData, int position) {
        super.bindCustomerViewHolder(holder, itemData, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holderData, CollectionModel.ContentDetailsBean data, int position) {
        super.bindItemView(holderData, data, position);
        RecyclerHolder viewHolder = (RecyclerHolder) holderData;

        // 菜谱名  菜谱 用户名   收藏量
        viewHolder.tvTitle.setText(data.getTitle());
        viewHolder.tvNickName.setText(data.getNickName());
        // The raw count goes through Utils.formatNum before the suffix is appended.
        viewHolder.tvSaveCount.setText(Utils.formatNum(data.getSaveCount()) + "人收藏");

        // 按内容类型显示或隐藏播放图标
        switch (data.getContentType()) {
            // Types 1 and 3 show the play icon and type 2 hides it; any other value keeps whatever
            // visibility a recycled holder last had.
            case 1:
                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.ivPlay.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                break;
        }
        // The 3dp corner radius is converted to pixels for the current screen density.
        ImageLoader.getInstance().loadImage(data.getContentUrl())
                .imageRadius(DensityUtil.dip2px(mContext, 3))
                .start(viewHolder.ivPicture);
        // 收藏
        if (null != onCollectionClickListener) {
            // Only wired when a listener was registered before this bind, so a listener registered
            // later reaches a row only once it is rebound.
            viewHolder.llCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands back the item and position captured when the row was bound.
                    onCollectionClickListener.onCollectionClick(viewHolder, data, position);
                }
            });
        }

        if (isSaveContent) {
            viewHolder.ivCollection.setImageResource(R.mipmap.collection_food_details_select);
        } else {
            viewHolder.ivCollection.setImageResource(R.mipmap.collection_food_details);
        }
    }


    /****设置收藏 监听*********/
    public void setOnCollectionClickListener(OnCollectionClickListener onCollectionClickListener) {
        this.onCollectionClickListener = onCollectionClickListener;
    }

    private OnCollectionClickListener onCollectionClickListener;

    /**
     * T is left open; this adapter always passes a CollectionModel.ContentDetailsBean as the data
     * argument.
     */
    public interface OnCollectionClickListener<T> {
        void onCollectionClick(RecyclerView.ViewHolder viewHolder, T data, int position);
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPlay, ivPicture, ivCollection;  // 播放图标  图片  收藏
        public TextView tvSaveCount, tvNickName, tvTitle, tvCollection; // 收藏量   菜谱 用户名   菜谱名  收藏
        public LinearLayout llCollection;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            ivPlay = itemView.findViewById(R.id.iv_collection_result_play);
            ivPicture = itemView.findViewById(R.id.iv_collection_result_picture);
            ivCollection = itemView.findViewById(R.id.iv_collection);
            llCollection = itemView.findViewById(R.id.ll_collection);

            tvSaveCount = itemView.findViewById(R.id.tv_collection_result_collection_num);
            tvNickName = itemView.findViewById(R.id.tv_collection_result_nickname);
            tvTitle = itemView.findViewById(R.id.tv_collection_result_title);
            tvCollection = itemView.findViewById(R.id.tv_collection_result_collection);
        }
    }
}
