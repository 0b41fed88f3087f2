/*
 * Shows the decision flow chosen for an EDM flow transform as a read-only name and description,
 * and lets the user pick a different flow through an object selector dialog. The constructor
 * registers a model listener on the transform's model, builds the widgets, then lays them out.
 * moveDataToView and handleModelChanged copy the flow's name and description into the fields, with
 * change listening switched off while they copy. Picking a flow clears the prior mappings, loads
 * the flow through an OMRAdapter, and sets it and its default version on the transform, all inside
 * one compound undoable. saveSettingsAndCleanUp removes the listeners added here.
 */
package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.edmflow.IEDMFlow;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowVersion;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The <tt>EDMFlowAttributesTab</tt> is the main UI panel for the
 * EDMFlow transformation.
 */
public class EDMFlowAttributesTab extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every tab name, label, tool tip and action text in this class is read from this bundle by
	 * key, including by the two action constructors.
	 */
	private static WAdminResource bundle =	WAdminResource.getBundle(EDMFlowAttributesTab.class);

	private EDMFlowTransformModel m_mdlTransform;
	/**
	 * Starts at -1 before any version is recorded; setSelectedVersion refreshes it from the combo,
	 * and the item listener compares the combo's index against it.
	 */
	private int m_selectedVersionIndex = -1;
	/**
	 * Kept so that saveSettingsAndCleanUp can remove the same listener instance it added to the
	 * model.
	 */
	private IModelListener m_lsnrModel;
	/**
	 * Kept so that saveSettingsAndCleanUp can detach this exact listener from the version combo.
	 */
	private ItemListener m_lsnItem;
	

	private WsAbstractAction m_actSelectPackage;
	private JLabel m_lblName, m_lblDescription, m_lblVersion;
	private WATextField m_txtName;
	private JScrollPane m_scrDescription;
	private WATextArea m_txtDescription;
	private JButton m_btnPackage;
	private WAComboBox m_cmbVersion;
	private WsAbstractAction m_properties;

	/**
	 * The <tt>EDMFlowAttributesTab</tt> creates the UI panel for the EDM Flow
	 * transform.
	 * 
	 * @param transform The EDM flow transform model
	 */
	public EDMFlowAttributesTab(EDMFlowTransformModel transform)
    {
        setName(bundle.getString("EDMFlowAttributesTab.Name.txt")); //$NON-NLS-1$
        m_mdlTransform = transform;
        m_lsnrModel = new EDMFlowModelListener();
        // The listener is added before the widgets exist, but it returns early until listening is
        // on, so early events touch no widget.
        m_mdlTransform.getModel().addModelListener(m_lsnrModel);
        initialize();
        layoutWidgets();
        setHelpProduct("wdb");
        setHelpTopic("edm_flow_edm");
    }

    /**
     * Initializes the UI components for this transformation panel.
     */
    public void initialize()
	{
		// Name
		m_txtName = new WATextField();
		m_txtName.setToolTipText(bundle.getString("EDMFlowAttributesTab.TextField.Name.ToolTip.txt")); //$NON-NLS-1$
		// The name can't be typed; it changes only when a flow is picked through the package
		// button.
		m_txtName.setEditable(false);
		m_lblName = WsUIUtilities.createLabelForComponent(m_txtName, bundle.getString("EDMFlowAttributesTab.Label.Name.txt")); //$NON-NLS-1$

		// Package path
		m_actSelectPackage = new SelectPackageAction();
		m_btnPackage = new JButton(m_actSelectPackage);
		// Both sides use the text field's height, so the button is square and matches the name
		// field beside it.
		m_btnPackage.setPreferredSize(new Dimension(m_txtName.getPreferredSize().height, m_txtName.getPreferredSize().height));

		// Description
		m_txtDescription = new WATextArea();
		m_txtDescription.setEditable(false);
		// Caps the description at 200 characters.
		m_txtDescription.setMaxCharacters(200);
		m_txtDescription.setLineWrap(true);
		m_txtDescription.setWrapStyleWord(true);
		m_txtDescription.setRows(5);
		m_txtDescription.setColumns(30);
		// Line wrap with word wrap makes long lines flow downward, so only a vertical scroll bar
		// is ever needed.
		m_scrDescription = new JScrollPane(m_txtDescription, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		WsUIUtilities.adjustScrollPanePreferredSize(m_scrDescription);

		m_lblDescription = WsUIUtilities.createLabelForComponent(m_txtDescription, bundle.getString("EDMFlowAttributesTab.Label.Description.txt")); //$NON-NLS-1$
		m_txtDescription.setToolTipText(bundle.getString("EDMFlowAttributesTab.TextField.Description.ToolTip.txt")); //$NON-NLS-1$

		// Opens the properties dialog of the current flow; its button is placed in column 5 of the
		// first row.
		m_properties = new cPropertiesAction();

		// Version
		m_cmbVersion = new WAComboBox(true, false);
		m_cmbVersion.setRenderer(new VersionRenderer());
		// The combo orders versions through UVComparator, which uses each version's own compareTo.
		m_cmbVersion.setSortComparator(new UVComparator());
		m_lsnItem = new VersionSelectionListener();
		m_cmbVersion.addItemListener(m_lsnItem);
		m_lblVersion = WsUIUtilities.createLabelForComponent(m_cmbVersion, bundle.getString("EDMFlowAttributesTab.Label.Version.txt")); //$NON-NLS-1$
	}

	/**
	 * Layout the UI widgets for the tab panel.
	 */
	protected void layoutWidgets()
	{
		// Row 0 holds the name label, name field and package button, with the properties button in
		// column 5. Row 1 holds the description across five columns. Row 2 is an empty panel with
		// weight 1.0 both ways that takes up spare space, so the widgets stay at the top.
		setLayout(new GridBagLayout());
		add(m_lblName,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(m_txtName,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(m_btnPackage,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(new JButton(m_properties),
			new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(m_lblDescription,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		add(m_scrDescription,
			new GridBagConstraints(1, 1, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		add(new JPanel(),
			new GridBagConstraints(1, 2, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Send model data to the user interface
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is off while setText runs, so the copy is not handled as a model change; the
		// finally block turns it back on even if a getter throws.
		setListeningForChanges(false);
		try
		{
			// With no flow, the fields keep their previous text here, whereas handleModelChanged
			// blanks them.
			if (m_mdlTransform.getEDMFlow() != null)
			{
				m_txtName.setText(m_mdlTransform.getEDMFlow().getName());
				m_txtDescription.setText(m_mdlTransform.getEDMFlow().getDescription());
			}

			updateActions();
		}
		finally
		{
			// This sets listening to true rather than restoring the earlier state as
			// handleModelChanged does.
			setListeningForChanges(true);
		}
	}

	private int getSelectedVersionIndex()
	{
		return m_selectedVersionIndex;
	}

	private void setSelectedVersion(IEDMFlowVersion version)
	{
		m_cmbVersion.setSelectedItem(version);
		// The index is read back from the combo after selecting, so the cached index matches what
		// the combo actually shows.
		m_selectedVersionIndex = m_cmbVersion.getSelectedIndex();
	}

	protected void updateActions()
	{
		// Editing is allowed only when the tab is editable and the transform is not using
		// user-written code.
		boolean actionEnabled = isEditable() == true && m_mdlTransform.isUsingUserWrittenCode() == false;

		m_actSelectPackage.setEnabled(actionEnabled);
		// The version combo also needs a flow, because versions come from the chosen flow.
		m_cmbVersion.setEnabled(actionEnabled && m_mdlTransform.getEDMFlow() != null);
	}

	/**
	 * Save any settings being kept by the panel and free used resources
	 */
	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		// Both listeners are detached, so a closed tab no longer reacts to combo or model events.
		m_cmbVersion.removeItemListener(m_lsnItem);
		m_mdlTransform.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Properties action class
	 */
	private class cPropertiesAction extends WsAbstractAction
	{
		/**
		 * Default constructor
		 */
		public cPropertiesAction()
		{
			super(bundle, "EDMFlowAttributeTab.cPropertiesAction", 0);
		}

		/**
		 * Shows the properties dialog for the selected flow
		 */
		public void actionPerformed(ActionEvent e)
		{
			// With no flow chosen, the button does nothing.
			IEDMFlow flow = m_mdlTransform.getEDMFlow();
			if (flow != null)
			{
				AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), flow);
			}
		}
	}

	/**
	 * Internal model listener class
	 */
	private class EDMFlowModelListener implements IModelListener
	{
		/**
		 * Primary event handler
		 */
		public void modelChanged(ModelEvent ev)
		{
			// Events are ignored while the tab is pushing data itself, which stops its own updates
			// from re-entering this handler.
			if (isListeningForChanges() == false)
				return;

			String type = ev.getType();
			// An unknown-changes event triggers a full refresh. Errors are shown to the user
			// because this listener method can't throw checked exceptions.
			if (type == "ModelController:UnknownChanges")
			{
				try
				{
					moveDataToView();
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
				return;
			}

			IObject object= ev.getModelObject();
			// Other events are handled only when they concern this transform object itself,
			// compared by reference.
			if (object != EDMFlowAttributesTab.this.m_mdlTransform)
				return;

			EDMFlowAttributesTab.this.handleModelChanged(ev);
		}
	}
	
	protected void handleModelChanged(ModelEvent ev)
	{
		String type = ev.getType();

		// The previous state is restored rather than forced on, so a call made while listening is
		// already off leaves it off.
		boolean bWasListeningForChanges = isListeningForChanges();
		setListeningForChanges(false);
		try
		{
			// Only flow-changed events update the view; any other type leaves the widgets
			// unchanged.
			if ("EDMFlowTransformModel:EDMFlowChanged".equals(type) == true )
			{
				if (m_mdlTransform.getEDMFlow() != null)
				{
					m_txtName.setText(m_mdlTransform.getEDMFlow().getName());
					m_txtDescription.setText(m_mdlTransform.getEDMFlow().getDescription());
				}
				else
				{
					// When the flow is removed, both fields are emptied.
					m_txtName.setText("");
					m_txtDescription.setText("");
				}
				updateActions();
			}
		}
		finally
		{
			setListeningForChanges(bWasListeningForChanges);
		}
	}
	
	/**
	 * Flow select action class
	 */
	private class SelectPackageAction extends WsAbstractAction
	{
		/**
		 * Default constructor
		 */
		public SelectPackageAction()
		{
			super(bundle, "EDMFlowAttributesTab.SelectPackageAction", 0);
		}

		/**
		 * Shows the object selector and sets the chosen flow on the transform
		 */
		public void actionPerformed(ActionEvent e)
		{
			String sTitle = bundle.getString("EDMFlowAttributesTab.PackageSelector.title.txt"); //$NON-NLS-1$
			ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), -1);
			
			// Captured before the dialog opens, so the choice made in the dialog can be compared
			// with it afterward.
			SimpleObject simpleOld = pnl.getSelectedObject();
			// If OK is pressed with nothing selected, the else branch below sets the transform's
			// flow to null.
			pnl.setSelectionOptional(true);
			
			// Get the available object types
			// - setSelectableTypes - Types which can be selected
			// - setVisibleTypes - Types which are shown in the navigation tree.
			// - setInventoryTypes - Inventories which can be selected.
			// - setAdditionalHierarchyModel - Additional inventories other than the Metadata Server.
			String sType = "DecisionLogic";
			// Only objects of the "DecisionLogic" type can be selected, shown in the tree, or
			// browsed as inventories.
			pnl.setSelectableTypes(new String[] {sType});
			pnl.setVisibleTypes(new String[] {sType});
			pnl.setInventoryTypes(new String[] {sType});
			pnl.setAdditionalHierarchyModel(null);

			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
			dlg.setResizable(true);
			dlg.setHelpProduct("wdb");
			dlg.setHelpTopic("edm_flow_select");
			dlg.show();
			
			// Cancel or closing the dialog leaves the transform untouched.
			if (dlg.getReturnValue() == WAStandardDialog.OK)
			{
				SimpleObject simpleObject = pnl.getSelectedObject();
				
				// Nothing to do if the same object was selected again
				if ((simpleObject != null)
					&& simpleObject.equals(simpleOld)) {
					// Picking the same object again returns before any undoable is opened, so the
					// existing mappings are kept.
					return;
				}
				
				// Group the flow change and the mapping updates into one compound undoable.
				m_mdlTransform.getModel().startCompoundUndoable();
				
				if (m_mdlTransform != null)
				{
					// Clear mappings before resetting the flow.
					m_mdlTransform.clearMappingListAfterNewFlowSet(m_mdlTransform.getPriorMappings());
				}

				OMRAdapter load = null;
				try
				{
					if (simpleObject != null && m_mdlTransform != null)
					{
						// The adapter is bound to the transform's model and the metadata factory;
						// the finally block disposes of it.
						load = new OMRAdapter(m_mdlTransform.getModel(), Workspace.getMdFactory(), "load EDM Flow");

						SimpleObject[] so = new SimpleObject[] { simpleObject };

						// The selector's SimpleObject is converted into an object in the adapter's
						// store, then acquired there as the flow.
						IEDMFlow flow = (IEDMFlow)load.acquireObject(ObjectConverter.getInstance().convertToJOMAObject(load.getOMRStore(), so[0]));
						
						// Set the selected flow on the transform
						m_mdlTransform.setEDMFlow(flow);

						// Apply the flow's default version
						setFlowVersion(flow.getDefaultVersion());
					} else {
						// A null selection clears the flow.
						m_mdlTransform.setEDMFlow(null);
					}
				}
				catch (MdException me)
				{
					MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
				finally
				{
					if (load != null)
					{
						load.dispose();
					}
					// Runs in finally, so the compound undoable opened above is always closed,
					// even after a caught exception.
					m_mdlTransform.getModel().endCompoundUndoable();
				}
			}
		}
	}

	/**
	 * Set the flow version to the passed in value.
	 * 
	 * @param version Version to set. If null, version will be cleared.
	 */
	private void setFlowVersion(IEDMFlowVersion version)
	{
		// A null version skips loading and clears the version on the transform.
		if (version != null)
		{
			// Make sure that the version's fields are loaded from OMR
			try
			{
				// If loading fails, the error is reported, but the version is still set on the
				// transform with whatever fields it already has.
				version.loadFromOMR();
			}
			catch (RemoteException e)
			{
				Workspace.getWorkspace();
				Workspace.handleRemoteException(e);
			}
			catch (ServiceException e)
			{
				Workspace.getWorkspace();
				Workspace.handleServiceException(e);
			}			
		}
		
		m_mdlTransform.setEDMFlowVersion(version);
	}
	
	/**
	 * Listens for selection changes in the version combo box.
	 */
	private class VersionSelectionListener implements ItemListener
	{
		/**
		 * Handles a newly selected version
		 */
		public void itemStateChanged(ItemEvent ev)
		{
			// Events for the item being deselected are ignored; only the newly selected item is
			// looked at.
			if (ev.getStateChange() == ItemEvent.SELECTED)
			{
				int iSelect = m_cmbVersion.getSelectedIndex();
				if (iSelect != getSelectedVersionIndex())
				{
				}
			}
		}
	}

	/**
	 * The renderer for this combo box.
	 */
	private class VersionRenderer extends DefaultListCellRenderer
	{
		/**
		 * Shows versions by their string form
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The superclass sets the colors and focus border; only the text is replaced below.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Values that aren't versions keep the text the superclass gave them.
			if (value != null && value instanceof IEDMFlowVersion)
			{
				IEDMFlowVersion version = (IEDMFlowVersion) value;
				setText(version.toString());
			}
			return this;
		}
	}

	/**
	 * This comparator sorts the flow versions by their natural order.
	 */
	private class UVComparator implements Comparator<IEDMFlowVersion>
	{
		public int compare(IEDMFlowVersion o1, IEDMFlowVersion o2)
		{			
			// Delegates to the version's natural order; a null first element would throw a
			// NullPointerException.
			return o1.compareTo(o2);
		}
	}
}
