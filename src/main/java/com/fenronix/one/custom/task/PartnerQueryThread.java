/*
 * When started, runs DataQueryHelper.queryPartners once on its own thread.
 */
package com.fenronix.one.custom.task;

import com.fenronix.one.custom.DataQueryHelper;

public class PartnerQueryThread extends Thread {
    @Override
    public void run() {
          DataQueryHelper.queryPartners();
    }

}
