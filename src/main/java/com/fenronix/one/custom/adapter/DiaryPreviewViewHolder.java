/*
 * Plain holder for a diary preview row's date, text, image grid and type, tied at construction to
 * its DiaryPreviewAdapter.
 */
package com.fenronix.one.custom.adapter;

import android.widget.GridLayout;
import android.widget.TextView;

class DiaryPreviewViewHolder {

    TextView date;
    TextView content;
    GridLayout imageGrid;
    TextView type;
    final DiaryPreviewAdapter adapter;


    DiaryPreviewViewHolder(DiaryPreviewAdapter adapter){
        this.adapter = adapter;
    }

}
