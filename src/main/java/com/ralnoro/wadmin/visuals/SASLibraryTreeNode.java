/*
 * A tree node for a SAS library whose children are the physical tables stored in it. addChildren
 * loads the library's tables from the metadata server, reading them through the first using
 * package when the library is a DBMS library, and adds a leaf node for each physical table from
 * the same repository. isValidParentFor answers whether a given table belongs under this library
 * by loading the table's packages and comparing the library found there with this node. The popup
 * menu adds a display-libname action, and onProperties checks the library's prototype before
 * opening properties. The fetches load into a temporary object store that is disposed in finally,
 * and errors go to MessageUtil or Workspace.handleRemoteException.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.model.tree.TempLogicalObjectNode;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.mgmt.visuals.PrototypeUtil;
import com.ralnoro.workspace.mgmt.visuals.VersionUtil;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A library node has a number of tables as its children.
 */
public class SASLibraryTreeNode extends TempLogicalObjectNode
{
	/**
	 * Provides the action labels and the preassigned-library message text.
	 */
	private static WAdminResource bundle = 
		WAdminResource.getBundle(SASLibraryTreeNode.class);	

	/** Action to display the libname statement of this library. */
	protected WsAbstractAction 
		m_actDisplayLibname = createDisplayLibnameAction();

	protected SASLibrary m_SASLibrary;
	/**
	 * Keeps the constructor's argument, the same object handed to the superclass.
	 */
	protected CMetadata m_oObject;
	
	/**
	 * Construct a new SASLibrary node.
	 */
	public SASLibraryTreeNode (CMetadata oSASLibrary)
	{
		// call tree node constructor
		super ( oSASLibrary );
		m_oObject = oSASLibrary;
	} // end SASLibraryTreeNode constructor
	
	
	/** see ContainerTreeNode.createChild( ). 
	 */
	public WsTreeNode createChild( CMetadata oObject )
	{
		// The data node is created by WorkspaceTree from this package prefix and the TreeNode
		// suffix; it is made a leaf because a table has no child nodes here.
		WsDataTreeNode ptTreeNode = 
			( WsDataTreeNode )WorkspaceTree.createDataTreeNode( 
					oObject, "com.ralnoro.wadmin.visuals.", "TreeNode" );
		ptTreeNode.setAllowsChildren(false);
		return ( WsTreeNode )ptTreeNode;
	}

