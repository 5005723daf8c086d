/*
 * Binds official notices into rows with avatar, nickname, time, text and an optional image. After
 * each bind, a one-time pre-draw check measures the laid-out text. It shows the expand group only
 * when the text needs more than two lines, and attaches click handlers that forward the holder,
 * item and position to the listener the activity sets. Text is always bound collapsed to two
 * lines with the "展开" label, so expansion state lives only in the views the activity changes.
 */
package com.food.house.business.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.business.message.model.OfficialModel;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class OfficialMessageAdapter extends BaseRecyclerAdapter<OfficialModel.DetailListBean> {

    /**
     * Kept because createCustomerViewHolder inflates the row itself rather than relying on the
     * base class.
     */
    private int mItemLayoutId;
    private Context mContext;
    /**
     * Optional; when unset, long rows still show the expand controls, but nothing here attaches
     * click handlers to them.
     */
    private OnExpandClickListener onExpandClickListener;

    public OfficialMessageAdapter(int itemLayoutId, List<OfficialModel.DetailListBean> datas, Context context) {
        super(itemLayoutId, datas);
        mContext = context;
        this.mItemLayoutId = itemLayoutId;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public ImageView ivContent;
        public TextView tvNickName;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvExpand;
        public ImageView ivExpand;
        public Group group;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_official_message_photo);
            ivContent = itemView.findViewById(R.id.iv_official_message_content);
            tvNickName = itemView.findViewById(R.id.tv_official_message_nickname);
            tvTime = itemView.findViewById(R.id.tv_official_message_time);
            tvContent = itemView.findViewById(R.id.tv_official_message_content);
            tvExpand = itemView.findViewById(R.id.tv_official_message_expand);
            ivExpand = itemView.findViewById(R.id.iv_official_message_expand);
            group = itemView.findViewById(R.id.group);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, OfficialModel.DetailListBean data, int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, OfficialModel.DetailListBean data, int position) {
        super.bindItemView(holder, data, position);
        RecyclerHolder viewHolder = (RecyclerHolder) holder;
        // Text is set before the pre-draw listener is added, so the line count it reads reflects
        // this item's content.
        viewHolder.tvContent.setText(data.getContent());

        // Show the expand controls only when the text needs more than two lines
        viewHolder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so it runs once per bind; the line count is
                // only meaningful after layout, which is why the check waits until just before
                // drawing.
                viewHolder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // Example: content laid out to five lines shows the group; two lines or fewer hide
                // it.
                if (2 < viewHolder.tvContent.getLineCount()){
                    viewHolder.group.setVisibility(View.VISIBLE);
                    if (onExpandClickListener != null){
                        viewHolder.tvExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onExpandClickListener.onClick(viewHolder, data, position);
                            }
                        });
                        viewHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onExpandClickListener.onClick(viewHolder, data, position);
                            }
                        });
                    }
                } else {
                    viewHolder.group.setVisibility(View.GONE);
                }
                // Returning false cancels this frame, so the row is drawn again with the group's
                // new visibility.
                return false;
            }
        });
        // The notice's own picture; a null or empty URL hides the image view entirely.
        if (data.getImgUrl() != null && !"".equals(data.getImgUrl())){
            ImageLoader.getInstance()
                    .loadImage(data.getImgUrl())
                    .start(viewHolder.ivContent);
            viewHolder.ivContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivContent.setVisibility(View.GONE);
        }
        // The avatar always loads, with a 21 dp corner radius converted to pixels and the same
        // fallback image as both placeholder and error image.
        ImageLoader.getInstance()
                .loadImage(data.getHeadImgUrl())
                .imageRadius(DensityUtil.dip2px(mContext, 21.f))
                .placeholder(R.mipmap.photo_bitmap)
                .error(R.mipmap.photo_bitmap)
                .start(viewHolder.ivPhoto);
        viewHolder.tvNickName.setText(data.getNickName());
        viewHolder.tvTime.setText(data.getTime());
        // Every bind starts the text collapsed at two lines, with the collapsed label and arrow,
        // even on a recycled holder that was expanded.
        viewHolder.tvContent.setMaxLines(2);
        viewHolder.tvExpand.setText("展开");
        viewHolder.ivExpand.setImageResource(R.mipmap.up_icon);
    }

    public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }

    /**
     * Receives the concrete holder so the handler can change its text, label and arrow directly.
     */
    interface OnExpandClickListener{
        void onClick(RecyclerHolder holder, OfficialModel.DetailListBean data, int position);
    }
}
