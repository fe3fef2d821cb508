/*
 * Stores the passcode as one string in a private preferences file, where a present entry means the
 * lock is on. Each call fetches the preferences again from the application instance, and each
 * write commits at once and returns whether it succeeded.
 */
package com.fenronix.applock;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenronix.one.global.MyApplication;

/**
 * Keeps the passcode in the app's preferences; no passcode means the lock is off.
 */
public class PreferencesPasscodeStore extends PasscodeStore {

	private static final String PREFS_NAME = "applock_prefs";
	private static final String KEY_PASSCODE = "passcode";

	private SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean setPasscode(String passcode) {
		// A null passcode removes the entry, which turns the lock off because isEnabled only
		// checks whether the entry exists.
		if (passcode == null) {
			return prefs().edit().remove(KEY_PASSCODE).commit();
		}
		return prefs().edit().putString(KEY_PASSCODE, passcode).commit();
	}

	@Override
	public boolean isEnabled() {
		return prefs().getString(KEY_PASSCODE, null) != null;
	}

	@Override
	public boolean isPasscode(String passcode) {
		// With no passcode stored, the comparison is with null and gives false; the argument
		// itself must not be null.
		return passcode.equals(prefs().getString(KEY_PASSCODE, null));
	}

	@Override
	public void reset() {
		setPasscode(null);
	}
}
