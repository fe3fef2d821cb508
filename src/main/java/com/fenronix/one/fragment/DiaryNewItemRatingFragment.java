/*
 * Labels the five text options already in the layout grid with ratingDescriptions and sends each
 * click to a RatingOptionListener with its 0-based index. highlightSelected paints the option at
 * selectedIndex red with white text and draws all others bordered with black text. The static
 * helpers map a 1-based score to its icon and its description.
 */
package com.fenronix.one.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fenronix.one.R;

/**
 * Single choice among five ratings; the score is the 1-based index, 0 means none.
 */
public class DiaryNewItemRatingFragment extends DiaryNewItemBaseFragment {
    static String[] ratingDescriptions = {"很差", "一般", "不错", "很好", "完美"};
    static int[] ratingIcons = {R.drawable.icon_rating_1, R.drawable.icon_rating_2, R.drawable.icon_rating_3,
            R.drawable.icon_rating_4, R.drawable.icon_rating_5};
    /**
     * This is 0-based, unlike the score; -1 matches no child, so every option is drawn unselected.
     */
    int selectedIndex = -1;
    GridLayout optionGrid;
    TextView closeView;

    public DiaryNewItemRatingFragment() {
    }

    public DiaryNewItemRatingFragment(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * score must be 1 to 5; e.g. 3 gives ratingIcons[2], while 0 or 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getRatingIcon(int score) {
        return ratingIcons[score - 1];
    }

    public static String getRatingDescription(int score) {
        return ratingDescriptions[score - 1];
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fenronix_fragment_diary_rating, null);
        closeView = (TextView) rootView.findViewById(R.id.close);
        optionGrid = (GridLayout) rootView.findViewById(R.id.layout_grid);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.closeItemPanel();
            }
        });
        // The grid's children must be TextViews, and there can be at most five of them, one per
        // description.
        for (int i = 0; i < optionGrid.getChildCount(); i++) {
            TextView v = (TextView) optionGrid.getChildAt(i);
            v.setText(ratingDescriptions[i]);
            v.setOnClickListener(new RatingOptionListener(this, i));
        }
        highlightSelected();
        return rootView;
    }

    public void highlightSelected() {
        // One option at most, or none for -1, gets the selected style; every other option is
        // reset, so an earlier choice is cleared.
        for (int i = 0; i < optionGrid.getChildCount(); i++) {
            TextView v = (TextView) optionGrid.getChildAt(i);
            if (i == selectedIndex) {
                v.setTextColor(Color.WHITE);
                v.setBackgroundResource(R.drawable.bg_roundcorner_redbg);
            } else {
                v.setTextColor(Color.BLACK);
                v.setBackgroundResource(R.drawable.bg_roundcorner_border_whitebg);
            }
        }
    }
}
