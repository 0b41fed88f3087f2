/*
 * Chooses, for each token, the Render that draws its text.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor;

public interface RenderProvider {
	Render getRenderByToken(Token token);
}
