package com.fenronix.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the post or diary being written, shared by the album, gallery and
 * editing screens.
 */
public class SelectedPhotos {
	/**
	 * Static and shared: every screen reads and changes this same list.
	 */
	public static List<ImageItem> images = new ArrayList<ImageItem>();

	/**
	 * Returns a new list of paths in selection order; an empty selection gives an empty list.
	 */
	public static ArrayList<String> getImageFiles() {
		ArrayList<String> files = new ArrayList<String>();
		for (ImageItem item : images) {
			files.add(item.imagePath);
		}
		return files;
	}
}
