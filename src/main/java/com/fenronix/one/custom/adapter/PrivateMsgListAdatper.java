/*
 * Shows private messages as one sliding row per conversation partner. groupByPeer buckets the
 * shared message list by the other party's uid, sorts each bucket newest first, then orders the
 * buckets by their newest message. It must run before the list is shown, because getCount, getItem
 * and getView read the groups and placeholder lists it builds. Rows track the last one slid open
 * so that opening another closes it, and row taps go to the OnMessageActionListener together with
 * that row's SlideView.
 */
package com.fenronix.one.custom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronix.lib.support.asyncdrawable.AsyncDrawableLoader;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.one.R;
import com.fenronix.one.bean.Message;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.SysMsgBean;
import com.fenronix.one.view.OnSlideListener;
import com.fenronix.one.view.SlideView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 私信列表
 */
public class PrivateMsgListAdatper extends BaseAdapter{
	/**
	 * Shared list from MyApplication; groupByPeer reads it in place, so changes elsewhere show up
	 * on the next regrouping. groupByPeer must run before the adapter is shown, since messages is
	 * null until then.
	 */
	public ArrayList<SysMsgBean> allMessages = MyApplication.getPrivateMsgList();
	/**
	 * One list per peer, newest message first after groupByPeer, in the same order as the rows.
	 */
	private ArrayList<ArrayList<SysMsgBean>> groups = new ArrayList<ArrayList<SysMsgBean>>();
	/**
	 * One blank placeholder per group, matched by index. getView stores each row's SlideView in
	 * its placeholder, so a tap can hand the listener that view.
	 */
	ArrayList<Message> messages;
	Context context;
	public PrivateMsgListAdatper(Context context){
		this.context = context;
	}
	/**
	 * The other party of a row is the first message's destination when the current user sent it,
	 * and its source otherwise. Uids are compared ignoring case.
	 */
	public String getPeerUid(int position){
		ArrayList<SysMsgBean> group = groups.get(position);
		return group.get(0).getSrcUid().equalsIgnoreCase(MyApplication.getUid())?
				group.get(0).getDestUid():group.get(0).getSrcUid();
	}
	/**
	 * The newest message the peer of this row sent, the one a reply or delete from the list acts
	 * on; the row's newest message when the peer has sent none.
	 */
	public SysMsgBean getPeerMessage(int position){
		for(SysMsgBean message : groups.get(position)){
			if(message.getSrcUid().equalsIgnoreCase(getPeerUid(position))){
				return message;
			}
		}
		return groups.get(position).get(0);
	}
	/**
	 * Rebuilds groups and placeholders from scratch. Each message's peer uid is compared against
	 * every existing group's peer uid, so N messages over G peers cost up to N*G comparisons.
	 * Example: for user A, the messages A→B, C→A and B→A give two groups: B with two messages and
	 * C with one.
	 */
	public void groupByPeer(){
		groups.clear();
		for(SysMsgBean message:allMessages){
			String uid = message.getSrcUid().equalsIgnoreCase(MyApplication.getUid())?
					message.getDestUid():message.getSrcUid();
			ArrayList<SysMsgBean> group = null;
			for(ArrayList<SysMsgBean> g: groups){
				String groupUid = g.get(0).getSrcUid().equalsIgnoreCase(MyApplication.getUid())?
						g.get(0).getDestUid():g.get(0).getSrcUid();
				if(uid.equalsIgnoreCase(groupUid)){
					group = g;
					break;
				}
			}
			if(group == null){
				group = new ArrayList<SysMsgBean>();
				groups.add(group);
			}
			group.add(message);
		}
		// A new list replaces the old placeholders, so SlideViews stored in earlier ones are
		// dropped until getView binds the rows again. The placeholders are blank, so building them
		// before the groups are sorted still leaves one per row.
		messages = new ArrayList<Message>();
		for(ArrayList<SysMsgBean> g : groups){
			Message msg = new Message();
			messages.add(msg);
			sortByTime(g);
		}
		// Rows newest first too, by each group's latest message.
		Collections.sort(groups, new Comparator<ArrayList<SysMsgBean>>() {
			@Override
			public int compare(ArrayList<SysMsgBean> lhs, ArrayList<SysMsgBean> rhs) {
				// Negating compareTime reverses its order. Each group's first message is already
				// its newest after the sort above, and times are parsed with the yyyy-MM-dd
				// HH:mm:ss pattern.
				return 0-CommonUtils.compareTime(lhs.get(0).getTime(), rhs.get(0).getTime(), "yyyy-MM-dd HH:mm:ss");
			}
		});
	}
	public void setOnMessageActionListener(OnMessageActionListener listener){
		this.listener = listener;
	}
	/**
	 * Sorts a group in place, reversing CommonUtils.compareTime on the message times.
	 * Collections.sort is stable, so messages with equal times keep their list order.
	 */
	public void sortByTime(ArrayList<SysMsgBean> arrayList) {
		Collections.sort(arrayList,new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				SysMsgBean msg0 = (SysMsgBean)lhs;
				SysMsgBean msg1 = (SysMsgBean)rhs;
				return 0-CommonUtils.compareTime(msg0.getTime(), msg1.getTime(), "yyyy-MM-dd HH:mm:ss");
			}
		});
	}
	/**
	 * Receives row taps; while it is null, taps do nothing.
	 */
	OnMessageActionListener listener;
	/**
	 * The row last reported as slid open; it is closed when a different row slides.
	 */
	SlideView currentSlideView;
	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's placeholder Message, not a SysMsgBean; message data for a row comes
		// from getPeerMessage.
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Set false when a row reports STATUS_ON and true on any other slide status.
	 */
	boolean slideOpen;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrivateMsgViewHolder msgViewHolder;
		SlideView slideView = (SlideView) convertView;
		// A new row wraps the inflated system message cell in a SlideView, looks up its children
		// once and keeps them in a holder as the tag; a recycled row takes that holder back.
		if(slideView == null){
			msgViewHolder = new PrivateMsgViewHolder();
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fenronix_listcell_systemmsg, null);
			slideView = new SlideView(parent.getContext(), 100);
			slideView.setContentView(itemView);
			msgViewHolder.content = (TextView)slideView.findViewById(R.id.content);
			msgViewHolder.time = (TextView) slideView.findViewById(R.id.time);
			msgViewHolder.avatar = (ImageView) slideView.findViewById(R.id.avatar);
			msgViewHolder.badge = new BadgeView(context, msgViewHolder.content);
			msgViewHolder.container = (ViewGroup) slideView.findViewById(R.id.holder);
			slideView.setOnSlideListener(new OnSlideListener() {
				
				@Override
				public void onSlide(View view, int status) {
					// A slide on any row other than the tracked one closes the tracked row, so
					// opening a row closes the one opened before it.
					if(currentSlideView!=null&&currentSlideView!=view)
					currentSlideView.close();
					if(status == SlideView.STATUS_ON){
						slideOpen = false;
						currentSlideView = (SlideView) view;
					}
					else
						slideOpen = true;
				}
			});
			slideView.setTag(msgViewHolder);
		}
		else
			msgViewHolder = (PrivateMsgViewHolder) slideView.getTag();
		// Binding moves the row's SlideView onto this position's placeholder and closes it, so a
		// recycled row never shows up already slid open.
		final Message message = messages.get(position);
		message.slideView = slideView;
		message.slideView.close();
		// The listener is replaced on each bind and captures this position, so a tap reports the
		// conversation currently shown in the row.
		msgViewHolder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
				listener.onSlideClick(position, message.slideView);
			}
		});
		// The row shows the group's newest message and its sender avatar. An empty URL sets the
		// default avatar, so a recycled row drops its old picture.
		SysMsgBean bean = groups.get(position).get(0);
		msgViewHolder.time.setText(bean.getTime());
		msgViewHolder.content.setText(bean.getContent());
		if(!TextUtils.isEmpty(bean.getSrcAvatar())){
			AsyncDrawableLoader.getInstance().display(msgViewHolder.avatar, bean.getSrcAvatar(),
					FileLocationMethod.avatar);
		}else{
			msgViewHolder.avatar.setImageResource(R.drawable.msg_avatar);
		}
		return slideView;
	}
}
