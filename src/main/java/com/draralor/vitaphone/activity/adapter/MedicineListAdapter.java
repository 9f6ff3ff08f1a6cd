/*
 * Shows medicine names from TotalMedicineTable records in a ListView and reports a tapped name
 * through DrugSelectListener. Each bind attaches a fresh click listener to the name view, so a
 * recycled row always reports the name it currently shows.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.TotalMedicineTable;

import java.util.List;

public class MedicineListAdapter extends BaseAdapter{

	private Context context;

	private List<TotalMedicineTable> medicines;
	/**
	 * Called on every tap without a null check, so the constructor must receive a non-null
	 * listener.
	 */
	private DrugSelectListener listener;
	
	public MedicineListAdapter(Context context, List<TotalMedicineTable> list,DrugSelectListener listener) {
		this.context = context;
		medicines = list;
		this.listener=listener;
	}
	
	public int getCount() {
		return medicines.size();
	}
	
	public Object getItem(int position) {
		return medicines.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		MedicineViewHolder holder = null;
		// Inflates and looks up tv_drug only for a new row. Recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			holder = new MedicineViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_textview1, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_drug);
			convertView.setTag(holder);
		} else {
			holder = (MedicineViewHolder) convertView.getTag();
		}

		String medicineName = medicines.get(position).getFullname();

		holder.nameView.setText(medicineName);
		// Passes the full name to the listener, not the position or the record.
		holder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onDrugSelected(medicineName);
			}
		});
		
		return convertView;
	}

	class MedicineViewHolder {
		TextView nameView;
	}


	public interface DrugSelectListener{
		void onDrugSelected(String drugName);
	}
}
