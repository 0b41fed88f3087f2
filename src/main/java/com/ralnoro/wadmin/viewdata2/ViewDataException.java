package com.ralnoro.wadmin.viewdata2;

/**
 * A failure while connecting to, reading or changing the data shown in a view data window.
 */
public class ViewDataException extends Exception {

	public ViewDataException(String message) {
		super(message);
	}

	/**
	 * Wraps the cause; its message becomes this exception's message.
	 */
	public ViewDataException(Throwable cause) {
		// A null cause leaves the message null; otherwise the cause's localized message becomes
		// this exception's message.
		super(cause != null ? cause.getLocalizedMessage() : null, cause);
	}

	public boolean hasCause() {
		return getCause() != null;
	}

	/**
	 * Whether the direct cause is of the class (or a subclass of it).
	 */
	public boolean causeInstanceOf(Class cls) {
		// Only the direct cause is checked; with no cause the result is false.
		return cls.isInstance(getCause());
	}
}
