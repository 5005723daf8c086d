/*
 * Binds the profile feed's cards: title, nickname, a type-dependent play icon, ad label or like
 * count, a rounded cover image and the author avatar. Measured cover heights are cached per
 * adapter position, so a card bound again starts at the height it had before its image loads.
 * append adds a page to the list shared with the activity.
 */
package com.food.house.business.homepage;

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
import com.food.house.baseui.utils.CollectionUtils;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.business.homepage.model.HomePageContentsModel;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;
import com.food.house.imageloader.callback.ImageLoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageContentAdapter extends BaseRecyclerAdapter<HomePageContentsModel.ContentInfosBean> {
    private Context mContext;
    /**
     * Layout passed in by the caller, used for every view type.
     */
    private int mItemLayoutId;
    /**
     * Cover heights in pixels keyed by the position's string form, e.g. "3" → 420; zero is never
     * stored.
     */
    private Map<String, Integer> heightMap = new HashMap<>();

    public HomePageContentAdapter(int layoutResId, List<HomePageContentsModel.ContentInfosBean> list, Context context) {
        super(layoutResId, list);
        mContext = context;
        mItemLayoutId = layoutResId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout.
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, HomePageContentsModel.ContentInfosBean item, int position) {
        super.bindCustomerViewHolder(holder, item, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, HomePageContentsModel.ContentInfosBean item, final int position) {
        super.bindItemView(holder, item, position);
        // Safe to cast because createCustomerViewHolder always returns RecyclerHolder.
        final RecyclerHolder viewHolder = (RecyclerHolder) holder;
        viewHolder.tvTitle.setText(item.getTitle());
        viewHolder.tvNickName.setText(item.getNickName());

        //contentType (integer, optional): 内容类型: 1:视频，2：图文，3：广告，4: 视频类型的广告 5:以图文形式展示的饭搭贴
        switch (item.getContentType()) {
            case 1://视频
                viewHolder.llHeartNum.setVisibility(View.VISIBLE);
                viewHolder.tvAd.setVisibility(View.GONE);
                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                // Types 1, 2 and 5 show the formatted like count; ads hide it and show the ad label
                // instead.
                viewHolder.tvHeartNum.setText(Utils.formatNum(item.getThumbUpContent()));
                break;
            case 4://视频类型的广告
            case 3://广告
                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                viewHolder.llHeartNum.setVisibility(View.GONE);
                viewHolder.tvAd.setVisibility(View.VISIBLE);
                break;
            case 5://以图文形式展示的饭搭贴
            case 2://图文
                viewHolder.llHeartNum.setVisibility(View.VISIBLE);
                viewHolder.tvAd.setVisibility(View.GONE);
                viewHolder.ivPlay.setVisibility(View.GONE);
                viewHolder.tvHeartNum.setText(Utils.formatNum(item.getThumbUpContent()));
                break;
        }

        // Captured once per bind, so the load callback below still sees the value read at this
        // moment.
        Integer viewHeight = heightMap.get(String.valueOf(position));
        // Zero counts as no cache entry, same as a missing key.
        if (viewHeight != null && viewHeight != 0) {
            //使用缓存的图片高度
            ViewGroup.LayoutParams params = viewHolder.ivPicture.getLayoutParams();
            params.height = viewHeight;
            viewHolder.ivPicture.setLayoutParams(params);
        }
        ImageLoader.getInstance().loadImage(item.getContentUrl()).imageRadius(DensityUtil.dip2px(mContext, 4))
                .requestCallback(new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Object url, Object data) {
                        // Only an uncached card is measured, e.g. a first bind at position 3 reads
                        // 420 px and stores it under "3", and the next bind of position 3 sets
                        // that height before loading.
                        if (viewHeight == null || viewHeight == 0) {
                            int height = viewHolder.ivPicture.getHeight();
                            // A height under 150 dp is also set as the view's minimum height.
                            if (height < DensityUtil.dip2px(mContext, 150)) {
                                viewHolder.ivPicture.setMinimumHeight(height);
                            }
                            if (height != 0) {
                                heightMap.put(String.valueOf(position), height);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object url, Exception e) {

                    }
                }).start(viewHolder.ivPicture);
        // Avatar drawn with an 8 dp corner radius and the placeholder on load and on error.
        ImageLoader.getInstance().loadImage(item.getHeadImgUrl()).imageRadius(DensityUtil.dip2px(mContext, 8)).placeholder(R.mipmap.photo_bitmap).error(R.mipmap.photo_bitmap).start(viewHolder.ivPhoto);
    }

    /**
     * Returns 0 and notifies nothing for a null or empty page; otherwise adds every item to the
     * shared list, reports the added range and returns its new size.
     */
    public int append(List<HomePageContentsModel.ContentInfosBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        mList.addAll(list);
        notifyItemRangeInserted(getHeaderCount() + mList.size() - list.size(), list.size());
        return mList.size();
    }

    /**
     * Looks up each card's views once, when the holder is created.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPlay;
        public ImageView ivPicture;
        public ImageView ivPhoto;
        public TextView tvHeartNum;
        public TextView tvNickName;
        public TextView tvTitle;
        public TextView tvAd;
        public LinearLayout llHeartNum;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPlay = itemView.findViewById(R.id.iv_find_play);
            ivPicture = itemView.findViewById(R.id.iv_find_picture);
            ivPhoto = itemView.findViewById(R.id.iv_find_photo);
            tvHeartNum = itemView.findViewById(R.id.tv_find_heart_num);
            tvNickName = itemView.findViewById(R.id.tv_find_nickname);
            tvTitle = itemView.findViewById(R.id.tv_find_title);
            tvAd = itemView.findViewById(R.id.tv_ad);
            llHeartNum = itemView.findViewById(R.id.ll_find_heart);
        }
    }
}
