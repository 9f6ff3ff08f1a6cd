/*
 * Shows a list of country or area entries in a RecyclerView, one row per entry with its name and
 * its phone code. onCreateViewHolder and onBindViewHolder hand off to the public create and bind
 * helpers. Each holder sends row clicks to whatever listener was last given to
 * setItemClickListener. The list passed to the constructor is used as given, so the row count and
 * contents follow that list at the moment the RecyclerView asks.
 */
package com.draralor.vitaphone.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.CountryAreaBean;

import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter {

    private List<CountryAreaBean> areas;

    /**
     * Stays null until setItemClickListener is called; while it is null, row clicks are dropped.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public AreaCodeAdapter(List<CountryAreaBean> areas) {
        this.areas = areas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItemViewHolder((AreaCodeViewHolder) viewHolder, position);
    }

    @NonNull
    public AreaCodeViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new AreaCodeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_area_code, viewGroup, false));
    }

    /**
     * The row index comes from holder.getAdapterPosition(), not from the i argument. For a phone
     * code of 86 the code text becomes "+86".
     */
    public void bindItemViewHolder(@NonNull AreaCodeViewHolder holder, int i) {
        int position = holder.getAdapterPosition();
        holder.areaText.setText(areas.get(position).getName());
        holder.codeText.setText(String.format("+%s", String.valueOf(areas.get(position).getPhoneCode())));
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class AreaCodeViewHolder extends RecyclerView.ViewHolder {

        TextView areaText, codeText;

        AreaCodeViewHolder(View itemView) {
            super(itemView);
            areaText = itemView.findViewById(R.id.tv_area);
            codeText = itemView.findViewById(R.id.tv_code);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null) {
                        // The position is read at click time, so it reflects the holder's current
                        // place in the adapter. RecyclerView gives NO_POSITION (-1) for a holder
                        // that is being removed, and that value would be passed on.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
