// Stand-in for the host framework: the tab of the application's messages.
package com.ralnoro.workspace;

public class WsMessagesPropertyTab extends WAPropertyTab
{
}
