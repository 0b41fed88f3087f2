/*
 * Supplies a Pig Latin lexer and reuses the Hive code parser for the checks. The lexer scans the
 * segment's text once, left to right. At each position the first branch that matches decides how
 * far the token runs and what kind it is. HiveEditorKit.addToken then records the token from start
 * to i with ofst, passing the line value in and taking back the new one. Every branch moves i on
 * by at least one character, so the scan always ends.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.pig;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Lexer;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Parser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;
import com.ralnoro.wadmin.visuals.common.enhancededitor.hive.HiveEditorKit;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedEditorKit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.text.Segment;

/**
 * Editor kit for Pig Latin code: words, numbers, quoted strings, -- and slash-star comments and
 * operators are its tokens, and the parse checks brackets and statements as for Hive code.
 */
public class PigEditorKit extends EnhancedEditorKit {
	// Pig Latin keywords, matched without regard to case.
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
		"ALL", "AND", "ANY", "AS", "ASC", "ASSERT", "BAG", "BY", "BYTEARRAY", "CACHE", "CASE",
		"CHARARRAY", "COGROUP", "CROSS", "CUBE", "DATETIME", "DEFINE", "DESC", "DESCRIBE",
		"DISTINCT", "DOUBLE", "DUMP", "ELSE", "END", "EXPLAIN", "FALSE", "FILTER", "FLATTEN",
		"FLOAT", "FOREACH", "FULL", "GENERATE", "GROUP", "IF", "ILLUSTRATE", "IMPORT", "IN",
		"INNER", "INPUT", "INT", "INTO", "IS", "JOIN", "LEFT", "LIMIT", "LOAD", "LONG", "MAP",
		"MAPREDUCE", "NOT", "NULL", "ONSCHEMA", "OR", "ORDER", "OTHERWISE", "OUTER", "OUTPUT",
		"PARALLEL", "PARTITION", "RANK", "REGISTER", "RETURNS", "RIGHT", "ROLLUP", "SAMPLE",
		"SET", "SHIP", "SPLIT", "STORE", "STREAM", "THEN", "THROUGH", "TRUE", "TUPLE", "UNION",
		"USING", "WHEN"));

	@Override
	public Lexer createLexer() {
		return new Lexer() {
			@Override
			public void parse(Segment segment, int ofst, List<Token> tokens) {
				String text = segment.toString();
				int n = text.length();
				int line = 0;
				int i = 0;
				while (i < n) {
					char c = text.charAt(i);
					int start = i;
					int kind;
					if (Character.isWhitespace(c)) {
						while (i < n && Character.isWhitespace(text.charAt(i))) {
							i++;
						}
						kind = Token.DEFAULT;
					} else if (Character.isLetter(c) || c == '_' || c == '$') {
						while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '$')) {
							i++;
						}
						// Words are looked up in upper case, so load, Load and LOAD all count as
						// the keyword LOAD.
						kind = KEYWORDS.contains(text.substring(start, i).toUpperCase(Locale.ENGLISH)) ? Token.KEYWORD : Token.IDENTIFIER;
					} else if (Character.isDigit(c)) {
						// After its first digit a number takes in letters and dots, so 1.5e3 or
						// 10L is one NUMBER token.
						while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.')) {
							i++;
						}
						kind = Token.NUMBER;
					} else if (c == '\'' || c == '`') {
						// A backslash escapes the next character; an unclosed string runs to the
						// end of its line and is unknown text.
						i++;
						while (i < n && text.charAt(i) != c && text.charAt(i) != '\n') {
							// Stepping two past a backslash skips the escaped character, so
							// 'it\'s' ends at the last quote. A backslash as the last character
							// can take i past n, which the Math.min below brings back.
							i += (text.charAt(i) == '\\') ? 2 : 1;
						}
						// A string left open at a newline or at the end of the text is DEFAULT and
						// stops before the newline, so the newline is left for the whitespace
						// branch.
						kind = (i < n && text.charAt(i) == c) ? Token.STRING : Token.DEFAULT;
						i = Math.min(n, (kind == Token.STRING) ? i + 1 : i);
					} else if (text.startsWith("--", i)) {
						while (i < n && text.charAt(i) != '\n') {
							i++;
						}
						kind = Token.COMMENT;
					} else if (text.startsWith("/*", i)) {
						int end = text.indexOf("*/", i + 2);
						// An unclosed slash-star comment runs to the end of the segment.
						i = (end < 0) ? n : end + 2;
						kind = Token.COMMENT;
					} else if (text.startsWith("==", i) || text.startsWith("!=", i) || text.startsWith("<=", i)
							|| text.startsWith(">=", i) || text.startsWith("::", i)) {
						// Two-character operators are tried before single ones, so <= is one token
						// rather than < followed by =.
						i += 2;
						kind = Token.OPERATOR;
					} else if ("=<>+-*/%(){}[],;.:#?!".indexOf(c) >= 0) {
						i++;
						kind = Token.OPERATOR;
					} else {
						i++;
						kind = Token.DEFAULT;
					}
					line = HiveEditorKit.addToken(tokens, kind, text, start, i, ofst, line);
				}
			}
		};
	}

	@Override
	public Parser createParser() {
		// Pig code gets the same bracket and statement checks as Hive code.
		return new HiveEditorKit.CodeParser();
	}
}
