/*
 * Shows an editable list of drug entries in a RecyclerView through data binding. Each row is bound
 * to one StringPairHolder and has a delete icon. Tapping the icon removes that entry from the list
 * held in the field and tells the adapter which row went away.
 */
package com.draralor.vitaphone.activity.adapter;

import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaph1.binding.ListItemCommonDrugBinding;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;

import java.util.List;

/**
 * Count, bind and delete each go through drugs.get() at the moment they run. No list is held by the
 * adapter itself.
 */
public class DrugListAdapter extends RecyclerView.Adapter {

    private ObservableField<List<StringPairHolder>> drugs;

    public DrugListAdapter(ObservableField<List<StringPairHolder>> drugs) {
        this.drugs = drugs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new DrugViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_common_drug, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((DrugViewHolder)viewHolder).bind();
    }

    @Override
    public int getItemCount() {
        return drugs.get().size();
    }

    private class DrugViewHolder extends RecyclerView.ViewHolder {

        ListItemCommonDrugBinding binding;

        private DrugViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches the generated binding class to the inflated row. The
            // layout must be a data-binding layout for the cast to succeed.
            binding = (ListItemCommonDrugBinding) android.databinding.DataBindingUtil.bind(itemView);
            binding.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list inside the field is changed in place; set() is never called.
                    // Listeners on the ObservableField are therefore not notified, and only this
                    // adapter learns of the change through notifyItemRemoved.
                    drugs.get().remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }
            });
        }

        public void bind() {
            // The item is chosen by the holder's adapter position, not by the position argument
            // that onBindViewHolder receives.
            binding.setItem(drugs.get().get(getAdapterPosition()));
        }
    }
}