	/**
	 * Returns true only when the object is a PhysicalTable, its repository ID equals the first
	 * eight characters of this node's FQID, and the library found from its packages has exactly
	 * this node's FQID; every other outcome, including any error, gives false.
	 */
	public boolean isValidParentFor(CMetadata object) 
	{
		try
		{
			// we expect table packages below us, verify this criteria first.
			if ( !object.getCMetadataType().equals( "PhysicalTable" ))
				return false;
		
			if ( !(object.getRepositoryID().equals( getFQID().substring( 0, 8 ))))
				return false;
			
			MdFactory factory = Workspace.getWorkspace( ).getMdObjectFactory();
			// A temporary store holds the detail objects for this check and is disposed in finally
			// on every path.
			MdObjectStore store = factory.createObjectStore();
			try
			{				
				// A detail copy of the object is made in the temporary store and is filled by the
				// fetch below.
				CMetadata oDetail = factory.createComplexMetadataObject(store, object);
				String template = "<Templates>" +							  
									  "<SASLibrary><DeployedComponents/></SASLibrary>" +
									  "<DatabaseSchema><UsedByPackages/></DatabaseSchema>" +
									  "</Templates>";
									
									Vector complex = new Vector( );
									complex.add( "TablePackage" );
									
								
								// go to the server and get what we need.
								Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oDetail, 
										null, complex,  template,
										12);
								
								AssociationList tablePackages = ((PhysicalTable) oDetail).getTablePackages();
								
								
								// now find the library associated with this table
								SASLibrary tablelib = LibraryUtil.findLibraryForTable( tablePackages );
								
								// A table with no library among its packages cannot belong under
								// any library node.
								if (tablelib == null)
									return false;
								
								// verify the table is in the library
								if (!(getFQID()).equals(tablelib.getFQID()))
									return false;
									
								return true;
							} catch ( MdException e ) {
								MessageUtil.displayMetadataExceptionMessage(
										e, "Accessing");
							} finally {
								store.dispose();
							}			
			
		} 
		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException(ex);
		}
		return false;
	}

	
   /**
    * Add physical table nodes as children of the library node.
    * 
    */
	public void addChildren() 
	{
		try
		{
			MdFactory factory = Workspace.getWorkspace( ).getMdObjectFactory();
			MdObjectStore store = factory.createObjectStore();
			try
			{
				// The library is rebuilt in the temporary store from this node's name, type and
				// ID, so the fetch fills that copy.
				SASLibrary oDetail =
					( SASLibrary )Workspace.getMdFactory( ).createComplexMetadataObject(store, null,
							m_oMetadata.getName(),
							m_oMetadata.getCMetadataType( ),
							m_oMetadata.getId());
				
			AssociationList alTables = null;	
			String mytemplate = "<Templates>" +							  
							  "<DatabaseSchema><Tables/></DatabaseSchema>" +
							  "</Templates>";
            
                Vector mycomplex = new Vector( );
                mycomplex.add( "UsingPackages" );
                mycomplex.add( "Tables" );

		    // Follows both UsingPackages and Tables, so either the DBMS branch or the plain branch
		    // below finds its tables.
		    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oDetail, null, 
						mycomplex,  mytemplate,
						268  );				
			
				// For a DBMS library the tables hang off the first using package, and only when
				// that package is a DatabaseSchema; otherwise they come straight from the library.
				if (oDetail.getIsDBMSLibname( ) == 1)
				{
					AssociationList alPackages = oDetail.getUsingPackages( );

					// With no using packages, alTables stays null and no children are added.
					if (alPackages.size( ) > 0)
					{
						CMetadata oObject = ( CMetadata )alPackages.get( 0 );
						// The early return still runs the finally block, so the store is disposed.
						if (!oObject.getCMetadataType( ).equals( "DatabaseSchema" ))
						{
							// if we don't have a database schema, then there are not tables
							// here
							return;
						}
						alTables  = ((DatabaseSchema)oObject).getTables( );
					}
				}
				else
					alTables = oDetail.getTables( );

				if (alTables != null)
				{
					WsNodeFactory factoryNodes = getTreeModel().getNodeFactory();
					for (int i=0; i < alTables.size( ); i++)	
					{	
						Root oComplexTable = ( Root )alTables.get( i );
											
					  // Only physical tables in the same repository as the library become
					  // children; all other entries are skipped.
					  if(oComplexTable.getCMetadataType( ).equals("PhysicalTable") &&
					  		oComplexTable.getRepositoryID( ).equals( oDetail.getRepositoryID()))
					{	
						
						WsTreeNode node = factoryNodes.createObjectNode( 
										(CMetadata) oComplexTable, this);
						getTreeModel().addChild(node, this );
					}
				 }
			  } // end of if...
			} catch ( MdException e )
			{
				MessageUtil.displayMetadataExceptionMessage(
						e, "Accessing");
			} catch (RemoteException re){
				Workspace.handleRemoteException(re);
				} finally {
				store.dispose();
			}
		} catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Obtain the popup menu associated with this data tree node.
	 * 
	 * @param rBundle Resource bundle for this panel.
	 * 
	 */
	public JPopupMenu getPopupMenu( WAdminResource rBundle )
    {
        // The display-libname item is appended after the superclass's menu items.
        JPopupMenu menuPopup = super.getPopupMenu( rBundle ); 
     	menuPopup.add(new JMenuItem(m_actDisplayLibname));
        return menuPopup;
    }

	/**
	 * Since this class overrides getPopupMenu, we need to 
	 * handle active state of associated actions.
	 * 
	 * @param bActive Active state for actions.
	 */
	public void updateWorkspaceUIComponents( boolean bActive )
	{
		super.updateWorkspaceUIComponents( bActive );
		// Keeps the added action's active state in step with the actions the superclass manages.
		m_actDisplayLibname.setActive( bActive );
	}
	
	/**
	 * Display the libname statement of this library, unless it is preassigned.
	 * 
	 * 
	 */
	public void onDisplayLibname( )
	{

		MdFactory factory = Workspace.getWorkspace( ).getMdObjectFactory();
		try
		{
			MdObjectStore store = factory.createObjectStore();
			CMetadata oDetail =
						Workspace.getMdFactory( ).createComplexMetadataObject(store, null,
								m_oMetadata.getName(),
								m_oMetadata.getCMetadataType( ),
								m_oMetadata.getId());
			try
			{
				String sOptions  =
						"<TEMPLATES>" +
						"<PhysicalTable>" +
						"<Columns/><TablePackage/>" +
						"</PhysicalTable>" + 
						"<SASLibrary>" +
						"<DeployedComponents/>" +
						"<UsingPackages/>" +
						"</SASLibrary>" +
						"</TEMPLATES>";
				// The template asks for the library's deployed components and using packages,
				// along with the columns and package of physical tables.
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oDetail, null,
										null,  sOptions,
										24972 );
				// A preassigned library gets an information message instead of the dialog; the
				// return still disposes the store through finally.
				if (((SASLibrary)oDetail).getIsPreassigned() == 1) 
				{
					String preMessage = bundle.formatString(
							"SASLibraryTreeNode.Preassigned.fmt", 
							oDetail.getName());
					String preTitle = bundle.getString(
									"SASLibraryTreeNode.Preassigned.Title.txt");
					
					MessageUtil.displayMessage(preMessage, preTitle,
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
	        // For any other library, SASLibnameDialog is shown with the fully fetched library.
	        SASLibnameDialog sasLD = new SASLibnameDialog((SASLibrary)oDetail);
	        sasLD.show();
			} catch ( MdException e )
			{
				MessageUtil.displayMetadataExceptionMessage(
						e, "Accessing");
			}
			finally {
				store.dispose();
			}
		}catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}
	
	/**
	 * Create the display libname action. 
	 * 
	 * @return Display Libname action
	 */
	protected WsAbstractAction createDisplayLibnameAction( )
	{
	    // Subclasses can override this to supply a different action for the popup menu.
	    return new cDisplayLibnameAction( );
	}
	
	/**
	 * The display libname action for the pop-up menu.
	 */
	protected class cDisplayLibnameAction extends WsAbstractAction
	{
	    public cDisplayLibnameAction( )
	    {
	        // The bundle and key prefix supply the action's text, and setHidable marks the action
	        // as hidable.
	        super( bundle, "SASLibraryTreeNode.DisplayLibname" );
	        setMenuSupportId( "displaylibname" );
	        setHidable(true);
	    }
	    
	    public void actionPerformed( ActionEvent e )
	    {
	    	onDisplayLibname();
	    }
	}
	
	/**
	 * This method override is needed to verify that the library's prototype is compatible
	 */
	public WsOMAView onProperties() {
        // Fetches the library's UsingPrototype and opens the properties only when PrototypeUtil
        // reports that the prototype is compatible with the workspace; otherwise it shows a
        // message and returns null. It also returns null on any metadata or remote error.
        try
        {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore();
            try
            {
                CMetadata oDetail = Workspace.getMdFactory().createComplexMetadataObject(store, m_oMetadata);
                // fetch the prototype used by the library
                String template =
                    "<Templates><SASLibrary><UsingPrototype/></SASLibrary></Templates>";
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oDetail, null, null, template,
                                                     12);

                if (!PrototypeUtil.isPrototypeCompatible((Root)oDetail, Workspace.getWorkspace()))
                {
                	VersionUtil.displayPropertiesMessage(Workspace.getWorkspace(), bundle.getString("apptitle"));
                	return null;
                }
                return super.onProperties();
            } catch ( MdException e )
            {
                MessageUtil.displayMetadataExceptionMessage(
                        e, "Accessing");
                return null;
            } finally {
                store.dispose();
            }
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return null;
        }
	}
	
}
