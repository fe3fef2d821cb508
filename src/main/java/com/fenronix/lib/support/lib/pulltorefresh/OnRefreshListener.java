/*
 * Called when a pull is released far enough to start a refresh.
 */
package com.fenronix.lib.support.lib.pulltorefresh;

import android.view.View;

public interface OnRefreshListener<V extends View> {
    void onRefresh(PullToRefreshBase<V> refreshView);
}
