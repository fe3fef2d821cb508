/*
 * Click handler for one posture option that toggles its index in the fragment's selectedIndexes,
 * capped at four, then restyles the options and reports the selection.
 */
package com.fenronix.one.fragment;

import android.view.View;

class PostureOptionListener implements View.OnClickListener {

    final DiaryNewItemPostureFragment fragment;
    private int index;
    private boolean selected;

    public PostureOptionListener(DiaryNewItemPostureFragment fragment, int index) {
        this.fragment = fragment;
        this.selected = false;

        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isSelected(index)) {
            for (int i = 0; i < fragment.selectedIndexes.size(); i++) {
                // Integer entries are unboxed for this comparison; remove(i) removes by position,
                // not by value.
                if (fragment.selectedIndexes.get(i) == index) {
                    fragment.selectedIndexes.remove(i);
                    break;
                }
            }
        } else if (fragment.selectedIndexes.size() < 4) {
            fragment.selectedIndexes.add(new Integer(index));
            selected = true;
        } else {
            return;
        }

        fragment.refreshSelectionStyles();

        // The callback receives the fragment's own list object, not a copy.
        fragment.callback.onPosturesSelected(fragment.selectedIndexes);
    }
}
