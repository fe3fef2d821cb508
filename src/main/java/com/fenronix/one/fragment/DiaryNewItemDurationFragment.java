/*
 * Panel for choosing one of three fixed duration options for a diary entry. The constructor turns
 * a previously chosen label into `selectedIndex`. `fillOptions` labels the children of the
 * layout's grid with `durationOptions` and gives each child a click listener. `highlightSelected`
 * colours the child at `selectedIndex` and resets the rest. The close label asks the host activity
 * to close the panel.
 */
package com.fenronix.one.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fenronix.one.R;

public class DiaryNewItemDurationFragment extends DiaryNewItemBaseFragment{
    String[] durationOptions = {"太短了", "刚刚好", "太长了"};
    /**
     * -1 means nothing chosen, and it matches no grid child, so every option draws unselected.
     */
    int selectedIndex = -1;
    GridLayout optionGrid;
    TextView closeView;

    public DiaryNewItemDurationFragment(){
    }

    /**
     * The label is matched exactly against durationOptions; an empty label or one that matches
     * nothing leaves selectedIndex at -1.
     */
    public DiaryNewItemDurationFragment(String initialSelection){
        if (!TextUtils.isEmpty(initialSelection)){
            for (int i=0; i<durationOptions.length; i++){
                if (initialSelection.equals(durationOptions[i])){
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    public void fillOptions() {
        // Child i gets durationOptions[i], so the grid in the layout must not hold more children
        // than the array has entries.
        int length = optionGrid.getChildCount();
        for (int i=0; i<length;i++){
            final TextView v = (TextView)optionGrid.getChildAt(i);
            v.setText(durationOptions[i]);
            // The listener receives this fragment and the child's index, tying each option view to
            // its position in durationOptions.
            v.setOnClickListener(new DurationOptionListener(this, i));
        }

        // Colours must be applied after the labels exist so the initial choice shows at once.
        highlightSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fenronix_fragment_diary_duration, null);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        closeView = (TextView)rootView.findViewById(R.id.close);
        optionGrid = (GridLayout)rootView.findViewById(R.id.layout_grid);

        setListeners();
        fillOptions();
    }

    /**
     * Every child is reset as well, so calling this after a new choice also clears the old
     * highlight.
     */
    public void highlightSelected() {
        int length = optionGrid.getChildCount();
        for (int i=0; i<length; i++){
            TextView v = (TextView)optionGrid.getChildAt(i);
            if (i == selectedIndex) {
                v.setTextColor(Color.WHITE);
                v.setBackgroundResource(R.drawable.bg_roundcorner_redbg);
            }else{
                v.setTextColor(Color.BLACK);
                v.setBackgroundResource(R.drawable.bg_roundcorner_border_whitebg);
            }
        }
    }

    public void setListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.closeItemPanel();
            }
        });
    }

    public void commitSelection(){
    }

    @Override
    public void onPause() {
        super.onPause();
        commitSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
