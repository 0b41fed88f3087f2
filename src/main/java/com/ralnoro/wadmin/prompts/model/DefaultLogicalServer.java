package com.ralnoro.wadmin.prompts.model;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

/**
 * The logical server of the default application server that the options name: the server whose
 * files prompts refer to when they name no other.
 */
public class DefaultLogicalServer implements LogicalServerInterface
{
	private String m_name;

	public DefaultLogicalServer()
	{
		// m_name starts as the id, so the id is what remains whenever the repository lookup below
		// gives no name or fails.
		String fqid = WsAppServer.getDefaultAppServerFQID();
		m_name = fqid;
		// With no default server the name stays null or empty and the repository is not asked.
		if (fqid == null || fqid.length() == 0)
			return;
		try
		{
			// The server's own name is used when the repository holds it; else its id.
			CMetadata server = Workspace.getMdFactory().getObject(fqid);
			if (server != null && server.getName() != null)
				m_name = server.getName();
		}
		catch (MdException exc)
		{
			// A failed lookup is logged, not thrown; the name stays the id.
			Workspace.getDefaultLogger().error("MdException", exc); //$NON-NLS-1$
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/** The server's name; null when no default server is chosen. */
	public String getName()
	{
		return m_name;
	}
}
