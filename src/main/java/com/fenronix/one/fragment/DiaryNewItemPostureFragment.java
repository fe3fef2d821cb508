/*
 * Builds a grid of posture icons with one image per postureIcons entry, so child i of the grid
 * stands for index i. The chosen indices live in selectedIndexes. Each icon's click goes to a
 * PostureOptionListener that is given this fragment and the icon's index, and
 * refreshSelectionStyles repaints every icon from that list. The close label asks the host
 * activity to close the panel.
 */
package com.fenronix.one.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronix.one.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Posture icons to pick from, at most 4; the index into postureIcons is what the diary stores.
 */
public class DiaryNewItemPostureFragment extends DiaryNewItemBaseFragment {
    /**
     * Order carries meaning here: inserting or moving an icon shifts the index of every icon after
     * it.
     */
    public static int[] postureIcons = {
            R.drawable.icon_pose_00, R.drawable.icon_pose_01, R.drawable.icon_pose_02, R.drawable.icon_pose_03,
            R.drawable.icon_pose_04, R.drawable.icon_pose_05, R.drawable.icon_pose_06, R.drawable.icon_pose_07,
            R.drawable.icon_pose_08, R.drawable.icon_pose_09, R.drawable.icon_pose_10, R.drawable.icon_pose_11,
            R.drawable.icon_pose_12, R.drawable.icon_pose_13, R.drawable.icon_pose_14, R.drawable.icon_pose_15
    };

    List<Integer> selectedIndexes = new ArrayList<Integer>();
    GridLayout optionGrid;
    TextView closeView;

    public DiaryNewItemPostureFragment() {
    }

    public DiaryNewItemPostureFragment(List<Integer> selected) {
        if (selected != null) {
            // The caller's list itself is kept, not a copy, so selection changes show up in it;
            // null keeps the empty default.
            selectedIndexes = selected;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fenronix_fragment_diary_posture, null);
        closeView = (TextView) rootView.findViewById(R.id.close);
        optionGrid = (GridLayout) rootView.findViewById(R.id.layout_grid);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.closeItemPanel();
            }
        });
        // Children are added in icon order, which isSelected and refreshSelectionStyles rely on to
        // map child i to index i.
        for (int i = 0; i < postureIcons.length; i++) {
            ImageView v = new ImageView(getActivity());
            v.setImageResource(postureIcons[i]);
            v.setPadding(8, 8, 8, 8);
            v.setOnClickListener(new PostureOptionListener(this, i));
            optionGrid.addView(v);
        }
        refreshSelectionStyles();
        return rootView;
    }

    public boolean isSelected(int index) {
        // index is boxed to Integer, so this tests membership by value.
        return selectedIndexes.contains(index);
    }

    public void refreshSelectionStyles() {
        // Every child is repainted on each call, so an index that was removed goes back to
        // transparent.
        for (int i = 0; i < optionGrid.getChildCount(); i++) {
            if (isSelected(i)) {
                optionGrid.getChildAt(i).setBackgroundResource(R.drawable.bg_roundcorner_redbg);
            } else {
                optionGrid.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
