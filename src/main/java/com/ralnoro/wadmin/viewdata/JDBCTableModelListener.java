package com.ralnoro.wadmin.viewdata;

import java.beans.PropertyChangeListener;

/**
 * Hears of a JDBC table model's data fetches, of changes to its column metadata, and of its
 * property changes.
 */
public interface JDBCTableModelListener extends PropertyChangeListener {

	/**
	 * JDBCTableModelAdapter gives empty versions of all these methods, for listeners that need
	 * only a few.
	 */
	public void fetchStarted();

	public void fetchSuccessful();

	public void fetchError(String msg, JDBCTableModelException e);

	public void fetchComplete();

	public void columnMetadataChanged();
}
