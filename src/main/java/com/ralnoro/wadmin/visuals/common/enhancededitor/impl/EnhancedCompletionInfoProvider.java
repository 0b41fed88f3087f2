package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfo;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Completes the word at the caret with the keywords and names already in the document that begin
 * with what is typed, ignoring case.
 */
public class EnhancedCompletionInfoProvider extends AbstractCompletionProvider {

	@Override
	protected void populateInfors(EnhancedDocument doc, String tokenString, int postion,
			List<CompletionInfo> infos) {
		// A blank or whitespace-only word offers nothing, rather than listing every word in the
		// document.
		if (tokenString.trim().length() == 0) {
			return;
		}
		String prefix = tokenString.toUpperCase(Locale.ENGLISH);
		// The case-insensitive set keeps one spelling of each word, the first one met, and lists
		// the words in order.
		TreeSet<String> words = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Iterator<Token> ts = doc.getTokens(0, doc.getLength());
		while (ts.hasNext()) {
			Token t = ts.next();
			// Only keywords and names longer than what is typed are offered, so the typed word
			// itself is never offered back.
			if ((t.type != Token.KEYWORD && t.type != Token.IDENTIFIER) || t.length <= tokenString.length()) {
				continue;
			}
			if (t.text.toUpperCase(Locale.ENGLISH).startsWith(prefix)) {
				words.add(t.text);
			}
		}
		for (String word : words) {
			infos.add(new CompletionInfo(word, tokenString));
		}
	}
}
