package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

/**
 * Sections of plain code: each bracket pair, ( ) [ ] or { }, opens and closes a section, and a
 * comment that spans lines is a section of its own.
 */
public class EnhancedSectionsParser extends AbstractSectionsParser {

	@Override
	protected SectionWordStatus getWordStatus(Token word) {
		// A comment is a section of its own, whatever its text.
		if (word.type == Token.COMMENT) {
			return SectionWordStatus.WHOLE_SECTION;
		}
		char c = word.text.charAt(0);
		if (c == '(' || c == '[' || c == '{') {
			return SectionWordStatus.SUBSECTION_START;
		}
		// A closing bracket with nothing open is passed over.
		return startTokens.isEmpty() ? SectionWordStatus.IGNORE_START : SectionWordStatus.START_MATCH;
	}

	@Override
	protected boolean isSectionToken(Token token) {
		if (token.type == Token.COMMENT) {
			return true;
		}
		// Only one-character operators can be brackets, so two-character ones such as "::" never
		// open or close a section.
		if (token.type != Token.OPERATOR || token.length != 1) {
			return false;
		}
		return "()[]{}".indexOf(token.text.charAt(0)) >= 0;
	}
}
