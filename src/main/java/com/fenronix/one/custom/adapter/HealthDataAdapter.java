/*
 * Shows two ranked groups of health counts in one list: the place counts of slot 1, followed by
 * the counts of the other slot. setCounts turns a name-to-count map into beans sorted by count.
 * getView works out each row's group from its position and shows the name, the count and its
 * whole-percent share of that group's total.
 */
package com.fenronix.one.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.bean.HealthDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 大家的数据
 * One row per item of the ratio stats: slot 1 (places) first, then slot 2 (the other stat), each
 * by count, largest first, with its share of the slot's total.
 */
public class HealthDataAdapter extends BaseAdapter {

	private ArrayList<HealthDataBean> placeList = new ArrayList<HealthDataBean>();
	/**
	 * Any slot other than 1 writes here.
	 */
	private ArrayList<HealthDataBean> otherList = new ArrayList<HealthDataBean>();

	/**
	 * Replaces the items of one slot; a null map empties it.
	 */
	public void setCounts(int slot, HashMap<String, Integer> counts) {
		ArrayList<HealthDataBean> list = slot == 1 ? placeList : otherList;
		// Cleared first so a new map replaces the old items instead of adding to them. setCounts
		// itself does not call notifyDataSetChanged.
		list.clear();
		if (counts != null) {
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				HealthDataBean bean = new HealthDataBean();
				bean.setType(entry.getKey());
				bean.setCount(entry.getValue());
				list.add(bean);
			}
		}
		Collections.sort(list, new Comparator<HealthDataBean>() {
			@Override
			public int compare(HealthDataBean o1, HealthDataBean o2) {
				// Larger counts sort first. Equal counts keep the HashMap's iteration order, which
				// is not fixed.
				return o2.getCount() - o1.getCount();
			}
		});
	}

	@Override
	public int getCount() {
		return placeList.size() + otherList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the places map into otherList. With 3 places and 2 others, position 4 is
		// otherList.get(1).
		return position < placeList.size() ? placeList.get(position) : otherList.get(position - placeList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HealthDataViewHolder holder;
		View itemView;
		if (convertView == null) {
			holder = new HealthDataViewHolder(this);
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fenronix_listcell_health_data, null);
			holder.title = (TextView) itemView.findViewById(R.id.title);
			holder.value = (TextView) itemView.findViewById(R.id.value);
			holder.count = (TextView) itemView.findViewById(R.id.date);
			holder.icon = (ImageView) itemView.findViewById(R.id.icon);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (HealthDataViewHolder) itemView.getTag();
		}
		boolean isPlace = position < placeList.size();
		ArrayList<HealthDataBean> list = isPlace ? placeList : otherList;
		// The group total is summed again for each row drawn.
		int total = 0;
		for (HealthDataBean bean : list) {
			total += bean.getCount();
		}
		HealthDataBean bean = (HealthDataBean) getItem(position);
		holder.title.setText(isPlace ? "地点" : "姿势");
		holder.value.setText(bean.getType());
		// Integer division truncates the share, so counts 1, 1 and 1 give 1 * 100 / 3 = 33% each.
		// An all-zero group shows 0% instead of dividing by zero.
		holder.count.setText(bean.getCount() + "次 " + (total == 0 ? 0 : bean.getCount() * 100 / total) + "%");
		return itemView;
	}
}
