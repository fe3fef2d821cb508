/*
 * When started, runs DataQueryHelper.queryUnreadBadge once on its own thread.
 */
package com.fenronix.one.custom.task;

import com.fenronix.one.custom.DataQueryHelper;

public class BackgroundThread extends Thread {
    @Override
    public void run() {
          DataQueryHelper.queryUnreadBadge();
    }

}
