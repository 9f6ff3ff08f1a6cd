/*
 * Generic RecyclerView adapter base that keeps a data list, a context and an inflater, and reports
 * taps on whole rows through optional click and long-click listeners. Subclasses supply
 * onCreateViewHolder and call this class's onBindViewHolder from their own bind code, so every row
 * gets the row-level listeners. The view-click listener is only stored here; subclasses fire it
 * for taps on child views. Each constructor runs init first, so the fields are set before any
 * listener is assigned.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseRecyclerAdapter<O, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>{

    /**
     * Public so subclasses read it directly; getItemCount dereferences it, so it must not be null.
     */
    public List<O> dataList;

    public Context context;

    /**
     * Built once in init from the context; subclasses inflate their row layouts with it.
     */
    public LayoutInflater inflater;

    public OnItemLongClickListener onItemLongClickListener;

    public OnItemClickListener onItemClickListener;

    public OnViewClickListener onViewClickListener;

    public BaseRecyclerAdapter(Context context, List<O> list) {

        init(context, list);
    }

    public BaseRecyclerAdapter(Context context, List<O> list, OnViewClickListener listener) {

        init(context, list);

        this.onViewClickListener = listener;
    }

    public BaseRecyclerAdapter(Context context, List<O> list, OnItemClickListener listener) {

        init(context, list);

        this.onItemClickListener = listener;
    }

    /**
     * Sets the context, the list and an inflater derived from that context; all three constructors
     * share it.
     */
    void init(Context context, List<O> dataList) {

        this.context = context;

        this.dataList = dataList;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return null;
    }

    @Override
    public void onBindViewHolder(final T holder, final int position) {

        // The listener field is read at click time, not bind time, so a listener set after binding
        // still receives clicks; the position is the one captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (onItemLongClickListener != null)
                    onItemLongClickListener.onItemLongClick(position);

                // Returning true consumes the long press even when no listener is set, so a normal
                // click does not follow it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }

    public List<O> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference and does not tell RecyclerView, so the caller has to trigger a
     * notify call for the rows to refresh.
     */
    public void setDataList(List<O> list) {
        this.dataList = list;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {

        this.onViewClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {

        this.onItemLongClickListener = listener;
    }

    /**
     * Receives a position, an integer identifying what was tapped, and optional data.
     */
    public interface OnViewClickListener{
        void onViewClick(int position, int viewId, Object data);
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(int position);
    }
}
