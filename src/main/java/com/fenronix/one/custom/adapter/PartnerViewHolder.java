/*
 * Plain holder for a partner row's container, title and extra layout.
 */
package com.fenronix.one.custom.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class PartnerViewHolder {
	ViewGroup holder;
	TextView title;
	LinearLayout specialLayout;
}
