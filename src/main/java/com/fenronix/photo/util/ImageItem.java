package com.fenronix.photo.util;

/**
 * One picked photo: the file path and the path its thumbnail is shown from.
 */
public class ImageItem {
	public String imagePath;
	/**
	 * Has a setter but no getter; the grid and gallery load imagePath.
	 */
	public String thumbnailPath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
