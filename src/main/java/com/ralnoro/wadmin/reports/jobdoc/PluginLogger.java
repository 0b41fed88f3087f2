package com.ralnoro.wadmin.reports.jobdoc;

import com.ralnoro.workspace.Workspace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log of the job documentation report: its lines go to the workspace's log.
 */
public class PluginLogger {

	/**
	 * Only static methods, so instances are never made.
	 */
	private PluginLogger() {
	}

	/**
	 * Writes one line to the log.
	 * 
	 * @param sMessage the line to write.
	 */
	public static void log(String sMessage) {
		// Every line is logged at info level, including the error lines callers write.
		Workspace.getDefaultLogger().info(sMessage);
	}

	/**
	 * Returns the stack trace of an exception as text, for a log line.
	 * 
	 * @param t the exception.
	 * @return its stack trace.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		// The text is what printStackTrace writes, causes included.
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
