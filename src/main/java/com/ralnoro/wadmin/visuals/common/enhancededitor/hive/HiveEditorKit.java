/*
 * Turns Hive code into editor tokens by running HiveCodeLexer over each segment and filling the
 * gaps between its tokens with DEFAULT tokens, then checks that token list with a bracket-stack
 * parser. Token offsets are shifted by ofst so they become document offsets, and line indexes
 * count newlines from the segment's first line as zero. CodeParser reports DEFAULT tokens as
 * errors, so text the lexer passes over ends up marked.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.hive;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Lexer;
import com.ralnoro.wadmin.visuals.common.enhancededitor.ParseData;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Parser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedEditorKit;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.ErrorInfo;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.WarningInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.text.Segment;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.RecognitionException;

/**
 * Editor kit for Hive query code: HiveCodeLexer splits the text into tokens, and the parse marks
 * unknown text and unmatched brackets as errors and empty statements as warnings.
 */
public class HiveEditorKit extends EnhancedEditorKit {

	@Override
	public Lexer createLexer() {
		return new Lexer() {
			@Override
			public void parse(Segment segment, int ofst, List<Token> tokens) {
				String text = segment.toString();
				HiveCodeLexer lexer = new HiveCodeLexer(new ANTLRStringStream(text)) {
					@Override
					public void reportError(RecognitionException e) {
						// Text the lexer cannot match is kept as an unknown token below.
					}
				};
				// pos is the first character not yet covered by a token; line is the line that pos
				// is on.
				int pos = 0;
				int line = 0;
				for (CommonToken t = (CommonToken) lexer.nextToken(); t.getType() != org.antlr.runtime.Token.EOF;
						t = (CommonToken) lexer.nextToken()) {
					// Characters the lexer passed over without a token, such as white space or
					// unmatched text, become a DEFAULT token; white space is dropped in addToken
					// but its newlines are still counted.
					if (t.getStartIndex() > pos) {
						line = addToken(tokens, Token.DEFAULT, text, pos, t.getStartIndex(), ofst, line);
					}
					// ANTLR stop indexes are inclusive, hence the +1 to get the exclusive end.
					line = addToken(tokens, toKind(t.getType()), text, t.getStartIndex(), t.getStopIndex() + 1, ofst, line);
					pos = t.getStopIndex() + 1;
				}
				// Trailing text after the last lexer token is handled the same way as a gap.
				if (pos < text.length()) {
					addToken(tokens, Token.DEFAULT, text, pos, text.length(), ofst, line);
				}
			}
		};
	}

	/**
	 * Adds the token for text[start, end), unless it is white space, and returns the line that
	 * follows it.
	 */
	public static int addToken(List<Token> tokens, int kind, String text, int start, int end, int ofst, int line) {
		// Newlines are counted even in dropped white space, so the next token gets the right line:
		// "\n\n  " adds no token and returns line + 2. A multi-line token keeps its starting line.
		String s = text.substring(start, end);
		if (s.trim().length() > 0) {
			tokens.add(new Token(kind, ofst + start, s, line));
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				line++;
			}
		}
		return line;
	}

	/**
	 * Any other lexer type maps to DEFAULT, which CodeParser reports as an error.
	 */
	private static int toKind(int antlrType) {
		switch (antlrType) {
		case HiveCodeLexer.KEYWORD:
			return Token.KEYWORD;
		case HiveCodeLexer.IDENTIFIER:
		case HiveCodeLexer.QUOTED_IDENTIFIER:
			return Token.IDENTIFIER;
		case HiveCodeLexer.NUMBER:
			return Token.NUMBER;
		case HiveCodeLexer.STRING:
			return Token.STRING;
		case HiveCodeLexer.COMMENT:
			return Token.COMMENT;
		case HiveCodeLexer.OPERATOR:
			return Token.OPERATOR;
		default:
			return Token.DEFAULT;
		}
	}

	@Override
	public Parser createParser() {
		return new CodeParser();
	}

	/**
	 * Marks unknown text and unmatched brackets as errors and a semicolon that ends an empty
	 * statement as a warning.
	 */
	public static class CodeParser implements Parser {
		@Override
		public List<ParseData> parse(List<Token> tokens) {
			List<ParseData> info = new ArrayList<ParseData>();
			// Opening brackets not yet closed, with the innermost on top.
			Stack<Token> open = new Stack<Token>();
			// True while no non-comment token has been seen since the start or since the last
			// semicolon.
			boolean statementEmpty = true;
			for (Token t : tokens) {
				// Comments are skipped entirely, so a statement holding only a comment still
				// counts as empty.
				if (t.type == Token.COMMENT) {
					continue;
				}
				if (t.type == Token.DEFAULT) {
					info.add(new ErrorInfo(t.startIndex, t.lineIndex));
				} else if (t.type == Token.OPERATOR && t.length == 1) {
					char c = t.text.charAt(0);
					// close is c's index among the closing brackets; the opener at the same index
					// in "([{" is its match.
					int close = ")]}".indexOf(c);
					if ("([{".indexOf(c) >= 0) {
						open.push(t);
					} else if (close >= 0) {
						// A closer with no open bracket, or with the wrong kind on top, is an
						// error and leaves the stack as it is: in "( ]" the ] is flagged, and the
						// ( stays open and is flagged at the end.
						if (open.isEmpty() || open.peek().text.charAt(0) != "([{".charAt(close)) {
							info.add(new ErrorInfo(t.startIndex, t.lineIndex));
						} else {
							open.pop();
						}
					} else if (c == ';') {
						if (statementEmpty) {
							// ";;" warns on the second semicolon, and so does a semicolon at the
							// very start.
							info.add(new WarningInfo(t.startIndex, t.lineIndex));
						}
						statementEmpty = true;
						// Skips the reset below, so the statement after a semicolon starts out
						// empty.
						continue;
					}
				}
				statementEmpty = false;
			}
			// Brackets still open at the end are each reported at their own position; a Stack
			// iterates from bottom to top, so the outermost comes first.
			for (Token t : open) {
				info.add(new ErrorInfo(t.startIndex, t.lineIndex));
			}
			return info;
		}
	}
}
