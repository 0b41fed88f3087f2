/*
 * Runs change-management actions (check out, check in, undo check out and clear project) on
 * metadata objects. Each action builds an XML request, sends it through the metadata factory's OMI
 * utility with DoRequest, and then has CMListenerManager turn the response into created, updated
 * and deleted events for listeners. The public entry points first refuse to act if any object is
 * locked, may show a confirmation or the check-in wizard, and then hand the work to a
 * WsAbstractOperation subclass run through OpRequestUI with a progress dialog. Those operations
 * call the private request builders, either once per object or once with all objects in one
 * request. Check-in reads the change name and description from two static fields, so checkIn or
 * checkInNoWizard must set them before the operation runs.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.wizards.CheckInWizard;
import com.ralnoro.wadmin.visuals.ClearProjectDialog;
import com.ralnoro.wadmin.visuals.OperationUIAdapter;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractOperation;
import com.ralnoro.workspace.WsLockManager;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * This is a utility class to perform actions on objects in
 * a change management enabled environment.  Currently it allows
 * users to check out, fetch, check in and clear projects.
 */
public class ChangeManagementUtil 
{

	/**
	 * Resource bundle for every user-facing message, title and format string used here, including
	 * those built inside the nested operation classes.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle( ChangeManagementUtil.class );
	/**
	 * Sixty spaces passed as the name argument when each operation's constructor sets its first
	 * progress message; run later replaces that message with one naming a real object or with a
	 * fixed text.
	 */
	private static final String TEMPLATE_STRING_VALUE = "                                                            ";

	/**
	 * Change name for the next check-in, written by checkIn or checkInNoWizard and read by
	 * checkInObject and checkInObjects when they build the request. Because it is static, it is
	 * shared by all callers, and each new check-in overwrites it.
	 */
	private static String m_changeName;
	/**
	 * Change description paired with m_changeName, with the same writers, readers and sharing.
	 */
	private static String m_changeDesc;

	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ChangeManagementUtil()
	{
		
	}
	
	/**
	 * Returns true only when change management is on, the object's state does not begin with
	 * CHECK, the object is not in the project repository, and its logical object permits check
	 * out. Exceptions are reported to the user and yield false. A RemoteException from the
	 * repository lookup is the one exception to that: it is reported, and the logical check still
	 * runs afterwards.
	 */
	public static boolean isCheckOutAllowed( SimpleBrowseObject object )
	{

		if ( Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_OFF )
			return false;
		
		String sChangeState = object.getChangeState();
		if ( sChangeState != null )
		{
			// Uppercasing first means "Checkout", "CHECKIN" or "checked" all match, so any such
			// state makes the object ineligible.
			if ( sChangeState.toUpperCase().startsWith( "CHECK" ) )
			{
				return false;
			}
		}

		// If object belongs to project repository, return false
		try
		{
			// The first eight characters of the object ID are compared with the project repository
			// ID, and a match means the object already lives in the project. For the ID
			// "ABCDEFGH.X1" the prefix is "ABCDEFGH". IDs shorter than eight characters make
			// substring throw.
			String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
			if ( sProjectReposID != null && 
				 sProjectReposID.equals( object.getID().substring( 0, 8 ) ) )
			{
				return false;
			}
		}
		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException( ex );
		}

