package com.ixbero.patient.base.debug;

/**
 * Called when the hidden debug trigger of a title bar fires.
 */
public interface DebugListener {
	void onDebugClick();
}
