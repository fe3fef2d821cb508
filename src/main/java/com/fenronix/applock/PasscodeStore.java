package com.fenronix.applock;

import java.util.HashSet;

/**
 * Base for passcode storage. AppLockActivity passes a new passcode to setPasscode, and passes null
 * after turning the lock off and on logout.
 */
public abstract class PasscodeStore {

	protected HashSet<String> lockedPackages = new HashSet<String>();
	protected int failureCount = 0;
	
	public abstract boolean setPasscode(String passcode);
	public abstract boolean isEnabled();
	public abstract boolean isPasscode(String passcode);
	public abstract void reset();
	
}
