/*
 * When started, runs DataQueryHelper.queryPlaces once on its own thread.
 */
package com.fenronix.one.custom.task;

import com.fenronix.one.custom.DataQueryHelper;

public class PlaceQueryThread extends Thread {
    @Override
    public void run() {
          DataQueryHelper.queryPlaces();
    }

}
