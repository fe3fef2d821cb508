/*
 * Click handler for one duration option: it records its index as the fragment's single selection,
 * re-highlights the options, and reports the matching durationOptions entry through the fragment's
 * callback.
 */
package com.fenronix.one.fragment;

import android.view.View;

class DurationOptionListener implements View.OnClickListener {
    final DiaryNewItemDurationFragment fragment;
    private int index;
    private boolean selected;

    public DurationOptionListener(DiaryNewItemDurationFragment fragment, int index) {
        this.fragment = fragment;
        this.selected = false;

        this.index = index;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedIndex = index;

        fragment.highlightSelected();

        fragment.callback.onDurationSelected(fragment.durationOptions[index]);
    }
}
