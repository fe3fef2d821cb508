/*
 * A ListView that forwards each touch gesture to the SlideView row where it began, before normal
 * list handling, and adapts the platform's item and context-menu callbacks to PLA_AdapterView
 * types. A row is picked on ACTION_DOWN only, so every later event of that gesture goes to the
 * same row even if the finger leaves it.
 */
package com.fenronix.one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenronix.one.libs.pulltorefresh.internal.ItemClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.ItemLongClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.PLA_AdapterView;

/**
 * A ListView that hands horizontal drags to the SlideView row under the finger.
 */
public class ListViewCompat extends ListView implements PLA_AdapterView<ListAdapter> {
	private SlideView focusedItemView;
	private boolean edit = true;
	private int itemCount;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With edit off the rows don't slide.
	 */
	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	/**
	 * Keeps the number of rows the adapter last reported.
	 */
	public void setItemCount(int count) {
		itemCount = count;
	}

	public void setOnItemClickListener(final ItemClickListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The wrapper passes this list, not the platform parent, as the PLA_AdapterView.
				listener.onItemClick(ListViewCompat.this, view, position, id);
			}
		});
	}

	public void setOnItemLongClickListener(final ItemLongClickListener listener) {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(ListViewCompat.this, view, position, id);
			}
		});
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) super.getContextMenuInfo();
		// No menu info from the platform stays null; otherwise the same view, position and id are
		// copied into the PLA_AdapterView type.
		if (info == null) {
			return null;
		}
		return new PLA_AdapterView.AdapterContextMenuInfo(info.targetView, info.position, info.id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Cleared on every press, so a press outside any SlideView, or with edit off, forwards
			// nothing.
			focusedItemView = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (edit && position != INVALID_POSITION) {
				// Children are indexed from the first visible row: with row 10 at the top,
				// position 12 is child 2.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					focusedItemView = (SlideView) child;
				}
			}
		}
		if (focusedItemView != null) {
			focusedItemView.onRequireTouchEvent(event);
		}
		// The list still receives every event after the row does.
		return super.onTouchEvent(event);
	}
}
