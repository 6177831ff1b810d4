/*
 * Task that runs onFore on the UI handler, then onBack in the background.
 */
package com.ixbero.patient.base.task;

public abstract class ForeBackTask extends ThreadTask {

	@Override
	protected final int getOrder() {
		return FORE_BACK;
	}

	abstract public void onBack();

	abstract public void onFore();
}
