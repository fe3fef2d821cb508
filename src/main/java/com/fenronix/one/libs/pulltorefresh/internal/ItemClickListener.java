/*
 * Row tap callback whose parent argument is a PLA_AdapterView.
 */
package com.fenronix.one.libs.pulltorefresh.internal;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
}
