package com.ralnoro.wadmin.visuals.common.enhancededitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the text that spans more than one line, such as a bracketed part or a long comment,
 * with the sections nested in it.
 */
public class Section {
	/** Nesting depth, 0 for a top-level section. */
	public int classfication;
	/**
	 * The lines are zero-based, like Token.lineIndex; RowHeaderPanel draws a section's bracket
	 * from startLine to endLine.
	 */
	public int startLine;
	public int endLine;
	public int startIndex;
	public int endIndex;
	public int id;
	public List<Section> subSection = new ArrayList<Section>();
}
