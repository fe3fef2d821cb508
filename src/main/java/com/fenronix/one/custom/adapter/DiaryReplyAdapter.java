/*
 * Lists diary replies held in the adapter's own list, which replaceReplies refills. After that,
 * linkFatherComments sets each answering reply's parent object, which getView then shows as a
 * quoted block. Replies by the current user, whose replyer id equals MyApplication.getUid ignoring
 * case, get a delete button and the "me" icon; other replies get a reply button and the other
 * icon. Both buttons are wired to DiaryReplyClickListener objects, with action 0 for reply and 4
 * for delete, together with the row position.
 */
package com.fenronix.one.custom.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronix.lib.support.utils.DateFormatter;
import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryReplyBean;
import com.fenronix.one.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DiaryReplyAdapter extends BaseAdapter {
	ArrayList<DiaryReplyBean> replies = new ArrayList<DiaryReplyBean>();
	
	Handler handler;
	public DiaryReplyAdapter(Handler handler){
		this.handler = handler;
	}

	/**
	 * For every reply with a father id other than -1, the whole list is scanned and the matching
	 * reply becomes its father, so the work grows with the square of the size: 100 replies take up
	 * to 10,000 comparisons. If several replies share that id, the last one wins; with no match,
	 * the father is left untouched.
	 */
	public void linkFatherComments(){
		for (DiaryReplyBean comment: replies){
			if (comment.getFatherReplyID() != -1){
				for(int i=0; i < replies.size(); i++){
				    DiaryReplyBean target = replies.get(i);
					if (comment.getFatherReplyID() == target.getReplyID()){
						comment.setFatherComment(target);										
					}
				}
			}

		}			
	}
	
	/**
	 * The given elements are copied into the existing list, so any father links must be made again
	 * afterwards by calling linkFatherComments.
	 */
	public void replaceReplies(List<DiaryReplyBean> replies){
		if (this.replies != null){
			this.replies.clear();
			this.replies.addAll(replies);
		}			
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryReplyViewHolder holder;
		View v = convertView;
		if (convertView == null) {
			holder = new DiaryReplyViewHolder();
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.fenronix_list_item_diary_reply, null);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.fatherAvatar = (ImageView) v.findViewById(R.id.avatar_father);
			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			holder.fatherContent = (TextView) v.findViewById(R.id.content_father);
			holder.fatherTime = (TextView) v.findViewById(R.id.time_father);
			holder.container = (ViewGroup) v.findViewById(R.id.father_reply_group);
			holder.replyButton = (TextView) v.findViewById(R.id.reply_comment);
			holder.deleteButton = (TextView) v.findViewById(R.id.reply_del);
			v.setTag(holder);
		} else {
			holder = (DiaryReplyViewHolder) v.getTag();
		}
		DiaryReplyBean reply = (DiaryReplyBean) replies.get(position);
		
		// One test decides which button is shown: the user's own reply gets delete only, and any
		// other reply gets reply only.
		if (reply.getReplyerID().equalsIgnoreCase(MyApplication.getUid()) ){
			holder.replyButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.replyButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
		}

		
		if (reply.getReplyerID().equalsIgnoreCase(MyApplication.getUid()) ){
			holder.avatar.setImageResource(R.drawable.icon_button_me);
		} else {
			holder.avatar.setImageResource(R.drawable.icon_button_ta);
		}
		
		holder.time.setText(DateFormatter.formatRelativeDateTime(reply
				.getCreateTime()));
		holder.content.setText(reply.getContent());

		// A father reply id of -1 marks a top-level reply, which hides the quoted block.
		if (reply.getFatherReplyID() != -1){
			holder.container.setVisibility(View.VISIBLE);
			DiaryReplyBean father = reply.getFatherComment();
			// When a parent id is set but no parent was linked, a placeholder is shown and the
			// parent's avatar and time are hidden.
			if (father == null){
				holder.fatherAvatar.setVisibility(View.GONE);
				holder.fatherTime.setVisibility(View.GONE);
				holder.fatherContent.setText("(原评论已被删除)");
			} else {
				// Visibility is restored explicitly, because a recycled row may have hidden these
				// views for a missing parent.
				holder.fatherAvatar.setVisibility(View.VISIBLE);
				holder.fatherTime.setVisibility(View.VISIBLE);	
				
				if (father.getReplyerID().equalsIgnoreCase(MyApplication.getUid()) ){
					holder.fatherAvatar.setImageResource(R.drawable.icon_button_me);
				} else {
					holder.fatherAvatar.setImageResource(R.drawable.icon_button_ta);
				}

				holder.fatherTime.setText(father.getCreateTime());
				holder.fatherContent.setText(father.getContent());
			}
	
		}  else {
			holder.container.setVisibility(View.GONE);	
		}
		
		// New listeners are made on every bind, so a recycled row's buttons always report the
		// position they show now.
		DiaryReplyClickListener listener1= new DiaryReplyClickListener(this, 0, position);
		holder.replyButton.setOnClickListener(listener1);
		DiaryReplyClickListener listener2= new DiaryReplyClickListener(this, 4, position);
		holder.deleteButton.setOnClickListener(listener2);

		return v;
	}
}
