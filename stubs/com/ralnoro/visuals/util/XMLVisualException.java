// Stand-in for the XML-driven menus: a menu or toolbar definition that cannot be found or read.
package com.ralnoro.visuals.util;

public class XMLVisualException extends Exception {
	public XMLVisualException(String sMessage, Throwable cause) {
		super(sMessage, cause);
	}
}
