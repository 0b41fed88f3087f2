/*
 * Collects parse log text in memory, one line per entry in the form level, " - ", indentation,
 * then the message. The info, warn and error overloads all pass through log, and toString returns
 * everything appended so far. A Throwable is logged as its full printed stack trace.
 */
package com.ralnoro.wadmin.sascodeimporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * Simple logger used for writing SAS Code parsing logs.
 */
public class ParseLogger {
	
	public static enum Level {
		INFO("INFO"),
		WARN("WARN"),
		ERROR("ERROR");
		
		private final String _name;
		
		private Level( String name ) {
			_name = name;
		}
		
		@Override
		public String toString() {
			return _name;
		}
	}
	
	
	private static final int INDENT_SIZE = 5;
	
	private StringBuilder _log;
	
	
	public ParseLogger() {
		_log = new StringBuilder();
	}
	
	
	/**
	 * Indentation goes after the level prefix, so prefixes stay at the line start; for example
	 * log(WARN, 2, "x") appends "WARN - " followed by 10 spaces and "x\n".
	 */
	public void log( Level level, int indentLevel, String msg ) {
		_log.append( level ).append( " - " )
			.append( getIndentation(indentLevel) ).append( msg ).append( "\n" );
	}
	
	public void info( String msg ) {
		info( 0, msg );
	}
	
	public void info( int indentLevel, String msg ) {
		log( Level.INFO, indentLevel, msg );
	}
	

	public void warn( String msg ) {
		warn( 0, msg );
	}

	
	
	public void warn( int indentLevel, String msg ) {
		log( Level.WARN, indentLevel, msg );
	}
	
	
	public void error( String msg ) {
		error( 0, msg );
	}
	
	public void error( int indentLevel, String msg ) {
		log( Level.ERROR, indentLevel, msg );
	}
	
	
	public void error( Throwable t ) {
		error( 0, getStackTrace(t) );
	}
	
	public void error( int indentLevel, Throwable t ) {
		error( indentLevel, getStackTrace(t) );
	}
	
	
	
	@Override
	public String toString() {
		return _log.toString();
	}
	
	
	
	private String getIndentation( int level ) {
		if( level == 0 ) {
			return "";
		}
		
		// A negative level gives a negative array size here, and the array constructor throws
		// NegativeArraySizeException.
		char[] indentation = new char[ level * INDENT_SIZE ];
		Arrays.fill( indentation, ' ');
		return String.valueOf(indentation);
	}
	
	
	
	/**
	 * The printed trace spans several lines, so only its first line gets the level prefix.
	 */
	private String getStackTrace( Throwable t ) {
		Writer stackTrace = new StringWriter();
		PrintWriter printWriter = new PrintWriter( stackTrace );
		t.printStackTrace( printWriter );
		return stackTrace.toString();
	}

}
