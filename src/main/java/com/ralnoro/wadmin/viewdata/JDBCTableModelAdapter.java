package com.ralnoro.wadmin.viewdata;

import java.beans.PropertyChangeEvent;

/**
 * A JDBC table model listener that ignores every event; subclasses override those they need.
 */
public class JDBCTableModelAdapter implements JDBCTableModelListener {

	public void fetchStarted() {
	}

	public void fetchSuccessful() {
	}

	public void fetchError(String msg, JDBCTableModelException e) {
	}

	public void fetchComplete() {
	}

	public void columnMetadataChanged() {
	}

	/**
	 * Property changes are ignored too, since JDBCTableModelListener is also a
	 * PropertyChangeListener.
	 */
	public void propertyChange(PropertyChangeEvent e) {
	}
}
