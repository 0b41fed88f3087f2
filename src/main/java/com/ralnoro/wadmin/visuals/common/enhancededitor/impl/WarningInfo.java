package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

/**
 * A warning that a parser found at a token.
 */
public class WarningInfo extends AbstractParseInfo {
	/**
	 * The type that the view uses to pick the decorator for this finding.
	 */
	public static final String TYPE = "Warning";

	public WarningInfo(int tokenID, int line) {
		super(tokenID, line);
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
