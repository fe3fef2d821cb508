package com.fenronix.one.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.fenronix.one.activity.DiaryNewActivity;

import java.util.List;

/**
 * Base of the item panels of the diary editor; each panel reports its choice to the host through
 * callback.
 */
public abstract class DiaryNewItemBaseFragment extends Fragment {

    public interface Callback {
        void onDurationSelected(String duration);

        void onPartnersSelected(List<String> partners);

        void onPlacesSelected(List<String> places);

        void onPosturesSelected(List<Integer> postures);

        void onRatingSelected(int score, String description);
    }

    DiaryNewActivity hostActivity;
    Callback callback;

    /**
     * The host must be a DiaryNewActivity, which is also the Callback. Any other activity fails
     * this cast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (DiaryNewActivity) activity;
        callback = hostActivity;
    }
}
