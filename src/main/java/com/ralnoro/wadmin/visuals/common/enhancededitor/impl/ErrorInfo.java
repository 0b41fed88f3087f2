package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

/**
 * An error that a parser found at a token.
 */
public class ErrorInfo extends AbstractParseInfo {
	/**
	 * The type that the view uses to pick the decorator for this finding.
	 */
	public static final String TYPE = "Error";

	public ErrorInfo(int tokenID, int line) {
		super(tokenID, line);
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
