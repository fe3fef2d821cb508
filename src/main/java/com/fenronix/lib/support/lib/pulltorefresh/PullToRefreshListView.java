/*
 * ListView form of the pull layout: the header is added as a non-selectable list header, so it
 * scrolls with the rows and is sized through AbsListView layout params. A pull may start only when
 * the header row is at the top edge, and the adapter and click setters forward to the inner list.
 */
package com.fenronix.lib.support.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; the header is the list's first row (position 0).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Gives the list the standard platform list id, so lookups by that id find it.
        listView.setId(android.R.id.list);
        // Must be set here, before the base constructor calls setHeaderHeight, which ignores a
        // header without layout params; the header starts at height 0.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // The header takes position 0, so positions given to item click listeners count it and the
        // first data row is 1.
        listView.addHeaderView(headerView, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        // Ready when the header row is the first visible one and its top is not scrolled above the
        // top padding; an empty list is always ready.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
