package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.ParseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The errors and warnings of the document's last parse.
 */
public class ParseResultInfo {
	private List<ParseData> parseData = Collections.emptyList();

	public void setParseData(List<ParseData> infos) {
		// The list is copied, so later changes to the caller's list do not reach here; null means
		// no findings.
		parseData = (infos != null) ? new ArrayList<ParseData>(infos) : Collections.<ParseData>emptyList();
	}

	/**
	 * The findings whose token starts in [start, end).
	 */
	public List<ParseData> getParseData(int start, int end) {
		List<ParseData> result = new ArrayList<ParseData>();
		for (ParseData data : parseData) {
			// The range is half-open: a token starting at end is left out.
			if (data.getTokenStartIndex() >= start && data.getTokenStartIndex() < end) {
				result.add(data);
			}
		}
		return result;
	}
}
