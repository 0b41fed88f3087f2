/*
 * Base for completion providers: finds the text typed so far in the token under the caret and
 * hands it to a subclass, which adds the matching suggestions to a fresh list.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfo;
import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfoProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

public abstract class AbstractCompletionProvider implements CompletionInfoProvider {

	@Override
	public List<CompletionInfo> getCompletionInfos(
			EnhancedDocument doc, int postion) {
		List<CompletionInfo> infos = new ArrayList<CompletionInfo>();
		String tokenString = this.getStringFromToken(doc, postion);
		this.populateInfors(doc, tokenString, postion, infos);
		return infos;
	}

	/**
	 * Get current token's string
	 */
	protected String getStringFromToken(EnhancedDocument doc, int postion) {
		String str = "";

		// Walks the tokens that start before the caret and keeps only the last one, which is the
		// token the caret sits in or just after.
		Iterator<Token> ts = doc.getTokens(0, postion);
		Token last = null;
		while (ts.hasNext()) {
			last = ts.next();
		}

		if (last != null) {
			try {
				// Takes text from that token's start up to the caret; for example, a token at
				// offset 10 with the caret at 13 gives 3 characters. It stays empty when no token
				// starts before the caret or the range is rejected.
				str = doc.getText(last.startIndex, postion - last.startIndex);
			} catch (BadLocationException e) {
			}
		}
		return str;
	}

	protected abstract void populateInfors(EnhancedDocument doc, String tokenString, int postion, List<CompletionInfo> infos);



}
