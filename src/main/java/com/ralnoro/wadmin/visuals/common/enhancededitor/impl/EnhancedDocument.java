/*
 * Plain-text document that re-lexes, re-folds and re-parses its whole text after every change,
 * keeping the tokens, section tree and parse results for views and completion. Each insert, remove
 * or change event is first recorded in the undo manager. updateSyntax then runs lex, parseSections
 * and parse in that order, and listeners are notified last, so they read fresh data. TokenIterator
 * walks the current token list.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfoProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Lexer;
import com.ralnoro.wadmin.visuals.common.enhancededitor.ParseData;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Parser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Section;
import com.ralnoro.wadmin.visuals.common.enhancededitor.SectionsParser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

public class EnhancedDocument extends PlainDocument {

    /**
     * Yields the tokens that overlap the range from start to end, assuming tokens are sorted by
     * offset. A token ending exactly at start is kept, and iteration stops at the first token
     * starting at or after end.
     */
    class TokenIterator implements ListIterator<Token> {
        int start;
        int end;
        int ndx = 0;

        private TokenIterator(int start, int end) {
            this.start = start;
            this.end = end;
            if (tokens == null || tokens.isEmpty()) {
                return;
            } else {
                // Skips tokens that end before start; for tokens [0,3) and [4,7) with start 3, the
                // first one is kept.
                while (ndx < tokens.size() && tokens.get(ndx).end() < start) {
                    ndx++;
                }
            }
        }

        @Override
        public boolean hasNext() {
            // The tokens field is read on every call and is null until the first edit, so this
            // yields nothing before any change.
            if (tokens == null) {
                return false;
            }
            if (ndx >= tokens.size()) {
                return false;
            }
            if (tokens.get(ndx).startIndex >= end) {
                return false;
            }
            return true;

        }

        @Override
        public Token next() {
            // Doesn't check bounds; call hasNext first.
            return tokens.get(ndx++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasPrevious() {
            if (tokens == null) {
                return false;
            }
            if (ndx <= 0) {
                return false;
            }
            if (tokens.get(ndx).end() <= start) {
                return false;
            }
            return true;
        }

        @Override
        public Token previous() {
            return tokens.get(ndx--);
        }

        @Override
        public int nextIndex() {
            return ndx + 1;
        }

        @Override
        public int previousIndex() {
            return ndx - 1;
        }

        @Override
        public void set(Token e) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void add(Token e) {
            throw new UnsupportedOperationException();
        }

    }

    private EnhancedEditorUndoManager m_UndoManager = new EnhancedEditorUndoManager();

	private Lexer lexer;
	private List<Token> tokens;
	private TokenMapInfo tokenMapInfo;
	private Parser parser;
	private ParseResultInfo parseData;
	private SectionsParser sectionsParser;
	private SectionsInfo sectionsInfo;
	private CompletionInfoProvider compInfoProvider;

	public EnhancedDocument(Lexer lexer, SectionsParser sectionsParser, Parser parser, CompletionInfoProvider compInfoProvider) {
		this.lexer = lexer;
		this.sectionsParser = sectionsParser;
		this.sectionsParser.setDocument(this);
		this.parser = parser;
		this.compInfoProvider = compInfoProvider;
		sectionsInfo = new SectionsInfo();
		tokenMapInfo = new TokenMapInfo();
		parseData = new ParseResultInfo();
	}



	private void lex() {
		// The initial capacity guesses one token per ten characters.
		List<Token> toks = new ArrayList<Token>(getLength()/10);
		try {
			Segment seg = new Segment();
			getText(0, getLength(), seg);
			lexer.parse(seg, 0, toks);
			tokenMapInfo.setTokens(toks);
		} catch (BadLocationException e) {
		} finally {
			// Runs even if getText fails, so tokens is replaced with whatever was lexed;
			// tokenMapInfo is updated only on success.
			tokens = toks;
		}
	}

	private void parse() {
		// Without a parser, parseData keeps its previous results.
		if (parser != null) {
			List<ParseData> infos = parser.parse(tokens);
			parseData.setParseData(infos);
		}
	}

	private void parseSections() {
		List<Section> tl = new ArrayList<Section>();
		this.sectionsParser.parseSections(tokens, tl);
		// Passes the current line count along with the top-level sections.
		sectionsInfo.setTopSections(tl, this.getDefaultRootElement().getElementCount());
	}

    private final void addEdit(DocumentEvent e){
        EnhancedEditorUndoManager undoManager = getUndoManager();
        // Only events that are also UndoableEdits, such as Swing's default document events, are
        // wrapped and recorded.
        if (undoManager != null && (e instanceof UndoableEdit)) {
            EnhancedEditorDocumentEvent event = new EnhancedEditorDocumentEvent(e);
            undoManager.addEdit(event);
        }
    }

    public EnhancedEditorUndoManager getUndoManager(){
        return m_UndoManager;
    }

	@Override
	protected void fireChangedUpdate(DocumentEvent e) {
	    addEdit(e);
		// Syntax data is rebuilt before super notifies listeners, so views and carets see the new
		// tokens and sections.
		updateSyntax();
		super.fireChangedUpdate(e);
	}

	@Override
	protected void fireInsertUpdate(DocumentEvent e) {
	    addEdit(e);
		updateSyntax();
		super.fireInsertUpdate(e);
	}

	@Override
	protected void fireRemoveUpdate(DocumentEvent e) {
        addEdit(e);
		updateSyntax();
		super.fireRemoveUpdate(e);
	}

	private void updateSyntax() {
		lex();
		this.parseSections();
		parse();
	}

	public Iterator<Token> getTokens(int start, int end) {
		return new TokenIterator(start, end);
	}

	public ParseResultInfo getParseData(){
	    return this.parseData;
	}

	public SectionsInfo getSectionsInfo(){
	    return this.sectionsInfo;
	}


    public TokenMapInfo getTokenMapInfo(){
        return this.tokenMapInfo;
    }

    public CompletionInfoProvider getInfoProvider(){
    	return compInfoProvider;
    }

    /**
     * Tells callers whether parse results can ever be filled.
     */
    public boolean ParserExist(){
    	return this.parser != null;
    }
}
