package com.fenronix.one.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenronix.one.R;

/**
 * A list row that slides left to show its holder (the "删除" button) on the right.
 */
public class SlideView extends LinearLayout {
	public static final int STATUS_OFF = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_ON = 2;

	private LinearLayout contentView;
	private Scroller scroller;
	private OnSlideListener onSlideListener;
	private int holderWidth;
	private int lastX, lastY;
	private boolean deleting = false;

	/**
	 * holderWidth is the width of the revealed holder, in dp.
	 */
	public SlideView(Context context, int holderWidth) {
		super(context);
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.fenronix_slide_view, this);
		contentView = (LinearLayout) findViewById(R.id.view_content);
		// dp to pixels: 80 dp at density 2 gives 160 px, the furthest the row scrolls.
		this.holderWidth = Math.round(holderWidth * getResources().getDisplayMetrics().density);
		// Set here so the holder is exactly as wide as the distance the row slides.
		findViewById(R.id.holder).getLayoutParams().width = this.holderWidth;
	}

	public void setContentView(View view) {
		contentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	public void setDeleting(boolean deleting) {
		this.deleting = deleting;
	}

	/**
	 * Closes the row at once and reports it closed.
	 */
	public void close() {
		scroller.abortAnimation();
		scrollTo(0, 0);
		notifySlide(STATUS_OFF);
	}

	/**
	 * Slides the row back closed and reports it closed.
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
		// Reports closed even if the row already was.
		notifySlide(STATUS_OFF);
	}

	/**
	 * Touch events the list hands on while the finger is on this row.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		// While deleting, the row ignores touches and stays where it is.
		if (deleting) {
			return;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running slide where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			notifySlide(STATUS_START);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX;
			int deltaY = y - lastY;
			// Mostly vertical moves scroll the list, not the row.
			if (Math.abs(deltaX) < Math.abs(deltaY) * 2) {
				break;
			}
			// Dragging left scrolls right; clamped between 0 (closed) and holderWidth (fully
			// open).
			int newScrollX = Math.max(0, Math.min(holderWidth, scrollX - deltaX));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearer end: with an 80 px holder, 50 px open snaps open and 40 px snaps
			// closed.
			int target = scrollX > holderWidth / 2 ? holderWidth : 0;
			smoothScrollTo(target);
			notifySlide(target == 0 ? STATUS_OFF : STATUS_ON);
			break;
		default:
			break;
		}
		// Saved on every event, including DOWN, so the first MOVE measures from the touch point.
		lastX = x;
		lastY = y;
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// Duration is 3 ms per pixel, so 160 px takes 480 ms.
		scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps redrawing until the scroller finishes.
			postInvalidate();
		}
	}
}
