// Stand-in for the host framework: a view of a metadata object.
package com.ralnoro.workspace;

public interface WsOMAView extends WsView
{
}
