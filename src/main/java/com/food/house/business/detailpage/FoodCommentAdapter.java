/*
 * Binds comment rows: a rounded avatar, nickname, a heart icon that reflects whether the current
 * user liked the comment, a formatted like count, time and text. Tapping the heart hands the item
 * and its bound position to the listener set by setThumbUpClickListener. The owner then passes an
 * updated bean to updateItem, which replaces the entry in the base adapter's mList at that
 * position and refreshes just that row.
 */
package com.food.house.business.detailpage;

import android.annotation.SuppressLint;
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
import com.food.house.business.detailpage.model.CommentDetailsModel;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class FoodCommentAdapter extends BaseRecyclerAdapter<CommentDetailsModel.CommentDetailsBean> {
    private Context mContext;
    private int mItemLayoutId;

    private OnThumbUpClickListener onThumbUpClickListener;

    /**
     * The layout id is kept as well as passed to the base adapter because createCustomerViewHolder
     * inflates it directly.
     */
    public FoodCommentAdapter(int layoutId, List<CommentDetailsModel.CommentDetailsBean> datas, Context context) {
        super(layoutId, datas);
        this.mContext = context;
        this.mItemLayoutId = layoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(final RecyclerView.ViewHolder holder, final CommentDetailsModel.CommentDetailsBean data
            , final int position) {
        // No extra binding here; per-item content is set in bindItemView.
        super.bindCustomerViewHolder(holder, data, position);
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final CommentDetailsModel.CommentDetailsBean data, final int position) {
        super.bindItemView(holder, data, position);
        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
        // The avatar is clipped to a 15 dp radius, and the same placeholder image is used while
        // loading and on failure.
        ImageLoader.getInstance().loadImage(data.getHeadImgUrl())
                .placeholder(R.mipmap.photo_bitmap)
                .imageRadius(DensityUtil.dip2px(mContext, 15))
                .error(R.mipmap.photo_bitmap)
                .start(recyclerHolder.ivPhoto);
        recyclerHolder.tvNickName.setText(data.getNickName());
        if (data.isMythumbUp()) {
            recyclerHolder.ivHeart.setImageResource(R.mipmap.heart_icon_red);
        } else {
            recyclerHolder.ivHeart.setImageResource(R.mipmap.heart_icon);
        }
        // The raw like count goes through Utils.formatNum before display.
        recyclerHolder.tvHeartNum.setText(Utils.formatNum(data.getThumbUpCount()));
        recyclerHolder.tvTime.setText(data.getShowTime());
        recyclerHolder.tvContent.setText(data.getContent());
        // The click listener is replaced on each bind, so a recycled holder always reports the
        // item it currently shows.
        recyclerHolder.ivHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; the owner is expected to pass it back to
                // updateItem.
                onThumbUpClickListener.onClick(data, position);
            }
        });
    }


    /**
     * Must be set before any heart is tapped, since the click handler calls it without a null
     * check.
     */
    public void setThumbUpClickListener(OnThumbUpClickListener l) {
        this.onThumbUpClickListener = l;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public ImageView ivHeart;
        public TextView tvNickName;
        public TextView tvHeartNum;
        public TextView tvTime;
        public TextView tvContent;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_comment_photo);
            ivHeart = itemView.findViewById(R.id.iv_comment_heart);
            tvHeartNum = itemView.findViewById(R.id.tv_comment_heart_num);
            tvNickName = itemView.findViewById(R.id.tv_comment_nickname);
            tvTime = itemView.findViewById(R.id.tv_comment_time);
            tvContent = itemView.findViewById(R.id.tv_comment_content);
        }
    }


    interface OnThumbUpClickListener {
        void onClick(CommentDetailsModel.CommentDetailsBean data, int position);
    }


    /**
     * A null bean leaves the list as it is. Remove followed by add at the same index keeps the
     * list size, but the position must still be within the list bounds.
     */
    public void updateItem(CommentDetailsModel.CommentDetailsBean data, int position) {
        if (data == null) {
            return;
        }
        mList.remove(position);
        mList.add(position, data);
        // Only the changed row is rebound, which redraws its heart icon and like count.
        notifyItemChanged(position);
    }
}
