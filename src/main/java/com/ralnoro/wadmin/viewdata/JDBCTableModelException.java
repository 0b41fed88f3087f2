package com.ralnoro.wadmin.viewdata;

/**
 * A failure while a JDBC table model connects to or fetches data from a table.
 */
public class JDBCTableModelException extends Exception {

	public JDBCTableModelException(String message) {
		super(message);
	}

	/**
	 * Wraps the cause; its message becomes this exception's message.
	 */
	public JDBCTableModelException(Throwable cause) {
		// A null cause gives a null message.
		super(cause != null ? cause.getLocalizedMessage() : null, cause);
	}
}
