package com.ralnoro.wadmin.visuals.common.enhancededitor;

import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;

import java.util.List;

/**
 * The result may be empty but must not be null, because ActionUtils calls size() on it.
 */
public interface CompletionInfoProvider {
	/**
	 * The completions for the word that ends at postion.
	 */
	List<CompletionInfo> getCompletionInfos(EnhancedDocument doc, int postion);
}
