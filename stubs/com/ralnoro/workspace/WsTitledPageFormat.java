// Stand-in for the host framework: a page format with a title.
package com.ralnoro.workspace;

public class WsTitledPageFormat extends java.awt.print.PageFormat
{
}
