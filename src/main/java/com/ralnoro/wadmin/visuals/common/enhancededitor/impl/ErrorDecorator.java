package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import java.awt.Color;

/**
 * Underlines a token that has an error in red.
 */
public class ErrorDecorator extends AbstractDecorator {
	@Override
	protected Color getColor() {
		// Red marks errors; warnings use orange.
		return Color.RED;
	}
}
