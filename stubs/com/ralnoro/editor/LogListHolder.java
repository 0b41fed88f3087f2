// Stand-in for the code editor components: the lines of a log or listing with the type of each line.
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

public class LogListHolder {
	private final String[] m_aLines;
	private final LineType[] m_aTypes;

	/** aTypes holds the line type code of each line, as many as there are lines. */
	public LogListHolder(String[] aLines, Integer[] aTypes) {
		m_aLines = aLines == null ? new String[0] : aLines.clone();
		m_aTypes = new LineType[m_aLines.length];
		for (int i = 0; i < m_aTypes.length; i++)
			m_aTypes[i] = LineType.from_int(aTypes != null && i < aTypes.length && aTypes[i] != null ? aTypes[i].intValue() : 0);
	}

	public String[] getLineArray() { return m_aLines.clone(); }
	public LineType[] getLineTypes() { return m_aTypes.clone(); }
}
