// Stand-in for the host framework: listener of code-execution server events.
package com.ralnoro.workspace;

import java.util.EventListener;

public interface WsAppServerEventListener extends EventListener
{
   void eventHappened(WsAppServerEvent e);
}
