/*
 * Panel for choosing diary partners, shown as a grid of chips. On each resume, `loadPartners`
 * rebuilds `partners`, with the user's own entry first and then the application's partners. It
 * then maps the selected names back to positions in the new list. `renderPartners` builds one chip
 * per partner plus a trailing "+" chip, and `refreshSelectionStyles` colours the chips whose index
 * is in `selectedIndexes`. Selections are held by index while shown and turned back into names
 * before each reload.
 */
package com.fenronix.one.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.activity.AddTaActivity;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DiaryNewItemPartnerFragment extends DiaryNewItemBaseFragment{

    GridLayout partnerGrid;
    TextView closeView;
    List<PartnerBean> partners = new ArrayList<>();
    /**
     * Indexes into partners, which are also grid child positions because chips are added in list
     * order.
     */
    List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Only read in loadPartners. Until the first reload it is the list passed to the constructor
     * itself.
     */
    List<String> selectedNames = new ArrayList<>();

    final int columnCount = 2;

    public DiaryNewItemPartnerFragment(){
    }

    public DiaryNewItemPartnerFragment(List<String> initialSelections){
        if (initialSelections!=null){
            selectedNames = initialSelections;
        }
    }

    /**
     * The width, height and margins are copied from a LinearLayout params object into GridLayout
     * params, so each chip keeps the fixed size and spacing. Text size is in sp, so it follows the
     * user's font scale.
     */
    public TextView createChipView(String text){
        Resources resources = getActivity().getResources();
        TextView view = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams;

        final int margin = (int)resources.getDimension(R.dimen.fenronix_diary_new_item_margin);
        int padding = (int)resources.getDimension(R.dimen.fenronix_diary_new_item_text_padding);

        int width = (int)resources.getDimension(R.dimen.fenronix_diary_new_item_inner_partner_item_width);
        int height = (int)resources.getDimension(R.dimen.fenronix_diary_new_item_inner_partner_item_height);
        layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, margin, margin, margin);

        view.setLayoutParams(new GridLayout.LayoutParams(layoutParams));
        view.requestLayout();

        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setSingleLine();
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.bg_roundcorner_border_whitebg);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        return view;
    }

    public void loadPartners() {
        // The current choice is kept by name, so it survives a partner list that has changed.
        if (partners.size() > 0) {
            selectedNames = getSelectedNames();
        }
        // The old indexes are dropped because the rebuilt list can order partners differently.
        selectedIndexes.clear();
        partners.clear();

        // add myself
        PartnerBean me = new PartnerBean();
        // Index 0 is always the user's own entry, ahead of the application's partners.
        me.setName("我");
        partners.add(me);

        // add partners

        partners.addAll(MyApplication.getPartners());

        //check selections
        for (int j=0; j<selectedNames.size(); j++){
            String name = selectedNames.get(j);
            for (int i=0; i<partners.size(); i++){
                if (name.equals(partners.get(i).getName())) {
                    // A name with no match is dropped, so it is lost from the selection after this
                    // reload.
                    selectedIndexes.add(new Integer(i));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fenronix_fragment_diary_partner, null);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        closeView = (TextView)rootView.findViewById(R.id.close);
        partnerGrid =  (GridLayout)rootView.findViewById(R.id.layout_grid);
        setListeners();
    }

    /**
     * Linear scan, fine for the small number of chips shown.
     */
    public boolean isSelected(int index) {
        for (int i=0; i<selectedIndexes.size(); i++){
            if (index == selectedIndexes.get(i).intValue()){
                return true;
            }
        }
        return false;
    }

    public void renderPartners() {
        partnerGrid.removeAllViews();
        // One extra pass adds the "+" chip, so with 3 partners the loop makes chips 0 to 3 and
        // chip 3 is "+".
        for (int i=0; i<partners.size()+1; i++){
            TextView tv = null;
            if (i<partners.size()) {
                tv = createChipView(partners.get(i).getName());
            }else{
                tv = createChipView("+");
            }

            // The listener gets the chip's index; for the "+" chip that index equals
            // partners.size().
            tv.setOnClickListener(new PartnerOptionListener(this, i));
            partnerGrid.addView(tv);
        }

        // Run after the chips are added because it styles the grid's current children.
        refreshSelectionStyles();
    }

    public void refreshSelectionStyles() {
        int length = partnerGrid.getChildCount();
        for (int i=0; i<length; i++){
            TextView v = (TextView)partnerGrid.getChildAt(i);
            // The "+" chip's index never appears in selectedIndexes, since those come only from
            // partner positions.
            if (isSelected(i)) {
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

    public void openAddPartner(){
        Intent intent = new Intent(getActivity(), AddTaActivity.class);
        startActivity(intent);
    }

    /**
     * Maps each stored index back to its current partner name. It is valid only while partners
     * still matches selectedIndexes.
     */
    public List<String> getSelectedNames() {
        List<String> list = new ArrayList<String>();
        for (int i=0; i<selectedIndexes.size(); i++){
            list.add(partners.get(selectedIndexes.get(i).intValue()).getName());
        }
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on resume picks up partners added in the activity started by openAddPartner,
        // while keeping the current choice.
        loadPartners();
        renderPartners();
    }
}
