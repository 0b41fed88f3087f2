package com.ralnoro.wadmin.visuals.common.enhancededitor;

/**
 * One token of the editor's text, as a kit's lexer finds it: its kind, where it starts, its text
 * and the zero-based line it starts on.
 */
public class Token {
	public static final int DEFAULT = 0;
	public static final int KEYWORD = 1;
	public static final int IDENTIFIER = 2;
	public static final int NUMBER = 3;
	public static final int STRING = 4;
	public static final int COMMENT = 5;
	public static final int OPERATOR = 6;

	/**
	 * One of the constants above. The Hive kit gives DEFAULT to text its lexer cannot match, and
	 * its parser marks such tokens as errors.
	 */
	public int type;
	public int startIndex;
	public int length;
	public int lineIndex;
	public String text;

	/**
	 * The text must not be null. The length is fixed here, so changing text later leaves length
	 * and end() unchanged.
	 */
	public Token(int type, int startIndex, String text, int lineIndex) {
		this.type = type;
		this.startIndex = startIndex;
		this.length = text.length();
		this.text = text;
		this.lineIndex = lineIndex;
	}

	/**
	 * The offset just past the token's last character.
	 */
	public int end() {
		// For example, startIndex 10 with text "FROM" gives 14.
		return startIndex + length;
	}
}
