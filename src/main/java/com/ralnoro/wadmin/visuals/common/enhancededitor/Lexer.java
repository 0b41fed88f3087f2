package com.ralnoro.wadmin.visuals.common.enhancededitor;

import java.util.List;

import javax.swing.text.Segment;

/**
 * The tokens carry document offsets, so ofst is added to every position within the segment.
 */
public interface Lexer {
	/**
	 * Splits the text into tokens, adding them to tokens in order; ofst is the document offset of
	 * the segment's first character.
	 */
	void parse(Segment segment, int ofst, List<Token> tokens);
}
