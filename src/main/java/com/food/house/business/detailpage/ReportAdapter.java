/*
 * Shows report reasons as plain strings, one text row per reason. AdsVideoDetailActivity uses it
 * inside its report dialog, registering an item click listener on it to send the chosen reason.
 */
package com.food.house.business.detailpage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;

import java.util.List;

public class ReportAdapter extends BaseRecyclerAdapter<String> {
    private Context mContext;
    private int mItemLayoutId;

    /**
     * The layout id is kept for inflation in createCustomerViewHolder, and the Context supplies
     * the inflater.
     */
    public ReportAdapter(int layoutId, List<String> datas, Context context) {
        super(layoutId, datas);
        this.mContext = context;
        this.mItemLayoutId = layoutId;
    }

    @Override
    protected RecyclerView.ViewHolder createCustomerViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    protected void bindCustomerViewHolder(final RecyclerView.ViewHolder holder, final String reason, final int position) {
        super.bindCustomerViewHolder(holder, reason, position);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final String reason, final int position) {
        super.bindItemView(holder, reason, position);
        RecyclerHolder viewHolder = (RecyclerHolder) holder;
        // Each row shows the reason string exactly as it came from the server list.
        viewHolder.tvTitle.setText(reason);
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_report);
        }
    }
}
