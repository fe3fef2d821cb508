/*
 * Backs a list of posts whose rows slide sideways. The constructor picks one of two post lists
 * held by MyApplication, and notifyDataSetChanged keeps a parallel list of Message holders at the
 * same indexes, one per post. getView binds each row from the post at its position and stores the
 * row's SlideView in that position's Message, so a click can hand the listener both the position
 * and the row. Each row's slide listener closes the previously recorded row when another row
 * slides, and updates the flag read through isSlideOpen. setPosts and removeItem change the lists
 * without refreshing, so notifyDataSetChanged must be called afterwards for the list to redraw.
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
import com.fenronix.one.bean.Message;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.JsonBeanPostInfo;
import com.fenronix.one.view.OnSlideListener;
import com.fenronix.one.view.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */
public class MyPostAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor by whichever list myPostType selects.
	 */
	private List<JsonBeanPostBaseInfo> postInfos = MyApplication.getMyPostInfos();
	/**
	 * Kept index-aligned with postInfos; each entry holds the SlideView currently showing that
	 * row.
	 */
	ArrayList<Message> messages;
	SlideView currentSlideView;
	boolean slideOpen;
	OnPostActionListener listener;

	/**
	 * A myPostType of 1 selects the user's own posts from MyApplication, and any other value
	 * selects getOtherPostInfos. The notifyDataSetChanged call builds messages so that getView has
	 * an entry to index for every post.
	 */
	public MyPostAdapter(int myPostType) {
		if (myPostType == 1) {
			postInfos = MyApplication.getMyPostInfos();
		} else {
			postInfos = MyApplication.getOtherPostInfos();
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes from both lists at the same index so they stay aligned; an index outside either list
	 * throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		messages.remove(position);
		postInfos.remove(position);
	}

	public void setOnPostActionListener(OnPostActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears and refills the held list in place with each post's base info, and rebuilds messages
	 * to the same size. When postList is null the list is left empty and messages is left as it
	 * was; when postInfos is null nothing changes.
	 */
	public void setPosts(List<JsonBeanPostInfo> postList) {
		if (postInfos != null) {
			postInfos.clear();
			if (postList != null) {
				messages = new ArrayList<Message>();
				for (JsonBeanPostInfo postInfo : postList) {
					messages.add(new Message());
					postInfos.add(postInfo.getBaseinfo());
				}
			}
		}
	}

	public boolean isSlideOpen() {
		return slideOpen;
	}

	/**
	 * Returns the post itself, whereas getItem returns the row's Message holder.
	 */
	public Object getPostInfo(int positon) {
		return postInfos.get(positon);
	}

	@Override
	public int getCount() {
		return postInfos.size();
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
		PostViewHolder postViewHolder;
		if (slideView == null) {
			postViewHolder = new PostViewHolder();
			View item = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fenronix_listcell_mypost, null);
			slideView = new SlideView(parent.getContext(), 80);
			slideView.setContentView(item);
			postViewHolder.content = (TextView) slideView
					.findViewById(R.id.content);
			postViewHolder.time = (TextView) slideView.findViewById(R.id.time);
			postViewHolder.avatar = (ImageView) slideView
					.findViewById(R.id.avatar);
			postViewHolder.pic = (ImageView) slideView.findViewById(R.id.pic);
			postViewHolder.holder = (ViewGroup) slideView
					.findViewById(R.id.holder);
			slideView.setOnSlideListener(new OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					if (currentSlideView != null && currentSlideView != view) {
						currentSlideView.close();
					}
					// Any status other than 2 sets slideOpen. Status 2 records this row as the one
					// to close when another row slides, and clears the flag.
					if (status != 2) {
						slideOpen = true;
					} else {
						currentSlideView = (SlideView) view;
						slideOpen = false;
					}
				}
			});
			slideView.setTag(postViewHolder);
		} else {
			postViewHolder = (PostViewHolder) slideView.getTag();
		}
		JsonBeanPostBaseInfo postInfo = postInfos.get(position);
		postViewHolder.time.setText(postInfo.getCreateTime());
		postViewHolder.content.setText(postInfo.getContent());
		// The default avatar is set first, so a recycled row shows it instead of the previous
		// post's picture until a URL loads, or for good if there is none.
		postViewHolder.avatar.setImageResource(R.drawable.post_avatar);
		if (!TextUtils.isEmpty(postInfo.getPosterAvatar())) {
			AsyncDrawableLoader.getInstance().display(postViewHolder.avatar,
					postInfo.getPosterAvatar(), FileLocationMethod.avatar);
		}
		final Message message = messages.get(position);
		message.slideView = slideView;
		// Rows are reused for other positions, so each bind closes the slide to keep a row from
		// appearing open at a new position.
		message.slideView.close();
		postViewHolder.holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPostClick(position, message.slideView);
			}
		});

		// Only the first image is previewed. With a null or empty list the picture view is hidden,
		// so a recycled row drops its old image.
		if (postInfos.get(position).getImagelist() != null
				&& postInfos.get(position).getImagelist().size() != 0) {
			postViewHolder.pic.setVisibility(View.VISIBLE);
			AsyncDrawableLoader.getInstance()
					.display(postViewHolder.pic,
							postInfos.get(position).getImagelist().get(0),
							FileLocationMethod.pic_forum_preview);
		} else {
			postViewHolder.pic.setVisibility(View.GONE);
		}
		return slideView;
	}

	@Override
	public void notifyDataSetChanged() {
		// A fresh Message per post drops the SlideView links from the previous data.
		messages = new ArrayList<Message>();
		for (int i = 0; i < postInfos.size(); i++) {
			messages.add(new Message());
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		messages = new ArrayList<Message>();
		for (int i = 0; i < postInfos.size(); i++) {
			messages.add(new Message());
		}
		super.notifyDataSetInvalidated();
	}
}
