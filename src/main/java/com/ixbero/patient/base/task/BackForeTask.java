/*
 * Task whose onBack runs in the background, then onFore on the UI handler.
 */
package com.ixbero.patient.base.task;

public abstract class BackForeTask extends ThreadTask {

	@Override
	protected final int getOrder() {
		return BACK_FORE;
	}

	abstract public void onBack();

	abstract public void onFore();
}
