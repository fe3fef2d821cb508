/*
 * Click handler for one place chip, identified by group (row) and chip (column): kind 1 opens the
 * add-place flow, any other kind toggles a PlaceSelection in the fragment's shared selections
 * list, capped at four, then refreshes the list and reports the selected names.
 */
package com.fenronix.one.fragment;

import android.view.View;

class PlaceCellClickListener implements View.OnClickListener {
    final DiaryNewItemPlaceFragment fragment;
    private int row;
    private int column;
    private int kind;

    public PlaceCellClickListener(DiaryNewItemPlaceFragment fragment, int row, int column, int kind) {
        this.fragment = fragment;

        this.row = row;
        this.column = column;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            fragment.openAddPlace();
        } else {
            // Removal matches on both indexes, since the same chip index can occur in several
            // groups.
            if (fragment.isSelected(row, column)) {
                for (int i = 0; i < fragment.selections.size(); i++) {
                    if (fragment.selections.get(i).groupIndex == row
                            && fragment.selections.get(i).placeIndex == column) {
                        fragment.selections.remove(i);
                        break;
                    }
                }
            } else if (fragment.selections.size() < 4) {
                PlaceSelection selection = new PlaceSelection(
                        fragment);
                selection.groupIndex = row;
                selection.placeIndex = column;
                fragment.selections.add(selection);
            } else {
                // A fifth pick returns without refreshing or notifying.
                return;
            }

            fragment.refreshList();

            fragment.callback.onPlacesSelected(fragment.getSelectedNames());
        }
    }
}
