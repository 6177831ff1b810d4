/*
 * Task that only runs onFore on the UI handler; onBack is fixed as a no-op.
 */
package com.ixbero.patient.base.task;

public abstract class ForeTask extends ThreadTask {

	@Override
	protected final int getOrder() {
		return FORE;
	}

	abstract public void onFore();

	@Override
	public final void onBack() {
	}
}
