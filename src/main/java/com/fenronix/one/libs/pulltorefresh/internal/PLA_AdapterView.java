package com.fenronix.one.libs.pulltorefresh.internal;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A list view whose row callbacks come through ItemClickListener and ItemLongClickListener.
 */
public interface PLA_AdapterView<T extends Adapter> {

	/**
	 * The context-menu info of a long-pressed row.
	 */
	public static class AdapterContextMenuInfo extends AdapterView.AdapterContextMenuInfo {
		/**
		 * Copies the platform info unchanged; only the type differs, so instanceof checks can tell
		 * it apart.
		 */
		public AdapterContextMenuInfo(View targetView, int position, long id) {
			super(targetView, position, id);
		}
	}
}
