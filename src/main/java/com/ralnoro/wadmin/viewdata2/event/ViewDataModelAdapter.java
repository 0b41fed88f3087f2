/*
 * Supplies empty bodies for all eight ViewDataModelListener methods and the inherited
 * propertyChange, so a subclass overriding just one still compiles.
 */
package com.ralnoro.wadmin.viewdata2.event;

import com.ralnoro.wadmin.viewdata2.ViewDataException;

import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * A view data model listener that ignores every event; subclasses override those they need.
 */
public class ViewDataModelAdapter implements ViewDataModelListener {

	public void fetchStarted() {
	}

	public void fetchSuccessful() {
	}

	/**
	 * Both the message and the exception are dropped unless a subclass overrides this.
	 */
	public void fetchError(String msg, ViewDataException vde) {
	}

	public void fetchComplete() {
	}

	public void cellUpdateFailed(Object value, int row, int col, ViewDataException vde) {
	}

	public void rowUpdateFailed(int row, List values, ViewDataException vde) {
	}

	public void rowAppendFailed(List values, ViewDataException vde) {
	}

	public void rowDeleteFailed(int row, ViewDataException vde) {
	}

	/**
	 * Property changes arrive here too, because the listener interface extends
	 * PropertyChangeListener.
	 */
	public void propertyChange(PropertyChangeEvent e) {
	}
}
