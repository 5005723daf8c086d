/*
 * Binds the Find feed list: plain content items into a picture card, and items that carry an ad
 * into a container that receives the ad SDK's rendered express view. View types come from each
 * item's ad and that ad's image mode, plus header and footer slots from the base adapter. Heights
 * measured after an image load or an ad render are cached per position in heightMap and set again
 * on rebind, so the staggered grid keeps its layout; renderStateMap stops a second render of a
 * position while one is still running. Disliking an ad removes its item and clears both
 * position-keyed caches. The fragment drives paging through append and setNextPage.
 */
package com.food.house.business.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.baseui.utils.CollectionUtils;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.MainActivity;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;
import com.food.house.imageloader.callback.ImageLoadCallback;
import com.food.house.openad.DislikeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view type constants below are this adapter's own; TYPE_HEADER and TYPE_FOOTER come from the
 * base adapter.
 */
public class FindRecyclerAdapter extends BaseRecyclerAdapter<MainContentInfosBean> {
    //正常item
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    //csj 组图广告
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    //csj 小图广告
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    //csj 大图广告
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    //csj 视频广告
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    //csj 竖版图片广告
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    //csj 竖版视频广告
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;

    /**
     * Set to false by the fragment once it adds the footer; after that the last position spans
     * both columns and is left out of the picture height cache.
     */
    private boolean isNextPage = true;

    private Context mContext;
    private int mItemLayoutId;
    /**
     * The same list object the fragment passed in; getItemViewType, bindItemView and both dislike
     * handlers index or search it.
     */
    private List<MainContentInfosBean> mData;

    /**
     * Keys are positions written as strings; values are picture heights of content cards or
     * container heights of rendered ads, in pixels. It is cleared whole on a dislike removal,
     * because the positions after the removed item shift.
     */
    private Map<String, Integer> heightMap = new HashMap<>();
    /**
     * Render state per position for ad items. Missing means not yet rendered, false means render
     * started, and true means render succeeded. Only a render still in progress blocks a second
     * render of that position.
     */
    private Map<String, Boolean> renderStateMap = new HashMap<>();

