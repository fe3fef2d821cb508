/*
 * Backs the partner list with sliding rows, reading partners from MyApplication once in the
 * constructor and keeping a Message holder per row in messages. The row count comes from messages,
 * which only the constructor and the two notify methods rebuild to the size of partners, and
 * getView reads partners at the positions that count allows. Each bound row records its SlideView
 * in its Message. A tap on the row's holder view calls the listener's onDelete with the position
 * and that SlideView. The slide listener closes a previously recorded row when another row slides,
 * and updates the flag read through isSlideClosed.
 */
package com.fenronix.one.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.bean.Message;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.view.OnSlideListener;
import com.fenronix.one.view.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的酷伴
 */
public class PartnerListAdapter  extends BaseAdapter {
	private List<PartnerBean> partners;
	ArrayList<Message> messages;
	SlideView currentSlideView;
	boolean slideClosed;
	OnPartnerActionListener listener;

	/**
	 * Fills messages to the current partner count so getCount and getView agree from the start.
	 */
	public PartnerListAdapter() {
		partners = MyApplication.getPartners();
		messages = new ArrayList<Message>();
		for (int i = 0; i < partners.size(); i++) {
			messages.add(new Message());
		}
	}

	public void setOnPartnerActionListener(OnPartnerActionListener listener) {
		this.listener = listener;
	}

	public boolean isSlideClosed() {
		return slideClosed;
	}

	@Override
	public int getCount() {
		// Background syncs refill the shared list; the row count follows it only on
		// notifyDataSetChanged.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		PartnerViewHolder viewHolder;
		if (slideView == null) {
			viewHolder = new PartnerViewHolder();
			View item = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fenronix_listcell_partner,
					null);

			slideView = new SlideView(parent.getContext(), 60);
			slideView.setContentView(item);
			viewHolder.title = (TextView) slideView.findViewById(R.id.title);
			viewHolder.specialLayout = (LinearLayout)slideView.findViewById(R.id.specail_layout);
			viewHolder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
			slideView.setOnSlideListener(new OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					if (currentSlideView != null && currentSlideView != view) {
						currentSlideView.close();
					}
					// Status 2 (this row slid open) is recorded and stops taps from opening the
					// detail; any other status lets them through, and a touch on another row
					// closes the recorded one.
					if (status != SlideView.STATUS_ON) {
						slideClosed = true;
					} else {
						currentSlideView = (SlideView)view;
						slideClosed = false;
					}
				}
			});
			slideView.setTag(viewHolder);
		} else {
			viewHolder = (PartnerViewHolder) slideView.getTag();
		}
		final Message m = messages.get(position);
		m.slideView = slideView;
		// Closing on every bind keeps a reused row from appearing slid open at a new position.
		m.slideView.close();
		viewHolder.holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row's holder reports onDelete and passes the row's SlideView along
				// with the position; nothing happens when no listener is set.
				if(listener!=null) {
					listener.onDelete(position, m.slideView);
				}
			}
		});
		PartnerBean bean = partners.get(position);
		viewHolder.title.setText(bean.getName());
		// The special layout shows only when the attention flag equals "true" in any letter case.
		// Any other value hides it, which also resets recycled rows.
		if(bean.getAttentionFlag().equalsIgnoreCase("true")) {
			viewHolder.specialLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.specialLayout.setVisibility(View.GONE);
		}
		return slideView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilding messages here brings the row count in line with partners; the old Message
		// holders and their SlideView links are discarded.
		messages = new ArrayList<Message>();
		for (int i = 0; i < partners.size(); i++) {
			messages.add(new Message());
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		messages = new ArrayList<Message>();
		for (int i = 0; i < partners.size(); i++) {
			messages.add(new Message());
		}
		super.notifyDataSetInvalidated();
	}
}
