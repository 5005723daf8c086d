/*
 * Binds a flat list of menu category items into a grid, where each item's isTitle flag picks one
 * of two row types. A title row shows name and image and spans the whole grid width; a content row
 * shows only the name and takes one column. getItemViewType, onCreateViewHolder, onBindViewHolder
 * and the span lookup all read that same flag, so they agree on each position. Taps go to an
 * optional listener along with the item and its position.
 */
package com.food.house.business.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.business.menu.model.MenuClassModel;
import com.food.house.imageloader.ImageLoader;

import java.util.List;

public class MenuClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MenuClassModel> list;
    private OnItemClickListener<MenuClassModel> onItemClickListener;

    /**
     * 布局类型
     * 标题or内容
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    public MenuClassAdapter(List<MenuClassModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }



    //创建布局
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so a title item gets the title layout and holder,
        // and anything else gets the content ones.
        if (viewType == TYPE_TITLE) {
            //创建item布局文件
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_class_title, parent, false);
            return new TitleRecyclerHolder(view);
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_class_right, parent, false);
        return new RecyclerHolder(view);
    }

    //绑定view，一般在这个方法中对子项进行赋值、设置点击事件监听，及其他业务
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // A fresh listener is set on each bind. It reads onItemClickListener at click time, so a
        // listener set after binding still works, and it uses the position from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onItemClickListener(v, list.get(position), position);
            }
        });

        if (isTitle(position)) {
            // The cast holds because the view type for this position was chosen by the same
            // isTitle check.
            TitleRecyclerHolder recyclerHolder = (TitleRecyclerHolder) holder;
            recyclerHolder.tvTitle.setText(list.get(position).getName());
            ImageLoader.getInstance().loadImage(list.get(position).getUrl())
                    .start(recyclerHolder.ivPicture);
        } else {
            RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
            recyclerHolder.tvTitle.setText(list.get(position).getName());
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isTitle(position)) {
            return TYPE_TITLE;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //是否标题
    private boolean isTitle(int position) {
        // Reads the flag from the item itself; position must lie within the list.
        return list.get(position).isTitle();
    }

    //修改布局：标题占满一整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must already have a GridLayoutManager when this adapter is attached;
        // otherwise the cast or the call on the manager fails.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 spans, a title takes all 4 and sits alone on its row, and up to four
                // content items share each row after it.
                return isTitle(position) ? manager.getSpanCount() : 1;
            }
        });
    }


    class TitleRecyclerHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivPicture;

        public TitleRecyclerHolder(@NonNull View view) {
            super(view);
            ivPicture = view.findViewById(R.id.iv_food_menu_class);
            tvTitle = view.findViewById(R.id.tv_food_menu_class_title);
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public RecyclerHolder(@NonNull View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_food_menu_class);
        }
    }

    /**
     * @method setOnItemClickListener
     * @description 设置item的点击接口
     */
    public void setOnItemClickListener(OnItemClickListener<MenuClassModel> onItemClickListener) {
        // Replaces any earlier listener; passing null turns clicks off, since the click handler
        // returns early on null.
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClickListener(View view, T data, int position);
    }
}
