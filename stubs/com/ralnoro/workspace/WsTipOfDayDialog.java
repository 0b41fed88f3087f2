// Stand-in for the host framework: the tip of the day.
package com.ralnoro.workspace;

public class WsTipOfDayDialog
{
}
