/*
 * Binds system notices into rows showing a rounded avatar, the acting user's name, the event time
 * and a fixed phrase chosen by the notice type. Rows are inflated from the layout id given at
 * construction, and the base adapter's own binding runs before the fields here are filled.
 */
package com.food.house.business.message;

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
import com.food.house.business.message.model.SystemModel;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class SystemMessageAdapter extends BaseRecyclerAdapter<SystemModel.DetailListBean> {

    /**
     * Stored because createCustomerViewHolder inflates the row itself.
     */
    private int mItemLayoutId;
    private Context mContext;

    public SystemMessageAdapter(int itemLayoutId, List<SystemModel.DetailListBean> datas, Context context) {
        super(itemLayoutId, datas);
        mContext = context;
        this.mItemLayoutId = itemLayoutId;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public TextView tvNickName;
        public TextView tvTime;
        public TextView tvContent;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_system_message_photo);
            tvNickName = itemView.findViewById(R.id.tv_system_message_nickname);
            tvTime = itemView.findViewById(R.id.tv_system_message_time);
            tvContent = itemView.findViewById(R.id.tv_system_message_content);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, SystemModel.DetailListBean data, int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, SystemModel.DetailListBean data, int position) {
        super.bindItemView(holder, data, position);
        RecyclerHolder viewHolder = (RecyclerHolder) holder;
        // A 21 dp corner radius is converted to pixels, and the same fallback image serves as both
        // placeholder and error image.
        ImageLoader.getInstance()
                .loadImage(data.getHeadImgUrl())
                .imageRadius(DensityUtil.dip2px(mContext, 21.f))
                .placeholder(R.mipmap.photo_bitmap)
                .error(R.mipmap.photo_bitmap)
                .start(viewHolder.ivPhoto);
        // The nickname slot shows the notice's user field and the time slot shows its happen time,
        // both as plain text.
        viewHolder.tvNickName.setText(data.getUser());
        viewHolder.tvTime.setText(data.getHappenTime());
        // The text is picked from fixed phrases by notice type: 1 says the user liked you, 2 that
        // they followed you, 3 that they commented on your post, and 4 that they followed your
        // post.
        switch (data.getNoticeType()){
            case 1:
                viewHolder.tvContent.setText("给你点了赞");
                break;
            case 2:
                viewHolder.tvContent.setText("关注了你");
                break;
            case 3:
                viewHolder.tvContent.setText("评论了你的帖子");
                break;
            case 4:
                viewHolder.tvContent.setText("关注了你的帖子");
                break;

        }
    }
}
