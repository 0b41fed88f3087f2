package com.ralnoro.wadmin.visuals.common.enhancededitor;

public interface DecoratorProvider {
	/**
	 * The decorator for a parse finding's type.
	 */
	Decorator getDecorator(String type);
}
