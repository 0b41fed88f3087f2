/*
 * Maps a parse-result type name to a Decorator: "Warning" and "Error" get their own decorators,
 * and any other name gets one that draws nothing.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Decorator;
import com.ralnoro.wadmin.visuals.common.enhancededitor.DecoratorProvider;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.awt.Graphics;
import java.util.HashMap;

public class EnhancedDecoratorProvider implements DecoratorProvider{
	//like warning
	private HashMap<String, Decorator> map = new HashMap<String, Decorator>();
	private Decorator defaultDecorator;
	public EnhancedDecoratorProvider(){
		map.put("Warning", new WarningDecorator());
		map.put("Error", new ErrorDecorator());
		// Because of this fallback, getDecorator never returns null.
		defaultDecorator  = new Decorator(){

			@Override
			public void drawDecorator(Graphics graphics, Token t, int x, int y,
					int width, int height) {
			}

		};
	}
	@Override
	public Decorator getDecorator(String type) {
		Decorator dd =defaultDecorator;
		// The lookup is exact and case-sensitive.
		if(map.containsKey(type)){
			dd = map.get(type);
		}
		return dd;
	}
}
