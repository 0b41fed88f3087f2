package com.ralnoro.wadmin.visuals.common.enhancededitor;

import java.util.List;

public interface Parser {
	/**
	 * Checks the tokens and returns the errors and warnings found in them.
	 */
	List<ParseData> parse(List<Token> tokens);
}
