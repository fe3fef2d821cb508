/*
 * Shows comments held in the adapter's own list, which replaceComments refills and
 * updatePraiseTimes edits in place; neither method notifies the list view, so callers must do
 * that. getView reuses rows through a CommentViewHolder kept in the row's tag. It draws the
 * commenter's avatar asynchronously, then the relative time, the content and the praise count, and
 * a quoted parent comment when the comment answers one. The reply, praise and last buttons get
 * CommentClickListener objects holding an action code and the row position.
 */
package com.fenronix.one.custom.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronix.lib.support.asyncdrawable.AsyncDrawableLoader;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.lib.support.utils.DateFormatter;
import com.fenronix.one.R;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	List<JsonBeanComment> comments = new ArrayList<JsonBeanComment>();
	
	Handler handler;
	public CommentListAdapter(Handler handler){
		this.handler = handler;
	}
	/**
	 * Every comment whose reply id matches gets the new count, so duplicates all change; when
	 * nothing matches, the list is left as it was.
	 */
	public void updatePraiseTimes(int replyId, int count){
		
		for (JsonBeanComment comment: comments){
			if (comment.getReplyID() == replyId){
				comment.setPraiseTimes(count);
			}
		}
	}
	
	/**
	 * The given elements are copied into the existing list rather than keeping the caller's list,
	 * so later changes to the argument don't reach the adapter.
	 */
	public void replaceComments(List<JsonBeanComment> comments){
		if (this.comments != null){
			this.comments.clear();
			this.comments.addAll(comments);
		}			
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		View v = convertView;
		// Only a fresh row is inflated and searched for its views; a reused row brings its holder
		// back through its tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.comment_list_item, null);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.fatherAvatar = (ImageView) v.findViewById(R.id.avatar_father);
			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			holder.fatherContent = (TextView) v.findViewById(R.id.content_father);
			holder.fatherTime = (TextView) v.findViewById(R.id.time_father);
			holder.container = (ViewGroup) v.findViewById(R.id.father_reply_group);
			holder.replyButton = (TextView) v.findViewById(R.id.reply_comment);
			holder.praiseButton = (TextView) v.findViewById(R.id.priaise);
			holder.privateMsgButton = (TextView) v.findViewById(R.id.send_privatemsg);
			v.setTag(holder);
		} else {
			holder = (CommentViewHolder) v.getTag();
		}
		JsonBeanComment comment = comments.get(position);
		
		// For the user's own comments, where the commenter id equals MyApplication.getUid ignoring
		// case, the last button is labelled as delete; otherwise it is labelled as private
		// message. Its listener keeps action 2 in both cases.
		if (comment.getReplyerID().equalsIgnoreCase(MyApplication.getUid()) ){
			holder.privateMsgButton.setText("删除");
		} else {
			holder.privateMsgButton.setText("私信");
		}
		
		
		// The default picture goes in first, so a recycled row never keeps an older avatar.
		holder.avatar.setImageResource(R.drawable.post_avatar);
		// Without an avatar URL, the default picture set just above stays in place.
		if (comment.getReplyerAvatar() != null)
			AsyncDrawableLoader.getInstance().display(
					holder.avatar, comment.getReplyerAvatar(), FileLocationMethod.avatar);
		holder.time.setText(DateFormatter.formatRelativeDateTime(comment
				.getCreateTime()));
		holder.content.setText(comment.getContent());
		holder.praiseButton.setText("赞 "+ String.valueOf(comment.getPraiseTimes()));
		// A father reply id of -1 marks a top-level comment, which hides the quoted block; any
		// other id shows it.
		if (comment.getFatherReplyID() != -1){
			holder.container.setVisibility(View.VISIBLE);
			JsonBeanComment father = comment.getFatherComment();
			// When a parent id is set but no parent object is linked, a placeholder line is shown
			// and the parent's avatar and time are hidden.
			if (father == null){
				holder.fatherAvatar.setVisibility(View.GONE);
				holder.fatherTime.setVisibility(View.GONE);
				holder.fatherContent.setText("(原评论已被删除)");
			} else {
				// These views are made visible again explicitly, because a recycled row may have
				// hidden them for a missing parent.
				holder.fatherAvatar.setVisibility(View.VISIBLE);
				holder.fatherTime.setVisibility(View.VISIBLE);		
				holder.fatherAvatar.setImageResource(R.drawable.post_avatar);
				if (father.getReplyerAvatar() != null)
					AsyncDrawableLoader.getInstance().display(
							holder.fatherAvatar, father.getReplyerAvatar(), FileLocationMethod.avatar);
				holder.fatherTime.setText(DateFormatter.formatRelativeDateTime(father.getCreateTime()));
				holder.fatherContent.setText(father.getContent());
			}
	
		}  else {
			holder.container.setVisibility(View.GONE);	
		}
		
		// Action 0 is the reply button, 1 the praise button and 2 the delete or private message
		// button.
		CommentClickListener replyListener= new CommentClickListener(this, 0, position);
		holder.replyButton.setOnClickListener(replyListener);
		CommentClickListener praiseListener= new CommentClickListener(this, 1, position);
		holder.praiseButton.setOnClickListener(praiseListener);
		CommentClickListener privateMsgListener= new CommentClickListener(this, 2, position);
		holder.privateMsgButton.setOnClickListener(privateMsgListener);
		return v;
	}
}
