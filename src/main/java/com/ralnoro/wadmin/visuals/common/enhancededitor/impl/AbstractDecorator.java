/*
 * Draws a zigzag line under a token in a colour given by the subclass.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Decorator;
import com.ralnoro.wadmin.visuals.common.enhancededitor.Token;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Use a line under token to display warning or error information
 */
public abstract class AbstractDecorator implements Decorator {

	private static final int MINLENGTH = 2;

	public AbstractDecorator(){

	}

	@Override
	public void drawDecorator(Graphics graphics, Token t, int x, int y,
			int width, int height) {
		Graphics2D g2 = (Graphics2D)graphics;
		graphics.setColor(this.getColor());
		// Points are spaced MINLENGTH pixels apart across the width, and consecutive points are
		// joined by straight segments.
		List<Point> ps = generatePoints(x, y, width);
		int size = ps.size();
		// A width of 2 or less yields a single point, so nothing is drawn.
		if(size > 1){
			Point lastPoint = ps.get(0);
			Point cPoint = null;
			for(int i = 1 ; i < size; i++){
				cPoint = ps.get(i);
				 g2.draw(new Line2D.Float(lastPoint, cPoint));
				lastPoint = cPoint;
			}
		}

	}

	private List<Point> generatePoints(int x, int y, int width) {
		List<Point> result = new ArrayList<Point>();
		for(int i = 0; i < width; i+=MINLENGTH){
			// The y offset alternates between y+2 and y+4; for example, i=0 gives y+2, i=2 gives
			// y+4 and i=4 gives y+2 again.
			result.add(new Point(x+i, y + MINLENGTH + (i/MINLENGTH)%MINLENGTH*MINLENGTH));
		}
		return result;
	}

	protected abstract Color getColor();


}
