/*
 * Shows the directive bound to a data loader directive transform as read-only name and description
 * fields, and lets the user pick another directive, open its properties or open its application
 * web page. The constructor registers a model listener, builds the widgets and lays them out, and
 * saveSettingsAndCleanUp removes that listener again. Model events reach the view through the
 * listener: it ignores them while listening is off, refreshes everything on unknown changes, and
 * passes to handleModelChanged only events whose object is this transform. Picking a directive
 * opens a selector dialog limited by a filter that loads each candidate from metadata, and the
 * change is recorded as one compound undoable step.
 */
package com.ralnoro.wadmin.transforms.dataloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
import com.ralnoro.etl.models.job.transforms.dataloader.IDirective;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.etl.DirectiveInterface;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorFilterFactory;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Defines the Data Loader Directive Transformation Attributes Tab class.
 */
public class DataLoaderDirectiveAttributesTab extends WAPropertyTab {
	// Localize resources.
	private static WAdminResource bundle = WAdminResource.getBundle(DataLoaderDirectiveAttributesTab.class);

	/**
	 * Transform whose directive is shown; its underlying model is the one the listener is attached
	 * to.
	 */
	private DataLoaderDirectiveTransformModel m_mdlTransform;
	/**
	 * Kept so saveSettingsAndCleanUp can remove the same listener instance that the constructor
	 * added.
	 */
	private IModelListener m_lsnrModel;

	private WsAbstractAction m_actSelectPackage;
	private JLabel m_lblName;
	private JLabel m_lblDescription;
	private WATextField m_txtName;
	private JScrollPane m_scrDescription;
	private WATextArea m_txtDescription;
	private JButton m_btnPackage;
	/**
	 * One filter instance serves as the selectable filter, the visible filter and, through its
	 * type filter, the inventory filter of the selector dialog.
	 */
	private cDirectiveFilter filter = new cDirectiveFilter();
	private WsAbstractAction m_properties;
	private WsAbstractAction m_open;

	/**
	 * The DataLoaderDirectiveAttributesTab constructor.
	 * 
	 * @param model -
	 *            DataLoaderDirectiveTransformModel
	 */
	public DataLoaderDirectiveAttributesTab(DataLoaderDirectiveTransformModel model) {
		setName(bundle.getString("DataLoaderDirectiveTab.Name.txt"));

		m_mdlTransform = model;
		m_lsnrModel = new DataLoaderModelListener();
		// This registration is undone only in saveSettingsAndCleanUp; until then the model keeps
		// calling into this tab.
		m_mdlTransform.getModel().addModelListener(m_lsnrModel);

		// Create and initialize widgets.
		initialize();

		// Lay out our widgets in the panel.
		layoutWidgets();

		setHelpProduct("wdb");
		setHelpTopic("dataloader_directives_tab");
	}

