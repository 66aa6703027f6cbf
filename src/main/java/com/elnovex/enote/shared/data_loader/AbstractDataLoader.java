/*
 * Runs one load as a fixed sequence: it clears the cancel flag, checks the resource, and calls the
 * subclass onLoad unless a cancel has already arrived. The result is true only if onLoad succeeded
 * and no cancel came in meanwhile. A null resource or any exception is printed and gives false.
 * Each cancel between loads calls onCancel once.
 */
package com.elnovex.enote.shared.data_loader;

public abstract class AbstractDataLoader<Resource, Data> implements
		DataLoader<Resource, Data> {
	/**
	 * Volatile so a cancel made on another thread is seen by load.
	 */
	private volatile boolean canceled;

	public final boolean load(Resource resForLoad) {
		boolean loadSuccess = false;
		this.canceled = false;
		try {
			if (validateResource(resForLoad)) {
				if (!this.canceled) {
					loadSuccess = onLoad(resForLoad);
				}
			} else {
				throw new IllegalArgumentException("resForLoad :" + resForLoad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !canceled && loadSuccess;
	}

	public final void cancel() {
		if (!canceled) {
			this.canceled = true;
			onCancel();
		}
	}

	protected void onCancel() {
	}

	public boolean isCanceled() {
		return this.canceled;
	}

	protected boolean validateResource(Resource resForLoad) {
		return resForLoad != null;
	}

	protected abstract boolean onLoad(Resource resource);
}
