// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (an AAR): a RecyclerView.Adapter
// made from an item layout and a list, with a view shown while the list is empty and an item click
// listener. Subclasses fill each item view from its item in convert.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int EMPTY_VIEW = 1;
    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list is kept as is and fails on first use, whereas the library puts an empty list
        // in its place.
        this.data = data;
    }

    /**
     * Receives the item's View, while the library hands convert a BaseViewHolder.
     */
    protected abstract void convert(View itemView, T item);

    /** The shown list itself, not a copy. */
    public List<T> getData() {
        return data;
    }

    /** Shows this list instead, keeping it as the adapter's data. */
    public void setNewData(List<T> list) {
        // Null is kept here as well, while the library replaces it with an empty list.
        data = list;
        notifyDataSetChanged();
    }

    /** Appends the items to the shown list. */
    public void addData(Collection<? extends T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** The view shown while the list is empty. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** Replaces the item at position. */
    public void setData(int position, T item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() && emptyView != null ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() ? EMPTY_VIEW : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == EMPTY_VIEW ? emptyView
                : LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (data.isEmpty()) {
            return;
        }
        convert(holder.itemView, data.get(position));
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, view, position);
            }
        });
    }

    /** Item click listener. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
