/*
 * A Swing panel that lets the user choose a software component, an event broker service on it, a
 * listener type and an event, and saves those choices as four Property objects on a metadata
 * object. populateStore fetches the software components from the default repository once, and
 * moveDataToView finds the saved properties and fills the software combo. Choosing a software
 * entry runs cSoftwareAction, which fills the service combo. Choosing a service runs
 * cServiceAction, which fills the listener and event combos. Both actions preselect entries whose
 * names match the saved properties that moveDataToView stored in the m_o fields. moveDataToStore
 * then rebuilds the object's property list from the combo selections; populateStore has to run
 * before moveDataToView, because m_Components is only set there.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServiceComponent;
import com.ralnoro.metadata.remote.ServiceType;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Panel for choosing the software component, service, listener type and event
* stored as properties of a metadata object.
*/
public class EventOptionsPanel extends WAPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(EventOptionsPanel.class);
	
	// Metadata
	protected Root m_Metadata;
	/**
	 * Filled by populateStore; moveDataToView reads it without a null check, so it must be set
	 * before the view is filled.
	 */
	protected List m_Components;
	/**
	 * Rebuilt as a new Vector every time the software action runs, holding only services that
	 * carry an event broker service type.
	 */
	protected List m_Services;
	/**
	 * Holds one "HTTP" string for each matching transformation source, so it can contain the same
	 * value more than once.
	 */
	protected List m_Listeners;
	protected List m_Events;
	protected MdObjectStore m_objectStore;
	
	/**
	 * The metadata object's own property list, kept so that moveDataToStore can clear and refill
	 * it in place.
	 */
	protected AssociationList m_Properties;
	/**
	 * Saved properties found by role in moveDataToView; the actions compare their names with the
	 * combo entries to preselect the saved choice.
	 */
	protected Property m_oSoftware;
	protected Property m_oService;
	protected Property m_oListener;
	protected Property m_oEvent;
	
	
	// Labels
	protected JLabel m_lblSoftware;
	protected JLabel m_lblService;
	protected JLabel m_lblListener;
	protected JLabel m_lblEvent;
	
	// Comboboxes
	protected WAComboBox m_cmbSoftware;
	protected WAComboBox m_cmbService;
	protected WAComboBox m_cmbListener;
	protected WAComboBox m_cmbEvent;
	
	// Actions
	protected WsAbstractAction m_actSoftware;
	protected WsAbstractAction m_actService;
	protected WsAbstractAction m_actListener;
	protected WsAbstractAction m_actEvent;
	
	/**
	* Creates a new event options panel.
	*/
	public EventOptionsPanel(Property iMetadata)
	{
		// initialize must run before layoutWidgets, because the layout adds the labels and combos
		// that initialize creates.
		super();
		m_Metadata = iMetadata;

		initialize();
		layoutWidgets();
		setHelpProduct("wdb");
		setHelpTopic("event_options_win");
	}
	
	
	/**
	* Creates/Sets up all the widgets for the panel.
	*/
	protected void initialize()
	{
		// Actions are created first so the addActionListener calls below receive the software and
		// service actions rather than nulls.
		createActions();
		// Create the components
		m_cmbSoftware				= new WAComboBox();
		m_cmbSoftware.addActionListener(m_actSoftware);
		m_lblSoftware               = new JLabel(bundle.getString("EventOptions.Software.lbl.txt"));
		m_lblSoftware.setDisplayedMnemonic(bundle.getString("EventOptions.Software.lbl.mnem").charAt(0));
		m_lblSoftware.setLabelFor(m_cmbSoftware);
		
		m_cmbService				= new WAComboBox();
		m_cmbService.addActionListener(m_actService);
		m_lblService                = new JLabel(bundle.getString("EventOptions.Service.lbl.txt"));
		m_lblService.setDisplayedMnemonic(bundle.getString("EventOptions.Service.lbl.mnem").charAt(0));
		m_lblService.setLabelFor(m_cmbService);
		
		m_cmbListener				= new WAComboBox();
		m_cmbListener.addActionListener(m_actListener);
		m_lblListener                = new JLabel(bundle.getString("EventOptions.Listener.lbl.txt"));
		m_lblListener.setDisplayedMnemonic(bundle.getString("EventOptions.Listener.lbl.mnem").charAt(0));
		m_lblListener.setLabelFor(m_cmbListener);
		
		m_cmbEvent					= new WAComboBox();
		m_cmbEvent.addActionListener(m_actEvent);
		m_lblEvent                = new JLabel(bundle.getString("EventOptions.Event.lbl.txt"));
		m_lblEvent.setDisplayedMnemonic(bundle.getString("EventOptions.Event.lbl.mnem").charAt(0));
		m_lblEvent.setLabelFor(m_cmbEvent);
		
		// Selection changes in these combos count as edits to the panel's data, except while
		// setListeningForChanges(false) is in effect.
		listenForDataChangesTo(m_cmbSoftware);
		listenForDataChangesTo(m_cmbService);
		listenForDataChangesTo(m_cmbListener);
		listenForDataChangesTo(m_cmbEvent);
		
		setPreferredSize(new Dimension(510, 300));
	}

	
	/**
	* Layout components on panel (using a GridBagLayout)
	*/
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());

		int row = 0;
		
		// Each row puts a label in column 0 with a 10 pixel right gap and its combo in column 1,
		// which takes all horizontal weight; row is incremented only after the combo, so both
		// share a row.
		add(m_lblSoftware,
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 10), 0, 0));
		add(m_cmbSoftware,
				new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		
		add(m_lblService,
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 10), 0, 0));
		add(m_cmbService,
				new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		
		add(m_lblListener,
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 10), 0, 0));
		add(m_cmbListener,
				new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		
		add(m_lblEvent,
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 10), 0, 0));               
		add(m_cmbEvent,
				new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		// An empty panel with weight 1.0 in both directions takes up the leftover space, which
		// keeps the four rows packed at the top.
		add(new JPanel(),
				new GridBagConstraints(0, row++, 2, 2, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	* Query the MetadataServer for all data that will be displayed on the panel.
	*/
	public void populateStore() throws MdException, RemoteException
	{
		// The repository is queried only once per panel; later calls return at once after
		// setStorePopulated(true).
		if (isStorePopulated())
			return;

			// For an object that has not been saved yet, its related objects are loaded first, to
			// a depth of 8.
			if (m_Metadata.isNewObject())
			{
				//Get all related objects for the parent object
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
						m_Metadata, null, null, "", 8);
			}

			CMetadata repos = null;
			// The search selects SoftwareComponent objects with the given class identifier, and
			// the template asks for their Id, Name, Desc and SoftwareTrees, which the software
			// action walks later.
			String sOptions = "";

			repos = Workspace.getWorkspace().getDefaultRepository();

			// Get Software Components
			sOptions = "<XMLSELECT Search=\"SoftwareComponent[@ClassIdentifier='ABC1234567890']\"/>"
				+ "<TEMPLATES>"
					+ "<SoftwareComponent Id=\"\" Name=\"\" Desc=\"\">"
							+ "<SoftwareTrees/>"
					+ "</SoftwareComponent>"
				+ "</TEMPLATES>";
			m_Components = null;

			boolean goToServer = m_Metadata.getObjectStore().getIsGoToServerForMetadata();
			boolean goToServerSaveState = goToServer;
			goToServer = false;
			if(!goToServer)
			{
				// The object store is switched to go to the server for the duration of the subset
				// query, so the software components and their SoftwareTrees named in the template
				// come back with the result. Afterwards the flag is put back to its earlier value.
				m_Metadata.getObjectStore().setIsGotToServerForMetadata(!goToServer);
				m_Components = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_Metadata.getObjectStore(),
						repos.getFQID(), "SoftwareComponent",
						8588,
						sOptions);
				m_Metadata.getObjectStore().setIsGotToServerForMetadata(goToServerSaveState);
			}
			goToServer = goToServerSaveState;
			// Marked as populated only after the query returns; if it throws, the next call
			// queries again.
			setStorePopulated(true);
	}

	/**
	* Show the stored properties and software components on the panel.
	*/
	public void moveDataToView() throws MdException, RemoteException
	{
		// Combo filling below is programmatic, so change tracking is turned off to keep it from
		// marking the panel as edited, and it is turned back on at the end.
		setListeningForChanges(false);
		
		m_Properties = m_Metadata.getProperties();
		// Each property is sorted by its role; if two properties share a role, the later one in
		// the list wins.
		for (int iProperty = 0; iProperty < m_Properties.size(); iProperty++)
		{
			Property oProperty = (Property) m_Properties.get(iProperty);
			
			if (oProperty.getPropertyRole().equals("SoftwareComponent"))
				m_oSoftware = oProperty;
			else if (oProperty.getPropertyRole().equals("ServiceComponent"))
				m_oService = oProperty;
			else if (oProperty.getPropertyRole().equals("ListenerType"))
				m_oListener = oProperty;
			else if (oProperty.getPropertyRole().equals("Event"))
				m_oEvent = oProperty;
		}
		
		
		// Filling the software combo is what drives the cascade, because the software action
		// registered on it rebuilds the service list from the selected component.
		populateComboBox(m_Components, m_cmbSoftware);
		// A saved component is matched by name, not by identity; if several components share that
		// name, the last match stays selected.
		if (m_oSoftware != null)
		{
			for (int iComponent = 0; iComponent < m_Components.size(); iComponent++)
			{
				SoftwareComponent oComponent = (SoftwareComponent) m_Components.get(iComponent);
				if (oComponent.getName().equals(m_oSoftware.getName()))
				{
					m_cmbSoftware.setSelectedItem(oComponent);
				}
			}
		}
		
		setListeningForChanges(true);
	}
	
	
	/**
	* Update the iMetadata object with data from the panel for submission to repository
	*/
	public void moveDataToStore() throws MdException, RemoteException
	{
		// All existing properties are dropped first, so with no software component available the
		// object ends up with no properties at all.
		// Without a service and event for the chosen component, the saved properties are kept.
		if (m_cmbSoftware.getItemCount() > 0
				&& (m_cmbService.getSelectedItem() == null || m_cmbEvent.getSelectedItem() == null))
			return;
		// Removal happens only after the guard above, so an incomplete selection never wipes out
		// the saved properties.
		m_Properties.removeAllElements();
		MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
				
		if (m_cmbSoftware.getItemCount() > 0)
		{
			Event oEvent = (Event) m_cmbEvent.getSelectedItem();
			SoftwareComponent oSoftware = (SoftwareComponent) m_cmbSoftware.getSelectedItem();
			ServiceComponent oService = (ServiceComponent) m_cmbService.getSelectedItem();
			String oListenerType = (String) m_cmbListener.getSelectedItem();
			
			
			// Add the event property.
			Property oEventProperty = (Property) factory.createComplexMetadataObject(
				(MdObjectStore) m_Metadata.getObjectStore(), oEvent.getName(), "Property", m_Metadata.getRepositoryID());
			oEventProperty.setPropertyName(oEvent.getName());
			oEventProperty.setName(oEvent.getName());
			oEventProperty.setDesc(oEvent.getDesc());
			oEventProperty.setPropertyRole("Event");
			// One String property type is created here and shared as the owning type by all four
			// properties; SQL type 12 is VARCHAR in java.sql.Types.
			PropertyType propType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject(
					(MdStore) m_Metadata.getObjectStore(), (MdStore) null, "String", 
					"PropertyType",
					m_Metadata.getRepositoryID(), (String) null);
			propType.setSQLType(12);
			oEventProperty.setOwningType(propType);
			oEventProperty.setDefaultValue("evntname=" + oEvent.getName());
			// Properties are appended in a fixed order: event, software component, service
			// component, listener type.
			m_Properties.add(oEventProperty);

			// Add the software property.
			Property oSoftwareProperty = (Property) factory.createComplexMetadataObject(
				(MdObjectStore) m_Metadata.getObjectStore(), oSoftware.getName(), "Property", m_Metadata.getRepositoryID());
			oSoftwareProperty.setPropertyName(oSoftware.getName());
			oSoftwareProperty.setName(oSoftware.getName());
			oSoftwareProperty.setDesc(oSoftware.getDesc());
			oSoftwareProperty.setPropertyRole("SoftwareComponent");
			propType.setSQLType(12);
			oSoftwareProperty.setOwningType(propType);
			// For the software, service and listener properties, the default value is just the
			// chosen name.
			oSoftwareProperty.setDefaultValue(oSoftware.getName());
			m_Properties.add(oSoftwareProperty);

			// Add the service property.
			Property oServiceProperty = (Property) factory.createComplexMetadataObject(
				(MdObjectStore) m_Metadata.getObjectStore(), oService.getName(), "Property", m_Metadata.getRepositoryID());
			oServiceProperty.setPropertyName(oService.getName());
			oServiceProperty.setName(oService.getName());
			oServiceProperty.setDesc(oService.getDesc());
			oServiceProperty.setPropertyRole("ServiceComponent");
			propType.setSQLType(12);
			oServiceProperty.setOwningType(propType);
			oServiceProperty.setDefaultValue(oService.getName());
			m_Properties.add(oServiceProperty);

			// Add the listener type property.
			Property oListenerProperty = (Property) factory.createComplexMetadataObject(
				(MdObjectStore) m_Metadata.getObjectStore(), oListenerType, "Property", m_Metadata.getRepositoryID());
			oListenerProperty.setPropertyName(oListenerType);
			oListenerProperty.setName(oListenerType);
			oListenerProperty.setDesc(oListenerType);
			oListenerProperty.setPropertyRole("ListenerType");
			propType.setSQLType(12);
			oListenerProperty.setOwningType(propType);
			oListenerProperty.setDefaultValue(oListenerType);
			m_Properties.add(oListenerProperty);
		}
		
		// Clearing the changed flag only after the list is rebuilt marks the panel's data as
		// matching the object again.
		setDataChanged(false);
	}
	
	
	
	
	/**
	* Replaces the items of the combo box with the given values.
	*/
	public void populateComboBox(List iValues, WAComboBox iCmb)
	{
		// Existing items are dropped first, so the combo ends up with exactly the list's items in
		// list order; an empty list leaves it empty, and a null list throws.
		iCmb.removeAllItems();
		int nValues = iValues.size();
		for (int iValue = 0; iValue < nValues; iValue++)
		{
			iCmb.addItem(iValues.get(iValue));
		}
	}

	
	
	/**
	* Validate the data entered in the panel
	*/
	public boolean validateData()
	{
		// No checks are made here; moveDataToStore itself skips saving when a service or event is
		// missing.
		return true;
	}
		
	
	public void setMetadataObject(Root iMetadata)
	{
		// Only the target object changes; the saved properties in m_oSoftware and the others stay
		// until moveDataToView finds new ones with matching roles.
		m_Metadata = iMetadata;
	}
	
	
	public void setStore(MdObjectStore iStore)
	{
		m_objectStore = iStore;
	}
	
	
	protected void createActions()
	{
		// No actions are created for the listener and event combos here, so only software and
		// service changes rebuild other lists.
		m_actSoftware = createSoftwareAction();
		m_actService = createServiceAction();
	}
	
	/**
	 * Subclasses can override these factory methods to supply their own actions; initialize
	 * registers whatever they return.
	 */
	protected WsAbstractAction createSoftwareAction()
	{
	    return new cSoftwareAction();
	}
	
	protected WsAbstractAction createServiceAction()
	{
	    return new cServiceAction();
	}
	
	protected class cSoftwareAction extends WsAbstractAction
	{
		public cSoftwareAction()
		{
			// The last argument is passed to WsAbstractAction as false; the key prefix selects
			// this action's resources in the bundle.
			super(bundle, "EventOptions.Software", false);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Services are rebuilt from scratch; with an empty software combo nothing else
				// happens and the service combo keeps its old items.
				m_Services = new Vector();
				if (m_cmbSoftware.getItemAt(0) != null)
				{
					SoftwareComponent oSoftware = (SoftwareComponent) m_cmbSoftware.getSelectedItem();
					// The search runs through each software tree, then each tree member, then each
					// service type of each member that is a service component.
					List oSoftwareTrees = oSoftware.getSoftwareTrees();
					for (int iSoftwareTree = 0; iSoftwareTree < oSoftwareTrees.size(); iSoftwareTree++)
					{
						Tree oTree = (Tree) oSoftwareTrees.get(iSoftwareTree);
						List oMembers = oTree.getMembers();
						for (int iMember = 0; iMember < oMembers.size(); iMember++)
						{
							DeployedComponent oComponent = (DeployedComponent) oMembers.get(iMember);
							if (oComponent instanceof ServiceComponent)
							{
								ServiceComponent oService = (ServiceComponent) oComponent;
								List lServiceTypes = oService.getServiceTypes();
								for (int iType = 0; iType < lServiceTypes.size(); iType++)
								{
									ServiceType oServiceType = (ServiceType) lServiceTypes.get(iType);
									// A service is added once for every matching service type, so
									// a service with two event broker types would appear twice in
									// the combo.
									if (oServiceType.getInterfaceName().equals("com.ralnoro.services.events.broker.EventBrokerServiceInterface"))
										m_Services.add(oService);
								}
							}
						}
					}
					// Filling the service combo lets the service action go on to rebuild the
					// listener and event lists.
					populateComboBox(m_Services, m_cmbService);
                    
                    // Populate the component selection with saved information from metadata
                    if (m_oService != null)
                    {
                        // Like the software match, this compares names only, so the last service
                        // with the saved name ends up selected.
                        for (int iService = 0; iService < m_Services.size(); iService++)
                        {
                            ServiceComponent oComponent = (ServiceComponent) m_Services.get(iService);
                            if (oComponent.getName().equals(m_oService.getName()))
                            {
								m_cmbService.setSelectedItem(oComponent);
                            }
                        }
                    }
				}
			}
			catch (MdException ex)
			{
				// Failures are reported to the user here rather than thrown, because Swing calls
				// actionPerformed and there is no caller to catch them.
				MessageUtil.displayMetadataExceptionMessage(ex,
						"Accessing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}
	
	protected class cServiceAction extends WsAbstractAction
	{
		public cServiceAction()
		{
			super(bundle, "EventOptions.Service", false);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Both lists are replaced on every run, so the listener and event choices always
				// reflect only the selected service.
				m_Listeners = new Vector();
				m_Events = new Vector();

				if (m_cmbService.getItemAt(0) != null)
				{
					ServiceComponent oService = (ServiceComponent) m_cmbService.getSelectedItem();
					// Listener types come from the transformation sources of the service's init
					// processes; only property sets with role "HTTP" count, and the role string
					// itself is what gets stored.
					List lInitProcesses = oService.getInitProcesses();
					for (int iInitProcess = 0; iInitProcess < lInitProcesses.size(); iInitProcess++)
					{
						Transformation oProcess = (Transformation) lInitProcesses.get(iInitProcess);
						List lTransformationSources = oProcess.getTransformationSources();
						for (int iTransformation = 0; iTransformation < lTransformationSources.size(); iTransformation++)
						{
							PropertySet oPropertySet = (PropertySet) lTransformationSources.get(iTransformation);
							if (oPropertySet.getSetRole().equals("HTTP"))
							{
								// Two init processes with one HTTP source each give the list
								// ["HTTP", "HTTP"], both equal to a saved listener named "HTTP".
								m_Listeners.add(oPropertySet.getSetRole());
							}
						}
					}
					populateComboBox(m_Listeners, m_cmbListener);

					// Populate the component selection with saved information from metadata
					if (m_oListener != null)
					{
						for (int iListener = 0; iListener < m_Listeners.size(); iListener++)
						{
							String oComponent = (String) m_Listeners.get(iListener);
							if (oComponent.equals(m_oListener.getName()))
							{
								m_cmbListener.setSelectedItem(oComponent);
							}
						}
					}
					
					// Every event registered on the service is offered, with no filtering.
					List lRegisteredEvents = oService.getRegisteredEvents();
					for (int iEvent = 0; iEvent < lRegisteredEvents.size(); iEvent++)
					{
						Event oEvent = (Event) lRegisteredEvents.get(iEvent);
						m_Events.add(oEvent);
					}
					populateComboBox(m_Events, m_cmbEvent);

					// Populate the component selection with saved information from metadata
					if (m_oEvent != null)
					{
						for (int iSetEvent = 0; iSetEvent < m_Events.size(); iSetEvent++)
						{
							Event oComponent = (Event) m_Events.get(iSetEvent);
							// A saved event is matched against registered events by name; if none
							// matches, the combo keeps whatever selection it received while being
							// filled.
							if (oComponent.getName().equals(m_oEvent.getName()))
							{
								m_cmbEvent.setSelectedItem(oComponent);
							}
						}
					}
				}
			}
			catch (MdException ex)
			{
				// Errors are handled the same way as in the software action, so a failed lookup
				// leaves the lists as far as they were filled.
				MessageUtil.displayMetadataExceptionMessage(ex,
						"Accessing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
	}
}
