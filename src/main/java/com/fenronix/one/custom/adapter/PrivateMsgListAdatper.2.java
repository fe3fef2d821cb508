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
public class PrivateMsgListAdatper extends BaseAdapter {
	/**
	 * Shared list of all private messages; groupByPeer must run before the adapter is shown, since
	 * messages is null until then.
	 */
	public ArrayList<SysMsgBean> allMessages = MyApplication.getPrivateMessages();
	private ArrayList<ArrayList<SysMsgBean>> groups = new ArrayList<ArrayList<SysMsgBean>>();
	SlideView currentSlideView;
	boolean slideOpen;
	OnMessageActionListener listener;
	ArrayList<Message> messages;
	Context context;

	public PrivateMsgListAdatper(Context c) {
		context = c;
	}

	/**
	 * The peer is whichever of the first message's two uids is not the current user; an empty
	 * group would throw.
	 */
	public String getPeerUid(int positon) {
		ArrayList<SysMsgBean> group = groups.get(positon);
		String peerUid = group.get(0).getSrcUid()
				.equalsIgnoreCase(MyApplication.getCurrentUid()) ? group
				.get(0).getDestUid() : group.get(0).getSrcUid();
		return peerUid;
	}

	/**
	 * Groups messages into one list per peer in first-seen order. Each group is non-empty, since
	 * it is created only to hold a message. The inner scan makes this quadratic in the number of
	 * messages.
	 */
	public void groupByPeer() {
		groups.clear();
		for (SysMsgBean msg : allMessages) {
			String peerUid = msg.getSrcUid().equalsIgnoreCase(MyApplication.getCurrentUid())? msg.getDestUid() : msg.getSrcUid();

			ArrayList<SysMsgBean> group = null;
			for (ArrayList<SysMsgBean> g : groups) {
				String compareUid = g.get(0).getSrcUid()
						.equalsIgnoreCase(MyApplication.getCurrentUid()) ? g.get(0)
						.getDestUid() : g.get(0).getSrcUid();
				if (peerUid.equalsIgnoreCase(compareUid)) {
					group = g;
					break;
				}
			}
			if (group == null) {
				group = new ArrayList<SysMsgBean>();
				groups.add(group);
			}
			group.add(msg);
		}
		// One Message per group, index-parallel with groups, rebuilt on each grouping.
		messages = new ArrayList<Message>();
		for (ArrayList<SysMsgBean> group : groups) {
			messages.add(new Message());
			sortByTime(group);
		}
	}

	public void setOnMessageActionListener(OnMessageActionListener listener) {
		this.listener = listener;
	}

	public void sortByTime(ArrayList<SysMsgBean> list) {
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {// 实现接口中的方法
				SysMsgBean p1 = (SysMsgBean) object1; // 强制转换
				SysMsgBean p2 = (SysMsgBean) object2;
				// Negated so each group is newest first; getView shows element 0 as the latest
				// message.
				return 0 - CommonUtils.compareTime(p1.getTime(),
						p2.getTime(), "yyyy-MM-dd HH:mm:ss");
			}
		});
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters this returns the position, so ids follow the order of groups.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		PrivateMsgViewHolder viewHolder;
		if (slideView == null) {
			viewHolder = new PrivateMsgViewHolder();
			View item = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fenronix_listcell_systemmsg, null);
			slideView = new SlideView(parent.getContext(), 100);
			slideView.setContentView(item);
			viewHolder.content = (TextView) slideView
					.findViewById(R.id.content);
			viewHolder.time = (TextView) slideView.findViewById(R.id.time);
			viewHolder.avatar = (ImageView) slideView
					.findViewById(R.id.avatar);
			viewHolder.badge = new BadgeView(context, viewHolder.content);
			viewHolder.holder = (ViewGroup) slideView
					.findViewById(R.id.holder);
			slideView.setOnSlideListener(new OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					if (currentSlideView != null && currentSlideView != view) {
						currentSlideView.close();
					}
					// Status 2 is treated as closed; any other status marks a slide as open.
					if (status != 2) {
						slideOpen = true;
					} else {
						slideOpen = false;
						currentSlideView = (SlideView) view;
					}
				}
			});
			slideView.setTag(viewHolder);
		} else {
			viewHolder = (PrivateMsgViewHolder) slideView.getTag();
		}
		final Message m = messages.get(position);
		m.slideView = slideView;
		m.slideView.close();
		viewHolder.holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onMessageClick(position, m.slideView);
			}
		});
		// Shows the newest message of the group, since groups are sorted newest first.
		SysMsgBean SysMsgBean = groups.get(position).get(0);
		viewHolder.time.setText(SysMsgBean.getTime());
		viewHolder.content.setText(SysMsgBean.getContent());
		// The avatar is left unchanged when empty, so a recycled row can keep the previous avatar.
		if (!TextUtils.isEmpty(SysMsgBean.getSrcAvatar())) {
			AsyncDrawableLoader.getInstance().display(viewHolder.avatar,
					SysMsgBean.getSrcAvatar(), FileLocationMethod.avatar);
		}

		return slideView;
	}
}
