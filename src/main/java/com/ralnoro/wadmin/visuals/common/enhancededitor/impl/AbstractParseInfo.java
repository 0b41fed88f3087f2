/*
 * Holds the token position and line of one parse result and leaves its type name, such as the key
 * used to pick a decorator, to subclasses.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import com.ralnoro.wadmin.visuals.common.enhancededitor.ParseData;

public abstract class AbstractParseInfo implements ParseData {
	protected int tokenID;
	protected int line;

	public AbstractParseInfo(int tokenID, int line){
		this.tokenID = tokenID;
		this.line = line;
	}

	@Override
	public int getTokenStartIndex() {
		// Returns whatever was passed as tokenID; the kit's sample parser passes the token's start
		// offset.
		return tokenID;
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public abstract String getType();

}
