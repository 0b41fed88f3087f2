package com.ralnoro.wadmin.visuals.common.enhancededitor;

/**
 * One finding of a parser: the token it marks, its line and its type ("Error", "Warning"), by
 * which a decorator is chosen.
 */
public interface ParseData {
	/**
	 * The Hive kit passes the token's startIndex here, which is a document offset.
	 */
	int getTokenStartIndex();

	int getLine();

	String getType();
}
