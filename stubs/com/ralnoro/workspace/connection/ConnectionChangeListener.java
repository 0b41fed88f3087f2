// Stand-in for the host framework's connection package: ConnectionChangeListener.
package com.ralnoro.workspace.connection;

import java.util.EventListener;

public interface ConnectionChangeListener extends EventListener
{
    void connectionOpened(ConnectionManager mgrConnection);

    void connectionClosing(ConnectionManager mgrConnection);
}
