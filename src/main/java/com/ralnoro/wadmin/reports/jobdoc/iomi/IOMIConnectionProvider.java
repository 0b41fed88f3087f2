package com.ralnoro.wadmin.reports.jobdoc.iomi;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata server connection of a job documentation run: the XML interface, a store for the
 * objects read, and the repositories to scan. From the user interface the workspace's open
 * connection is used; from the console a connection is opened to the host and as the user of the
 * global properties.
 */
public class IOMIConnectionProvider {

	private boolean m_bCalledFromConsole;
	private MdFactory m_factory = null;
	private IOMI m_iomi = null;
	private MdObjectStore m_store = null;
	private List m_repositories = null;

	/**
	 * @param bCalledFromConsole true when the report runs from the console, with no open
	 *        workspace connection.
	 */
	public IOMIConnectionProvider(boolean bCalledFromConsole) {
		m_bCalledFromConsole = bCalledFromConsole;
	}

	public void connect() throws Exception {
		// The factory always comes from the workspace, even when the report runs from the console.
		m_factory = Workspace.getWorkspace().getMdObjectFactory();
		// From the console a new connection is always opened, to the host and as the user in the
		// global properties, with no password passed. From the user interface a connection is
		// opened only when the factory has none.
		if (m_bCalledFromConsole || m_factory.getConnection() == null) {
			m_factory.makeOMRConnection(GlobalProperties.instance().getHostname(), null,
					GlobalProperties.instance().getUsername(), null);
		}
		// The user interface prefers the workspace's own handle. The console always uses the
		// handle of the factory's connection.
		m_iomi = (!m_bCalledFromConsole && Workspace.getWorkspace().getCMRHandle() != null)
				? Workspace.getWorkspace().getCMRHandle() : m_factory.getConnection().getCMRHandle();
		// A new store on each connect. disconnect disposes of it.
		m_store = m_factory.createObjectStore();
		// Cleared so that the repositories are read again on this connection.
		m_repositories = null;
	}

	/**
	 * Releases the objects read; the workspace's connection stays open.
	 */
	public void disconnect() {
		try {
			if (m_store != null) {
				m_store.dispose();
			}
		} catch (Exception e) {
			PluginLogger.log("##### IOMIConnectionProvider.disconnect(): error: " + PluginLogger.getStackTrace(e));
		}
		// The fields are cleared even when dispose fails.
		m_store = null;
		m_iomi = null;
		m_repositories = null;
	}

	/**
	 * @return the XML interface of the metadata server.
	 */
	public IOMI getConnection() {
		return m_iomi;
	}

	/**
	 * @return the store that holds the objects read in this run.
	 */
	public MdStore getObjectStore() {
		return m_store;
	}

	/**
	 * @return the repositories of the server, read once per connection.
	 */
	public List getRepositories() {
		if (m_repositories == null) {
			try {
				m_repositories = MetadataUtil.getMetadataObjectsSubset(m_iomi, m_store, null, "RepositoryBase", 0, null);
			} catch (Exception e) {
				PluginLogger.log("##### IOMIConnectionProvider.getRepositories(): error: " + PluginLogger.getStackTrace(e));
				// A failure is not cached, so the next call reads again.
				return new ArrayList();
			}
		}
		return m_repositories;
	}
}
