/*
 * Callback with no arguments, run when the user confirms an action.
 */
package com.fenronix.one.global;

public interface OnConfirmListener {
    void onConfirm();
}
