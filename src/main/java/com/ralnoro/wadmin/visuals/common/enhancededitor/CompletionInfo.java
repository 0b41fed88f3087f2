package com.ralnoro.wadmin.visuals.common.enhancededitor;

/**
 * One completion offered at the caret: the whole word, and the part already typed before the
 * caret.
 */
public class CompletionInfo {
	private String text;
	private String prefix;

	public CompletionInfo(String text, String prefix) {
		this.text = text;
		this.prefix = prefix;
	}

	public String getText() {
		return text;
	}

	/**
	 * What is still to be inserted at the caret to complete the word.
	 */
	public String getInsertText() {
		// The prefix must be no longer than the text; only its length is used. For example, text
		// "SELECT" with prefix "SEL" gives "ECT", and the typed characters are kept as typed.
		return text.substring(prefix.length());
	}

	@Override
	public String toString() {
		return text;
	}
}
