package com.fenronix.one.custom.loader;

/**
 * Receives a chosen time, a label and a type from a picker.
 */
public interface ResultCallback{
    void onResult(String time, String holiday, int type);
}
