/*
 * Screen for writing a forum post with photos attached. Photos live in the shared static list
 * SelectedPhotos.images: the grid adapter reads it, a camera result appends to it, and onDestroy
 * clears it. Tapping the grid's trailing add cell shows a popup with camera, album and cancel
 * choices. Sending checks the text length and then starts a SendPostTask, and the send button and
 * progress bar swap while that task runs. initButtonsAndListeners uses contentEdit, which
 * initPopupAndGrid assigns, so the hooks must run in that order.
 */
package com.fenronix.photo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.app.AppManager;
import com.fenronix.one.util.DebugLog;
import com.fenronix.photo.util.ImageItem;
import com.fenronix.photo.util.SelectedPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseImageActivity {
	public static Bitmap addPhotoBitmap;
	private GridView gridView;
	private PhotoGridAdapter gridAdapter;
	EditText contentEdit;
	/**
	 * This is the animated inner layout of the popup. Every popup listener slides it out before
	 * popupWindow is dismissed.
	 */
	LinearLayout popupLayout;
	PopupWindow popupWindow = null;

	TextView contentCount;
	TextView sendButton;
	ProgressBar progressBar;

	private View rootView;
	/**
	 * These are inclusive character bounds for a valid post, read by both ContentLengthWatcher and
	 * submitPost.
	 */
	int minLength = 5;
	int maxLength = 2048;
	/**
	 * Target file for the next camera shot, kept in the image loader's disk-cache directory. A
	 * fresh name replaces it after each accepted capture, so the next shot gets its own file.
	 */
	private File photoFile = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), createImageFileName());

	/**
	 * initData overwrites this value with the "forum" extra of the launching intent.
	 */
	private String forumName = "currentForum";

	/**
	 * Holds the most recently started send task, or null before the first send. confirmExit and
	 * StopSendConfirmListener read it.
	 */
	SendPostTask sendTask;

	@Override
	public void initLayout() {
		rootView = this.getLayoutInflater().inflate(
				R.layout.activity_selectimg, null);
		setContentView(rootView);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// Request code 1 is the capture started by openCamera. The photo is added only when
			// the camera reports success and fewer than nine photos are selected. Its full path
			// serves as both the image path and the thumbnail path.
			if (SelectedPhotos.images.size() < 9 && resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(photoFile.getAbsolutePath());
				takePhoto.setThumbnailPath(photoFile.getAbsolutePath());
				SelectedPhotos.images.add(takePhoto);
				photoFile = new File(ImageLoader.getInstance().getDiskCache()
						.getDirectory(), createImageFileName());
			}
			break;
		}
	}

	protected void onDestroy() {
		// The list is static, so it must be cleared here or the next post screen would start with
		// these photos.
		SelectedPhotos.images.clear();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initData() {
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		// The launching intent must carry extras, because getExtras returns null when there are
		// none. If only "forum" is absent, forumName becomes null.
		this.forumName = getIntent().getExtras()
				.getString("forum");
	}

	@Override
	public void initPopupAndGrid() {
		AppManager.getInstance().addActivity(getActivity());

		popupWindow = new PopupWindow(this);

		contentEdit = (EditText) findViewById(R.id.post_content);
		contentCount = (TextView) findViewById(R.id.content_count);
		contentCount.setVisibility(View.GONE);

		View view = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// The popup needs a background drawable, together with focusable and outside-touchable, to
		// react to touches outside it and to the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button cameraButton = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button albumButton = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// All four controls first slide popupLayout out. Only the camera and album listeners do
		// more than dismiss the popup when the animation ends.
		parent.setOnClickListener(new PopupBackdropClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
		albumButton.setOnClickListener(new AlbumClickListener(this));
		cancelButton.setOnClickListener(new PopupCancelClickListener(this));

		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter reads SelectedPhotos.images on every call, so notifying it is enough to
		// refresh the grid.
		gridAdapter = new PhotoGridAdapter(this, this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new PhotoGridItemClickListener(this));
	}

	@Override
	public void initButtonsAndListeners() {
		ImageButton backbutton = (ImageButton) findViewById(R.id.back);
		sendButton = (TextView) findViewById(R.id.activity_selectimg_send);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_send_wait);
		backbutton.setOnClickListener(new PostBackClickListener(this));

		sendButton.setOnClickListener(new PostSendClickListener(this));

		// contentEdit is assigned in initPopupAndGrid, so that method must already have run.
		contentEdit.addTextChangedListener(new ContentLengthWatcher(this));
	}

	/**
	 * Asks before leaving while a send task is still running and has not been cancelled.
	 */
	public void confirmExit() {
		// A task that is still pending or running and not cancelled triggers the stop dialog. A
		// null, finished or cancelled task lets the screen close at once.
		if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED && !sendTask.isCancelled()) {
			CommonUtils.showConfirmDialog(MainActivity.this, "警告",
					"正在发送帖子,是否要终止发帖?", new StopSendConfirmListener(this));
		} else {
			finish();
		}
	}

	public void showSendingState() {
		sendButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideSendingState() {
		progressBar.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
	}

	public void submitPost() {
		// With bounds of 5 and 2048, a text of 4 or of 2049 characters only shows an alert.
		// Anything from 5 to 2048 characters is sent.
		if (contentEdit.getText().toString().length() < minLength) {
			CommonUtils.showAlert(MainActivity.this,
					"提示", "字数小于" + minLength);
		} else if (contentEdit.getText().toString().length() > maxLength) {
			CommonUtils.showAlert(MainActivity.this,
					"提示", "字数大于" + maxLength);
		} else {
			// The progress bar stays in place of the button until SendPostTask.handleResult calls
			// hideSendingState.
			showSendingState();
			Map<String, String> params = new HashMap<String, String>();
			// ImageCount is the size of the shared list at send time. SendPostTask attaches files
			// taken from the same SelectedPhotos.
			int imageCount = SelectedPhotos.images.size();
			params.put("PosterID", MyApplication.getUid());
			params.put("Forum", forumName);
			params.put("Content", contentEdit.getText().toString());
			params.put("ImageCount", String.valueOf(imageCount));

			// A new task is needed for every send because an AsyncTask instance can execute only
			// once. The field keeps the latest task for confirmExit.
			sendTask = new SendPostTask(MainActivity.this);
			sendTask.setParams(params);
			sendTask.execute();
		}

	}

	public void showPopupMenu() {
		// The inner layout slides in at the same moment the popup appears at the bottom of the
		// root view.
		popupLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	public void openCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full-size photo to photoFile. onActivityResult then picks
			// up that path under request code 1.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			DebugLog.showToast("调用相机出错！请检查是否存在相机", getActivity());
		} catch (Exception e) {
			DebugLog.showToast("调用相机出错!", getActivity());
		}
	}

	@Override
	protected void onResume() {
		if (gridAdapter != null) {
			// Invalidating on resume redraws the grid from the shared list. This picks up a photo
			// just added by onActivityResult and changes made by other screens.
			gridAdapter.notifyDataSetInvalidated();
		}
		super.onResume();
	}

	/**
	 * The quoted IMG is literal, so names look like IMG_ followed by date and time digits to the
	 * second, then .jpg. Two names made within the same second are equal.
	 */
	private String createImageFileName() {
		// Create an image file name
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

}
