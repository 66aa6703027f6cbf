/*
 * Contract for loading a resource, cancelling that load, and then fetching the loaded data.
 */
package com.elnovex.enote.shared.data_loader;

public interface DataLoader<Resource, Data> {
	public boolean load(Resource resForLoad);

	public void cancel();

	public boolean isCanceled();

	public Data obtainData();
}
