/*
 * Panel for choosing diary places, which sit in groups, each holding a list of place names. The
 * constructor resolves the given names to (group, place) positions in `places` and stores them as
 * `PlaceSelection` entries. A list view driven by `PlaceAdapter` shows the groups; `isSelected`
 * and `getSelectedNames` answer from `selections`. The list is redrawn on each resume, and the
 * close label asks the host activity to close the panel.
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
import android.widget.ListView;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.activity.AddPlaceActivity;
import com.fenronix.one.bean.DiaryPlaceBean;
import com.fenronix.one.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DiaryNewItemPlaceFragment extends DiaryNewItemBaseFragment {

    ListView placeListView;
    TextView closeView;
    /**
     * Taken from the application's place store when the fragment is created. Field initialisers
     * run before the constructor body, so the name lookup below can use it.
     */
    List<DiaryPlaceBean> places = MyApplication.getPlaceStore().getPlaceList();
    /**
     * Each entry pairs a group index in places with a place index inside that group's list.
     */
    List<PlaceSelection> selections = new ArrayList<>();

    PlaceAdapter placeAdapter;

    final int firstTab = 0;
    final int secondTab=1;

    public DiaryNewItemPlaceFragment(){
    }

    /**
     * Each name resolves to its first matching position, searching group by group. Names with no
     * match are dropped, and a null list leaves nothing selected.
     */
    public DiaryNewItemPlaceFragment(List<String> selectedNames){
        // check selections
        if (selectedNames==null)
            return;

        for (int i=0; i<selectedNames.size(); i++){
            String name = selectedNames.get(i);
            boolean nameFound = false;

            for (int j=0; j<places.size(); j++){
                List<String> row = places.get(j).getPlaceList();
                for (int k=0; k<row.size(); k++){
                    if (row.get(k).equals(name)) {
                        PlaceSelection sel = new PlaceSelection(this);
                        sel.groupIndex=j;
                        sel.placeIndex=k;

                        selections.add(sel);

                        nameFound = true;
                        // Stops at the first match in this group; the outer check below then stops
                        // the group loop too, so each name yields at most one selection.
                        break;
                    }
                }

                if (nameFound){
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fenronix_fragment_diary_place, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Same chip layout as the partner panel, but the text size here is in dp, so it ignores the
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
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        return view;
    }

    /**
     * Needs initViews to have run first, since placeAdapter is created there.
     */
    public void refreshList(){
        placeAdapter.notifyDataSetChanged();
    }

    public void initViews(View rootView) {
        closeView = (TextView)rootView.findViewById(R.id.close);
        placeListView =(ListView)rootView.findViewById(R.id.layout_list);

        placeAdapter = new PlaceAdapter(this);
        placeListView.setAdapter(placeAdapter);

        setListeners();
        refreshList();
    }

    /**
     * row is the group index and col the index inside that group, matching the PlaceSelection
     * fields.
     */
    public boolean isSelected(int row, int col) {
        for (int i=0; i<selections.size(); i++){
            if (row == selections.get(i).groupIndex && col==selections.get(i).placeIndex){
                return true;
            }
        }

        return false;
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

    /**
     * Turns the stored positions back into names. Positions are resolved once, so they assume
     * places has not been reordered since.
     */
    public List<String> getSelectedNames(){
        List<String> list = new ArrayList<String>();

        for (int i=0; i<selections.size(); i++){
            PlaceSelection sel = selections.get(i);
            list.add(places.get(sel.groupIndex).getPlaceList().get(sel.placeIndex));
        }

        return list;
    }

    public void openAddPlace(){
        Intent intent = new Intent(getActivity(), AddPlaceActivity.class);
        startActivity(intent);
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

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on every resume, for example after returning from the screen opened by
        // openAddPlace.
        refreshList();
    }
}
