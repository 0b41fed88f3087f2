package com.ralnoro.wadmin.visuals.common.enhancededitor;

import java.awt.Graphics;

/**
 * Draws a mark on a token, such as the line under an error; x and y are where the token's text
 * starts on its baseline, width and height the size of its text.
 */
public interface Decorator {
	void drawDecorator(Graphics graphics, Token t, int x, int y, int width, int height);
}
