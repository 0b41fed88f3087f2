/*
 * Checks how ValidateResults sorts log lines into errors and warnings and picks an overall status.
 * The parse helper builds a fresh ValidateResults for each set of lines, so the tests share no
 * state.
 */
package com.ralnoro.wadmin.validate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralnoro.editor.LogListHolder;

import org.junit.Test;

public class ValidateResultsTest {

    private static ValidateResults parse(String... lines) {
        ValidateResults results = new ValidateResults();
        results.setLog(new LogListHolder(lines, null));
        // parseLog is called only after setLog has handed over the lines, and each test goes
        // through this helper to keep that order.
        results.parseLog();
        return results;
    }

    @Test
    public void sortsLogMessagesIntoErrorsAndWarnings() {
        ValidateResults results = parse(
                "1    data work.a;",
                "WARNING: Variable X is uninitialized.",
                "NOTE: The data set WORK.A has 0 observations.",
                "ERROR: File WORK.B.DATA does not exist.",
                "       Check the library.",
                "2    run;");

        assertEquals(ValidateResults.ERRORS, results.getStatus());
        // The indented line after the ERROR line is joined onto it with one space, while the NOTE
        // line and the numbered source lines go to neither list.
        assertArrayEquals(new String[] {"ERROR: File WORK.B.DATA does not exist. Check the library."},
                results.getErrors());
        assertArrayEquals(new String[] {"WARNING: Variable X is uninitialized."}, results.getWarnings());
        // The ERROR line is the fourth line given, so 4 shows that line numbers here count from 1.
        assertArrayEquals(new int[] {4}, results.getErrorsStartLineNumbers());
        assertEquals(2, results.getWarningsAndErrors().length);
    }

    @Test
    public void warningsOnlyAndCleanLogs() {
        assertEquals(ValidateResults.WARNINGS, parse("WARNING: Truncated.").getStatus());
        // The text "ERRORS are words here" lacks the "ERROR:" form, so a log of it and a NOTE line
        // still ends SUCCESSFUL.
        assertEquals(ValidateResults.SUCCESSFUL, parse("NOTE: ok", "ERRORS are words here").getStatus());
    }
}
