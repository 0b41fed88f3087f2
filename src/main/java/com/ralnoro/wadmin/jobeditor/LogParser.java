package com.ralnoro.wadmin.jobeditor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds the messages of a log: the errors, warnings and other tagged lines that run and
 * validate results sort out. A message starts at a line that the message expression matches
 * and takes in the indented lines that continue it. The positions of the messages found by the
 * last parse are kept: the line each starts on (counting from 1) and its start and end offsets
 * in the log text, where each line ends in one line break.
 */
public class LogParser
{
	/**
	 * Each parse replaces all four values together; read the getters right after the parse they
	 * belong to.
	 */
	private static int[] s_aStartLineNumbers = new int[0];
	private static int[] s_aStartIndexes = new int[0];
	private static int[] s_aEndIndexes = new int[0];
	private static int s_iParsedLength;

	private LogParser()
	{
	}

	/**
	 * Parses the log lines.
	 *
	 * @param expression  regular expression a line must match to start a message
	 * @param lines  the lines of the log
	 * @return the text of each message, its continuation lines joined to it by a space
	 */
	public static synchronized String[] parse(String expression, String[] lines)
	{
		Pattern pattern = Pattern.compile(expression);
		List messages = new ArrayList();
		List startLines = new ArrayList();
		List startIndexes = new ArrayList();
		List endIndexes = new ArrayList();

		int offset = 0;
		int i = 0;
		while (i < lines.length)
		{
			// A null line counts as empty: it starts a message only if the expression matches "",
			// and it still takes one line break in the offsets.
			String line = lines[i] != null ? lines[i] : ""; //$NON-NLS-1$
			if (!pattern.matcher(line).matches())
			{
				// Each line adds its length plus one for its line break, so for the lines "ab" and
				// "c" the second starts at offset 3.
				offset += line.length() + 1;
				i++;
				continue;
			}

			StringBuffer message = new StringBuffer(line);
			int start = offset;
			// The end leaves out the line break: a message on "ab" that starts at 0 ends at 2.
			int end = offset + line.length();
			startLines.add(Integer.valueOf(i + 1));
			offset += line.length() + 1;
			i++;
			// Indented lines that start no message of their own continue this one.
			while (i < lines.length && isContinuation(lines[i]) && !pattern.matcher(lines[i]).matches())
			{
				// lines[i] is not null here, because isContinuation rejects null; the trim changes
				// only the message text, not the offsets.
				message.append(' ').append(lines[i].trim());
				end = offset + lines[i].length();
				offset += lines[i].length() + 1;
				i++;
			}
			messages.add(message.toString());
			startIndexes.add(Integer.valueOf(start));
			endIndexes.add(Integer.valueOf(end));
		}

		// The length also counts a line break after the last line, so the lines "ab" and "c" give
		// 5.
		s_iParsedLength = offset;
		s_aStartLineNumbers = convertToIntArray(startLines);
		s_aStartIndexes = convertToIntArray(startIndexes);
		s_aEndIndexes = convertToIntArray(endIndexes);
		return (String[]) messages.toArray(new String[0]);
	}

	private static boolean isContinuation(String line)
	{
		// A blank or whitespace-only line ends the message, even when it is indented.
		return line != null && line.trim().length() > 0 && Character.isWhitespace(line.charAt(0));
	}

	/** @return the line (from 1) each message of the last parse starts on */
	public static synchronized int[] getStartLineNumbers()
	{
		return s_aStartLineNumbers;
	}

	/** @return the offset in the log text where each message of the last parse starts */
	public static synchronized int[] getStartIndexes()
	{
		return s_aStartIndexes;
	}

	/** @return the offset in the log text where each message of the last parse ends */
	public static synchronized int[] getEndIndexes()
	{
		return s_aEndIndexes;
	}

	/** @return the length of the log text of the last parse */
	public static synchronized int getParsedLength()
	{
		return s_iParsedLength;
	}

	/** @return the Integers of the list as an array */
	public static int[] convertToIntArray(List list)
	{
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = ((Integer) list.get(i)).intValue();
		return array;
	}
}
