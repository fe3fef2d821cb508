/*
 * Adapter over the shared post list, showing each post's text, relative date, comment and praise
 * counts and first picture. replacePosts, appendPosts and refreshPosts edit that list in place;
 * the last two also save a capped JSON copy on a background thread. refreshPosts leaves in
 * newPostCount the index of the last post it put at the top, and getView slides those rows in as
 * it binds them.
 */
package com.fenronix.one.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.lib.support.utils.DateFormatter;
import com.fenronix.one.R;
import com.fenronix.one.custom.view.ViewAnimator;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.JsonBeanPostInfo;
import com.fenronix.one.util.AppPreferences;
import com.fenronix.one.util.DebugLog;
import com.fenronix.one.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class XlistViewAdaper extends BaseAdapter {
	/**
	 * Taken once at construction; every method here edits this list object in place instead of
	 * replacing it.
	 */
	LinkedList<JsonBeanPostBaseInfo> postList = MyApplication.getPostList();
	/**
	 * Saves up to the first 99 posts as JSON on a new thread, from a copy of postList taken on the
	 * calling thread, so later changes to the list and other saves do not touch it.
	 */
	public void savePostsAsync(){
		final LinkedList<JsonBeanPostBaseInfo> savedPosts = new LinkedList<JsonBeanPostBaseInfo>(postList);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DebugLog.printString("AAAA:", "保存");
				lastSaveTime = System.currentTimeMillis();
				Gson gson = new Gson();
				// Lists of up to 99 posts are saved whole; longer ones keep indexes 0 to 98, the
				// front where refreshPosts puts new posts.
				if(savedPosts.size()<=99){
					AppPreferences.setLastPostData(gson.toJson(savedPosts));
				}
				else AppPreferences.setLastPostData(gson.toJson(savedPosts.subList(0, 99)));
				DebugLog.printString("AAAA:", "保存成功" + (System.currentTimeMillis()-lastSaveTime));
			}
		}).start();
	}
  	/**
  	 * Index of the last row to animate, or -1 for none; refreshPosts sets it and getView resets
  	 * it.
  	 */
  	int newPostCount = -1;
	public void animateItem(View view, int from, int to){
		ViewAnimator.animate(view, from, to);
	}
	/**
	 * Replaces the list contents without saving; a null argument leaves the list as it is.
	 */
	public void replacePosts(LinkedList<JsonBeanPostBaseInfo> posts){
		if(posts!=null){
			postList.clear();
			postList.addAll(posts);
		}
	}
	/**
	 * Adds each post's base info to the end of the list, then saves; a null argument changes and
	 * saves nothing.
	 */
	public void appendPosts(List<JsonBeanPostInfo> posts){
		if(posts!=null){
			for(JsonBeanPostInfo p: posts)
				postList.add(p.getBaseinfo());
			savePostsAsync();
		}
	}
	/**
	 * Rebuilds the list as oldPosts, then puts each new post at the front. Example: old [o1] and
	 * new [n1, n2] give [n2, n1, o1] and newPostCount 1. An empty list gives the same reversed
	 * order. More than two new posts reset the count to -1, so nothing animates. A null newPosts
	 * changes nothing.
	 */
	public void refreshPosts(List<JsonBeanPostInfo> newPosts, List<JsonBeanPostInfo> oldPosts){
		if(newPosts != null){
			postList.clear();
			if(oldPosts!=null){
				for(JsonBeanPostInfo p: oldPosts)
					postList.add(p.getBaseinfo());
			}
			newPostCount = -1;
			for(JsonBeanPostInfo p: newPosts){
				if(postList.size()>0){
					newPostCount ++;
					postList.addFirst(p.getBaseinfo());
				}
				else{
					newPostCount ++;
					postList.add(p.getBaseinfo());
				}
			}
			if(newPosts.size()>2)
				newPostCount = -1;
			savePostsAsync();
		}
	}
	public int getLastPostId(){
		if(postList.size()==0)
			return 0;
		return postList.get(postList.size()-1).getPostID();
	}
	long lastSaveTime;
	@Override
	public int getCount() {
		return postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XlistViewHolder holder;
		View view;
		if(convertView == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xlistview_content_item, null);
			holder = new XlistViewHolder();
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.date = (TextView)view.findViewById(R.id.date);
			holder.commentCount = (TextView) view.findViewById(R.id.comment_count);
			holder.praiseCount = (TextView) view.findViewById(R.id.praise_count);
			holder.picture = (ImageView) view.findViewById(R.id.pic);
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (XlistViewHolder) view.getTag();
		}
		
		// Rows at or above newPostCount animate from minus their height to -50. With a count of 1,
		// rows 0 and 1 animate, and binding row 2 resets the count to -1 until the next refresh.
		if(newPostCount!=-1){
			if(position<=newPostCount){
				animateItem(view, -view.getHeight(),-50);
			}
			else
				newPostCount = -1;
		}
		
		
		
		JsonBeanPostBaseInfo post = (JsonBeanPostBaseInfo) getItem(position);
		holder.content.setText(post.getContent());
		// Only the part before the first space is shown, as a relative date; a time with no space
		// is passed whole.
		String date = post.getCreateTime().split(" ")[0];
		holder.date.setText(DateFormatter.formatRelativeDate(date));
		holder.commentCount.setText(String.valueOf(post.getReplyTimes()));
		holder.praiseCount.setText(String.valueOf(post.getPraiseTimes()));
		// Both branches set the picture visibility and the line limit, so a recycled row carries
		// neither over: no images gives eight lines, otherwise the first image and four lines.
		if(postList.get(position).getImagelist()==null||postList.get(position).getImagelist().size() == 0){
			holder.picture.setVisibility(View.GONE);
			holder.content.setMaxLines(8);
		}
		else{
			holder.picture.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(postList.get(position).getImagelist().get(0), holder.picture, ImageOptions.transparentOptions());
			holder.content.setMaxLines(4);
		}
		return view;
	}
}
