/*
 * Binds search-result content items into a RecyclerView. Each row is inflated from the layout id
 * passed to the constructor, and its child views are looked up once in RecyclerHolder.
 * bindItemView then fills the title, nickname, save count, play-icon visibility and a rounded
 * cover image for the item at that position.
 */
package com.food.house.business.search;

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
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<MainContentInfosBean> {

    /**
     * The layout id is kept here as well as passed to the base class because
     * createCustomerViewHolder inflates it directly.
     */
    private int mItemLayoutId;
    /**
     * Used both for inflating rows and for converting the image corner radius from dp to pixels.
     */
    private Context mContext;

    public SearchAdapter(int itemLayoutId, List<MainContentInfosBean> contents, Context context) {
        super(itemLayoutId, contents);
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(itemView);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, MainContentInfosBean data, int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, MainContentInfosBean data, int position) {
        super.bindItemView(holder, data, position);
        // The cast relies on the holder having come from createCustomerViewHolder, which always
        // builds a RecyclerHolder.
        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;

        recyclerHolder.tvTitle.setText(data.getTitle());
        recyclerHolder.tvNickName.setText(data.getNickName());
        // Counts of 10000 or more are shortened by Utils.formatNum before a fixed label is
        // appended, so 15300 is shown as "1.5W" followed by the label.
        recyclerHolder.tvSaveCount.setText(Utils.formatNum(data.getSaveCount()) + "人收藏");

        // Types 1 and 3 show the play overlay and type 2 hides it. Any other value leaves the
        // visibility the recycled row last had.
        int type = data.getContentType();
        switch (type) {
            case 2:
                recyclerHolder.ivPlay.setVisibility(View.GONE);
                break;
            case 1:
                recyclerHolder.ivPlay.setVisibility(View.VISIBLE);
                break;
            case 3:
                recyclerHolder.ivPlay.setVisibility(View.VISIBLE);
        }

        // A 3dp corner radius is converted to pixels for the current screen density before the
        // cover image loads into ivPicture.
        ImageLoader.getInstance()
                .loadImage(data.getContentUrl())
                .imageRadius(DensityUtil.dip2px(mContext, 3))
                .start(recyclerHolder.ivPicture);
    }

    /**
     * Holds the five child views found once per inflated row, so binding does not repeat
     * findViewById lookups.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPlay, ivPicture;
        public TextView tvSaveCount, tvNickName, tvTitle;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPlay = itemView.findViewById(R.id.iv_search_result_play);
            ivPicture = itemView.findViewById(R.id.iv_search_result_picture);
            tvSaveCount = itemView.findViewById(R.id.tv_search_result_collection);
            tvNickName = itemView.findViewById(R.id.tv_search_result_nickname);
            tvTitle = itemView.findViewById(R.id.tv_search_result_title);
        }
    }
}
