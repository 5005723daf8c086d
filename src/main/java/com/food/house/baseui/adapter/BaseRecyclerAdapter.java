/*
 * Turns a data list into RecyclerView rows framed by optional header and footer views, with
 * adapter positions laid out as headers, then data rows, then footers. getItemViewType and
 * onBindViewHolder split positions by the same header and data counts, so each position maps to
 * one header, data item or footer. Header and footer views are placed inside a FrameLayout holder,
 * while data rows come from subclass hooks. Footers count toward the item total only while
 * hasFooter is true, and the add and remove methods send RecyclerView notifications that match
 * that layout.
 */
package com.food.house.baseui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    private int mItemLayoutId;
    /**
     * False by default, so footers added with addFooter are neither counted nor notified until
     * setHasFooter(true) is called.
     */
    private boolean hasFooter;
    /**
     * Header and footer types sit at the two int extremes so they stay apart from TYPE_ITEM, which
     * is zero.
     */
    public static final int TYPE_HEADER = Integer.MAX_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;
    public static final int TYPE_ITEM = 0;
    protected List<T> mList;
    protected List<View> mHeaders = new ArrayList<>();
    protected List<View> mFooters = new ArrayList<>();

    protected OnRcvItemClickListener<T> mOnItemClickListener = null;

    public BaseRecyclerAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * A null list becomes a new empty ArrayList; a non-null list is kept by reference, so the
     * caller and the adapter share the same list.
     */
    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        if (null == list) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        mItemLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnRcvItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types both get a fresh full-width FrameLayout whose content is filled
        // in at bind time, not here.
        if (viewType == TYPE_ITEM) {
            return createCustomerViewHolder(parent, viewType);
        } else {
            FrameLayout base = new FrameLayout(parent.getContext());
            base.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderFooterViewHolder(base);
        }
    }

    /**
     * Subclasses build the data-row holder here; the base returns null.
     */
    protected RecyclerView.ViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Example with 2 headers and 5 items: positions 0 and 1 are headers, 2 to 6 map to data
        // indexes 0 to 4, and 7 maps to footer 0.
        if (position < mHeaders.size()) {
            //头部
            View view = mHeaders.get(position);
            prepareHeaderFooter(((HeaderFooterViewHolder) holder), view);
        } else if (position >= mHeaders.size() + getBasicItemCount()) {
            View view = mFooters.get(position - getBasicItemCount() - mHeaders.size());//脚部
            prepareHeaderFooter(((HeaderFooterViewHolder) holder), view);
        } else {
            /////////////中间自适应填充////////////////
            final int pos = position - mHeaders.size();
            // pos is captured at bind time, and the check inside onClick skips the call if the
            // list has since shrunk below it; the listener is attached only if it was already set
            // when the row is bound.
            if (null != mOnItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pos >= 0 && pos < mList.size()) {
                            mOnItemClickListener.onItemClick(v, mList.get(pos));
                        }
                    }
                });
            }
            bindItemView(holder, mList.get(pos), pos);

        }
    }

    protected void bindCustomerViewHolder(RecyclerView.ViewHolder holder, T t, int pos) {

    }

    /**
     * Data-row binding hook; t is the list item at pos, and pos is the data index with headers
     * already subtracted.
     */
    protected void bindItemView(RecyclerView.ViewHolder holder, T t, int pos) {
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER;
        } else if (position >= mHeaders.size() + getBasicItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Footers add to the total only while hasFooter is true; with it false, RecyclerView never
        // asks for positions past the data rows.
        return getBasicItemCount() + (hasFooter ? mFooters.size() : 0) + mHeaders.size();
    }

    public void addHeader(View view) {
        // A view already in the list is ignored; a new one is notified at its index, which is the
        // new last header position.
        if (!mHeaders.contains(view)) {
            mHeaders.add(view);
            notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void addHeaderToFirst(View view) {
        if (!mHeaders.contains(view)) {
            mHeaders.add(0, view);
            notifyItemInserted(0);
        }
    }

    public T getItem(int pos) {
        // Returns null for an empty list or an index outside it, rather than throwing.
        if (!CollectionUtils.isEmpty(mList) && pos >= 0 && pos < mList.size()) {
            return mList.get(pos);
        }
        return null;
    }

    public void removeHeader(View view) {
        if (mHeaders.contains(view)) {
            // The index is read before removal, because indexOf returns -1 once the view has left
            // the list.
            notifyItemRemoved(mHeaders.indexOf(view));
            mHeaders.remove(view);
        }
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public void clearHeader() {
        mHeaders.clear();
    }

    /**
     * Only one footer is kept; adding a footer replaces any earlier one. Changes are notified only
     * while hasFooter is true, since footers are not counted otherwise.
     */
    public void addFooter(View view) {
        // Read before clear(), which would otherwise always make the list look empty.
        boolean replaced = !mFooters.isEmpty();
        mFooters.clear();
        mFooters.add(view);
        if (hasFooter) {
            // 替换已有的脚部时条目数不变
            if (replaced) {
                notifyItemChanged(mHeaders.size() + mList.size());
            } else {
                notifyItemInserted(mHeaders.size() + mList.size());
            }
        }
    }

    public void removeFooter(View view) {
        if (mFooters.contains(view)) {
            if (hasFooter) {
                // Footers sit after all headers and data rows, so the position is header count
                // plus list size plus the footer's own index.
                notifyItemRemoved(mHeaders.size() + mList.size() + mFooters.indexOf(view));
            }
            mFooters.remove(view);
        }
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        // Toggling adds or drops every footer from the count at once, so the whole data set is
        // refreshed.
        if (this.hasFooter != hasFooter) {
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    protected int getBasicItemCount() {
        return mList.size();
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * A null list changes nothing and returns 0; otherwise the list size after appending is
     * returned.
     */
    public int appendToList(List<T> list) {
        if (null == list) {
            return 0;
        }
        mList.addAll(list);
        notifyDataSetChanged();
        return mList.size();
    }

    /**
     * Null items are skipped, and unlike appendToList no change is notified here.
     */
    public void append(T t) {
        if (null == t) {
            return;
        }
        mList.add(t);

    }

    public void appendToTop(T t) {
        if (null == t) {
            return;
        }
        mList.add(0, t);

    }

    public void appendToTopList(List<T> list) {
        if (null == list) {
            return;
        }
        mList.addAll(0, list);
    }

    public void remove(int pos) {
        // Out-of-range positions are ignored; pos is a data index, not an adapter position.
        if (pos > mList.size() - 1 || pos < 0) {
            return;
        }
        mList.remove(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    private void prepareHeaderFooter(HeaderFooterViewHolder vh, View view) {
        if (view != null) {
            // A View can have only one parent, so it is detached from the holder it last sat in
            // before being added here, and removeAllViews clears whatever header or footer a
            // recycled holder showed before.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            vh.base.removeAllViews();
            vh.base.addView(view);
        }
    }

    /**
     * base is the itemView cast back to FrameLayout, the container that prepareHeaderFooter fills.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            base = (FrameLayout) itemView;
        }

        public FrameLayout base;
    }

    /**
     * indexOf matches by equals and gives -1 when t is absent; this index does not include
     * headers.
     */
    public int getDataIndex(T t) {
        if (mList == null) {
            return -1;
        }
        return mList.indexOf(t);
    }

    /**
     * The adapter position is the header count plus the data index; -1 when t is not in the list.
     */
    public int getDataViewPosition(T t) {
        if (mList == null) {
            return -1;
        }
        int index = mList.indexOf(t);
        return index < 0 ? -1 : index + getHeaderCount();
    }
}