	/**
	 * Creates and initializes the controls.
	 */
	public void initialize() {
		m_txtName = new WATextField();
		m_txtName.setToolTipText(bundle.getString("DataLoaderDirectiveTab.TextField.Name.ToolTip.txt"));
		// The name cannot be typed; the directive changes only through the select button.
		m_txtName.setEditable(false);
		m_lblName = WsUIUtilities.createLabelForComponent(m_txtName, bundle.getString("DataLoaderDirectiveTab.Label.Name.txt"));

		m_actSelectPackage = new SelectPackageAction();
		m_btnPackage = new JButton(m_actSelectPackage);
		// Makes the select button square, with each side equal to the text field's preferred
		// height.
		m_btnPackage.setPreferredSize(new Dimension(m_txtName.getPreferredSize().height, m_txtName.getPreferredSize().height));

		m_txtDescription = new WATextArea();
		m_txtDescription.setEditable(false);
		m_txtDescription.setMaxCharacters(200);
		m_txtDescription.setLineWrap(true);
		m_txtDescription.setWrapStyleWord(true);
		m_txtDescription.setRows(5);
		m_txtDescription.setColumns(30);

		m_scrDescription = new JScrollPane(m_txtDescription, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		WsUIUtilities.adjustScrollPanePreferredSize(m_scrDescription);
		m_lblDescription = WsUIUtilities.createLabelForComponent(m_txtDescription, bundle.getString("DataLoaderDirectiveTab.Label.Description.txt"));
		m_txtDescription.setToolTipText(bundle.getString("DataLoaderDirectiveTab.TextField.Description.ToolTip.txt"));

		// These two actions are never switched by updateActions; each does nothing when no
		// directive is set.
		m_properties = new cPropertiesAction();

		m_open = new cOpenAction();
	}

	/**
	 * Layout the widgets.
	 */
	protected void layoutWidgets() {
		int row = 0;

		setLayout(new GridBagLayout());

		add(m_lblName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(m_txtName, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(m_btnPackage, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// The properties and open buttons are created inline, so no field refers to them.
		add(new JButton(m_properties), new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(new JButton(m_open), new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		row++;

		add(m_lblDescription, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		// Spanning five columns from column 1 lets the description run under the name field and
		// all three buttons of the first row.
		add(m_scrDescription, new GridBagConstraints(1, row, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		row++;

		// An empty panel with both weights at 1.0 takes all spare space, which keeps the real rows
		// packed at the top.
		add(new JPanel(), new GridBagConstraints(1, row, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Moves the directive's name and description to the text fields.
	 * 
	 * @throws com.ralnoro.metadata.remote.MdException
	 * @throws java.rmi.RemoteException
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// Listening is off while the fields are filled so the listener skips events raised
		// meanwhile; the finally block turns it back on even if reading the directive throws, and
		// always sets it to true rather than restoring the earlier state.
		setListeningForChanges(false);
		try {
			// With no directive set, the fields keep whatever text they already had.
			if (m_mdlTransform.getDirective() != null) {
				m_txtName.setText(m_mdlTransform.getDirective().getName());
				m_txtDescription.setText(m_mdlTransform.getDirective().getDescription());
			}
			updateActions();
		} finally {
			setListeningForChanges(true);
		}
	}

	/**
	 * Enables/disables actions based on the model state.
	 */
	protected void updateActions() {
		// For example, an editable tab whose transform uses user-written code still disables the
		// select action.
		boolean actionEnabled = isEditable() && !m_mdlTransform.isUsingUserWrittenCode();

		m_actSelectPackage.setEnabled(actionEnabled);
	}

	/**
	 * Release resources, such as Model listeners, and allow for garbage collection.
	 */
	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();

		// Removes the listener added in the constructor so the model stops notifying this tab.
		m_mdlTransform.getModel().removeModelListener(m_lsnrModel);
	}

	private class cPropertiesAction extends WsAbstractAction {
		public cPropertiesAction() {
			super(bundle, "DataLoaderDirectiveTab.cPropertiesAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			IDirective flow = m_mdlTransform.getDirective();
			if (flow != null) {
				AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), flow);
			}
		}
	}

	private class cOpenAction extends WsAbstractAction {
		public cOpenAction() {
			super(bundle, "DataLoaderDirectiveTab.cOpenAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			IDirective flow = m_mdlTransform.getDirective();
			if (flow != null) {
				// Declared outside the try so the finally block can destroy the child session
				// whether the fetch succeeds or fails.
				ServerInterface child = null;
				try {
					ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
					child = server.newChild(true);

					// The fetch ID is the directive ID followed by "/Transformation", so an ID
					// "A1" becomes "A1/Transformation".
					String id = flow.getID() + "/" +"Transformation";
					DirectiveInterface directive = (DirectiveInterface) child.fetch(id, false);
					URI webpage = directive.getApplicationOpenURI();
					ModelUIUtilities.showWebpage(webpage.toString());
				} catch (ServiceException ex) {
					Workspace.handleServiceException(ex);
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				} finally {
					// Errors from destroying the session are reported through the same handlers as
					// errors from the fetch.
					try {
						if (child != null) {
							child.destroy();
						}
					} catch (ServiceException ex) {
						Workspace.handleServiceException(ex);
					} catch (RemoteException ex) {
						Workspace.handleRemoteException(ex);
					}
				}
			}
		}
	}

	// Listen for changes in the model.
	private class DataLoaderModelListener implements IModelListener {

		public void modelChanged(ModelEvent ev) {
			if (isListeningForChanges() == false) {
				return;
			}

			String type = ev.getType();
			// An unknown change triggers a full refresh through moveDataToView, and read errors
			// are reported instead of thrown.
			if (type == "ModelController:UnknownChanges") {

				try {
					moveDataToView();
				} catch (MdException ex) {
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
				return;
			}
			IObject object = ev.getModelObject();

			// Every other event is handled only when its model object is this transform itself.
			if (object != m_mdlTransform) {
				return;
			}

			handleModelChanged(ev);
		}
	}

	/**
	 * Reacts only to "Directive_Changed" by reloading the name and description and updating the
	 * actions; other types change nothing.
	 */
	protected void handleModelChanged(ModelEvent ev) {
		String type = ev.getType();

		// Saving the previous state and restoring it in finally means a call made while listening
		// was already off leaves it off.
		boolean bWasListeningForChanges = isListeningForChanges();
		setListeningForChanges(false);
		try {
			if ("Directive_Changed".equals(type)) {
				if (m_mdlTransform.getDirective() != null) {
					m_txtName.setText(m_mdlTransform.getDirective().getName());
					m_txtDescription.setText(m_mdlTransform.getDirective().getDescription());
				}
				updateActions();
			}
		} finally {
			setListeningForChanges(bWasListeningForChanges);
		}
	}

	/**
	 * Accepts an object only if its public type passes the type filter and, once loaded from
	 * metadata, it is a Transformation whose role is "Directive".
	 */
	private static class cDirectiveFilter implements ISimpleObjectFilter {
		IPublicTypeFilter m_typeFilter;

		public cDirectiveFilter() {
			m_typeFilter = ObjectSelectorFilterFactory.createTypeFilter(new String[] { "Directive.DL" });
		}

		public IPublicTypeFilter getPublicTypeFilter() {
			return m_typeFilter;
		}

		public boolean accept(SimpleObject simpleObject) {
			if (m_typeFilter.accept(simpleObject.getPublicType())) {

				try {
					// A new object store is created for each object that passes the type check and
					// is disposed after conversion, whatever the result.
					MdObjectStore store = Workspace.getMdFactory().createObjectStore();
					try {
						Root r = ObjectConverter.getInstance().convertToJOMAObject(store, simpleObject);
						if (r instanceof Transformation) {
							return ((Transformation) r).getTransformRole().equals("Directive");
						}
					} finally {
						store.dispose();
					}
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				}
			}
			// Also reached after a metadata or remote error, which is reported rather than thrown,
			// so failing objects are rejected.
			return false;
		}
	}

	private class SelectPackageAction extends WsAbstractAction {
		public SelectPackageAction() {
			super(bundle, "DataLoaderDirectiveTab.SelectPackageAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// Initialize the dialog and controls.
			String sTitle = bundle.getString("DataLoaderDirectiveTab.PackageSelector.title.txt");
			ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), -1);
			// Because selection is optional, OK with nothing selected reaches the branch that
			// clears the directive.
			pnl.setSelectionOptional(true);
			pnl.setSelectableObjectsFilter(filter);
			pnl.setVisibleObjectsFilter(filter);
			pnl.setInventoryTypesFilter(filter.getPublicTypeFilter());
			pnl.setHelpTopic("dl_select_directive");
			pnl.setAdditionalHierarchyModel(null);

			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
			dlg.setResizable(true);
			// The dialog is modal, so show blocks until it closes and the return value is read
			// afterwards.
			dlg.show();

			// Return value OK is the confirm result; any other value leaves the transform
			// unchanged.
			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				SimpleObject simpleObject = pnl.getSelectedObject();
				// Setting or clearing the directive is grouped into one undoable step; the finally
				// block ends the group on both success and error paths.
				m_mdlTransform.getModel().startCompoundUndoable();

				OMRAdapter load = null;
				try {
					if (simpleObject != null) {
						// The adapter's store is used to load the chosen object and is disposed in
						// the finally block.
						load = new OMRAdapter(m_mdlTransform.getModel(), Workspace.getMdFactory(), "load directive");
						SimpleObject [] so = new SimpleObject[]{simpleObject};
						IDirective flow = (IDirective) load.acquireObject(ObjectConverter.getInstance().convertToJOMAObject(load.getOMRStore(),so[0]));
						m_mdlTransform.setDirective(flow);
					} else {
						// An empty selection confirmed with OK removes the directive from the
						// transform.
						m_mdlTransform.setDirective(null);
					}
				} catch (MdException me) {
					MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				} finally {
					if (load != null) {
						load.dispose();
					}
					m_mdlTransform.getModel().endCompoundUndoable();
				}
			}
		}
	}
}
