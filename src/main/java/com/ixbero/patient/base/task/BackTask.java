/*
 * Task that only runs onBack in the background; onFore is fixed as a no-op.
 */
package com.ixbero.patient.base.task;

public abstract class BackTask extends ThreadTask {

	@Override
	protected final int getOrder() {
		return BACK;
	}

	abstract public void onBack();

	@Override
	public final void onFore() {
	}

}
