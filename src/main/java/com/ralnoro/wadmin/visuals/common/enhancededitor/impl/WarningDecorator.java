package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import java.awt.Color;

/**
 * Underlines a token that has a warning in orange.
 */
public class WarningDecorator extends AbstractDecorator {
	@Override
	protected Color getColor() {
		// Orange marks warnings; errors use red.
		return Color.ORANGE;
	}
}