    public FindRecyclerAdapter(int itemLayoutId, @NonNull List<MainContentInfosBean> list, Context context) {
        super(itemLayoutId, list);
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mData = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //header / footer 容器
        if(viewType == TYPE_HEADER || viewType == TYPE_FOOTER){
            // A full-width container with wrap-content height holds the header or footer view.
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseRecyclerAdapter.HeaderFooterViewHolder(layout);
        }
        // Every ad view type shares one layout with a container for the express view; anything
        // else, including ITEM_VIEW_TYPE_NORMAL, gets the content card layout inflated without a
        // parent.
        switch (viewType) {
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
                //信息流视屏,大图,小图,竖版视频
                return new VideoAdViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false));
        }
        return new RecyclerHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, null));
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, final MainContentInfosBean bean, final int position) {
        super.bindCustomerViewHolder(holder, bean, position);

    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final MainContentInfosBean data, final int position) {
        // The base call runs first; this method then fills the holder according to its class, ad
        // container or content card.
        super.bindItemView(holder, data, position);
        if(holder instanceof VideoAdViewHolder){
            // A rendered position is rendered again into the holder it is now bound to, so a
            // different recycled holder shows this position's ad too.
            if(!Boolean.FALSE.equals(renderStateMap.get(String.valueOf(position)))){
                // A position whose render is still running (false) is skipped; missing or true
                // starts a render. Any cached height is set on the container first, so it keeps
                // that height until the new view is added.
                TTNativeExpressAd ttNativeExpressAd = mData.get(position).getAd();
                VideoAdViewHolder viewHolder = (VideoAdViewHolder)holder;
                Integer viewHeight = heightMap.get(String.valueOf(position));
                if (viewHeight != null && viewHeight != 0) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.videoView.getLayoutParams();
                    layoutParams.height = viewHeight;
                    viewHolder.videoView.setLayoutParams(layoutParams);
                }
                // Slide interval for the ad, given in milliseconds: 30 000.
                ttNativeExpressAd.setSlideIntervalTime(30 * 1000);

                // The listener is set before render, so onRenderSuccess, which moves the view in
                // and caches the height, targets this container and position.
                bindAdListener(ttNativeExpressAd, viewHolder.videoView, position);
                // Marked in progress before render, so a rebind of this position during the render
                // does not start another.
                renderStateMap.put(String.valueOf(position), false);
                ttNativeExpressAd.render();
            }
        }else if(holder instanceof RecyclerHolder){
            final RecyclerHolder viewHolder = (RecyclerHolder) holder;
            viewHolder.tvTitle.setText(data.getTitle());
            viewHolder.tvNickName.setText(data.getNickName());

            // Captured at bind time; the image callback measures and caches only when this
            // position had no usable height yet.
            final Integer viewHeight = heightMap.get(String.valueOf(position));
            if (viewHeight != null && viewHeight != 0) {
                ViewGroup.LayoutParams layoutParams = viewHolder.ivPicture.getLayoutParams();
                layoutParams.height = viewHeight;
                viewHolder.ivPicture.setLayoutParams(layoutParams);
            }

            ImageLoader.getInstance().loadImage(data.getContentUrl())
                    .imageRadius(DensityUtil.dip2px(mContext, 4))
                    .requestCallback(new ImageLoadCallback() {
                        @Override
                        public void onSuccess(Object target, Object data) {
                            if(viewHeight == null || viewHeight == 0){
                                // Measured after the image has loaded into the view; a height
                                // under 150 dp is also set as the view's minimum height.
                                int height = viewHolder.ivPicture.getHeight();
                                if(height < DensityUtil.dip2px(mContext, 150)){
                                    viewHolder.ivPicture.setMinimumHeight(height);
                                }
                                // While more pages may come, any non-zero height is cached. Once
                                // there is no next page, the last adapter position is not cached.
                                // A zero height is never stored.
                                if(isNextPage){
                                    if(height != 0){
                                        heightMap.put(String.valueOf(position), height);
                                    }
                                }else {
                                    if(position < getItemCount() - 1){
                                        if(height != 0){
                                            heightMap.put(String.valueOf(position), height);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object target, Exception e) {

                        }
                    })
                    .start(viewHolder.ivPicture);

            ImageLoader.getInstance().loadImage(data.getHeadImgUrl())
                    .placeholder(R.mipmap.photo_bitmap)
                    .error(R.mipmap.photo_bitmap)
                    .circle()
                    .start(viewHolder.ivPhoto);

            viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 3 and 4 do nothing on an avatar tap; every other type opens the
                    // author's page with the item's keys.
                    if (data.getContentType() != 3 && data.getContentType() != 4) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundle.putString("UserMobile", data.getMobile());
                        IntentCenter.startActivityByPath(mContext, "/homepage", bundle);
                    }
                }
            });

            // Type 1 shows likes and the play icon. Types 2 and 5 show likes only. Type 3 shows the
            // ad label. Type 4 shows the ad label and the play icon. Other types keep whatever the
            // recycled view last showed.
            switch (data.getContentType()) {
                case 1:
                    viewHolder.llHeartNum.setVisibility(View.VISIBLE);
                    viewHolder.tvAd.setVisibility(View.GONE);
                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    viewHolder.tvHeartNum.setText(Utils.formatNum(data.getThumbUpContent()));
                    break;
                case 5:
                case 2:
                    viewHolder.llHeartNum.setVisibility(View.VISIBLE);
                    viewHolder.tvAd.setVisibility(View.GONE);
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.tvHeartNum.setText(Utils.formatNum(data.getThumbUpContent()));
                    break;
                case 3:
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.llHeartNum.setVisibility(View.GONE);
                    viewHolder.tvAd.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    viewHolder.llHeartNum.setVisibility(View.GONE);
                    viewHolder.tvAd.setVisibility(View.VISIBLE);
                    break;
            }
        }


    }

    /**
     * Wires the ad's callbacks to this container and position. Only onRenderSuccess and the
     * dislike choice change anything; the download listener is set only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad, final ViewGroup viewGroup, final int position) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

                // Replaces any earlier SDK view in the container, taking the ad view out of the
                // holder that showed it before. The container height is then cached for this
                // position and the render is marked as successful.
                viewGroup.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                viewGroup.addView(view);
                heightMap.put(String.valueOf(position), viewGroup.getHeight());
                renderStateMap.put(String.valueOf(position), true);
            }
        });
        // customStyle false selects the SDK's own dislike callback rather than the DislikeDialog
        // branch.
        bindDislike(ad, false, position);
        //只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });

    }

    /**
     * With customStyle true and no filter words, no dislike handling is set at all. In both
     * branches a chosen reason removes the same captured bean from mData.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle, final int position) {
        // The item bound here; a dislike removes it wherever it is by then.
        final MainContentInfosBean bean = mData.get(position);
        if (customStyle) {
            final List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // Removes the item at its current position, drops the position-keyed caches,
                    // then rebinds the whole list so that later positions line up again.
                    int itemPosition = mData.indexOf(bean);
                    // Not found means the item is already gone, so a repeated choice does nothing.
                    if (itemPosition < 0) {
                        return;
                    }
                    mData.remove(itemPosition);
                    heightMap.clear();
                    renderStateMap.clear();
                    notifyItemRemoved(itemPosition);
                    notifyItemRangeChanged(0, getItemCount());
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            // The cast needs the adapter's context to be a MainActivity, otherwise it throws; the
            // fragment passes getBaseActivity().
            ad.setDislikeCallback((MainActivity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onSelected(int index, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                    int itemPosition = mData.indexOf(bean);
                    // Same removal as in the custom dialog: find the item, remove it, clear the
                    // position caches and rebind everything.
                    if (itemPosition < 0) {
                        return;
                    }
                    mData.remove(itemPosition);
                    heightMap.clear();
                    renderStateMap.clear();
                    notifyItemRemoved(itemPosition);
                    notifyItemRangeChanged(0, getItemCount());
                }

            });
        }

    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Only after setNextPage(false) is the last position checked and made full span.
        int position = holder.getLayoutPosition();

        if(!isNextPage){
            //没有下一页时，最后一项(footer)占满两列
            if (position == getItemCount() - 1) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    //占着两个单元格
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }

            }
        }
    }

    /**
     * Adds a page after the headers and existing items and reports the insert from that offset, so
     * a footer stays after the items. With no headers and 20 items, appending 10 reports positions
     * 20 to 29 and returns 30. An empty list returns 0 and notifies nothing.
     */
    public int append(@NonNull List<MainContentInfosBean> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            return 0;
        }
        int positionStart = mHeaders.size() + mList.size();
        mList.addAll(elements);
        notifyItemRangeInserted(positionStart, elements.size());
        return mList.size();
    }

    /**
     * Called by the fragment with false when it adds the footer and with true on refresh.
     */
    public void setNextPage(boolean isNextPage){
        this.isNextPage = isNextPage;
    }

    /**
     * Positions below the header count are headers, and positions at or past the header count plus
     * the item count are footers; between them the item's ad decides. No ad, or an image mode not
     * listed, gives ITEM_VIEW_TYPE_NORMAL. With a null mData the base adapter decides.
     */
    @Override
    public int getItemViewType(int position) {
        if(mData != null){
            if (position < mHeaders.size()) {
                return TYPE_HEADER;
            } else if (position >= mHeaders.size() + getBasicItemCount()) {
                return TYPE_FOOTER;
            } else {
                TTNativeExpressAd ad = mData.get(position).getAd();
                if (ad == null) {
                    return ITEM_VIEW_TYPE_NORMAL;
                }
                // Image modes 2, 3, 4, 5, 16 and 15 map to the small, large, group, video,
                // vertical image and vertical video constants, and all of these share one holder
                // class.
                if (ad.getImageMode() == 2) {
                    return ITEM_VIEW_TYPE_SMALL_PIC_AD;
                }
                if (ad.getImageMode() == 3) {
                    return ITEM_VIEW_TYPE_LARGE_PIC_AD;

                }
                if (ad.getImageMode() == 4) {
                    return ITEM_VIEW_TYPE_GROUP_PIC_AD;
                }

                if (ad.getImageMode() == 5) {
                    return ITEM_VIEW_TYPE_VIDEO;
                }

                if (ad.getImageMode() == 16) {

                    return ITEM_VIEW_TYPE_VERTICAL_IMG;
                }

                if (ad.getImageMode() == 15) {

                    return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
                }

                return ITEM_VIEW_TYPE_NORMAL;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds only the container that the rendered express view is added to.
     */
    private static class VideoAdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout videoView;

        public VideoAdViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    /**
     * Views of the content card, looked up once when the holder is created.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPlay, ivPicture, ivPhoto;
        public TextView tvHeartNum, tvNickName, tvTitle, tvAd;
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
