/*
 * Adapter that shows one list row per place group from the fragment's places: a title with the
 * group's type and a grid of chips, red with white text when the fragment reports that group and
 * chip as selected, otherwise bordered with black text. Each chip gets a PlaceCellClickListener
 * carrying its group and chip index, and the "自定义" group gets a trailing "+" chip that opens the
 * add-place flow.
 */
package com.fenronix.one.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryPlaceBean;

import java.util.List;

class PlaceAdapter extends BaseAdapter {

	final DiaryNewItemPlaceFragment fragment;

	PlaceAdapter(DiaryNewItemPlaceFragment fragment){
		this.fragment= fragment;
	}
	@Override
	public int getCount() {
		return this.fragment.places.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaceViewHolder holder;

		// Only a fresh row is inflated and looked up; a reused row skips findViewById by reading
		// its holder back from the tag.
		if (convertView == null) {
			holder = new PlaceViewHolder(this);
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fenronix_fragment_diary_place_cell, null);

			holder.title = (TextView) convertView.findViewById(R.id.type);
			holder.grid = (GridLayout) convertView.findViewById(R.id.layout_grid);

			convertView.setTag(holder);
		} else {
			holder = (PlaceViewHolder) convertView.getTag();
		}

		DiaryPlaceBean info = this.fragment.places.get(position);
		List<String> list = info.getPlaceList();

		holder.title.setText(info.getType());
		// A reused row still holds the previous group's chips, so the grid is emptied before
		// rebuilding.
		holder.grid.removeAllViews();

		int size = list.size();
		for (int i = 0; i < size; i++) {
			TextView cell = this.fragment.createChipView(list.get(i));

			if (this.fragment.isSelected(position, i)) {
				cell.setBackgroundResource(R.drawable.bg_roundcorner_redbg);
				cell.setTextColor(Color.WHITE);
			} else {
				cell.setBackgroundResource(R.drawable.bg_roundcorner_border_whitebg);
				cell.setTextColor(Color.BLACK);
			}

			cell.setOnClickListener(new PlaceCellClickListener(this.fragment, position, i, 0));
			holder.grid.addView(cell);
		}

		if (info.getType().equalsIgnoreCase("自定义")) {
			TextView addNew = this.fragment.createChipView("+");
			// Its column equals the chip count, e.g. 3 for a group with chips 0 to 2, and kind 1
			// makes the listener open add-place instead of toggling.
			addNew.setOnClickListener(new PlaceCellClickListener(this.fragment, position, size, 1));
			holder.grid.addView(addNew);
		}

		return convertView;
	}
}
