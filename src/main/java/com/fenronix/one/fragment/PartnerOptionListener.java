/*
 * Click handler for one partner option that toggles its index in the fragment's shared
 * selectedIndexes list, capped at two entries, then restyles the options and reports the selected
 * names; the index just past the last partner opens the add-partner screen instead.
 */
package com.fenronix.one.fragment;

import android.view.View;

class PartnerOptionListener implements View.OnClickListener {

    final DiaryNewItemPartnerFragment fragment;
    private boolean selected;
    private int index;

    public PartnerOptionListener(DiaryNewItemPartnerFragment fragment, int index) {
        this.fragment = fragment;
        this.selected = false;

        this.index = index;
    }

    @Override
    public void onClick(View v) {

        // With 3 partners, indexes 0 to 2 toggle and index 3 is the trailing add option.
        if (index == fragment.partners.size()) {
            fragment.openAddPartner();
        } else {
            if (fragment.isSelected(index)) {
                for (int i = 0; i < fragment.selectedIndexes.size(); i++) {
                    if (fragment.selectedIndexes.get(i) == index) {
                        fragment.selectedIndexes.remove(i);
                        break;
                    }
                }

            } else if (fragment.selectedIndexes.size() < 2) {
                fragment.selectedIndexes.add(new Integer(index));
            } else {
                // A third pick returns before restyling or reporting.
                return;
            }

            fragment.refreshSelectionStyles();

            fragment.callback.onPartnersSelected(fragment.getSelectedNames());
        }
    }
}
