/*
 * Receives the new state each time a ToggleButton is tapped.
 */
package com.fenronix.view.togglebutton;

public interface OnToggleChangedListener {
	void onToggle(boolean on);
}
