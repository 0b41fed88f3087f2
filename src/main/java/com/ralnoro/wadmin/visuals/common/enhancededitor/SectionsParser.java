package com.ralnoro.wadmin.visuals.common.enhancededitor;

import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;

import java.util.List;

public interface SectionsParser {
	void setDocument(EnhancedDocument enhancedDocument);

	/**
	 * Finds the sections of the tokens and adds the top-level ones to sections.
	 * @return true when parsing was given up
	 */
	boolean parseSections(List<Token> tokens, List<Section> sections);
}
