package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Section;

import java.util.List;

/**
 * The sections of the document's last parse, found by the line they start on.
 */
public class SectionsInfo {
	private Section[] startingAt = new Section[0];

	public void setTopSections(List<Section> sections, int lineCount) {
		// There is one slot per line; a section starting outside [0, lineCount) is not kept.
		Section[] lines = new Section[lineCount];
		addSections(sections, lines);
		// The old table stays in use until the new one is complete.
		startingAt = lines;
	}

	private void addSections(List<Section> sections, Section[] lines) {
		for (Section s : sections) {
			// The outermost section starting on a line is the one kept for it.
			if (s.startLine >= 0 && s.startLine < lines.length && lines[s.startLine] == null) {
				lines[s.startLine] = s;
			}
			if (s.subSection != null) {
				// Subsections are visited after their parent, which is why the outermost section
				// wins its line.
				addSections(s.subSection, lines);
			}
		}
	}

	/**
	 * The section that starts on the line, or null.
	 */
	public Section getSectionStartingAt(int line) {
		return (line >= 0 && line < startingAt.length) ? startingAt[line] : null;
	}
}
