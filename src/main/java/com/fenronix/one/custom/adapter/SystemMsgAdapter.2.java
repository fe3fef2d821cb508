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
 */
public class SystemMsgAdapter extends BaseAdapter {

	/**
	 * Never reassigned, so the null check in setMessages always passes.
	 */
	private List<SysMsgBean> messages = new ArrayList<SysMsgBean>();

	/**
	 * Replaces the contents in place; a null messageList throws from addAll after the old items
	 * are already cleared.
	 */
	public void setMessages(List<SysMsgBean> messageList) {
		if (messages != null) {
			messages.clear();
			messages.addAll(messageList);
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
		// All ids are 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMsgViewHolder systemMsgViewHolder;
		if (convertView == null) {
			systemMsgViewHolder = new SystemMsgViewHolder();
			View item = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fenronix_listcell_systemmsg, null);
			systemMsgViewHolder.content = (TextView) item
					.findViewById(R.id.content);
			systemMsgViewHolder.time = (TextView) item.findViewById(R.id.time);
			systemMsgViewHolder.avatar = (ImageView) item
					.findViewById(R.id.avatar);
			convertView = item;
			convertView.setTag(systemMsgViewHolder);
		} else {
			systemMsgViewHolder = (SystemMsgViewHolder) convertView.getTag();
		}
		SysMsgBean SysMsgBean = messages.get(position);
		systemMsgViewHolder.time.setText(SysMsgBean.getTime());
		systemMsgViewHolder.content.setText(SysMsgBean.getContent());
		// With an empty avatar the recycled ImageView keeps whatever it last showed.
		if (!TextUtils.isEmpty(SysMsgBean.getSrcAvatar())) {
			AsyncDrawableLoader.getInstance().display(systemMsgViewHolder.avatar,
					SysMsgBean.getSrcAvatar(), FileLocationMethod.avatar);
		}

		return convertView;
	}
}
