/*
 * Binds each MainContentInfosBean to a recommended-user row showing avatar, nickname, title text
 * and a follow button. createCustomerViewHolder inflates the layout id given to the constructor
 * into a RecyclerHolder, and bindItemView fills it. Follow-button taps go to the listener set
 * through setRecommendClickListener; the adapter never changes isAttention itself, so the caller
 * updates the bean and rebinds to change the button.
 */
package com.food.house.business.home;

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
import com.food.house.imageloader.ImageLoader;

import java.util.List;

/**
 * 推荐关注用户适配器
 */
public class RecommendRecyclerAdapter extends BaseRecyclerAdapter<MainContentInfosBean> {

    private Context mContext;
    private int mItemLayoutId;
    private OnRecommendClickListener recommendClickListener;

    public RecommendRecyclerAdapter(int itemLayoutId, List<MainContentInfosBean> data,
                                    Context context) {
        super(itemLayoutId, data);
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives it the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, MainContentInfosBean model, int position) {
        super.bindCustomerViewHolder(holder, model, position);
    }

    /**
     * 为item数据与view绑定赋值
     */
    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final MainContentInfosBean data, final int position) {
        super.bindItemView(holder, data, position);
        // The cast assumes the holder was built by createCustomerViewHolder.
        RecyclerHolder holder1 = (RecyclerHolder) holder;
        holder1.tvNickName.setText(data.getNickName());
        //描述
        holder1.tvDes.setText(data.getTitle());
        //头像
        ImageLoader.getInstance().loadImage(data.getHeadImgUrl())
                .imageRadius(DensityUtil.dip2px(mContext, 25)).
                placeholder(R.mipmap.photo_bitmap).
                error(R.mipmap.photo_bitmap).start(holder1.ivPhoto);
        // Both branches set background and text because holders are recycled; setting only one
        // state would leave a previous row's look behind.
        if (data.isAttention()) {
            holder1.tvRecommend.setBackgroundResource(R.drawable.btn_bg_attention_n);
            holder1.tvRecommend.setText("已关注");
        } else {
            holder1.tvRecommend.setBackgroundResource(R.drawable.btn_bg_attention);
            holder1.tvRecommend.setText("关注");
        }
        // A new listener is attached on every bind, capturing this row's bean and its position at
        // bind time.
        holder1.tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no null check, so the listener must be set before any button can be
                // tapped.
                recommendClickListener.onClick(data, position);
            }
        });
    }

    /**
     * Looks up the four row widgets once so bindItemView does not search the view tree on every
     * bind.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {

        public ImageView ivPhoto;
        public TextView tvNickName;
        public TextView tvRecommend;
        public TextView tvDes;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_recommend_photo);
            tvNickName = itemView.findViewById(R.id.tv_recommend_nickname);
            tvRecommend = itemView.findViewById(R.id.tv_recommend);
            tvDes = itemView.findViewById(R.id.tv_recommend_des);
        }
    }

    /**
     * 推荐点击
     */
    interface OnRecommendClickListener {
        void onClick(MainContentInfosBean data, int position);
    }

    public void setRecommendClickListener(OnRecommendClickListener recommendClickListener) {
        this.recommendClickListener = recommendClickListener;
    }


}
