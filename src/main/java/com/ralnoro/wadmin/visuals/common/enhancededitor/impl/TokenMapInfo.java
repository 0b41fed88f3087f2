package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tokens of the document's last lex, by the offset each starts at.
 */
public class TokenMapInfo {
	private Map<Integer, Token> tokens = new HashMap<Integer, Token>();

	public void setTokens(List<Token> toks) {
		Map<Integer, Token> map = new HashMap<Integer, Token>();
		for (Token t : toks) {
			// When two tokens start at the same offset, the later one replaces the earlier.
			map.put(Integer.valueOf(t.startIndex), t);
		}
		// The map is replaced whole, so no tokens from the previous lex remain.
		tokens = map;
	}

	/**
	 * The token starting at startIndex, or null.
	 */
	public Token getToken(int startIndex) {
		return tokens.get(Integer.valueOf(startIndex));
	}
}
