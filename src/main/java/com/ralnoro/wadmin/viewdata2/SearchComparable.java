package com.ralnoro.wadmin.viewdata2;

/**
 * The condition of a search through view data: compareTo answers 0 for a cell value that meets
 * it. The value must be the whole text, contain it or begin with it, as the match type says;
 * leading and trailing spaces of the value may be ignored, and case may be.
 */
public class SearchComparable implements Comparable {

	/**
	 * How a value must match the searched text.
	 */
	public static final class MatchType {
		/**
		 * Types are compared by identity, and the private constructor makes these three the only
		 * instances.
		 */
		public static final MatchType MATCH_EXACT = new MatchType();
		public static final MatchType MATCH_CONTAINS = new MatchType();
		public static final MatchType MATCH_BEGINS = new MatchType();

		private MatchType() {
		}
	}

	private String m_searchText;
	private MatchType m_matchType;
	private boolean m_matchCase;
	private boolean m_trimLeading;
	private boolean m_trimTrailing;

	public SearchComparable(String searchText, MatchType matchType, boolean matchCase,
			boolean trimLeading, boolean trimTrailing) {
		m_searchText = searchText != null ? searchText : "";
		m_matchType = matchType;
		m_matchCase = matchCase;
		m_trimLeading = trimLeading;
		m_trimTrailing = trimTrailing;
	}

	/**
	 * @return 0 when the value meets the condition, else 1; a null value is compared as ""
	 */
	public int compareTo(Object value) {
		String sValue = value != null ? value.toString() : "";
		// The value is trimmed before case is folded; the search text is never trimmed, so its
		// spaces must match.
		if (m_trimLeading) {
			sValue = ViewDataUtil.trimLeft(sValue);
		}
		if (m_trimTrailing) {
			sValue = ViewDataUtil.trimRight(sValue);
		}
		String sSearch = m_searchText;
		if (!m_matchCase) {
			sValue = sValue.toLowerCase();
			sSearch = sSearch.toLowerCase();
		}
		boolean bMatch;
		if (m_matchType == MatchType.MATCH_EXACT) {
			bMatch = sValue.equals(sSearch);
		} else if (m_matchType == MatchType.MATCH_BEGINS) {
			bMatch = sValue.startsWith(sSearch);
		} else {
			bMatch = sValue.indexOf(sSearch) >= 0;
		}
		// Gives only 0 or 1, which is no sort order.
		return bMatch ? 0 : 1;
	}
}
