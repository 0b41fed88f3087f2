/*
 * Builds a tree of foldable sections from a token list. Subclasses pick the tokens that matter and
 * classify them. parseSections keeps a stack of open start tokens and a matching stack of child
 * lists. Closing a start pops both stacks and adds the new section, with its children, to the list
 * of the enclosing level. Sections that begin and end on the same line are dropped.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Section;
import com.ralnoro.wadmin.visuals.common.enhancededitor.SectionsParser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class AbstractSectionsParser implements SectionsParser {
	protected EnhancedDocument doc ;
	/**
	 * In parseSections, WHOLE_SECTION spans just its own token, START_MATCH closes the innermost
	 * open start, IGNORE_START is skipped, SECTION_START closes the innermost open start before
	 * opening, and SUBSECTION_START only opens.
	 */
	public enum SectionWordStatus{
		WHOLE_SECTION,//(* *)
		START_MATCH,//.if{}
		IGNORE_START,//else,
		SECTION_START, //function
		SUBSECTION_START//{
	}

	/**
	 * While parsing, subSections always holds one more list than startTokens: the bottom list is
	 * the caller's, and each open start owns the list above it.
	 */
	protected Stack<Token> startTokens = new Stack<Token>();
	protected Stack<List<Section>> subSections = new Stack<List<Section>>();

	public AbstractSectionsParser(){

	}

	@Override
	public void setDocument(EnhancedDocument enhancedDocument) {
		doc = enhancedDocument;
	}

	@Override
	public boolean parseSections(List<Token> tokens, List<Section> sections) {
		boolean sectionParseAborted = false;
		// Clears state left by an earlier call before the caller's list becomes the top level.
		this.startTokens.clear();
		subSections.clear();
		subSections.push(sections);

		for (Token token : tokens) {
			if (!this.isSectionToken(token)) {
				continue;
			}
			SectionWordStatus startType = this.getWordStatus(token);
			if (startType == SectionWordStatus.WHOLE_SECTION) {
				// A whole section spanning one token is added to the current level without opening
				// anything.
				popStactToPopSections(startTokens.size(), token);
				continue;
			} else if (startType == SectionWordStatus.START_MATCH) {
				if (!startTokens.isEmpty()) {
					popStactToPopSections(token);
				}
				continue;
			} else if (startType == SectionWordStatus.IGNORE_START) {
				continue;
			} else {
				if (startType == SectionWordStatus.SECTION_START) {
					if (!startTokens.isEmpty()) {
						popStactToPopSections(Math.max(0, token.lineIndex-1));
					}
				}
				startTokens.push(token);
				subSections.push(new ArrayList<Section>());
			}
		}
		// Starts still open at the end are closed at the end of the last token, innermost first.
		// An empty token list never gets here, because nothing was pushed.
		if (!startTokens.isEmpty() ) {
			Token endToken = tokens.get(tokens.size() - 1);
			while(!startTokens.isEmpty()){
				popStactToPopSections(endToken);
			}
		}
		// Always false as written.
		return sectionParseAborted;
	}

	/**
	 * Parser need to determine the word is:<br>
	 * Whole section start, section start, sub section start, ignore start and start match
	 * @param word
	 * @return
	 */
	protected abstract SectionWordStatus getWordStatus(Token word);

	protected abstract boolean isSectionToken(Token token);

	/**
	 * Adds a section spanning the single token, without touching the stack
	 * @param token
	 */
	private void popStactToPopSections(int size, Token token) {
		// The level is the current stack depth, and the end line is the line holding the token's
		// last character.
		Section item = populateSection(startTokens.size(), token.startIndex,
				token.lineIndex, token.end(), EditorUtils.getLineIndex(doc, token.end()-1));
		if(item!=null){
			subSections.peek().add(item);
		}
	}

	private void popStactToPopSections(int endLineIndex){
		popStactToPopSections(EditorUtils.getEndOffsetOfLine(doc, endLineIndex), endLineIndex);
	}

	private void popStactToPopSections(Token endToken){
		popStactToPopSections(endToken.end(),endToken.lineIndex);
	}
	/**
	 * Populate a section while pop the token<br>
	 * @param endIndex
	 * @param endLineIndex
	 */
	private void popStactToPopSections(int endIndex, int endLineIndex) {
		// After the pop, the stack size is this section's depth, so an outermost section gets
		// level 0.
		Token startToken = startTokens.pop();
		Section item = populateSection(startTokens.size(), startToken.startIndex,
				startToken.lineIndex, endIndex, endLineIndex);
		// When no section is made, the child list is taken off the stack and its children are lost.
		List<Section> children = subSections.pop();
		if(item!=null){
			item.subSection = children;
			subSections.peek().add(item);
		}
	}

	private Section populateSection(int level, int startIndex, int startLine, int endIndex, int endLine){
		if (startLine == endLine){
			return null;
		}
		Section sec = new Section();
		sec.classfication = level;
		sec.startLine = startLine;
		sec.endLine = endLine;
		sec.startIndex = startIndex;
		sec.endIndex = endIndex;
		sec.id = startLine;
		return sec;
	}


}
