/*
 * Countdown step on the UI thread: shows the remaining time, then lowers it by one second; at zero
 * or below it stops the timer.
 */
package com.fenronix.one.activity;

class TickRunnable implements Runnable {
	final TickTask owner;

	TickRunnable(TickTask tickTask) {
		owner = tickTask;
	}

	@Override
	public void run() {
		if (owner.activity.remainingSeconds <= 0) {
			owner.activity.stopTimer();
		}
		owner.activity.updateTimeText();
		owner.activity.remainingSeconds--;
	}
}
