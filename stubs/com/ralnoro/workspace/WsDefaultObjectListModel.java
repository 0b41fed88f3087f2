// Stand-in for the host framework: a list of objects with listeners.
package com.ralnoro.workspace;

public class WsDefaultObjectListModel
{
}
