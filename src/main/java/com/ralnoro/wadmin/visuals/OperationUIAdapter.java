package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WsStatusBar;

/**
 * Lets a logical object operation ask the user interface whether it was
 * cancelled: through a request's progress dialog, which has a Cancel
 * button, or through the status bar, which offers none.
 */
public class OperationUIAdapter implements OperationUserInteractionInterface
{
    /**
     * Only one of the two fields is set, depending on which constructor was used.
     */
    protected OpRequestUI m_request;
    protected WsStatusBar m_statusBar;

    public OperationUIAdapter(OpRequestUI request)
    {
        m_request = request;
    }

    public OperationUIAdapter(WsStatusBar statusBar)
    {
        m_statusBar = statusBar;
    }

    public boolean isOperationCancelled()
    {
        // An adapter built on the status bar always answers false, as does one given a null
        // request.
        return m_request != null && m_request.isCancelled();
    }
}