		try
		{
			// The object is converted to the logical model so that the type-specific
			// ischeckOutAllowed rule decides; a null conversion counts as not allowed.
			LogicalObjectInterface lob = ObjectConverter.getInstance().convertToLogicalObject( object );
			return ( lob == null ? false : lob.ischeckOutAllowed() );	
		}
		catch ( LogicalTypeException ex )
		{
			MessageUtil.displayMessage( ex.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE );
		}
		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException( ex );
		}
		catch ( MdException ex )
		{
			MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
		}
		
		return false;
		
	}

	
	/**
	 * Refuses the whole batch if any object is locked; otherwise it runs CheckOutOperation2, which
	 * sends one request covering every object. The debug line is written after executeWithCancel
	 * returns.
	 */
	public static void checkOut( SimpleObject[] aObjects )
	{

		if ( isAnyObjectInUse( aObjects, "ChangeManagementUtil.ObjectInUseNoCheckout.Text.fmt" ) )
			return;

		// OpRequestUI will provide progress dialog for us
		OpRequestUI request = new OpRequestUI( Workspace.getWorkspace() );
		// A zero delay asks OpRequestUI to show its progress and cancel dialog at once.
		request.setDelayBeforeProgressCancelDialog( 0 );
		request.executeWithCancel( new CheckOutOperation2( aObjects, request ) );

		Workspace.getLogger( ChangeManagementUtil.class.getName() ).debug( "Finished checking out" );
		
	}


	/**
	 * Checks out one object by building a CheckoutLogical request that names the object by type
	 * and ID and targets the project repository, sending it, and letting CMListenerManager publish
	 * the result. Metadata errors are shown to the user. RemoteExceptions, including those raised
	 * while building the request, go to Workspace.handleRemoteException.
	 */
	private static void checkOutObject( SimpleObject aObject )
	{

		try
		{
			StringBuffer sbXML = new StringBuffer();
			// Passed unchanged in the Flags element; the clear-project requests send 1033 instead.
			int flags = 1032;

			// Setup input document
			sbXML.append("<CheckoutLogical><Metadata>");
			// Produces an element such as <Table ID="id"/>, using the metadata type name as the
			// tag.
			sbXML.append("<").append( aObject.getMetadataType() );
			sbXML.append(" ID=\"").append( aObject.getID() ).append("\"/>");
			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append( Workspace.getWorkspace().getProjectRepository().getFQID() ).append("</ProjectReposid>");
			sbXML.append("<Ns>SAS</Ns>");
			sbXML.append("<Flags>").append(flags).append("</Flags>");
			sbXML.append("<Options/></CheckoutLogical>");
	
			Util.printLogln("Checkout XML: " + sbXML.toString());
	
			try
			{

			  Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);

				// getInstance may return null, in which case no maps are filled and no events fire
				// for this response.
				CMListenerManager cmManager = CMListenerManager.getInstance(); 
				// populateCheckOutMaps must run first, because getProjectObjectsCreated and
				// getPrimaryObjectsUpdated read the maps it fills from the response. The created
				// event carries the new project objects and the updated event carries the
				// primaries.
				if ( cmManager != null )
				{
					// Populate Maps related to creation of new metadata
					cmManager.populateCheckOutMaps( ioutDoc );
	
	        // Fire metadata created event with CheckOut action
					cmManager.fireCMObjectsCreated( new CMEvent( ioutDoc,
																										 null,
																										 cmManager.getProjectObjectsCreated(),
																										 "CHECKOUT" ) );
	
					// Fire metadata updated event
					cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																											 cmManager.getPrimaryObjectsUpdated(),
																											 null,
																											 "CHECKOUT" ) );
	
				}
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage( e, "Checkingout" );
			}
		}
		catch (RemoteException ex)
			{
			Workspace.handleRemoteException( ex );
			}
	
	}	
	
	
	/**
	 * Sends the same request as checkOutObject but with one Metadata child per array element. The
	 * server therefore gets a single request for the whole selection, and listeners get one
	 * created and one updated event. Elements must be non-null.
	 */
	private static void checkOutObjects( SimpleObject[] aObjects )
	{

		try
		{
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;

			// Setup input document
			sbXML.append("<CheckoutLogical><Metadata>");

			// Each object adds its own <Type ID="id"/> element, so two objects give two sibling
			// elements inside Metadata.
			for (int iObject=0; iObject<aObjects.length; iObject++) 
			{
				SimpleObject object = aObjects[iObject];
				sbXML.append("<").append( object.getMetadataType() );
				sbXML.append(" ID=\"").append( object.getID() ).append("\"/>");
			}

			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append( Workspace.getWorkspace().getProjectRepository().getFQID() ).append("</ProjectReposid>");
			sbXML.append("<Ns>SAS</Ns>");
			sbXML.append("<Flags>").append(flags).append("</Flags>");
			sbXML.append("<Options/></CheckoutLogical>");
	
			Util.printLogln("Checkout XML: " + sbXML.toString());
	
			try
			{

			  // One round trip covers all objects, so an MdException fails the whole batch and is
			  // shown once.
			  Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);

				CMListenerManager cmManager = CMListenerManager.getInstance();
				if ( cmManager != null )
				{
					// Populate Maps related to creation of new metadata
					cmManager.populateCheckOutMaps( ioutDoc );
	
	        // Fire metadata created event with CheckOut action
					cmManager.fireCMObjectsCreated( new CMEvent( ioutDoc,
																											 null,
																											 cmManager.getProjectObjectsCreated(),
																											 "CHECKOUT" ) );
	
					// Fire metadata updated event
					cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																											 cmManager.getPrimaryObjectsUpdated(),
																											 null,
																											 "CHECKOUT" ) );
	
				}
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage( e, "Checkingout" );
			}
		}
		catch (RemoteException ex)
			{
			Workspace.handleRemoteException( ex );
			}
	
	}

	
	/**
	 * Returns false for every object.
	 */
	public static boolean isFetchAllowed( SimpleObject object )
	{
		return false;
	}

	
	/**
	 * Runs FetchOperation under a progress dialog, with no lock check beforehand.
	 */
	public static void fetch( SimpleObject[] aObjects )
	{

		// OpRequestUI will provide progress dialog for us
		OpRequestUI request = new OpRequestUI( Workspace.getWorkspace() );
		request.setDelayBeforeProgressCancelDialog( 0 );
		request.executeWithCancel( new FetchOperation( aObjects, request ) );
		
		Workspace.getLogger( ChangeManagementUtil.class.getName() ).debug( "Finished fetching" );
		
	}

	
	/**
	 * Returns true when change management is on and either no project repository ID is set or the
	 * object's ID starts with that ID. A RemoteException is reported and then treated as allowed.
	 */
	public static boolean isCheckInAllowed( SimpleObject object )
	{

		if ( Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_OFF )
			return false;

		// Only objects that belong to the project repository can be checked in
		try
		{

			String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
			// With the project ID "ABCDEFGH", an object ID "ABCDEFGH.1" passes and "ZZZZZZZZ.1"
			// fails.
			if ( sProjectReposID == null || sProjectReposID.equals( object.getID().substring( 0, 8 ) ) )
				return true;
			else
				return false;
		}
		catch (RemoteException ex)
			{
			Workspace.handleRemoteException( ex );
			return true;
			}

	}

	
	/**
	 * Runs the full check-in flow in this order: a lock check on the selection, the CheckInWizard,
	 * and a query for objects already checked out in the project repository. It then reads the
	 * change name and description from the wizard, runs a second lock check on the objects the
	 * wizard returns, and starts CheckInOperation2 on those objects. The wizard's list, not
	 * aObjects, is what gets checked in.
	 */
	public static void checkIn( SimpleObject[] aObjects )
	{

		try
		{

		if ( isAnyObjectInUse( aObjects, "ChangeManagementUtil.ObjectInUseNoCheckin.Text.fmt" ) )
			return;

		// Get the logical Objects
		TypeInterface [] aSupportedTypes = Factory.getInstance().getTypesSupported();
		// The wizard receives the logical forms of the selection together with every type the
		// factory supports.
		LogicalObjectInterface[] aLogicalObjects = ObjectConverter.getInstance().convertToLogicalObjects( aObjects );
		// Launch the wizard
		CheckInWizard wizard = new CheckInWizard( aLogicalObjects,
																							aSupportedTypes,
																							"" );
		wizard.show();

		// Return if it was dismissed
		if ( wizard.getReturnValue() == WAStandardDialog.CANCEL )
			{
			// Cancelling the wizard ends the flow before any server query is made.
			wizard.dispose();
			return;
			}

		// Search option that filters the query on the ChangeState attribute. It is passed to
		// getMetadataObjectsSubset along with the project repository ID, the Root type and the
		// value 408.
		String sOptions = "<XMLSELECT Search=\"*[@ChangeState ? 'Checkout']\"/>";
		MdObjectStore store = (MdObjectStore) Workspace.getMdFactory().createObjectStore( null, "ChangeManagementUtil: checkIn" );
		List listObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset( store,
                                                             Workspace.getWorkspace().getProjectRepository().getFQID(),
                                                             "Root",
                                                             408,
                                                             sOptions );
		// The store is released as soon as the list is returned; the loop below only calls
		// getChangeState on the returned objects.
		store.dispose();

		// For each object found, holds the part of its change state that starts two characters
		// after the colon; this list is later passed to populateCheckInMaps. For "Checkout: X1"
		// the colon is at index 8, so the substring starts at 10 and yields "X1".
		List lExistingObjects = new ArrayList();
		for ( int i = 0; i < listObjects.size(); i++ )
			{
			Root object = (Root)listObjects.get( i );
			String changeState = object.getChangeState();
			lExistingObjects.add( changeState.substring( changeState.indexOf( ":" ) + 2 ) );
			}

		// These are set before the operation starts because checkInObjects reads the static
		// fields, not parameters.
		m_changeName = (String)wizard.getWizardData( "CHANGENAME" );
		m_changeDesc = (String)wizard.getWizardData( "CHANGEDESC" );
		// The wizard returns a map from a type key to a list of ExportItemInterface. Each item
		// becomes a SimpleObjectImpl built from its name, ID, metadata type and public type.
		Map lObjects = wizard.getCheckInObjectIDs();

		Iterator iter = lObjects.keySet().iterator();
		ArrayList alObjects = new ArrayList();
		while ( iter.hasNext() )
		{
			String type = (String)iter.next();
			List items = (List)lObjects.get( type );
			for ( int i = 0; i < items.size(); i++)
			{
				ExportItemInterface item = (ExportItemInterface)items.get( i );
				SimpleObject so = new SimpleObjectImpl( item.getName(), item.getID(),
																								item.getTypeInterface().getMetadataType(),
																								item.getTypeInterface().getPublicType() );
				alObjects.add( so );
			}
		}
		// Passing a typed array of the right size makes the cast to SimpleObject[] hold.
		SimpleObject[] aSimpleObjects = (SimpleObject[])alObjects.toArray( new SimpleObject[alObjects.size()]);

		// The wizard's list is checked for locks because it, not aObjects, is what
		// CheckInOperation2 receives.
		if ( isAnyObjectInUse( aSimpleObjects, "ChangeManagementUtil.ObjectInUseNoCheckin.Text.fmt" ) )
			return;

		// OpRequestUI will provide progress dialog for us
		OpRequestUI request = new OpRequestUI( Workspace.getWorkspace() );
		request.setDelayBeforeProgressCancelDialog( 0 );
		request.executeWithCancel( new CheckInOperation2( aSimpleObjects, request, lExistingObjects ) );

		Workspace.getLogger( ChangeManagementUtil.class.getName() ).debug( "Finished checking in" );

		}
		catch (LogicalTypeException ex)
		{
			MessageUtil.displayMessage( ex.getLocalizedMessage(),
				JOptionPane.ERROR_MESSAGE );
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException( ex );
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
		}

	}

	
	/**
	 * Checks in without the wizard, for callers that already have the objects and the change text.
	 * It runs a lock check, the same checked-out query as checkIn, and then CheckInOperation2 on
	 * aObjects as given.
	 */
	public static void checkInNoWizard( SimpleObject[] aObjects, String sChangeName, String sChangeDesc )
	{

		try
		{

			if ( isAnyObjectInUse( aObjects, "ChangeManagementUtil.ObjectInUseNoCheckin.Text.fmt" ) )
			return;

			String sOptions = "<XMLSELECT Search=\"*[@ChangeState ? 'Checkout']\"/>";
			MdObjectStore store = (MdObjectStore) Workspace.getMdFactory().createObjectStore( null, "ChangeManagementUtil: checkIn" );
			List listObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset( store,
																	 Workspace.getWorkspace().getProjectRepository().getFQID(),
																	 "Root",
																	 408,
																	 sOptions );
			store.dispose();

			// Collected as in checkIn: the part of each change state after the colon and the
			// following character.
			List lExistingObjects = new ArrayList();
			for ( int i = 0; i < listObjects.size(); i++ )
			{
				Root object = (Root)listObjects.get( i );
				String changeState = object.getChangeState();
				lExistingObjects.add( changeState.substring( changeState.indexOf( ":" ) + 2 ) );
			}

			// A non-null name is kept exactly as given, even when empty; only null falls back to
			// the default text.
			if (sChangeName != null && sChangeName.length() >= 0)
				m_changeName = sChangeName;
			else
				m_changeName = "Check In Job Code";

			// Likewise, a null description becomes the empty string.
			if (sChangeDesc != null && sChangeDesc.length() >= 0)
				m_changeDesc = sChangeDesc;
			else
				m_changeDesc = "";

			// OpRequestUI will provide progress dialog for us
			OpRequestUI request = new OpRequestUI( Workspace.getWorkspace() );
			request.setDelayBeforeProgressCancelDialog( 0 );
			request.executeWithCancel( new CheckInOperation2( aObjects, request, lExistingObjects ) );

			Workspace.getLogger( ChangeManagementUtil.class.getName() ).debug( "Finished checking in" );

		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException( ex );
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
		}

	}

	
	/**
	 * Checks in one object. It first gives the object a New: change state if it needs one,
	 * stopping with an error dialog if that fails. It then sends a CheckinLogical request with the
	 * cleaned change name and description, and fires created, updated and deleted events.
	 */
	private static void checkInObject( SimpleObject aObject, List lCheckOuts )
	{

		try
		{

			// Make sure that any new objects have ChangeState set
			boolean bSuccess = setChangeStateForNewObjects( aObject );
			if ( !bSuccess ) 
			{
				MessageUtil.displayMessage( bundle.getString("ChangeManagementUtil.ChangeStateError.CannotSetChangeState.txt"),
													bundle.getString("ChangeManagementUtil.ChangeStateError.Title.txt"), 
													JOptionPane.ERROR_MESSAGE );
				return;
			}

			// The change text goes through cleanStringForXML because it is embedded as element
			// content in the request.
			String strCleanChangeName = Workspace.getMdFactory().getOMIUtil().cleanStringForXML( m_changeName );	
			String strCleanChangeDesc = Workspace.getMdFactory().getOMIUtil().cleanStringForXML( m_changeDesc );
			
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;
		
			// Setup input document
			sbXML.append("<CheckinLogical><Metadata>");
			sbXML.append("<").append( aObject.getMetadataType() );
			sbXML.append(" ID=\"").append( aObject.getID() ).append("\"/>");
			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append( Workspace.getWorkspace().getProjectRepository().getFQID() ).append("</ProjectReposid>");
			sbXML.append("<ChangeName>").append(strCleanChangeName).append("</ChangeName>");
			sbXML.append("<ChangeDesc>").append(strCleanChangeDesc).append("</ChangeDesc>");
			sbXML.append("<Ns>SAS</Ns>");
			sbXML.append("<Flags>").append(flags).append("</Flags>");
		  sbXML.append("<Options/></CheckinLogical>");
		
			Util.printLogln("Checkin XML: " + sbXML.toString());
		
			try
			{
		
		  Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);
		
			CMListenerManager cmManager = CMListenerManager.getInstance(); 
				if ( cmManager != null )
				{
					// populateCheckInMaps receives the response, the checked-out list gathered
					// before the operation started, and this object's ID and type. The getters
					// below read what it stores, and the events fire in the order created,
					// updated, deleted.
					cmManager.populateCheckInMaps( ioutDoc, lCheckOuts, aObject.getID(), aObject.getMetadataType() );
		
					// Fire metadata created/updated/deleted events with CheckIn action
					cmManager.fireCMObjectsCreated( new CMEvent( ioutDoc,
																											 cmManager.getPrimaryObjectsCreated(),
																											 null,
																											 "CHECKIN" ) );
			
					cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																											 cmManager.getPrimaryObjectsUpdated(),
																											 null,
																											 "CHECKIN" ) );
		
					cmManager.fireCMObjectsDeleted( new CMEvent( ioutDoc,
																											 null,
																											 cmManager.getProjectObjectsDeleted(),
																											 "CHECKIN" ) );
				}
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage( e, "Checkingin" );
			}
		}
	catch (RemoteException ex)
		{
		Workspace.handleRemoteException( ex );
		}
		
	}	
	
	
	/**
	 * Batch form of checkInObject. Every object's change state is prepared before any request is
	 * sent. The first failure shows one error and returns, but objects handled before it have
	 * already been saved by setChangeStateForNewObjects.
	 */
	private static void checkInObjects( SimpleObject[] aObjects, List lCheckOuts )
	{

		try
		{

			for ( int iObject = 0; iObject < aObjects.length; iObject++ ) 
			{
				SimpleObject aObject = aObjects[iObject];
				boolean bSuccess = setChangeStateForNewObjects( aObject );
				if ( !bSuccess ) 
				{
					MessageUtil.displayMessage( bundle.getString("ChangeManagementUtil.ChangeStateError.CannotSetChangeState.txt"),
																		 bundle.getString("ChangeManagementUtil.ChangeStateError.Title.txt"), 
																		 JOptionPane.ERROR_MESSAGE );
					return;
				}
			}

			String strCleanChangeName = Workspace.getMdFactory().getOMIUtil().cleanStringForXML( m_changeName );	
			String strCleanChangeDesc = Workspace.getMdFactory().getOMIUtil().cleanStringForXML( m_changeDesc );
			
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;
	
			// Setup input document
			sbXML.append("<CheckinLogical><Metadata>");

			// Adds one Metadata child per object, as in checkOutObjects.
			for (int iObject=0; iObject<aObjects.length; iObject++) 
			{
				SimpleObject aObject = aObjects[iObject];
				sbXML.append("<").append( aObject.getMetadataType() );
				sbXML.append(" ID=\"").append( aObject.getID() ).append("\"/>");
			}

			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append( Workspace.getWorkspace().getProjectRepository().getFQID() ).append("</ProjectReposid>");
			sbXML.append("<ChangeName>").append(strCleanChangeName).append("</ChangeName>");
			sbXML.append("<ChangeDesc>").append(strCleanChangeDesc).append("</ChangeDesc>");
			sbXML.append("<Ns>SAS</Ns>");
			sbXML.append("<Flags>").append(flags).append("</Flags>");
		  sbXML.append("<Options/></CheckinLogical>");
	
			Util.printLogln("Checkin XML: " + sbXML.toString());
	
			try
			{
	
			  Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);
	
				CMListenerManager cmManager = CMListenerManager.getInstance(); 
				if ( cmManager != null )
				{
					// This overload of populateCheckInMaps takes the whole array instead of one ID
					// and type.
					cmManager.populateCheckInMaps( ioutDoc, lCheckOuts, aObjects );

					// Fire metadata created/updated/deleted events with CheckIn action
					cmManager.fireCMObjectsCreated( new CMEvent( ioutDoc,
																											 cmManager.getPrimaryObjectsCreated(),
																											 null,
																											 "CHECKIN" ) );
		
					cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																											 cmManager.getPrimaryObjectsUpdated(),
																											 null,
																											 "CHECKIN" ) );

					cmManager.fireCMObjectsDeleted( new CMEvent( ioutDoc,
																											 null,
																											 cmManager.getProjectObjectsDeleted(),
																											 "CHECKIN" ) );
				}
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage( e, "Checkingin" );
			}
		}
	catch (RemoteException ex)
		{
		Workspace.handleRemoteException( ex );
		}

}


	/**
	 * Clears one or more project repositories. With bShowDialog the user picks projects in
	 * ClearProjectDialog. Otherwise the user confirms clearing the current project, which is
	 * refused if any object in the checkouts tree is locked. Either way, the chosen rows go to
	 * ClearProjectOperation.
	 */
	public static void clearProject( boolean bShowDialog )
	{

		try
		{

		// Each entry is a row list [name, ID, deleted flag] of String, String and Boolean.
		// ClearProjectOperation.run reads the three values by index and casts them, so both the
		// dialog's rows and the row built below must keep this shape.
		List aRepositories = new ArrayList();
		if ( bShowDialog )
		{
			ClearProjectDialog clearDlg = new ClearProjectDialog();
			clearDlg.show();
		
			// A return value of CANCEL means the dialog was cancelled; the dialog is disposed on both
			// paths.
			if ( clearDlg.getReturnValue() == WAStandardDialog.CANCEL )
			{
				clearDlg.dispose();
				return;
			}

			clearDlg.dispose();
			aRepositories = clearDlg.getSelectedProjects();
	
		}
		else 
		{
	
			// Confirm with the user that the intended action should continue
			int eAnswer = MessageUtil.displayMessage( bundle.getString(
																																 "ChangeManagementUtil.ClearProjectWarning.Message.txt" ),
																								bundle.getString(
																															"ChangeManagementUtil.ClearProjectWarning.Title.txt" ),
																								JOptionPane.WARNING_MESSAGE,
																								JOptionPane.YES_NO_OPTION );
	
			// Answers No and Closed (declined or closed) end the operation without clearing.
			if ( eAnswer != JOptionPane.NO_OPTION && eAnswer != JOptionPane.CLOSED_OPTION )
			{
	
				// The objects to check for locks are the direct children of the checkouts tree's
				// root.
				WAdminTreeObject treeObject = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
	
				ITreeNode rootNode = (ITreeNode )treeObject.getCheckoutsTree().getModel().getRoot(); 
				// walk the checkouts tree and collect its objects
				Enumeration logicalBrowseObjectTreeNodes = rootNode.children();
	
				// The array is sized for all children, but only SimpleBrowseObjectTreeNode
				// children are stored, so trailing slots can stay null; isAnyObjectInUse skips
				// null elements.
				SimpleBrowseObject[] aObjects = new SimpleBrowseObject[rootNode.getChildCount()];
				int i = 0;
				while( logicalBrowseObjectTreeNodes.hasMoreElements() )
				{
					ITreeNode nextChildNode = (ITreeNode) logicalBrowseObjectTreeNodes.nextElement();
					// only browse object nodes carry an object
					if ( nextChildNode instanceof SimpleBrowseObjectTreeNode )
					{
						aObjects[i] = ( (SimpleBrowseObjectTreeNode)nextChildNode ).getSimpleBrowseObject();
						i++;
					}
				}


				// Check to see if any of the items to update are in use
				if ( isAnyObjectInUse( aObjects, "ChangeManagementUtil.ObjectInUseNoClear.Text.fmt" ) )
					return;
	
				// Describe the project repository to clear: name, ID, deleted flag
				ArrayList alRow = new ArrayList();
				String sProjectName = Workspace.getWorkspace().getProjectRepository().getName();
				String sProjectID = Workspace.getWorkspace().getProjectRepository().getFQID();
				// The current project is never marked deleted, so clearProjectRepository takes its
				// non-deleted branch for it.
				Boolean bDeletedRepos = Boolean.FALSE;

				alRow.add( sProjectName );
				alRow.add( sProjectID );
				alRow.add( bDeletedRepos );
				aRepositories.add( alRow );
	
			}
			else
			{
				return;
			}
	
		}
	
		// OpRequestUI will provide progress dialog for us
		OpRequestUI request = new OpRequestUI( Workspace.getWorkspace() );
		request.setDelayBeforeProgressCancelDialog( 0 );
		// An empty list from the dialog still starts the operation, whose loop then does nothing.
		request.executeWithCancel( new ClearProjectOperation( aRepositories, request ) );

		Workspace.getLogger( ChangeManagementUtil.class.getName() ).debug( "Finished clearing project" );
		
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException( ex );
		}

	}


	/**
	 * Undoes check outs for one project repository. A deleted repository is handled by a request
	 * sent to the foundation repository that selects PhysicalTable objects by ChangeState, after
	 * which only updated events fire. A live repository gets a request with empty Metadata and its
	 * own ID, after which deleted events and then updated events fire.
	 */
	private static void clearProjectRepository( String sName, String sID, boolean bDeleted )
	{

		try
		{

			if ( bDeleted )
			{
				try
				{
					String sFoundationReposID = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
	
					StringBuffer sbXML = new StringBuffer();
					int flags = 1033;

					// Setup input document
					sbXML.append("<UndoCheckoutLogical><Metadata>");
					// The ChangeState value is the ID with its first nine characters removed, so a
					// 17-character ID leaves its last eight.
					sbXML.append("<PhysicalTable ChangeState=\"").append( sID.substring( 9 ) ).append( "\"/></Metadata>" );
					sbXML.append("<ProjectReposid>").append(sFoundationReposID).append("</ProjectReposid>");
					sbXML.append("<Ns>SAS</Ns>");
					sbXML.append("<Flags>").append(flags).append("</Flags>");
					sbXML.append("<Options/></UndoCheckoutLogical>");
		
					Util.printLogln("ClearProject XML: " + sbXML.toString());
		
					Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);
			
					CMListenerManager cmManager = CMListenerManager.getInstance(); 
					if ( cmManager != null )
					{
		
						// Deleted repositories use their own map population, and only the updated
						// primaries are announced.
						cmManager.populateClearDeletedProjectMaps( ioutDoc );
			
						cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																												 cmManager.getPrimaryObjectsUpdated(),
																												 null,
																												 "CLEARPROJECT" ) );
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage( e, "ClearProject" );
		}

			}
			else
			{

				StringBuffer sbXML = new StringBuffer();
				int flags = 1033;

				// Setup input document
				sbXML.append("<UndoCheckoutLogical><Metadata/>");
				// No objects are listed in the request; only the repository ID says what to undo.
				sbXML.append("<ProjectReposid>").append( sID ).append("</ProjectReposid>");
				sbXML.append("<Ns>SAS</Ns>");
				sbXML.append("<Flags>").append(flags).append("</Flags>");
				sbXML.append("<Options/></UndoCheckoutLogical>");
	
				Util.printLogln("ClearProject XML: " + sbXML.toString());
	
				try
				{
			
				  Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);
			
					CMListenerManager cmManager = CMListenerManager.getInstance(); 
					if ( cmManager != null )
					{

						cmManager.populateUndoCheckOutMaps( ioutDoc );
			
						// Deleted project objects are announced before updated primaries, the same
						// order undoCheckOutObject uses.
						cmManager.fireCMObjectsDeleted( new CMEvent( ioutDoc,
																												 null,
																												 cmManager.getProjectObjectsDeleted(),
																												 "CLEARPROJECT" ) );
			
						cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																												 cmManager.getPrimaryObjectsUpdated(),
																												 null,
																												 "CLEARPROJECT" ) );
					}
		
			
				}
				catch (MdException e)
				{
					MessageUtil.displayMetadataExceptionMessage( e, "ClearProject" );
				}
		}

		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException( ex );
		}

	}


	/**
	 * Returns true only when change management is on and the change state starts with CHECKOUT in
	 * any case; a null state gives false.
	 */
	public static boolean isUndoCheckOutAllowed( SimpleBrowseObject object )
	{

		if ( Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_OFF )
			return false;
		
		String sChangeState = object.getChangeState();
		if ( sChangeState != null )
		{
			if ( sChangeState.toUpperCase().startsWith( "CHECKOUT" ) )
			{
				return true;
			}
		}

		return false;
		
	}	


	/**
	 * Runs a lock check, then a confirmation listing the names of the non-null objects, with a
	 * singular or plural message chosen by count. It then starts UndoCheckOutOperation on the
	 * original array, nulls included. If every element is null, no dialog appears and the
	 * operation still starts.
	 */
	public static void undoCheckOut( SimpleObject[] aObjects )
	{

		if ( isAnyObjectInUse( aObjects, "ChangeManagementUtil.ObjectInUseNoUndoCheckout.Text.fmt" ) )
			return;


		List lUndoObjects = new ArrayList();
	
		for ( int iObject = 0; iObject < aObjects.length; iObject++ )
		{
			SimpleObject so = aObjects[iObject];
			if ( so != null )
			{
				lUndoObjects.add( so.getName() );
			}
		}
	
	
		String message = "";
	
		if ( lUndoObjects.size() == 1 )
		{
			message = bundle.getString( "ChangeManagementUtil.UndoCheckOutSingleObjectConfirmation.Message.txt" );
		}
		else if ( lUndoObjects.size() > 1 )
		{
			message = bundle.getString( "ChangeManagementUtil.UndoCheckOutMultipleObjectsConfirmation.Message.txt" );
		}
		
		if ( lUndoObjects.size() > 0 )
		{
			int answer = MessageUtil.displayListMessage( message, lUndoObjects, 
																									 bundle.getString( "ChangeManagementUtil.UndoCheckOutConfirmation.Title.txt" ), 
																									 2,
																									 0 );
	
			// An answer of 1 or -1 stops here; any other answer goes on to undo the check outs.
			if ( answer == 1 || answer == -1 )
				return;
	
		}
	
		// OpRequestUI will provide progress dialog for us
		OpRequestUI request = new OpRequestUI( Workspace.getWorkspace() );
		request.setDelayBeforeProgressCancelDialog( 0 );
		request.executeWithCancel( new UndoCheckOutOperation( aObjects, request ) );
	
		Workspace.getLogger( ChangeManagementUtil.class.getName() ).debug( "Finished undoing check out" );
		
	}


  /**
   * Undoes one object's check out with an UndoCheckoutLogical request against the project
   * repository, using 1032 in the Flags element. It then announces the deleted project objects and
   * the updated primaries.
   */
  private static void undoCheckOutObject( SimpleObject aObject )
	{

  	try
  	{
		StringBuffer sbXML = new StringBuffer();
		int flags = 1032;

		// Setup input document
		sbXML.append("<UndoCheckoutLogical><Metadata>");
		sbXML.append("<").append( aObject.getMetadataType() );
		sbXML.append(" ID=\"").append( aObject.getID() ).append("\"/>");
		sbXML.append("</Metadata>");
		sbXML.append("<ProjectReposid>").append( Workspace.getWorkspace().getProjectRepository().getFQID() ).append("</ProjectReposid>");
		sbXML.append("<Ns>SAS</Ns>");
		sbXML.append("<Flags>").append(flags).append("</Flags>");
		sbXML.append("<Options/></UndoCheckoutLogical>");

		Util.printLogln("UndoCheckout XML: " + sbXML.toString());

		try
		{
	
		  Document ioutDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(sbXML.toString(), false);
	
			CMListenerManager cmManager = CMListenerManager.getInstance(); 
			if ( cmManager != null )
			{
	
				cmManager.populateUndoCheckOutMaps( ioutDoc );
	
				cmManager.fireCMObjectsDeleted( new CMEvent( ioutDoc,
																										 null,
																										 cmManager.getProjectObjectsDeleted(),
																										 "UNDOCHECKOUT" ) );
	
				cmManager.fireCMObjectsUpdated( new CMEvent( ioutDoc,
																										 cmManager.getPrimaryObjectsUpdated(),
																										 null,
																										 "UNDOCHECKOUT" ) );
	
	
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage( e, "UndoCheckOut" );
		}
  	}
  	catch (RemoteException ex)
    {
      Workspace.handleRemoteException( ex );
    }
    
	}


	/**
	 * Makes sure an object about to be checked in has a change state. If the state is empty or
	 * starts with New, it becomes "New:" plus the first eight characters of the repository object
	 * that findCheckInRepository finds, and is saved with updateMetadataAll. Returns true when no
	 * change was needed or the save ran, and false when no repository was found or an exception
	 * was reported.
	 */
	private static boolean setChangeStateForNewObjects( SimpleObject aObject ) 
	{

		try
		{
	
			// The store holds the object read below and is disposed in the finally block on every
			// path, including the early returns.
			MdObjectStore store = Workspace.getMdFactory().createObjectStore( null, "ChangeManagementUtil: setChangeStateForNewObjects" );
			try
			{
				String sFQID = aObject.getID();
				String sType = aObject.getMetadataType();
				// Reads the full object into the store; findCheckInRepository then navigates from
				// it to its trees, parent trees and software components.
				Root oData = (Root)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( store, sType, sFQID, null, null, null, 8 );
				
				String sChangeState = oData.getChangeState();
				if ( sChangeState.length() == 0 || sChangeState.startsWith( "New" ) ) 
				{
					Root parentObject = findCheckInRepository( oData );
						if ( parentObject != null )
						{
								// For a parent whose FQID is "ABCDEFGH.T1", the state becomes
								// "New:ABCDEFGH".
								oData.setChangeState( "New:" + parentObject.getFQID().substring( 0, 8 ) );
								oData.updateMetadataAll();
								return true;
						}
						else
						{
							Workspace.getDefaultLogger().error( "Could not set change state on: " + oData.getName() );
							return false;
						}
				}
				else
				{
					return true;
				}
			}
			finally
			{
				store.dispose();
			}

		}
		catch (MdException mde)
			{
			MessageUtil.displayMetadataExceptionMessage( mde, "Accessing" );
			}
		catch (RemoteException ex)
			{
			Workspace.handleRemoteException( ex );
			}
    
		return false;
		
	}
	
	
	/**
	 * Returns true if any object is locked, else returns false
	 * @param aObjects
	 * @return boolean
	 */
	public static boolean isAnyObjectInUse( SimpleObject[] aObjects, String sMessageKey )
	{

		// Stops at the first locked object, shows the warning named by sMessageKey with that
		// object's name, and returns true. Null elements are skipped, and an empty array gives
		// false. aObjects itself must not be null.
		int nObjects = aObjects.length;
		for ( int iObject = 0; iObject < nObjects; iObject++ )
		{
			if ( aObjects[iObject] != null )
			{
				SimpleObject object = aObjects[iObject];
				if ( WsLockManager.getInstance().isLocked( object.getID() ) )
				{
					String message = bundle.formatString( sMessageKey, object.getName() );
					MessageUtil.displayMessage( message, JOptionPane.WARNING_MESSAGE );
					return true;

				}
			}
		}
		return false;

	}

	
	/**
	 * Walks up from an object to the first tree outside the project repository, or else to a
	 * top-level tree's first software component. A non-tree starts from its first tree, while a
	 * tree moves to its parent, and the walk recurses while the tree's ID prefix matches the
	 * project repository ID or no project ID is set. Example: a table in project tree T1, whose
	 * parent T0 is in another repository, returns T0.
	 */
	private static Root findCheckInRepository( Root oData )
	{

		try
		{

			if ( oData.getCMetadataType().equals( "Tree" ) )
			{
				Tree parentTree = ( (Tree)oData ).getParentTree();		
		
					// A top-level tree ends the walk: its first software component is the answer,
					// or null if it has none.
					if ( parentTree == null )
					{
						AssociationList alSC = ( (Tree)oData ).getSoftwareComponents();
			
						if ( alSC.size() > 0 )
						{
							return (SoftwareComponent)alSC.get( 0 );
						}
						else
						{
							return null;
						}
						
			
					}
					else
					{
			
						String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
						if ( sProjectReposID == null ||
							 sProjectReposID.equals( parentTree.getFQID().substring( 0, 8 ) ) )
						{
							return findCheckInRepository( parentTree );
						}
						else
						{
							return parentTree;	
						}
						
					}
				}
				else
				{
					// Only the first tree is followed when an object belongs to several; an object
					// in no tree gives null.
					List lTrees = oData.getTrees();
					if ( lTrees.size() < 1 )
					{
						return null;
					}
					
					Tree oTree = (Tree)lTrees.get( 0 );
					String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
					if ( sProjectReposID == null ||
						 sProjectReposID.equals( oTree.getFQID().substring( 0, 8 ) ) )
					{
						return findCheckInRepository( oTree );
					}
					else 
					{
						return oTree;
					}
					
				}
				
			}
		catch (MdException mde)
			{
			MessageUtil.displayMetadataExceptionMessage( mde, "Accessing" );
			return null;
			}
		catch (RemoteException ex)
			{
			Workspace.handleRemoteException( ex );
			return null;
			}
    
	}


	/**
	 * This is an inner class that performs the check out operation.
	 */
	private static class CheckOutOperation extends WsAbstractOperation
	{

		/**
		 * Objects to check out, processed in array order.
		 */
		private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;

		/**
		 * Constructs a new checkOutOperation
		 * @param aObjects			the objects to check out from change management
		 * @param opUI				the OpRequestUI to provide user feedback
		 */
		public CheckOutOperation( SimpleObject[] aObjects, OpRequestUI opUI )
		{

			super( opUI );
			m_aObjects = aObjects;
			m_opUI = opUI;

			// Sets the dialog's initial message, with the blank placeholder as the name, and its
			// title; run replaces the message through updateProgress.
			opUI.setMessage( bundle.formatString( "ChangeManagementUtil.CheckOut.Message.fmt", TEMPLATE_STRING_VALUE ) );
			opUI.setTitle( bundle.getString( "ChangeManagementUtil.CheckOut.Title.txt" ) );

		}

		/**
		 * This method defines the actions to perform when this
		 * operation runs.
		 */
		public void run()
		{

			// The adapter supplies a second cancellation flag that is checked alongside the
			// operation's own.
			OperationUserInteractionInterface op = new OperationUIAdapter(m_opUI);
			// Cancellation is checked before each object, so a cancel leaves earlier objects
			// checked out and later ones untouched; each object is a separate request through
			// checkOutObject.
			for ( int iObject = 0; iObject < m_aObjects.length; iObject++ )
			{
				if ( isOperationCancelled() || op.isOperationCancelled() )
				{
					return;
				}

				updateProgress( bundle.formatString( "ChangeManagementUtil.CheckOut.Message.fmt", m_aObjects[iObject].getName() ) );
				checkOutObject( m_aObjects[iObject] );
				Util.printLogln( m_aObjects[iObject].getName() + " checked out" );

				Workspace.getDefaultLogger().debug( m_aObjects[iObject].getName() + " checked out" );

			}
			
		}

	}

	/**
	 * This is an inner class that performs the check out operation.
	 */
	private static class CheckOutOperation2 extends WsAbstractOperation
	{

		private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;

		/**
		 * Constructs a new checkOutOperation
		 * @param aObjects			the objects to check out from change management
		 * @param opUI				the OpRequestUI to provide user feedback
		 */
		public CheckOutOperation2( SimpleObject[] aObjects, OpRequestUI opUI )
		{

			super( opUI );
			m_aObjects = aObjects;
			m_opUI = opUI;

			opUI.setMessage( bundle.formatString( "ChangeManagementUtil.CheckOut.Message.fmt", TEMPLATE_STRING_VALUE ) );
			opUI.setTitle( bundle.getString( "ChangeManagementUtil.CheckOut.Title.txt" ) );

		}

		/**
		 * This method defines the actions to perform when this
		 * operation runs.
		 */
		public void run()
		{

			new OperationUIAdapter(m_opUI);
			// Shows one fixed progress message, then sends a single batched request for all
			// objects through checkOutObjects; run does not check for cancellation.
			updateProgress( bundle.getString( "ChangeManagementUtil.CheckOutMultipleObjects.txt" ) );
			checkOutObjects( m_aObjects );

		}

	}

	/**
	 * This is an inner class that performs the fetch operation.
	 */
	private static class FetchOperation extends WsAbstractOperation
	{

		private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;

		/**
		 * Constructs a new FetchOperation
		 * @param aObjects			the objects to fetch from change management
		 * @param opUI				the OpRequestUI to provide user feedback
		 */
		public FetchOperation( SimpleObject[] aObjects, OpRequestUI opUI )
		{

			super( opUI );
			m_aObjects = aObjects;
			m_opUI = opUI;

			opUI.setMessage( bundle.formatString( "ChangeManagementUtil.Fetch.Message.fmt", TEMPLATE_STRING_VALUE ) );
			opUI.setTitle( bundle.getString( "ChangeManagementUtil.Fetch.Title.txt" ) );

		}

		/**
		 * This method defines the actions to perform when this
		 * operation runs.
		 */
		public void run()
		{

			OperationUserInteractionInterface op = new OperationUIAdapter(m_opUI);
			// For each object, after a cancellation check, posts a progress message naming it and
			// writes a log line.
			for ( int iObject = 0; iObject < m_aObjects.length; iObject++ )
			{
				if ( isOperationCancelled() || op.isOperationCancelled() )
				{
					return;
				}

				updateProgress( bundle.formatString( "ChangeManagementUtil.Fetch.Message.fmt", m_aObjects[iObject].getName() ) );
				Util.printLogln( m_aObjects[iObject].getName() + " fetched" );

			}

		}

	}

	/**
	 * This is an inner class that performs the check in operation.
	 */
	private static class CheckInOperation extends WsAbstractOperation
	{

		private SimpleObject[] m_aObjects;

		private OpRequestUI m_opUI;

		/**
		 * Checked-out list gathered by the caller before the operation starts, passed unchanged to
		 * each checkInObject call.
		 */
		private List m_lCheckOuts;

		/**
		 * Constructs a new checkInOperation
		 * @param aObjects			the objects to check in to change management
		 * @param opUI				the OpRequestUI to provide user feedback
		 */
		public CheckInOperation( SimpleObject[] aObjects, OpRequestUI opUI, List lCheckOuts )
		{

			super( opUI );
			m_aObjects = aObjects;
			m_opUI = opUI;
			m_lCheckOuts = lCheckOuts;

			opUI.setMessage( bundle.formatString( "ChangeManagementUtil.CheckIn.Message.fmt", TEMPLATE_STRING_VALUE ) );
			opUI.setTitle( bundle.getString( "ChangeManagementUtil.CheckIn.Title.txt" ) );

		}

		/**
		 * This method defines the actions to perform when this
		 * operation runs.
		 */
		public void run()
		{

			OperationUserInteractionInterface op = new OperationUIAdapter(m_opUI);
			// Sends one check-in request per object, with a cancellation check before each.
			for ( int iObject = 0; iObject < m_aObjects.length; iObject++ )
			{
				if ( isOperationCancelled() || op.isOperationCancelled() )
				{
					return;
				}

				updateProgress( bundle.formatString( "ChangeManagementUtil.CheckIn.Message.fmt", m_aObjects[iObject].getName() ) );
				checkInObject( m_aObjects[iObject], m_lCheckOuts );
				Util.printLogln( m_aObjects[iObject].getName() + " checked in" );
	
			}

		}

	}

	/**
	 * This is an inner class that performs the check in operation.
	 */
	private static class CheckInOperation2 extends WsAbstractOperation
	{

		private SimpleObject[] m_aObjects;

		private OpRequestUI m_opUI;

		/**
		 * Checked-out list from the caller, passed once to checkInObjects.
		 */
		private List m_lCheckOuts;

		/**
		 * Constructs a new checkInOperation
		 * @param aObjects			the objects to check in to change management
		 * @param opUI				the OpRequestUI to provide user feedback
		 */
		public CheckInOperation2( SimpleObject[] aObjects, OpRequestUI opUI, List lCheckOuts )
		{

			super( opUI );
			m_aObjects = aObjects;
			m_opUI = opUI;
			m_lCheckOuts = lCheckOuts;

			opUI.setMessage( bundle.formatString( "ChangeManagementUtil.CheckIn.Message.fmt", TEMPLATE_STRING_VALUE ) );
			opUI.setTitle( bundle.getString( "ChangeManagementUtil.CheckIn.Title.txt" ) );

		}

		/**
		 * This method defines the actions to perform when this
		 * operation runs.
		 */
		public void run()
		{

			new OperationUIAdapter(m_opUI);
			// Shows one progress message, then runs one batched check-in that cannot be
			// interrupted between objects.
			updateProgress( bundle.getString( "ChangeManagementUtil.CheckInMultipleObjects.txt" ) );
			checkInObjects( m_aObjects, m_lCheckOuts );

		}

	}

	/**
	 * This is an inner class that performs the undo check out operation.
	 */
	private static class UndoCheckOutOperation extends WsAbstractOperation
	{

		private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;

		/**
		 * Constructs a new undoCheckOutOperation
		 * @param aObjects			the objects to undo check out from change management
		 * @param opUI				the OpRequestUI to provide user feedback
		 */
		public UndoCheckOutOperation( SimpleObject[] aObjects, OpRequestUI opUI )
		{

			super( opUI );
			m_aObjects = aObjects;
			m_opUI = opUI;

			opUI.setMessage( bundle.formatString( "ChangeManagementUtil.UndoCheckOut.Message.fmt", TEMPLATE_STRING_VALUE ) );
			opUI.setTitle( bundle.getString( "ChangeManagementUtil.UndoCheckOut.Title.txt" ) );

		}

		/**
		 * This method defines the actions to perform when this
		 * operation runs.
		 */
		public void run()
		{

			OperationUserInteractionInterface op = new OperationUIAdapter(m_opUI);
			// Undoes one object per request, with a cancellation check before each, so a cancel
			// leaves the remaining objects checked out.
			for ( int iObject = 0; iObject < m_aObjects.length; iObject++ )
			{
				if ( isOperationCancelled() || op.isOperationCancelled() )
				{
					return;
				}

				updateProgress( bundle.formatString( "ChangeManagementUtil.UndoCheckOut.Message.fmt", m_aObjects[iObject].getName() ) );
				undoCheckOutObject( m_aObjects[iObject] );
				Util.printLogln( m_aObjects[iObject].getName() + " check out undone" );

				Workspace.getDefaultLogger().debug( m_aObjects[iObject].getName() + " check out undone" );

			}
			
		}

	}

  /**
   * This is an inner class that performs the clear operation.
   */
  private static class ClearProjectOperation extends WsAbstractOperation
  {

    /**
     * Rows of [name, ID, Boolean deleted] built by clearProject.
     */
    private List m_lRepositories;
    private OpRequestUI m_opUI;

    /**
     * Constructs a new ClearProjectOperation
     * @param lRepositories   a list of repositories to clear
     * @param opUI				    the OpRequestUI to provide user feedback
     */
		public ClearProjectOperation( List lRepositories, OpRequestUI opUI )
		{

      super( opUI );
      m_lRepositories = lRepositories;
      m_opUI = opUI;

      opUI.setMessage( bundle.formatString( "ChangeManagementUtil.ClearingProject.Message.fmt", TEMPLATE_STRING_VALUE ) );
      opUI.setTitle( bundle.getString( "ChangeManagementUtil.ClearingProject.Title.txt" ) );

    }

    /**
     * This method defines the actions to perform when this
     * operation runs.
     */
    public void run()
    {

   		OperationUserInteractionInterface op = new OperationUIAdapter(m_opUI);
      	String sReposName;
      	String sReposID;
		boolean bDeletedRepos = false;
      	for ( int iRepos = 0; iRepos < m_lRepositories.size(); iRepos++ )
      	{

			// The row is unpacked before the cancellation check, and a row of another shape fails
			// its cast here.
			List lRow = (List)m_lRepositories.get( iRepos );
			sReposName = (String)lRow.get(0);
			sReposID = (String)lRow.get(1);
			bDeletedRepos = ((Boolean)lRow.get(2)).booleanValue();

			if ( isOperationCancelled() || op.isOperationCancelled() )
			{
				return;
			}

			updateProgress( bundle.formatString( "ChangeManagementUtil.ClearingProject.Message.fmt", sReposName ) );
			// Repositories are cleared one at a time, so a cancel between rows leaves the later
			// ones uncleared.
			clearProjectRepository( sReposName, sReposID, bDeletedRepos );
			Util.printLogln( sReposName + " cleared" );

			Workspace.getDefaultLogger().debug( sReposName + " checked in" );

			}

		}

  }

}
