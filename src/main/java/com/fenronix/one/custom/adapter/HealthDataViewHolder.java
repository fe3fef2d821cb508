/*
 * Plain holder for a health data row's title, value, count and icon, tied at construction to its
 * HealthDataAdapter.
 */
package com.fenronix.one.custom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HealthDataViewHolder {
    TextView title;
    TextView value;
    TextView count;
    ImageView icon;
    final HealthDataAdapter adapter;

    HealthDataViewHolder(HealthDataAdapter adapter){
        this.adapter = adapter;
    }
}
