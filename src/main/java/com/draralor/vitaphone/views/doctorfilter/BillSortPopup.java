/*
 * Full-width dropdown showing a single-choice list of sort labels in a RecyclerView, with the row
 * at selectedPosition marked as selected. The inner adapter reads the shared items array and
 * selectedPosition. Tapping a row moves the selection, redraws the list, reports the index and
 * label to OnSortSelectedListener, then dismisses.
 */
package com.draralor.vitaphone.views.doctorfilter;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import android.support.v7.widget.DividerItemDecoration;

public class BillSortPopup extends PopupWindow {
    public interface OnSortSelectedListener{
        void onSortSelected(int index,String name);
    }
    private String[] items;
    private int selectedPosition;
    private SortAdapter adapter;
    private OnSortSelectedListener listener;
    /**
     * items is kept by reference, not copied, and defaultSelectedPosition is not range-checked; a
     * value outside the array simply leaves no row marked.
     */
    public BillSortPopup(Activity context,@NonNull String[] items,int defaultSelectedPosition,OnSortSelectedListener listener){
        this.items = items;
        this.listener = listener;
        this.selectedPosition = defaultSelectedPosition;

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_bill_sort,null);
        setContentView(view);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ShapeDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        RecyclerView list = (RecyclerView)view.findViewById(R.id.rcv_bill_sorts);
        // 1 is the vertical orientation constant, which draws a divider between stacked rows.
        list.addItemDecoration(new DividerItemDecoration(context, 1));
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SortAdapter();
        list.setAdapter(adapter);
    }

    /**
     * Redraws every row, for use after the caller changes the contents of the items array it
     * passed in.
     */
    public void notifyDataChanged(){
        if(adapter!=null)adapter.notifyDataSetChanged();
    }

    private class SortAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((SortViewHolder) holder,position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            return inflateHolder(viewGroup,position);
        }

        @NonNull
        public SortViewHolder inflateHolder(@NonNull ViewGroup viewGroup, int viewtype){
            return new SortViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_simple_choice_text,viewGroup,false));
        }

        public void bindHolder(@NonNull SortViewHolder vh,int position){
            // The row's own adapter position drives both the label and the highlight.
            int realPosition = vh.getAdapterPosition();
            vh.nameView.setText(items[realPosition]);
            if(realPosition==selectedPosition){
                vh.nameView.setSelected(true);
            }else{
                vh.nameView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        class SortViewHolder extends RecyclerView.ViewHolder{
            private TextView nameView;
            public SortViewHolder(View itemView){
                super(itemView);
                this.nameView = (TextView)itemView.findViewById(R.id.tv_choice);
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a change of choice updates selectedPosition and refreshes every row
                        // so that the previous row loses its highlight; tapping the row that is
                        // already selected skips this but still reports it and closes.
                        if(!nameView.isSelected()){
                            nameView.setSelected(true);
                            selectedPosition = getAdapterPosition();
                            notifyDataSetChanged();
                        }
                        if(listener!=null) listener.onSortSelected(selectedPosition,items[selectedPosition]);
                        dismiss();
                    }
                });
            }

        }
    }
}
