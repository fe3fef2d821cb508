/*
 * List adapter showing system messages one per row, each with its time, text and sender avatar.
 * setMessages copies the given items into the adapter's own list, and getView fills a new or
 * recycled row from that list.
 */
package com.fenronix.one.custom.adapter;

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
import com.fenronix.one.helper.json.bean.SysMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 * Lists system messages in the order given, with no grouping or sorting.
 */
public class SystemMsgAdapter extends BaseAdapter {

	private List<SysMsgBean> messages = new ArrayList<SysMsgBean>();

	/**
	 * Copies the items instead of keeping the caller's list, so later changes to that list reach
	 * the adapter only through another call. A null argument makes addAll throw after the list has
	 * already been cleared.
	 */
	public void setMessages(List<SysMsgBean> messages) {
		if (this.messages != null) {
			this.messages.clear();
			this.messages.addAll(messages);
		}
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMsgViewHolder msgViewHolder;
		View itemView;
		// A new row inflates the cell and keeps its three child views in a holder set as the tag;
		// a recycled row takes the holder back from its tag.
		if (convertView == null) {
			msgViewHolder = new SystemMsgViewHolder();
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fenronix_listcell_systemmsg, null);
			msgViewHolder.content = (TextView)itemView.findViewById(R.id.content);
			msgViewHolder.time = (TextView) itemView.findViewById(R.id.time);
			msgViewHolder.avatar = (ImageView) itemView.findViewById(R.id.avatar);
			itemView.setTag(msgViewHolder);
		}
		else{
			itemView = convertView;
			msgViewHolder = (SystemMsgViewHolder) itemView.getTag();
		}
		SysMsgBean bean =messages.get(position);
		msgViewHolder.time.setText(bean.getTime());
		msgViewHolder.content.setText(bean.getContent());
		// With no avatar URL the blank avatar is shown, so a recycled row drops its earlier
		// picture.
		if(!TextUtils.isEmpty(bean.getSrcAvatar())){
			AsyncDrawableLoader.getInstance().display(msgViewHolder.avatar, bean.getSrcAvatar(),
					FileLocationMethod.avatar);
		}else{
			msgViewHolder.avatar.setImageResource(R.drawable.msg_avatar);
		}
		return itemView;
	}
}
