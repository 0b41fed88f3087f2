/*
 * Shows, in a non-editable dialog, the library that a physical table belongs to, the servers that
 * library is deployed to and, for DBMS libraries, its database schema. The inner panel builds
 * three text areas stacked in one grid column. populateStore fetches the table's packages from the
 * metadata server, finds the library and schema, and keeps the library's deployed components.
 * moveDataToView then copies those names into the text areas, using resource messages where
 * nothing was found, so populateStore must run first for any data to appear.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class SASLibraryServerDialog extends WAStandardDialog
{
	/**
	 * Supplies the dialog title, the border labels and the fallback messages shown when no
	 * library, schema or server is found.
	 */
	private static WAdminResource bundle = 
		WAdminResource.getBundle(SASLibraryServerDialog.class);	
	
	/**
	 * Creates a <code>SASLibraryServerDialog.java</code> instance.
	 *
	 *
	 */
	public SASLibraryServerDialog( PhysicalTable metadata )
	{
		// The workspace is the parent, and the title text comes from the resource bundle.
		super( Workspace.getWorkspace(), bundle.getString( "SASLibraryServerDialog.Title.txt" ), true );
		
		cSASLibraryServerPanel pnlSASLibrary = new cSASLibraryServerPanel( metadata );
		// The preferred size of 500 by 200 sets the initial size of the dialog's content.
		pnlSASLibrary.setPreferredSize( new Dimension(500, 200 ) );
		
		setMainPanel( pnlSASLibrary );
		setEditable( false );
		setHelpProduct( "olapadmin" );
		setHelpTopic( "prep_display_library_server" );	
	}
	
	class cSASLibraryServerPanel extends WAPanel 
	{
		/**
		 * The table whose library is shown; it is set once in the constructor and is then filled
		 * in by populateStore.
		 */
		protected PhysicalTable m_metadata; 
		
		protected WATextArea m_serverName; 
		protected JScrollPane m_serverScroll; 
		protected WATextArea m_libraryName; 
		protected WATextArea m_schemaName; 
		
		/**
		 * Stays null until populateStore finds a library, and moveDataToView then leaves the
		 * server box blank.
		 */
		protected AssociationList m_servers;
		protected String m_sLibname;
		protected SASLibrary m_lib;
		protected DatabaseSchema m_dbSchema;
		protected boolean m_isDBMSLibname = true;
		
		/**
		 * Creates a <code>SASLibraryServerPanel</code> instance.
		 * 
		 */
		public cSASLibraryServerPanel( PhysicalTable metadata ) 
	    {
			super();
			m_metadata = metadata;
	        initialize();
	        layoutWidgets();
	    }
	    
		/**
		 * Initializes and lays out the UI components for this property panel.
		 * 
		 */
		public void initialize()
		{
			m_libraryName = new WATextArea( );
			m_libraryName.setBehavior( 1 );
			m_libraryName.setAutoSelect( false );
			m_libraryName.setBorder(new TitledBorder( 
					new BevelBorder( BevelBorder.LOWERED ), bundle.getString(
							"SASLibraryServerDialog.Library.Label.txt" ) ) );
			
			m_serverName = new WATextArea( );
			m_serverName.setLineWrap( true );
			m_serverName.setWrapStyleWord( true );
			m_serverName.setBehavior( 2 );
			m_serverName.setAutoSelect( false );
			// Only the server names go in a scroll pane, because there can be several of them, one
			// per line; the other areas hold a single name.
			m_serverScroll = new JScrollPane( m_serverName );
			m_serverScroll.setBorder(new TitledBorder( 
					new BevelBorder( BevelBorder.LOWERED ), bundle.getString(
							"SASLibraryServerDialog.AppServer.Label.txt" ) ) );
			
			m_schemaName = new WATextArea( );
			m_schemaName.setBehavior( 1 );
			m_schemaName.setAutoSelect( false );
			m_schemaName.setBorder(new TitledBorder( 
					new BevelBorder( BevelBorder.LOWERED ), bundle.getString(
							"SASLibraryServerDialog.Schema.Label.txt" ) ) );
			// The schema area stays hidden unless moveDataToView finds a DBMS library.
			m_schemaName.setVisible( false );

		    this.setLayout(new GridBagLayout());
	
		    // All three rows share column 0, and only the server row has a vertical weight of 1.0,
		    // so it takes any extra height; 5-pixel insets separate the rows.
		    this.add( m_libraryName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		    this.add( m_serverScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		    this.add( m_schemaName, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		
	
	    /** Move metadata into view.
	     */
		public void moveDataToView() throws RemoteException 
		{
			if ( m_lib != null )
			{
				m_libraryName.setText( m_lib.getName() );
				// A non-DBMS library still gets schema text below, but that area stays hidden.
				if ( m_lib.getIsDBMSLibname() == 1 )
					m_schemaName.setVisible( true );
			}
			else
				m_libraryName.setText( bundle.getString( "SASLibraryServerDialog.NoLibraryMessage.txt" ));
			
			if ( m_dbSchema != null )
				m_schemaName.setText( m_dbSchema.getName() );
			else
				m_schemaName.setText( bundle.getString( "SASLibraryServerDialog.NoSchemaMessage.txt" ));
			
			// With two servers A and B, the loop appends "A", then "\n", then "B", so each name
			// sits on its own line and there is no trailing newline.
			if ( m_servers != null ) 
			{
				for ( int i = 0; i < m_servers.size( ); i++ ) 
				{
					if ( i > 0 )
						m_serverName.append( "\n" );
					
					DeployedComponent server = (DeployedComponent)m_servers.get( i );
					m_serverName.append( server.getName() );
				}
				// if no servers were found, notify the user in the text box.
				if ( m_servers.size() == 0 )
					m_serverName.append( bundle.getString( "SASLibraryServerDialog.NoServerMessage.txt" ));
			}
			// After the appends the caret is at the end, so it is moved back to 0 to scroll the
			// view to the first server.
			m_serverName.setCaretPosition( 0 );
		}
		
		public void populateStore() throws MdException, RemoteException
		{ 
			// Cleared first, so a fetch that throws leaves no library from an earlier call.
			m_lib = null;

			// Asks the server for each library's deployed components and each database schema's
			// UsedByPackages association, following the TablePackage association listed in
			// complex.
			String template = "<Templates>" +							  
					  "<SASLibrary><DeployedComponents/></SASLibrary>" +
					  "<DatabaseSchema><UsedByPackages/></DatabaseSchema>" +
					  "</Templates>";
		
			Vector complex = new Vector( );
			complex.add( "TablePackage" );
				
			// go to the server and get what we need.
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null,  complex, template,
																24588);
				
			AssociationList tablePackages = m_metadata.getTablePackages();
			
			// now find the library associated with this table
			m_lib = LibraryUtil.findLibraryForTable( tablePackages );
			// The schema is searched for only in DBMS libraries; if several packages are
			// DatabaseSchema objects, the last one wins.
			if ( m_lib != null && m_lib.getIsDBMSLibname() == 1 )
			{
				for ( int i = 0; i < tablePackages.size(); i++ )
				{
					// walk all the packages, keeping the database schema
					RelationalSchema tablePackage = (RelationalSchema)tablePackages.get(i);
					
					if ( tablePackage instanceof DatabaseSchema )
						m_dbSchema = (DatabaseSchema)tablePackage;
				}	
			}
			// When no library is found, m_servers keeps its previous value, which is null on the
			// first call.
			if ( m_lib != null )
				m_servers = m_lib.getDeployedComponents( );
		}

		/**
		 * The panel only displays data, so there is nothing to check.
		 */
		public boolean validateData()
		{
			return true;
		}
	}	
}
