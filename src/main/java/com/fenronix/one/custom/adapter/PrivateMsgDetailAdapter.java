/*
 * Shows the private-message conversation with one peer. filterByPeer copies from the list held by
 * MyApplication every message sent to or from peerUid into visibleMessages and sorts them by time,
 * so setPeerUid must be called before it. addMessage and removeMessage change only
 * visibleMessages, and none of these mutators notify the list view. Rows use two layouts, chosen
 * by getItemViewType according to whether the current user sent the message.
 */
package com.fenronix.one.custom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronix.lib.support.asyncdrawable.AsyncDrawableLoader;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.one.R;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.SysMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 私信详情
 */
public class PrivateMsgDetailAdapter extends BaseAdapter {
	/**
	 * Returned by getViewTypeCount; it must exceed every value getItemViewType returns, which are
	 * 0 and 1.
	 */
	int viewTypes = 2;
	private ArrayList<SysMsgBean> allMessages = MyApplication.getPrivateMsgList(); // 保存所有私信
	private ArrayList<SysMsgBean> visibleMessages = new ArrayList<SysMsgBean>(); // 保存与某一个提示的所有聊天信息
	String peerUid = "";

	/**
	 * Matching ignores case on both the source and destination UIDs, so messages in either
	 * direction are kept. The rebuilt list replaces anything added earlier through addMessage.
	 */
	public void filterByPeer() {
		visibleMessages.clear();
		for (SysMsgBean msg : allMessages) {
			if (msg.getSrcUid().equalsIgnoreCase(peerUid)
					|| msg.getDestUid().equalsIgnoreCase(peerUid)) {
				visibleMessages.add(msg);
			}
		}
		sortByTime(visibleMessages);
	}

	/**
	 * Appends at the end without sorting, so the message stays last until the next filterByPeer.
	 */
	public void addMessage(SysMsgBean msg) {
		visibleMessages.add(msg);
	}

	public void setPeerUid(String peerUid) {
		this.peerUid = peerUid;
	}

	/**
	 * Sorts the given list in place with CommonUtils.compareTime on each message's time string,
	 * passing the pattern the times are written in. The resulting order follows the sign of that
	 * helper's result.
	 */
	public void sortByTime(ArrayList<SysMsgBean> list) {
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {// 实现接口中的方法
				SysMsgBean p1 = (SysMsgBean) object1; // 强制转换
				SysMsgBean p2 = (SysMsgBean) object2;
				return CommonUtils.compareTime(p1.getTime(), p2.getTime(),
						"yyyy-MM-dd HH:mm:ss");
			}
		});
	}

	/**
	 * Removes the first element equal to msg from the visible list only; the list from
	 * MyApplication keeps it.
	 */
	public void removeMessage(SysMsgBean msg) {
		visibleMessages.remove(msg);
	}

	@Override
	public int getCount() {
		return visibleMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// 0: sent by the current user (right), 1: received (left)
		if(visibleMessages.get(position).getSrcUid().equalsIgnoreCase(MyApplication.getUid()) ) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateDetailViewHolder viewHolder;
		// The layout is picked only when a new row is inflated; a reused row relies on the list
		// view passing back a convertView of the same view type.
		if (convertView == null) {
			viewHolder = new PrivateDetailViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View item;
			if (getItemViewType(position) == 1) {
				item = inflater.inflate(
						R.layout.fenronix_listcell_private_detail_msg_left, null);
			} else {
				item = inflater.inflate(
						R.layout.fenronix_listcell_private_detail_msg_right, null);
			}

			viewHolder.content = (TextView) item.findViewById(R.id.content);
			viewHolder.time = (TextView) item.findViewById(R.id.time);
			viewHolder.avatar = (ImageView) item.findViewById(R.id.avatar);
			viewHolder.layoutTime = (RelativeLayout)item.findViewById(R.id.layout_time);
			item.setTag(viewHolder);
			convertView = item;
		} else {
			viewHolder = (PrivateDetailViewHolder) convertView.getTag();
		}
		SysMsgBean message = visibleMessages.get(position);
		viewHolder.time.setText(message.getTime());
		viewHolder.content.setText(message.getContent());
		// With no source avatar the default image is set, so a recycled row does not keep another
		// sender's picture.
		if (!TextUtils.isEmpty(message.getSrcAvatar())) {
			AsyncDrawableLoader.getInstance().display(viewHolder.avatar,
					message.getSrcAvatar(), FileLocationMethod.avatar);
		} else {
			viewHolder.avatar.setImageResource(R.drawable.msg_avatar);
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypes;
	}
}
