/*
 * Click handler for one rating option that makes its index the fragment's single selection,
 * re-highlights the options, and reports a one-based rating with its description.
 */
package com.fenronix.one.fragment;

import android.view.View;

class RatingOptionListener implements View.OnClickListener {

    final DiaryNewItemRatingFragment fragment;
    private int index;
    private boolean selected;

    public RatingOptionListener(DiaryNewItemRatingFragment fragment, int index) {
        this.fragment = fragment;
        this.selected = false;

        this.index = index;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedIndex = index;

        fragment.highlightSelected();

        // Index 2, for example, reports rating 3 and getRatingDescription(3).
        fragment.callback.onRatingSelected(index + 1,
                DiaryNewItemRatingFragment
                        .getRatingDescription(index + 1));
    }
}
