package com.ralnoro.wadmin.visuals.common.enhancededitor;

/**
 * What an editor kit of the enhanced editor supplies to its documents and views.
 */
public interface IEnhancedEditorKit {
	Lexer createLexer();

	RenderProvider createRenderProvider();

	DecoratorProvider createDecoratorProvider();

	SectionsParser createSectionParser();

	Parser createParser();

	CompletionInfoProvider createCompletionInfoProvider();
}
