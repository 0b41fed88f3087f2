package com.ralnoro.wadmin.viewdata;

/**
 * The find condition of the view data find dialog: compareTo answers 0 for a cell value that
 * meets it. The operator is 1 for equals, 2 for contains and 3 for begins with.
 */
public class ViewDataFindComparable implements Comparable {

	private String m_compareString;
	private int m_operator;
	private boolean m_caseSensitive;

	public ViewDataFindComparable(String compareString, int operator, boolean caseSensitive) {
		// A null search text is kept as "", so the condition never holds a null.
		m_compareString = compareString != null ? compareString : "";
		m_operator = operator;
		m_caseSensitive = caseSensitive;
	}

	/**
	 * @return the text that is searched for
	 */
	public String getCompareString() {
		return m_compareString;
	}

	/**
	 * @return 0 when the value meets the condition, else 1; a null value is compared as ""
	 */
	public int compareTo(Object value) {
		String sValue = value != null ? value.toString() : "";
		String sFind = m_compareString;
		// Both sides are lowercased, so case is ignored on either side.
		if (!m_caseSensitive) {
			sValue = sValue.toLowerCase();
			sFind = sFind.toLowerCase();
		}
		boolean bMatch;
		if (m_operator == 2) {
			bMatch = sValue.indexOf(sFind) >= 0;
		} else if (m_operator == 3) {
			bMatch = sValue.startsWith(sFind);
		} else {
			bMatch = sValue.equals(sFind);
		}
		// Gives only 0 or 1, which tells a match from a mismatch but gives no sort order.
		return bMatch ? 0 : 1;
	}
}
