/*
 * Binds AttentionFansUser rows on top of BaseRecyclerAdapter. createCustomerViewHolder inflates
 * the layout given to the constructor into a RecyclerHolder, and bindItemView fills in the
 * nickname and a rounded avatar. The type fixed at construction decides which action control each
 * row shows: type 1 shows tvAttentionOn, and any other value shows llAttention. A click on that
 * control is passed to the OnAttentionClickListener with the row's user and position, so the
 * listener has to be set before rows are bound.
 */
package com.food.house.business.mine;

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
import com.food.house.business.mine.model.AttentionFansUserModel;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class AttentionFansUserAdapter extends BaseRecyclerAdapter<AttentionFansUserModel.AttentionFansUser> {

    private Context mContext;
    private int mItemLayoutId;
    /**
     * Fixed for the adapter's lifetime; MineAttentionFragment passes 1.
     */
    private int type;
    private OnAttentionClickListener onAttentionClickListener;


    public AttentionFansUserAdapter(int itemLayoutId, List<AttentionFansUserModel.AttentionFansUser> list, Context context, int type) {
        super(itemLayoutId,list);
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
        this.type = type;
    }


    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView adds the view itself.
        View convertedView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(convertedView);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, AttentionFansUserModel.AttentionFansUser data, int position) {
        // Only delegates to the base class and adds no behaviour of its own.
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, AttentionFansUserModel.AttentionFansUser data, int position) {
        super.bindItemView(holder, data, position);
        RecyclerHolder itemHolder = (RecyclerHolder) holder;

        itemHolder.tvNickName.setText(data.getNickName());


        // The radius is 21dp converted to pixels for the current screen density; photo_bitmap is
        // used both while loading and on error.
        ImageLoader.getInstance().loadImage(data.getHeadImgUrl()).imageRadius(DensityUtil.dip2px(mContext, 21.0F)).placeholder(R.mipmap.photo_bitmap)
                .error(R.mipmap.photo_bitmap).start(itemHolder.ivPhoto);


        // Both branches set the visibility of both views, because holders are recycled and a
        // reused row would otherwise keep the previous row's state.
        if (type == 1) {
            itemHolder.llAttention.setVisibility(View.GONE);
            itemHolder.tvAttentionOn.setVisibility(View.VISIBLE);
            // The click handler is attached only if a listener exists at bind time; a listener set
            // later reaches only rows bound after that.
            if(onAttentionClickListener!=null) {
                itemHolder.tvAttentionOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAttentionClickListener.onClick(data, position);
                    }
                });
            }
        } else {
            itemHolder.llAttention.setVisibility(View.VISIBLE);
            itemHolder.tvAttentionOn.setVisibility(View.GONE);
            if(onAttentionClickListener!=null) {
                itemHolder.llAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAttentionClickListener.onClick(data, position);
                    }
                });
            }
        }

    }

    /**
     * Looks up the four child views once per inflated row, so binding reads fields instead of
     * calling findViewById again.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public TextView tvNickName;
        public TextView tvAttentionOn;
        public LinearLayout llAttention;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_mine_photo);
            tvNickName = itemView.findViewById(R.id.tv_mine_nickname);
            llAttention = itemView.findViewById(R.id.ll_mine_attention);
            tvAttentionOn = itemView.findViewById(R.id.tv_mine_attention_on);
        }
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnAttentionClickListener {
        public void onClick(AttentionFansUserModel.AttentionFansUser user, int position);
    }

    public void setOnAttentionClickListener(OnAttentionClickListener onAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener;
    }
}
