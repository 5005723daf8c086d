/*
 * Binds BrowseModel.DetailsBean rows: title, nickname, collect count, a picture loaded from
 * getContentUrl, a play icon chosen by content type and a collection icon chosen by
 * isHasSaveContent. createCustomerViewHolder inflates the constructor's layout into a
 * RecyclerHolder that caches the child views. A tap on llCollection goes to the
 * OnCollectionClickListener with the bean and its position. The adapter never changes the bean
 * itself, so the collection icon changes only when the row is bound again with updated data.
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
import com.food.house.business.mine.model.BrowseModel;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class BrowseAdapter extends BaseRecyclerAdapter<BrowseModel.DetailsBean> {

    private Context mContext;
    private int mItemLayoutId;

    private OnCollectionClickListener onCollectionClickListener;


    public BrowseAdapter(int itemLayoutId, List<BrowseModel.DetailsBean> list, Context context) {
        super(itemLayoutId,list);
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
    }


    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        View convertedView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(convertedView);
    }

    @Override
    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, BrowseModel.DetailsBean data, int position) {
        super.bindCustomerViewHolder(holder, data, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, BrowseModel.DetailsBean data, int position) {
        super.bindItemView(holder, data, position);
        RecyclerHolder itemHolder = (RecyclerHolder) holder;
        itemHolder.tvTitle.setText(data.getTitle());
        itemHolder.tvNickName.setText(data.getNickName());
        // Concatenation turns the int count into text before the suffix, so setText receives a
        // CharSequence and not an int, which TextView would treat as a resource id.
        itemHolder.tvSaveCount.setText(data.getCollectCount()+"人收藏");

        // Types 1 and 3 show the play icon and type 2 hides it; any other value leaves whatever
        // visibility the recycled holder had from its last binding.
        switch (data.getContentType()){
            case 1:
                itemHolder.ivPlay.setVisibility(View.VISIBLE);
                break;
            case 2:
                itemHolder.ivPlay.setVisibility(View.GONE);
                break;
            case 3:
                itemHolder.ivPlay.setVisibility(View.VISIBLE);
                break;
        }

        // No placeholder or error image is given here, unlike the avatar load in
        // AttentionFansUserAdapter.
        ImageLoader.getInstance().loadImage(data.getContentUrl()).start(itemHolder.ivPicture);

        // Both branches set an image, so a recycled holder never keeps the previous row's
        // collection icon.
        if(data.isHasSaveContent()){
            itemHolder.ivCollection.setImageResource(R.mipmap.collection_food_details_select);
        }else{
            itemHolder.ivCollection.setImageResource(R.mipmap.collection_food_details);
        }

        // Attached only if a listener exists when the row is bound; rows bound before
        // setOnCollectionClickListener get no handler.
        if(onCollectionClickListener!=null) {
            itemHolder.llCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCollectionClickListener.onClick(data,position);
                }
            });
        }

    }

    /**
     * Caches the row's child views when it is inflated, so bindItemView only reads fields.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView ivPlay;
        public ImageView ivPicture;
        public ImageView ivCollection;
        public TextView tvNickName;
        public TextView tvTitle;
        public TextView tvSaveCount;
        public LinearLayout llCollection;
        public TextView tvCollection;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            ivPlay=itemView.findViewById(R.id.iv_collection_result_play);
            ivPicture=itemView.findViewById(R.id.iv_collection_result_picture);
            ivCollection=itemView.findViewById(R.id.iv_collection);
            llCollection=itemView.findViewById(R.id.ll_collection);
            tvSaveCount=itemView.findViewById(R.id.tv_collection_result_collection_num);
            tvNickName=itemView.findViewById(R.id.tv_collection_result_nickname);
            tvTitle=itemView.findViewById(R.id.tv_collection_result_title);
            tvCollection=itemView.findViewById(R.id.tv_collection_result_collection);
        }
    }


    /**
     * Package-private, so implementers must live in this package.
     */
    interface OnCollectionClickListener{
         void onClick(BrowseModel.DetailsBean detailsBean,int position);
    }

    public void setOnCollectionClickListener(OnCollectionClickListener onCollectionClickListener){
        this.onCollectionClickListener=onCollectionClickListener;
    }
}
