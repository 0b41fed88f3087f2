/*
 * Builds the property tabs for a SAS library. The metadata is wrapped in a Library shared by the
 * General, Assign and Library tabs, and more of the library is then fetched so its DBMS flag and
 * engine can decide whether a DBMS tab is added. A Notes tab always follows, and the
 * extended-attribute, generic and authorization tabs are added only when advanced tabs are
 * enabled. A RemoteException stops tab building, but the group is still returned with the tabs
 * added so far.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.mgmt.visuals.AssignLibraryView;
import com.ralnoro.workspace.mgmt.visuals.DBMSLibnamePropertyView;
import com.ralnoro.workspace.mgmt.visuals.GeneralPropertyView;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.mgmt.visuals.LibraryPropertyView;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.rmi.RemoteException;

public class SASLibraryView extends WorkspaceOMAView
{
    private static WAdminResource bundle =
                                WAdminResource.getBundle(SASLibraryView.class);	

	public WAPropertyTabGroup createView()
	{
		// The superclass view is created first; its returned group is not used, and a new group is
		// built below.
		super.createView();
		
		WAPropertyTabGroup tabs= new WAPropertyTabGroup();		
		try {
			// Built from the default repository's FQID, the library metadata cast to
			// DeployedDataPackage and its own object store, then passed to each library tab.
			Library lib = new Library( Workspace.getWorkspace().getDefaultRepository( ).getFQID( ), 
					(DeployedDataPackage) m_metadata,
					(MdObjectStore)m_metadata.getObjectStore( ) );
			
			tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new GeneralPropertyView(lib, 1));
			AssignLibraryView assignTab = new AssignLibraryView(lib, 1);
	        assignTab.setHelpProduct("saslibraries");
	        assignTab.setHelpTopic("assign_tab");
			tabs.addTab(bundle.getString("AssignLibraryView.Title.txt"), assignTab);
			tabs.addTab(bundle.getString("LibraryPropertyView.Title.txt"), new LibraryPropertyView(lib, 1));	
		    // A metadata error is shown, and tab building continues with whatever was already
		    // loaded.
		    try {
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null, null, "",
														8);
		    }
		    catch ( MdException e )
		    {
		        MessageUtil.displayMetadataExceptionMessage(
		                e, "Reading");
		    }
	        	

			// For a DBMS library, an engine starting with "REMOTE" (case-sensitive) gets the
			// share-server tab; for example "REMOTEX" gets that tab, "sasioime" gets no DBMS tab
			// and any other engine gets the DBMS tab.
			if ( ((SASLibrary)m_metadata).getIsDBMSLibname() == 1 ) 
			{
				if (((SASLibrary)m_metadata).getEngine().startsWith("REMOTE"))
				{
					tabs.addTab(bundle.getString("DBMSLibnamePropertyView.ShareServer.Title.txt"), 
							new DBMSLibnamePropertyView(lib, 1));
				}
				else
				{
					// if the library is a DBMS library, and not SAS/IOIME,
					// then add the DBMS tab
					if (!((SASLibrary)m_metadata).getEngine().equalsIgnoreCase("SASIOIME"))
					{
						tabs.addTab(bundle.getString("DBMSLibnamePropertyView.Title.txt"), 
								new DBMSLibnamePropertyView(lib, 1));
					}
				}
			}
			tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new JOMANotesTab(m_metadata));
			// The extended-attribute, generic general and authorization tabs are added only in
			// this branch.
			if (getShouldShowAdvancedTabs())
			{
				tabs.addTab( bundle.getString( "WAExtAttrPropertyTab.Title.txt") , new WAExtAttrPropertyTab( m_metadata ) );
				tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab( m_metadata ));
				addAuthorizationTab(tabs, m_metadata);
			}
		}
		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException(ex);
		}
		return tabs;
	} 		
}
