package com.fenronix.one.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments hosted by the main tab screen.
 */
public class FixedOnActivityResultBugFragment extends Fragment {
}
