/*
 * Loads the device's image paths newest first, shows them as square grid cells a quarter of the
 * screen wide, and toggles picks in the static list SelectedPhotos.images when a cell is tapped.
 * Picks are matched by imagePath string, the limit is nine, and each change updates the done
 * button's count and redraws the grid. On API 23 and later the image query waits for the read
 * permission; the done button only finishes, leaving the picks in the shared list.
 */
package com.fenronix.photo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenronix.one.R;
import com.fenronix.one.util.ImageOptions;
import com.fenronix.photo.util.ImageItem;
import com.fenronix.photo.util.SelectedPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The device's pictures in a grid; a tap picks a picture into SelectedPhotos.images or takes it
 * out again, up to nine pictures in all.
 */
public class AlbumActivity extends BaseImageActivity {
	/**
	 * Absolute file paths from the media store's DATA column, in grid order.
	 */
	ArrayList<String> paths = new ArrayList<String>();
	private BaseAdapter adapter;
	private Button doneButton;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_album);
	}

	@Override
	public void initData() {
		// API 33 and later use READ_MEDIA_IMAGES; older versions ask to read external storage.
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below API 23 permissions are granted at install, so the query runs at once.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Paths are loaded only after the grant, then the already-built grid is told to refresh;
		// an empty result counts as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
		}
	}

	void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	@Override
	public void initPopupAndGrid() {
		// Each cell is a square a quarter of the screen width: 270 px on a 1080 px screen.
		final int cellSize = getResources().getDisplayMetrics().widthPixels / 4;
		adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh view is inflated per call, so the frame of a picked cell never carries
				// over to a reused view.
				View view = LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.item_published_grida, parent, false);
				view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// a picked picture shows a coloured frame
				if (findPicked(paths.get(position)) != null) {
					imageView.setPadding(8, 8, 8, 8);
					imageView.setBackgroundColor(Color.rgb(51, 153, 255));
				}
				ImageLoader.getInstance().displayImage("file:///" + paths.get(position), imageView,
						ImageOptions.pictureOptions());
				return view;
			}
		};
		GridView gridView = (GridView) findViewById(R.id.album_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				togglePicked(paths.get(position));
			}
		});
	}

	@Override
	public void initButtonsAndListeners() {
		doneButton = (Button) findViewById(R.id.album_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		showCount();
	}

	ImageItem findPicked(String path) {
		for (ImageItem item : SelectedPhotos.images) {
			// path must not be null; matching is exact string equality.
			if (path.equals(item.imagePath)) {
				return item;
			}
		}
		return null;
	}

	void togglePicked(String path) {
		ImageItem picked = findPicked(path);
		// Removal is checked first, so at the limit of nine a picked picture can still be taken
		// out.
		if (picked != null) {
			SelectedPhotos.images.remove(picked);
		} else if (SelectedPhotos.images.size() >= 9) {
			Toast.makeText(this, "最多只能选择9张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			item.setThumbnailPath(path);
			SelectedPhotos.images.add(item);
		}
		showCount();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Needs doneButton, which initButtonsAndListeners sets.
	 */
	void showCount() {
		doneButton.setText("完成(" + SelectedPhotos.images.size() + "/9)");
	}
}
