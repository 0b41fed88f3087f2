// Stand-in for the host framework: a property tab that edits a table.
package com.ralnoro.workspace;

public abstract class WsAbstractTablePropertyTab extends WAPropertyTab
{
}
