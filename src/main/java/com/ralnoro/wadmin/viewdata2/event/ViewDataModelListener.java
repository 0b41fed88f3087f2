package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.ViewDataException;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Hears of a view data model's fetches, of its failed changes to the data, and of its property
 * changes.
 */
public interface ViewDataModelListener extends PropertyChangeListener {

	/**
	 * Extends PropertyChangeListener, so every implementation must also handle propertyChange.
	 */
	public void fetchStarted();

	public void fetchSuccessful();

	public void fetchError(String msg, ViewDataException vde);

	public void fetchComplete();

	/**
	 * Each failure callback gets the failed value or row together with the ViewDataException that
	 * caused it.
	 */
	public void cellUpdateFailed(Object value, int row, int col, ViewDataException vde);

	public void rowUpdateFailed(int row, List values, ViewDataException vde);

	public void rowAppendFailed(List values, ViewDataException vde);

	public void rowDeleteFailed(int row, ViewDataException vde);
}
