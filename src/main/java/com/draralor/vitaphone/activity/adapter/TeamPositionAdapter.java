/*
 * Shows each TeamInfoBean's name on the btn_position view of item_team_position rows, reusing rows
 * through a holder stored in the view tag.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.TeamInfoBean;

import java.util.List;

/**
 * 组队角色列表适配器
 *
 */
public class TeamPositionAdapter extends BaseAdapter {

	private List<TeamInfoBean> teams;
	private Context context;

	public TeamPositionAdapter(Context context, List<TeamInfoBean> teams) {
		super();
		this.context = context;
		this.teams = teams;
	}

	@Override
	public int getCount() {
		// teams must be non-null; unlike several other list adapters here, there is no null check.
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so an entry's id changes when entries are inserted
		// or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View teamItem;
		TeamPositionHolder holder;
		if (convertView == null) {
			holder = new TeamPositionHolder();
			teamItem = LayoutInflater.from(context).inflate(R.layout.item_team_position, null);
			holder.positionView = (TextView) teamItem.findViewById(R.id.btn_position);
			teamItem.setTag(holder);
		}else{
			// A recycled row is returned as it is after its text is replaced, so the holder in its
			// tag must be a TeamPositionHolder.
			teamItem = convertView;
			holder = (TeamPositionHolder) convertView.getTag();
		}
		
		TeamInfoBean teamInfo = teams.get(position);
		holder.positionView.setText(teamInfo.getName());

		return teamItem;
	}

	class TeamPositionHolder {
		TextView positionView;
	}

}
