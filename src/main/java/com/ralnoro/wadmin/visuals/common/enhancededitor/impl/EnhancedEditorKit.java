/*
 * Editor kit that supplies the document and views for the enhanced editor. The document is built
 * from a lexer, section parser, parser and completion provider made by the kit's create methods,
 * and each element gets an EnhancedEditorView with its own render and decorator providers. As
 * shown, the lexer yields no tokens and the parser marks random tokens as errors and warnings;
 * overriding the create methods changes what the document is built from.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.CompletionInfoProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.DecoratorProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.IEnhancedEditorKit;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Lexer;
import com.ralnoro.wadmin.visuals.common.enhancededitor.ParseData;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Parser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Render;
import com.ralnoro.wadmin.visuals.common.enhancededitor.RenderProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.SectionsParser;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class EnhancedEditorKit extends DefaultEditorKit implements ViewFactory
	,IEnhancedEditorKit{

	@Override
	public Document createDefaultDocument(){
        // Each call builds a new set of helpers, so no two documents share them.
        return new EnhancedDocument(this.createLexer(), createSectionParser(), createParser(), this.createCompletionInfoProvider());
    }

	@Override
	public Lexer createLexer() {
		// Leaves the token list empty, so sections and parse results stay empty too.
		return new Lexer(){

			@Override
			public void parse(Segment segment, int ofst, List<Token> tokens) {
			}

		};
	}


	@Override
	public RenderProvider createRenderProvider() {
		return new RenderProvider(){
			@Override
			public Render getRenderByToken(Token token) {
				// Every token gets a new EnhancedRender.
				return new EnhancedRender();
			}
		};
	}

    @Override
    public DecoratorProvider createDecoratorProvider(){
        return new EnhancedDecoratorProvider();
    }

	@Override
	public SectionsParser createSectionParser() {
		return new EnhancedSectionsParser();
	}

	@Override
	public Parser createParser() {
		return new Parser() {

			@Override
			public List<ParseData> parse(List<Token> tokens) {
				List<ParseData> info = new ArrayList<ParseData>();
				if(tokens.isEmpty()){
					return info;
				}
				int size = tokens.size();
				// For example, 60 tokens give 4 errors and 3 warnings; fewer than 15 tokens give
				// no errors, and fewer than 20 give no warnings.
				int errorCount = size/15;
				int warningCount = size/20;

				// Seeded with the current time, so each re-parse marks different tokens, and the
				// same token can be picked twice.
				Random rand = new Random(System.currentTimeMillis());
				for(int i = 0; i < errorCount; i++){
					Token t = tokens.get(Math.abs(rand.nextInt())%size);
					info.add(new ErrorInfo(t.startIndex, t.lineIndex));
				}

				for(int i = 0; i < warningCount; i++){
					Token t = tokens.get(Math.abs(rand.nextInt())%size);
					info.add(new WarningInfo(t.startIndex, t.lineIndex));
				}
				return info;
			}
		};
	}

    @Override
    public ViewFactory getViewFactory(){
        // The kit is its own ViewFactory, so create below builds every view.
        return this;
    }

    /**
     * Creates a view for an element.
     *
     * @param element
     *            the element
     * @return the view
     */
    @Override
    public View create(Element element){
        	// Every element gets the same kind of view, each with new providers.
        	return new EnhancedEditorView(element, createRenderProvider(), createDecoratorProvider());
    }

	@Override
	public CompletionInfoProvider createCompletionInfoProvider() {
		return new EnhancedCompletionInfoProvider();
	}



}
