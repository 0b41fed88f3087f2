// Stand-in for the host framework: makes component printers.
package com.ralnoro.workspace;

public class WsComponentPrinterFactory
{
}
