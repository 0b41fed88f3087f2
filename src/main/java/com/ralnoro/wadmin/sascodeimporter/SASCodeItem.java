package com.ralnoro.wadmin.sascodeimporter;

import java.io.File;

/**
 * One SAS code file to import or analyze, with what is to be done to it and,
 * once processed, the logs and results of its conversion and of its parsing.
 */
public class SASCodeItem {

	/** Whether the code becomes a job on the metadata server or is only analyzed. */
	public enum Action { IMPORT, ANALYZE }

	/** The outcome of a conversion or parse step. */
	public enum Result { SUCCESS, ERROR }

	/** Extension of the files that are already converted by PROC SCAPROC. */
	private static final String ANALYZED_EXTENSION = ".sca";

	/**
	 * _fileName must not be null, as needsConversion and toString call methods on it.
	 */
	public String  _fileName;
	public Action  _action;
	public boolean _expandMacros;
	public boolean _registerWorkTables;

	/**
	 * These four stay null until the item is processed, since the constructor leaves them unset.
	 */
	public String  _convertLog;
	public Result  _convertResult;
	public String  _parseLog;
	public Result  _parseResult;

	public SASCodeItem( String fileName, Action action, boolean expandMacros, boolean registerWorkTables ) {
		_fileName = fileName;
		_action = action;
		_expandMacros = expandMacros;
		_registerWorkTables = registerWorkTables;
	}

	/**
	 * SAS code must first be converted on the server; a file that is already
	 * analyzed (.sca) is parsed as it is.
	 */
	public boolean needsConversion() {
		// The test ignores case, so "job.SCA" is parsed as it is, while "job.sas" is converted
		// first.
		return !_fileName.toLowerCase().endsWith( ANALYZED_EXTENSION );
	}

	/** The file's name, as shown in the list of processed files. */
	@Override
	public String toString() {
		// Only the last part of the path shows, e.g. "/code/job.sas" shows as "job.sas".
		return new File( _fileName ).getName();
	}
}
