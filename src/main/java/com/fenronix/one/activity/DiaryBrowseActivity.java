/*
 * Shows one diary entry from the app-wide diary list, with its replies listed beneath it. onCreate
 * picks the entry by the "diary_index" extra and fills a list header with the entry's date,
 * partners, rating, duration, places, postures, text, images and audio. It then starts a loader
 * for the replies, and onResume refreshes the header. Replies are posted and deleted through
 * asynchronous HTTP tasks whose callbacks reload the list through one shared set of loader
 * callbacks. Only the entry's owner sees the more and edit buttons, which lead to deleting or
 * editing it.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.lib.support.gallery.GalleryAnimationActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryBaseInfoBean;
import com.fenronix.one.bean.DiaryReplyBean;
import com.fenronix.one.custom.AudioRecorder;
import com.fenronix.one.custom.adapter.DiaryReplyAdapter;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.DiaryReplyLoader;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.custom.task.DiaryDeleteTask;
import com.fenronix.one.fragment.DiaryNewItemPostureFragment;
import com.fenronix.one.fragment.DiaryNewItemRatingFragment;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanReply;
import com.fenronix.one.util.ImageOptions;
import com.fenronix.photo.util.ImageItem;
import com.fenronix.photo.util.SelectedPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryBrowseActivity extends BaseActivity {
	/**
	 * Inflated in onCreate and used as the anchor when the popup is shown.
	 */
	View rootView = null;

	// UI
	View headerView;
	/**
	 * Holds the entry as its header view and the replies from replyAdapter below it.
	 */
	ListView commentList;
	GridLayout itemGrid;
	GridLayout imageGrid;

	LinearLayout audioPicLayout;
	LinearLayout dateLayout;
	LinearLayout partnerLayout;
	LinearLayout ratingLayout;
	LinearLayout durationLayout;
	LinearLayout placeLayout;
	LinearLayout postureLayout;

	/**
	 * Each of these views shows a chosen value; the matching placeholder image below is shown in
	 * its place when that value is empty.
	 */
	LinearLayout dateSelectedLayout;
	LinearLayout partnerSelectedLayout;
	ImageView ratingSelectedImage;
	TextView durationSelectedText;
	LinearLayout placeSelectedLayout;
	GridLayout postureSelectedGrid;

	ImageView dateBgImage;
	ImageView partnerBgImage;
	ImageView ratingBgImage;
	ImageView durationBgImage;
	ImageView placeBgImage;
	ImageView postureBgImage;

	TextView dateText;
	TextView weekText;
	TextView partner1Text;
	TextView partner2Text;

	// PopWindow
	LinearLayout popupLayout;
	private InputMethodManager inputMethodManager;

	ImageButton backButton;
	ImageButton moreButton;
	Button sendButton;

	ProgressBar commentProgress;
	ProgressBar diaryProgress;

	EditText commentInput = null;

	// 日记
	JsonBeanDiaryInfo diaryInfo;
	/**
	 * Shows the entry's description; it is left unchanged when the description is null.
	 */
	TextView contentText;

	// 评论
	DiaryReplyAdapter replyAdapter;

	// 日记条目
	String diaryDate = "";
	String partnersText = "";
	String placeText = "";
	String postureText = "";
	String durationText = "";
	int ratingScore = 0;
	String diaryText = "";
	String diaryImagesText = "";
	String diaryExtraText = "";

	/**
	 * Each value indexes DiaryNewItemPostureFragment.postureIcons.
	 */
	List<Integer> postureIndexes = new ArrayList();

	String recordSexKey = "RecordSex";
	List<String> partnerNames = new ArrayList();
	List<String> placeNames = new ArrayList();
	boolean modified = false;
	int currentIndex = 0;
	private AudioRecorder customHelper = null;
	int selectedPosition = 0;

	/**
	 * Position of the shown entry in MyApplication.getDiaryInfoList(); it is also passed to the
	 * editor.
	 */
	int diaryIndex = 0;

	TextView editButton;

	// 删除弹出对话框
	PopupWindow popupWindow = null;

	/**
	 * -1 means a new reply goes to the diary itself; sendReply sends this as FatherReplyID and
	 * resets it after each send.
	 */
	int replyToId = -1;
	/**
	 * Sent as the request code of the reply task; setReplyTarget sets it to 0 and sendReply resets
	 * it to -1.
	 */
	int replyToIndex = -1;
	
	/**
	 * Both ids use the same callbacks and build the same loader; the id only decides whether the
	 * list scrolls to the top when data arrives.
	 */
	int diaryLoaderId = 1;
	int replyLoaderId = 2;
	/**
	 * 评论列表加载
	 */
	protected LoaderManager.LoaderCallbacks<List<DiaryReplyBean>> replyLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<DiaryReplyBean>>() {

		// A null list leaves the adapter as it is. Otherwise the list is handed to the adapter and
		// linked before the adapter is notified.
		private void handleReplies(Loader<List<DiaryReplyBean>> loader,
				List<DiaryReplyBean> list) {
			if (list != null) {
				DiaryBrowseActivity.this.replyAdapter.replaceReplies(list);
				DiaryBrowseActivity.this.replyAdapter.linkFatherComments();
				DiaryBrowseActivity.this.replyAdapter.notifyDataSetChanged();
				if (loader.getId() == diaryLoaderId) {
					DiaryBrowseActivity.this.commentList
							.smoothScrollToPosition(0);
					DiaryBrowseActivity.this.replyAdapter
							.notifyDataSetChanged();
				}
			}
			// Destroying the loader after each delivery makes getLoader return null next time, so
			// the init methods can start a fresh load; without it, later reloads would be skipped.
			getLoaderManager().destroyLoader(loader.getId());
		}

		@Override
		public Loader<List<DiaryReplyBean>> onCreateLoader(int index,
				Bundle bundle) {
			DiaryReplyLoader replyLoader = new DiaryReplyLoader(
					DiaryBrowseActivity.this);
			// Needs diaryInfo to be set already, which onCreate does before it calls
			// initReplyLoader.
			replyLoader.setDiaryId(diaryInfo.getBaseinfo().getRecordid());
			return replyLoader;
		}

		@Override
		public void onLoadFinished(Loader<List<DiaryReplyBean>> loader, List<DiaryReplyBean> data) {
			handleReplies(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<DiaryReplyBean>> loader) {
			
		}
	};
	/**
	 * Given to the reply adapter in initViews.
	 */
	private Handler replyHandler = new DiaryReplyHandler(this);

	/**
	 * 重新加载评论并滚动到顶部
	 */
	public void initDiaryLoader() {
		// Starts a load only when no loader with this id is running, so repeated calls while one
		// is in flight do nothing.
		if (getLoaderManager().getLoader(diaryLoaderId) == null) {
			getLoaderManager().initLoader(diaryLoaderId, null,
					replyLoaderCallbacks);
		}
	}

	/**
	 * 初始化评论列表
	 */
	public void initReplyLoader() {
		if (getLoaderManager().getLoader(replyLoaderId) == null) {
			getLoaderManager().initLoader(replyLoaderId, null,
					replyLoaderCallbacks);
		}
	}

	/**
	 * The date layout always replaces its placeholder here, even when the date string is empty.
	 */
	public void setDate(String date, String week) {
		diaryDate = date;
		dateText.setText(diaryDate);
		weekText.setText(week);

		dateBgImage.setVisibility(View.GONE);
		dateSelectedLayout.setVisibility(View.VISIBLE);
	}

	public void setRating(int score, int drawableid) {
		ratingBgImage.setVisibility(View.GONE);
		ratingSelectedImage.setVisibility(View.VISIBLE);
		ratingSelectedImage.setImageResource(drawableid);
		ratingScore = score;
	}

	public void setDuration(String duration) {
		durationBgImage.setVisibility(View.GONE);
		durationSelectedText.setVisibility(View.VISIBLE);
		this.durationText = duration;
		durationSelectedText.setText(durationText);
	}

	/**
	 * Negative ids are ignored. Otherwise the next sendReply attaches to this comment, and the
	 * input gets focus with the keyboard shown.
	 */
	public void setReplyTarget(int replyid) {
		if (replyid >= 0) {
			replyToIndex = 0;
			replyToId = replyid;
			commentInput.setHint("回复 评论:");
			showKeyboard();
		}
	}
	
	/**
	 * Only the first two names are shown. For example, "A", "B", "C" shows A and B, while
	 * partnerNames still keeps all three. An empty list brings the placeholder back.
	 */
	public void setPartners(List<String> newList ) {
		partnerNames = newList;
		partnerBgImage.setVisibility(View.GONE);
		partnerSelectedLayout.setVisibility(View.VISIBLE);

		int partnerCount = partnerNames.size();
		if (partnerCount == 0) {
			partnerBgImage.setVisibility(View.VISIBLE);
			partnerSelectedLayout.setVisibility(View.GONE);
		} else if (partnerCount == 1) {
			partner1Text.setText(partnerNames.get(0));
			partner2Text.setText("");
		} else {
			partner1Text.setText(partnerNames.get(0));
			partner2Text.setText(partnerNames.get(1));
		}
	}
	


	public void setPlaces(List<String> newList) {
		// Text size in sp chosen by the number of shown places: one or two get 15, three get 12,
		// and four get 10.
		int[] textSizes = {15,15,12,10};
		placeNames = newList;

		placeBgImage.setVisibility(View.GONE);
		placeSelectedLayout.setVisibility(View.VISIBLE);

		int placeCount = newList.size();
		if (placeCount != 0) {
			if (placeCount > 4)
				placeCount = 4;
			// Assumes placeSelectedLayout has at least four TextView children. Children past the
			// shown count are hidden by the next loop.
			for (int i = 0; i < placeCount; i++) {
				TextView textView = (TextView) placeSelectedLayout
						.getChildAt(i);
				textView.setVisibility(View.VISIBLE);
				textView.setText(newList.get(i));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[placeCount - 1]);
			}
			for (int i = placeCount; i < 4; i++) {
				placeSelectedLayout.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			placeBgImage.setVisibility(View.VISIBLE);
			placeSelectedLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows at most four posture icons and hides the remaining grid children. Each index must be a
	 * valid position in postureIcons.
	 */
	public void setPostures(List<Integer> postureIndexList) {
		postureIndexes = postureIndexList;

		if (postureIndexList.size() != 0) {
			postureBgImage.setVisibility(View.GONE);
			postureSelectedGrid.setVisibility(View.VISIBLE);

			int posetureCount = postureIndexList.size();
			if (posetureCount > 4) {
				posetureCount = 4;
			}
			for (int i = 0; i < posetureCount; i++) {
				ImageView selected = (ImageView) postureSelectedGrid
						.getChildAt(i);
				selected.setVisibility(View.VISIBLE);

				int index = postureIndexes.get(i);
				int resourceId = DiaryNewItemPostureFragment.postureIcons[index];
				selected.setImageResource(resourceId);
			}
			for (int i = posetureCount; i < 4; i++) {
				postureSelectedGrid.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			postureBgImage.setVisibility(View.VISIBLE);
			// The empty case puts the placeholder's own pose icon back.
			postureBgImage
					.setBackgroundResource(R.drawable.icon_button_item_pose);
			postureSelectedGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows diaryProgress until the callback runs. On success the replies are reloaded under the
	 * reply loader id, so the list does not scroll.
	 */
	public void deleteReply(int replyId) {
		this.diaryProgress.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap();
		AsynHttpRequestTask task = new AsynHttpRequestTask();

		params.put("ReplyID", replyId + "");
		params.put("ReplyerID", MyApplication.getUid());

		task.setParams(params);
		task.setUrl("https://203.0.113.10:443/fenronix/diaryreply/delete");
		task.setCallback(new ResultCallback() {

			@Override
			public void onResult(String result, String response, int code) {
				diaryProgress.setVisibility(View.GONE);
				// A null response or a response of "timeout" is treated as failure before any
				// parsing. A parse error also ends in the same failure toast.
				if ((response == null)
						|| (response.equalsIgnoreCase("timeout"))) {
					CommonUtils.showToast("删除失败");
					return;
				}
				Gson gson = new Gson();
				try {
					JsonBeanBase resule = (JsonBeanBase) gson.fromJson(response,
							JsonBeanBase.class);
					if (resule.isSuccessful()) {
						initReplyLoader();
					} else {
						CommonUtils.showToast("删除失败");
					}
				} catch (Exception e) {
					CommonUtils.showToast("删除失败");
				}

			}
		});
		task.execute(new String[0]);

	}

	/**
	 * Builds the full-screen popup for the more button. Its content view is kept in popupLayout so
	 * showPopup can animate it in.
	 */
	public void initPopupWindow() {
		this.popupWindow = new PopupWindow(this);
		View popupView = getLayoutInflater().inflate(
				R.layout.fenronix_popwindow_browse_diary, null);

		popupLayout = ((LinearLayout) popupView.findViewById(R.id.ll_popup));
		// -1 is MATCH_PARENT for both width and height.
		this.popupWindow.setWidth(-1);
		this.popupWindow.setHeight(-1);
		// The popup has a background drawable and is focusable and outside-touchable, so touches
		// outside it and the back key can dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setContentView(popupView);

		RelativeLayout parent = (RelativeLayout) popupView
				.findViewById(R.id.parent);
		Button button1 = (Button) popupView.findViewById(R.id.pop_item_reply);
		Button button2 = (Button) popupView.findViewById(R.id.pop_item_del);
		Button button3 = (Button) popupView.findViewById(R.id.pop_item_cancel);

		// Every item slides the popup out before it is dismissed; the delete item then asks to
		// delete the diary.
		parent.setOnClickListener(new DiaryPopupCloseListener(this));
		button1.setOnClickListener(new DiaryPopupCloseListener(this));
		button2.setOnClickListener(new DiaryPopupDeleteListener(this));
		button3.setOnClickListener(new DiaryPopupCloseListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is always dispatched first. The code below only decides whether to also hide
		// the keyboard.
		boolean re = super.dispatchTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& this.getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() == null) {
				return re;
			}
			View v = this.getCurrentFocus();
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Vertical distance from the focused view's top to the touch. For example, a view at
			// 1200 and a touch at 400 gives 800, so the keyboard hides; a touch at 1220 gives -20,
			// so it stays.
			float y = l[1] - ev.getY();
			if (y > 50 || y < -50) {
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return re;
	}

	/**
	 * 删除日记
	 */
	public void confirmDeleteDiary() {

		CommonUtils.showConfirmDialog(DiaryBrowseActivity.this, "删除日记",
				"此操作无法撤销,确定要删除该日记吗", new OnConfirmListener() {
					@Override
					public void onConfirm() {
						DiaryBrowseActivity.this.deleteDiary();
					}
				});
	}

	/**
	 * Removes the entry from the shared list and closes the screen right after starting
	 * DiaryDeleteTask, without waiting for its outcome.
	 */
	public void deleteDiary() {
		DiaryDeleteTask task = new DiaryDeleteTask(MyApplication.getUid(),
				diaryInfo.getBaseinfo().getRecordid());
		task.start();

		MyApplication.getDiaryInfoList().delete(diaryInfo);

		finish();
	}

	/**
	 * All header views must be found before loadDiaryData fills them. The adapter gets the reply
	 * handler before it is attached to the list.
	 */
	public void initViews() {
		commentList = (ListView) findViewById(R.id.comment_list);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.fenronix_activity_browse_diary_header, commentList, false);
		commentList.addHeaderView(headerView);

		sendButton = (Button) findViewById(R.id.send_comment);
		commentProgress = (ProgressBar) findView(R.id.commentProgressBar);
		diaryProgress = (ProgressBar) findView(R.id.diaryProgressBar);
		commentInput = (EditText) findViewById(R.id.comment_content);
		backButton = (ImageButton) findViewById(R.id.goback);

		// 日记
		contentText = (TextView) headerView.findViewById(R.id.content);
		moreButton = (ImageButton) findViewById(R.id.more);
		editButton = (TextView) findViewById(R.id.edit);

		// 日记内容区域
		itemGrid = (GridLayout) headerView.findViewById(R.id.grid_item);
		imageGrid = (GridLayout) headerView.findViewById(R.id.grid_image);

		audioPicLayout = (LinearLayout) headerView
				.findViewById(R.id.audio_pic_layout);
		dateLayout = (LinearLayout) headerView.findViewById(R.id.layout_date);
		partnerLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_partner);
		ratingLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_rating);
		durationLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_duration);
		placeLayout = (LinearLayout) headerView.findViewById(R.id.layout_place);
		postureLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_posture);

		dateSelectedLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_date_selected);
		partnerSelectedLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_partner_selected);
		ratingSelectedImage = (ImageView) headerView
				.findViewById(R.id.layout_rating_selected);
		placeSelectedLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_place_selected);
		postureSelectedGrid = (GridLayout) headerView
				.findViewById(R.id.layout_posture_selected);

		dateBgImage = (ImageView) headerView
				.findViewById(R.id.layout_date_bg_image);
		partnerBgImage = (ImageView) headerView
				.findViewById(R.id.layout_partner_bg_image);
		ratingBgImage = (ImageView) headerView
				.findViewById(R.id.layout_rating_bg_image);
		durationBgImage = (ImageView) headerView
				.findViewById(R.id.layout_duration_bg_image);
		placeBgImage = (ImageView) headerView
				.findViewById(R.id.layout_place_bg_image);
		postureBgImage = (ImageView) headerView
				.findViewById(R.id.layout_posture_bg_image);

		dateText = (TextView) headerView.findViewById(R.id.date);
		weekText = (TextView) headerView.findViewById(R.id.week);
		partner1Text = (TextView) headerView.findViewById(R.id.partner1);
		partner2Text = (TextView) headerView.findViewById(R.id.partner2);
		durationSelectedText = (TextView) headerView
				.findViewById(R.id.layout_duration_selected);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		bindClickListeners();
		loadDiaryData();

		// Starts empty; initReplyLoader in onCreate fills it.
		replyAdapter = new DiaryReplyAdapter(replyHandler);
		commentList.setAdapter(replyAdapter);
		replyAdapter.notifyDataSetChanged();
	}

	public void showKeyboard() {
		commentInput.requestFocus();
		inputMethodManager.showSoftInput(commentInput, 0);
	}

	/**
	 * The click handler has already hidden the send button and shown the progress bar. Each branch
	 * here, or the task callback, restores them.
	 */
	public void sendReply() {
		int lenth = commentInput.getText().toString().length();
		// Empty input sends nothing and just restores the button.
		if (lenth < 1) {
			commentProgress.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else if (lenth > 144) {
			CommonUtils.showTip((CharSequence) "字数超过 144 限制");
			commentProgress.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			Map<String, String> params = new HashMap();
			AsynHttpRequestTask task = new AsynHttpRequestTask();
			params.put("ReplyerID", MyApplication.getUid());
			params.put("FatherDiaryID", diaryInfo.getBaseinfo().getRecordid());
			// -1 when no comment was chosen with setReplyTarget.
			params.put("FatherReplyID", replyToId + "");
			params.put("Content", commentInput.getText().toString());

			task.setUrl("https://203.0.113.10:443/fenronix/diaryreply/new");
			task.setParams(params);
			task.setRequestCode(replyToIndex);
			task.setCallback(new ResultCallback() {

				@Override
				public void onResult(String result, String response, int code) {
					commentProgress.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
					if ((response == null)
							|| (response.equalsIgnoreCase("timeout"))) {
						Toast.makeText(DiaryBrowseActivity.this, "回复失败",
								Toast.LENGTH_LONG).show();
						return;
					}

					JsonBeanReply resule;
					Gson gson = new Gson();
					try {
						resule = gson.fromJson(response, JsonBeanReply.class);
						if (resule.isSuccessful()) {
							// Reloads under the diary loader id, which also scrolls the list to
							// the top.
							initDiaryLoader();
						} else {
							Toast.makeText(DiaryBrowseActivity.this, "回复失败",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(DiaryBrowseActivity.this, "回复失败",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			task.execute(new String[0]);
			// The reply target, hint and text are reset as soon as the task starts, not when its
			// response arrives.
			replyToIndex = -1;
			replyToId = -1;
			commentInput.setHint("回复 日记:");
			commentInput.setText("");
			commentInput.clearFocus();

			hideKeyboard();
		}
	}

	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
	public void hideKeyboard() {
		if (this.getCurrentFocus() == null) {
			return;
		}
		if (getCurrentFocus().getWindowToken() == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Does nothing while diaryInfo is null. A null image list hides the grid, while an empty list
	 * leaves the grid visible with all its children hidden.
	 */
	public void showImages() {
		int gridChildCount = imageGrid.getChildCount();
		if (diaryInfo != null) {
			final List<String> paths = diaryInfo.getImagelist();
			if (paths != null) {
				imageGrid.setVisibility(View.VISIBLE);
				final int pathCount = paths.size();
				for (int i = 0; i < paths.size(); i++) {
					// Assumes the grid has at least as many ImageView children as there are paths.
					ImageView imageView = (ImageView) imageGrid.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);

					if (paths.get(i).startsWith("http")) {
						imageLoader.displayImage(paths.get(i), imageView,
								ImageOptions.pictureOptions());
					} else {
						imageLoader.displayImage("file://" + paths.get(i), imageView,
								ImageOptions.pictureOptions());
					}

					// Copied to a final local so each click opens the gallery at its own image.
					final int index = i;
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							GalleryAnimationActivity.startBigImageBrowser(
									DiaryBrowseActivity.this, paths,
									index);
						}
					});

				}

				for (int i = paths.size(); i < gridChildCount; i++) {
					ImageView imageView = (ImageView) imageGrid.getChildAt(i);
					imageView.setVisibility(View.GONE);
				}
			}else {
				imageGrid.setVisibility(View.GONE);
			}
		}
	}

	public void loadDiaryData() {
		// Reads the entry again by index so changes made in the editor appear on resume.
		// showImages and updateAudioVisibility still read the diaryInfo field set in onCreate.
		JsonBeanDiaryInfo diary = MyApplication.getDiaryInfoList().getItem(diaryIndex);

		if (diary != null) {
			int gridItemCount = itemGrid.getChildCount();
			for (int i = 0; i < gridItemCount; i++) {
				itemGrid.getChildAt(i).setVisibility(View.VISIBLE);
			}

			if (diary.getBaseinfo().getRecordType()
					.equalsIgnoreCase("RecordEmotion")) {
				


				// Entries of type "RecordEmotion" keep only the first two grid items visible.
				for (int i = 2; i < gridItemCount; i++) {
					itemGrid.getChildAt(i).setVisibility(View.GONE);
				}
			}

			DiaryBaseInfoBean base = diary.getBaseinfo();
			String date = base.getRecordDate();
			String week = CommonUtils.getWeek(date);
			String who = base.getWho();
			String place = base.getPlace();
			String pose = base.getPose();

			setDate(date, week);
			if (!TextUtils.isEmpty(who)) {
				List<String> whos = new ArrayList<String>();
				// For example, "A#B" becomes the list A, B.
				String s[] = who.split("#");
				for (int i = 0; i < s.length; i++) {
					whos.add(s[i]);
				}
				setPartners(whos);
			} else {
				setPartners(new ArrayList<String>());
			}
			// A score of zero or less leaves the rating placeholder in place; an empty duration
			// below does the same for duration.
			if (base.getScore() > 0) {
				setRating(base.getScore(), DiaryNewItemRatingFragment.getRatingIcon(base
						.getScore()));
			}
			if (!TextUtils.isEmpty(base.getDuration())) {
				setDuration(base.getDuration());
			}

			if (!TextUtils.isEmpty(place)) {
				List<String> places = new ArrayList<String>();
				String s[] = place.split("#");
				for (int i = 0; i < s.length; i++) {
					places.add(s[i]);
				}
				setPlaces(places);
			} else {
				setPlaces(new ArrayList<String>());
			}
			if (!TextUtils.isEmpty(pose)) {
				List<Integer> poses = new ArrayList<Integer>();
				String s[] = pose.split("#");
				for (int i = 0; i < s.length; i++) {
					// Each "#" item keeps the integer after its first underscore, so "x_3#y_5"
					// gives 3, 5. Items without an underscore are skipped.
					String ss[] = s[i].split("_");
					if (ss.length > 1) {
						poses.add(Integer.valueOf(ss[1]));
					}
				}
				setPostures(poses);
			} else {
				setPostures(new ArrayList<Integer>());
			}

			if (base.getDescription() != null) {
				contentText.setText(base.getDescription());
			}
			showImages();
			updateAudioVisibility();
		}

	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches clicks from the views bound in bindClickListeners by their id.
			switch (v.getId()) {
			case R.id.goback:
				goBack();
				break;
			case R.id.audio_pic_layout:
				playAudio();
				break;
			case R.id.more:
				showPopup();
				break;
			case R.id.edit:
				editDiary();
				break;
			case R.id.more_delete:
				confirmDeleteDiary();
				break;
			case R.id.send_comment:
				// Shows progress and hides the button before sending; sendReply or its callback
				// restores both.
				commentProgress.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
				sendReply();
				break;
			}
		}
	};

	/**
	 * Needs initPopupWindow to have run and rootView to be set.
	 */
	public void showPopup() {
		popupLayout.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.activity_translate_in));
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	public void bindClickListeners() {
		backButton.setOnClickListener(clickListener);

		audioPicLayout.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);


	}

	/**
	 * SelectedPhotos.images is shared state read by the editor. It is cleared first, and at
	 * most the first nine images are copied into it.
	 */
	public void editDiary() {
		SelectedPhotos.images.clear();


		if (diaryInfo.getImagelist() != null) {
			final List<String> paths = diaryInfo.getImagelist();
			for (int i = 0; i < paths.size(); i++) {
				// For example, twelve paths copy items 0 to 8.
				if (i < 9) {

					ImageItem imageItem = new ImageItem();
					// A photo is taken from where the diary keeps it: a file of this device or the
					// server's URL, which the editor loads as it is.
					String imagePath = paths.get(i);
					imageItem.setImagePath(imagePath);
					imageItem.setThumbnailPath(imagePath);
					SelectedPhotos.images.add(imageItem);
				}
			}
		}

		Intent intent = new Intent(this, DiaryNewActivity.class);
		// The editor receives the index, not the entry itself.
		intent.putExtra("edit_index", diaryIndex);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = getLayoutInflater().inflate(
				R.layout.fenronix_activity_browse_diary, null);

		setContentView(rootView);

		// A missing extra falls back to index 0.
		diaryIndex = getIntent().getIntExtra("diary_index", 0);

		diaryInfo = MyApplication.getDiaryInfoList().getItem(diaryIndex);

		// diaryInfo must be set before initViews, whose loadDiaryData reads it.
		// updateEditVisibility needs the buttons found there, and initReplyLoader needs the
		// entry's record id.
		initViews();
		initPopupWindow();
		updateEditVisibility();
		initReplyLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On first start this runs again after initViews already loaded the data, so the header is
		// filled twice.
		loadDiaryData();
	}

	public void goBack() {
		finish();
	}

	public void playAudio() {
		Intent intent = new Intent(this, ReplayAudioActivity.class);
		intent.putExtra("type", "view");
		// Plays the first audio path. It can only be reached when audioPicLayout is visible, which
		// means the list is non-empty.
		intent.putExtra("audio_path", diaryInfo.getAudiolist().get(0));
		startActivityForResult(intent, 2);
	}

	public void updateAudioVisibility() {
		if (diaryInfo.getAudiolist() == null
				|| diaryInfo.getAudiolist().size() == 0) {
			audioPicLayout.setVisibility(View.GONE);
		} else {
			audioPicLayout.setVisibility(View.VISIBLE);
		}
	}

	public void updateEditVisibility() {
		if (diaryInfo != null) {
			// The entry's uid is compared with the current user's without regard to case. Other
			// users see neither the more nor the edit button.
			if (diaryInfo.getBaseinfo().getUid()
					.equalsIgnoreCase(MyApplication.getUid())) {
				moreButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
			}
		}
	}
}
