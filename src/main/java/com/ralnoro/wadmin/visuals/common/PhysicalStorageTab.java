/*
 * Shows and edits the physical storage settings of one table: its name, its case,
 * special-character and view flags, its location mode (for work tables only), its library, and the
 * read-only DBMS and schema text derived from that library. The constructor builds the widgets and
 * lays them out, and moveDataToView then copies the table's state into them with change listening
 * turned off. User actions write straight to the table, and cModelListener reacts to the model's
 * events by refreshing the matching widgets. A chosen library always passes through
 * setLibraryForTable, which loads its metadata through the OMR adapter before assigning it. Two
 * static parallel lists turn a library's product or engine name into the text shown in the DBMS
 * field.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.impl.TableUtil;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.AbstractUndoableEdit;

public class PhysicalStorageTab extends WAPropertyTab {
	private static final WAdminResource bundle = WAdminResource.getBundle(PhysicalStorageTab.class);
	/**
	 * The three location labels serve both as combo items and as the values that cLocationListener
	 * and updateVisuals compare against, so each mode is identified by its localized text.
	 */
	private static final String USE_JOB_DEFAULT_LOCATION_NAME = bundle
			.getString("PhysicalStorageTab.Location.UseJobDefault.txt"); //$NON-NLS-1$
	private static final String TEMPORARY_LOCATION_NAME = bundle.getString("PhysicalStorageTab.Location.Temporary.txt"); //$NON-NLS-1$
	private static final String REDIRECT_TO_DIFFERENT_LIBRARY_LOCATION_NAME = bundle
			.getString("PhysicalStorageTab.Location.RedirectToADifferentLibrary.txt"); //$NON-NLS-1$

	/**
	 * The table may be null, and the tab then shows the no-library state. initialize must run
	 * before layoutWidgets because layoutWidgets adds the components that initialize creates.
	 * Nothing is copied from the table until moveDataToView is called.
	 */
	public PhysicalStorageTab(IPhysicalTable table) {
		m_table = table;
		setName(bundle.getString("PhysicalStorageTab.Name.txt")); //$NON-NLS-1$

		initialize();
		layoutWidgets();
		setHelpProduct("shared"); //$NON-NLS-1$
		setHelpTopic("physical_storage_tab"); //$NON-NLS-1$
	}

	protected void initialize() {
		// The static lists are filled here, before any refresh, because updateVisualsForLibrary
		// indexes into them.
		loadDBMSTypes();

		m_txtDBMS = new WATextField();
		m_txtDBMS.setEditable(false);
		m_lblDBMS = WsUIUtilities.createLabelForComponent(m_txtDBMS,
				bundle.getString("PhysicalStorageTab.DBMSLabel.txt")); //$NON-NLS-1$
		m_txtDBMS.setToolTipText(bundle.getString("PhysicalStorageTab.DBMSLabel.ToolTip.txt")); //$NON-NLS-1$

		// The library field's text is never typed into; its browse button opens a library selector
		// instead.
		m_txtLibrary = new cLibraryTextField();
		m_txtLibrary.getBrowseButton().setToolTipText(bundle.getString("PhysicalStorageTab.cLibraryTextField.Browse.tip")); //$NON-NLS-1$
		m_lblLibrary = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLibrary, bundle,
				"PhysicalStorageTab.LibraryLabel"); //$NON-NLS-1$

		// Actions come from protected factory methods, so a subclass can replace them. The buttons
		// and checkboxes are built from these actions, which means enabling or selecting an action
		// also updates its widget.
		m_actNewLibrary = createNewLibraryAction();
		m_actEditLibrary = createEditLibraryAction();
		m_actGenerateName = createGenerateNameAction();
		m_actCaseSensitive = createCaseSensitiveAction();
		m_actSpecialCharacters = createSpecialCharactersAction();
		m_actCreateAsView = createCreateAsViewAction();

		m_btnNewLibrary = WsUIUtilities.createTextButton(m_actNewLibrary);
		m_btnEditLibrary = WsUIUtilities.createTextButton(m_actEditLibrary);
		m_btnGenerateName = WsUIUtilities.createTextButton(m_actGenerateName);

		m_txtName = new WATextField();
		// Typed names are capped at MAX_TABLE_NAME_LENGTH (32) characters.
		m_txtName.setMaxCharacters(MAX_TABLE_NAME_LENGTH);
		m_lblName = WsUIUtilities.createLabelAndToolTipForComponent(m_txtName, bundle, "PhysicalStorageTab.NameLabel"); //$NON-NLS-1$

		m_txtSchema = new WATextField();
		m_lblSchema = WsUIUtilities.createLabelForComponent(m_txtSchema,
				bundle.getString("PhysicalStorageTab.SchemaLabel.txt")); //$NON-NLS-1$
		// The schema field is only ever filled from the library's database schema.
		m_txtSchema.setEditable(false);

		m_ckbCaseSensitive = WsUIUtilities.createCheckBox(m_actCaseSensitive);
		m_ckbSpecialCharacters = WsUIUtilities.createCheckBox(m_actSpecialCharacters);
		m_ckbCreateAsView = WsUIUtilities.createCheckBox(m_actCreateAsView);
		m_pnlFiller = new JPanel();

		// The listener is added to the table's whole model, so it also receives events about other
		// objects in that model. cModelListener separates those from events about this table.
		m_lsrModel = new cModelListener();
		if (m_table != null) {
			m_table.getModel().addModelListener(m_lsrModel);
		}

		// If creating the adapter throws RemoteException, m_omrAdapter stays null, and
		// setLibraryForTable then assigns libraries without loading their metadata.
		try {
			if (m_table != null) {
				m_omrAdapter = new OMRAdapter(m_table.getModel(), Workspace.getMdFactory(),
						"PhysicalStorageTab." + m_table.getName()); //$NON-NLS-1$
			}
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}

		// The items are added before cLocationListener is attached, so filling the combo cannot
		// change the table's location type.
		m_cmbLocation = new WAComboBox();
		m_cmbLocation.addItem(USE_JOB_DEFAULT_LOCATION_NAME);
		m_cmbLocation.addItem(TEMPORARY_LOCATION_NAME);
		m_cmbLocation.addItem(REDIRECT_TO_DIFFERENT_LIBRARY_LOCATION_NAME);
		m_lblLocation = WsUIUtilities.createLabelForComponent(m_cmbLocation,
				bundle.getString("PhysicalStorageTab.Location.txt")); //$NON-NLS-1$
		m_lsrLocation = new cLocationListener();
		m_cmbLocation.addActionListener(m_lsrLocation);

		// Only work tables have a location mode. For any other table the label and combo are
		// hidden, and cLocationListener also returns early.
		if (m_table instanceof IWorkTable) {
			listenForDataChangesTo(m_cmbLocation);
		} else {
			m_lblLocation.setVisible(false);
			m_cmbLocation.setVisible(false);
		}

		// A typed name reaches the table through these listeners: focusLost commits it whenever it
		// differs from the stored name.
		m_actionListener = new TextFieldActionListener();
		m_txtName.addActionListener(m_actionListener);
		m_focusListener = new TextFieldFocusListener();
		m_txtName.addFocusListener(m_focusListener);
	}

	/**
	 * Repoints the tab at the given table. It registers the listener on that table's model, builds
	 * a new adapter named after the table, and refreshes every widget. A null table leaves
	 * everything as it was.
	 */
	private void handleTableAdded(IPhysicalTable table) throws MdException, RemoteException {
		if (table == null) {
			return;
		}

		m_table = table;

		// Listen for model events
		m_table.getModel().addModelListener(m_lsrModel);
		m_omrAdapter = new OMRAdapter(m_table.getModel(), Workspace.getMdFactory(),
				"PhysicalStorageTab." + m_table.getName()); //$NON-NLS-1$

		moveDataToView();
	}

	/**
	 * Removing the tab's own table clears the adapter and the table, so later updates show the
	 * "no library" state; the removal of any other table leaves them.
	 */
	private void handleTableRemoved(IPhysicalTable table) throws MdException, RemoteException {
		if (table != m_table) {
			return;
		}

		// Stop listening for model events
		m_table.getModel().removeModelListener(m_lsrModel);
		m_omrAdapter = null;
		m_table = null;

		// With m_table now null, the refresh only resets the library area to the no-library text
		// and the default engine text.
		moveDataToView();
	}

	protected void layoutWidgets() {
		// Labels and fields sit in column 0, each label in the row above its field. The
		// generate-name button sits beside the name field, and the new and edit library buttons
		// sit in columns 1 and 2 beside the library field. Rows 7 to 12 are indented 10 pixels to
		// show they belong to the location choice.
		setLayout(new GridBagLayout());

		add(m_lblName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		add(m_txtName, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		add(m_btnGenerateName, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		add(m_ckbCaseSensitive, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(m_ckbSpecialCharacters, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(m_ckbCreateAsView, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		add(m_lblLocation, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));
		add(m_cmbLocation, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));

		add(m_lblLibrary, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 0), 0, 0));
		add(m_txtLibrary, new GridBagConstraints(0, 8, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
		add(m_btnNewLibrary, new GridBagConstraints(1, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		add(m_btnEditLibrary, new GridBagConstraints(2, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		add(m_lblDBMS, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 0), 0, 0));
		add(m_txtDBMS, new GridBagConstraints(0, 10, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));

		add(m_lblSchema, new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 0), 0, 0));
		add(m_txtSchema, new GridBagConstraints(0, 12, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));

		// The filler is the only component with vertical weight. It absorbs all spare height, so
		// the rows above stay packed at the top.
		add(m_pnlFiller, new GridBagConstraints(0, 13, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();

		// The adapter may be null if it was never created or if the table was removed.
		if (m_omrAdapter != null) {
			m_omrAdapter.dispose();
		}
	}

	/**
	 * Fills two static lists once for all instances. The entry at index i in m_lDBMSTypes is the
	 * display text for the product or engine name at index i in m_lProductNames. Any new entry
	 * must be added to both lists at the same position; otherwise updateVisualsForLibrary shows
	 * the text of a neighbouring entry.
	 */
	private void loadDBMSTypes() {
		// Two parallel lists: display names and product names.
		if (m_lDBMSTypes == null) {
			m_lDBMSTypes = new ArrayList();
			m_lProductNames = new ArrayList();

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.DB2UNXPC.notrans")); //$NON-NLS-1$
			m_lProductNames.add("DB2UNXPC"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.DB2OS390.notrans")); //$NON-NLS-1$
			m_lProductNames.add("DB2OS390"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.BIGQUERY.notrans")); //$NON-NLS-1$
			m_lProductNames.add("BIGQUERY"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("PhysicalStoragePane.Informix.notrans")); //$NON-NLS-1$
			m_lProductNames.add("INFORMIX"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.EXCEL.notrans")); //$NON-NLS-1$
			m_lProductNames.add("EXCEL"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.SQLSVR.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SQLSVR"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.MYSQL.notrans")); //$NON-NLS-1$
			m_lProductNames.add("MYSQL"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCDB2UNXPC"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCDB2OS390.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCDB2OS390"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCINFORMIX.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCINFORMIX"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCACCESS.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCACCESS"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCEXCEL.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCEXCEL"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCSQLSVRPC"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCORACLE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCORACLE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCOTHER.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCOTHER"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCSYBASE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCSYBASE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.ODBCTERADATA.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ODBCTERADATA"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBDB2UNXPC"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBDB2OS390"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBINFORMIX"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBACCESS.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBACCESS"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBEXCEL.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBEXCEL"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBSQLSVRPC"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBORACLE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBORACLE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBOTHER.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBOTHER"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBSYBASE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBSYBASE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.OLEDBTERADATA.notrans")); //$NON-NLS-1$
			m_lProductNames.add("OLEDBTERADATA"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("PhysicalStoragePane.Oracle.notrans")); //$NON-NLS-1$
			m_lProductNames.add("ORACLE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("PhysicalStoragePane.SAP.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SAPR3"); //$NON-NLS-1$

			// This entry and the later raw-text entries use the same literal for display and
			// lookup, so their display text is not localized.
			m_lDBMSTypes.add("SAS"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SAS"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("PhysicalStorageTab.SASInformationMapLibrary.Name.txt")); //$NON-NLS-1$
			m_lProductNames.add("SASIOIME"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("PhysicalStorageTab.SASTableServerLibrary.Name.txt")); //$NON-NLS-1$
			m_lProductNames.add("SASTS"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("PhysicalStoragePane.SASShare.notrans")); //$NON-NLS-1$
			m_lProductNames.add("REMOTE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.SALESFORCE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SALESFORCE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.SNOWFLAKE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SNOWFLAKE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("SPDEImporter.Name.SPDE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SPDE"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.SASSPDS.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SASSPDS"); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.SYBASE.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SYBASE"); //$NON-NLS-1$
			
			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.MONGODB.notrans")); //$NON-NLS-1$
			m_lProductNames.add("MONGO"); //$NON-NLS-1$		

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.SPARK.notrans")); //$NON-NLS-1$
			m_lProductNames.add("SPARK"); //$NON-NLS-1$
			
			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.YELLOWBRICK.notrans")); //$NON-NLS-1$
			m_lProductNames.add("YELLOWBRICK"); //$NON-NLS-1$
					

			m_lDBMSTypes.add(bundle.getString("DBMSImporter.Name.TERADATA.notrans")); //$NON-NLS-1$
			m_lProductNames.add("TERADATA"); //$NON-NLS-1$	

			// For the XML and JSON entries the lookup key also comes from the bundle. An XML
			// library is only found if one of these values equals its engine name, or its engine
			// name followed by its XMLTYPE option value, as built in updateVisualsForLibrary.
			m_lDBMSTypes.add(bundle.getString("XMLImporter.Name.XMLALL.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("XMLImporter.description.XMLALL.notrans")); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("XMLImporter.Name.XMLCDISC.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("XMLImporter.description.XMLCDISC.notrans")); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("XMLImporter.Name.XMLACCESS.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("XMLImporter.description.XMLACCESS.notrans")); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("XMLImporter.Name.XMLORACLE.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("XMLImporter.description.XMLORACLE.notrans")); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("XMLImporter.Name.XMLV2ALL.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("XMLImporter.description.XMLV2ALL.notrans")); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("XMLImporter.Name.XMLV2XMLMAP.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("XMLImporter.description.XMLV2XMLMAP.notrans")); //$NON-NLS-1$

			m_lDBMSTypes.add(bundle.getString("JSONImporter.Name.JSON.txt")); //$NON-NLS-1$
			m_lProductNames.add(bundle.getString("JSONImporter.description.JSON.notrans")); //$NON-NLS-1$		
			
			m_lDBMSTypes.add("SASHDAT"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SASHDAT"); //$NON-NLS-1$			
			
			m_lDBMSTypes.add("SASIOIMP"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SASIOIMP"); //$NON-NLS-1$		
			
			m_lDBMSTypes.add("SASIOPI"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SASIOPI"); //$NON-NLS-1$	
			
			m_lDBMSTypes.add("SASIOHWQ"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SASIOHWQ"); //$NON-NLS-1$					

			m_lDBMSTypes.add("SASIORST"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SASIORST"); //$NON-NLS-1$	
			
			m_lDBMSTypes.add("SASIOJDB"); //$NON-NLS-1$ not translated. this is an engine, not a DBMS
			m_lProductNames.add("SASIOJBD"); //$NON-NLS-1$				

		}
	}

	/**
	 * The six factory methods below each return this class's default action, and a subclass may
	 * override any of them.
	 */
	protected WsAbstractAction createNewLibraryAction() {
		return new cNewLibraryAction();
	}

	protected WsAbstractAction createEditLibraryAction() {
		return new cEditLibraryAction();
	}

	protected WsAbstractAction createGenerateNameAction() {
		return new cGenerateNameAction();
	}

	protected WsAbstractToggleAction createCaseSensitiveAction() {
		return new cCaseSensitiveAction();
	}

	protected WsAbstractToggleAction createSpecialCharactersAction() {
		return new cSpecialCharactersAction();
	}

	protected WsAbstractToggleAction createCreateAsViewAction() {
		return new cCreateAsView();
	}

	/**
	 * Change listening is off while the widgets are set, so these programmatic updates are not
	 * handled as edits. The case-sensitive toggle is enabled only when the tab is editable and
	 * special characters are off. For example, a table with special characters on shows case
	 * sensitivity greyed out.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		setListeningForChanges(false);
		updateVisuals();
		if (m_table != null) {
			m_txtName.setText(m_table.getSASTableName());

			boolean bSpecialCharacters = m_table.isSpecialCharacters();
			m_actSpecialCharacters.setSelected(bSpecialCharacters);
			m_actCaseSensitive.setSelected(m_table.isCaseSensitive());
			m_actCaseSensitive.setEnabled(isEditable() && !bSpecialCharacters);
			m_actCreateAsView.setSelected(m_table.isView());
		}
		setListeningForChanges(true);
	}

	public void moveDataToStore() throws MdException, RemoteException {
	}

	/**
	 * A blank or all-whitespace name is rejected and returns false. With no table, or with case
	 * sensitivity or special characters on, any non-blank name passes. Otherwise inner whitespace,
	 * as in "a b", only triggers a warning and still returns true. Leading and trailing spaces are
	 * removed by trim, so " ab " passes silently.
	 */
	public boolean validateData() {
		// Validate that the name is not blank
		String trimmedName = m_txtName.getText().trim();
		if (trimmedName.length() == 0) {
			MessageUtil.displayMessage(bundle.getString("PhysicalStorageTab.BlankTableName.txt"), //$NON-NLS-1$
					bundle.getString("PhysicalStorageTab.BlankTableName.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		} else if (m_table == null || m_table.isCaseSensitive() || m_table.isSpecialCharacters()) {
			return true;
		} else // Check for white space
		{
			char[] aName = trimmedName.toCharArray();
			for (int i = 0; i < aName.length; i++) {
				if (Character.isWhitespace(aName[i])) {
					MessageUtil.displayMessage(bundle.getString("PhysicalStorageTab.SpacesInTableName.txt"), //$NON-NLS-1$
							bundle.getString("PhysicalStorageTab.SpacesInTableName.title.txt"), //$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
					return true; // Show warning but still allow edit stop
				}
			}
		}
		return true;
	}

	/**
	 * These states can later be narrowed again by updateVisualsForLibrary and moveDataToView,
	 * which also depend on the location mode and the special-characters flag.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_txtLibrary.setEditable(bEditable);
		m_txtName.setEditable(bEditable);
		m_actCreateAsView.setEnabled(bEditable);
		m_actNewLibrary.setEnabled(bEditable);
		m_actEditLibrary.setEnabled(bEditable);
		m_cmbLocation.setEnabled(bEditable);
		m_actCaseSensitive.setEnabled(bEditable);
		m_actSpecialCharacters.setEnabled(bEditable);
		m_actGenerateName.setEnabled(bEditable);
	}

	/**
	 * Requires m_table to be non-null; every caller checks this first. The library is taken from
	 * the model by ID, or created there if the model does not have it yet.
	 */
	private void setLibraryForTable(String sID) {
		IModel mdl = m_table.getModel();
		boolean oldUndo = mdl.isUndoSupported();
		ILibrary iLib = (ILibrary) mdl.getObject(sID);
		if (iLib == null) {
			iLib = mdl.getObjectFactory().createLibrary(sID);
		}
		// Undo is off only while metadata is read into the library object, so loading is not
		// recorded as a user edit. The finally block restores the previous setting even when
		// reading fails.
		mdl.setUndoSupported(false);
		try {
			// Read info into the library from the library (metadata).
			if (m_omrAdapter != null) {
				m_omrAdapter.populateFor(iLib);
				iLib.loadFromOMR(m_omrAdapter);
			}

		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		} finally {
			mdl.setUndoSupported(oldUndo);
		}

		// In the job-default mode the table's own library is left unchanged and only the display
		// is refreshed. In any other mode the library is assigned, and the refresh is left to
		// cModelListener's library-changed handling.
		if (!"JobAlternate".equals(m_table.getLocationType())) { //$NON-NLS-1$
			m_table.setLibrary(iLib);
		} else {
			updateVisualsForLibrary();
		}
	}

	/**
	 * Maps the location type to a combo item: JobAlternate selects the job default, None selects
	 * temporary, and Physical selects redirect. Any other value leaves the selection unchanged.
	 * Tables that are not work tables skip straight to the library refresh.
	 */
	private void updateVisuals() {
		if (m_table instanceof IWorkTable) {
			if (m_table.getLocationType().equals("JobAlternate")) { //$NON-NLS-1$
				m_cmbLocation.setSelectedItem(USE_JOB_DEFAULT_LOCATION_NAME);
			} else if (m_table.getLocationType().equals("None")) { //$NON-NLS-1$
				m_cmbLocation.setSelectedItem(TEMPORARY_LOCATION_NAME);
			} else if (m_table.getLocationType().equals("Physical")) { //$NON-NLS-1$
				m_cmbLocation.setSelectedItem(REDIRECT_TO_DIFFERENT_LIBRARY_LOCATION_NAME);
			}
		}
		updateVisualsForLibrary();
	}
	
	/**
	 * Returns the library the job would use in JobAlternate mode and the table's own library in
	 * Physical mode. In None or any other mode it returns null, so those tables display the
	 * no-library state.
	 */
	private ILibrary getTableLibrary() {
		ILibrary tableLibrary = null;
		
		if (m_table == null) {
			return null;
		}
		if ("JobAlternate".equals(m_table.getLocationType())) { //$NON-NLS-1$
			tableLibrary = m_table.getLibraryForUseInJob();
		} 
		else if ("Physical".equals(m_table.getLocationType())) { //$NON-NLS-1$
        	tableLibrary = m_table.getLibrary();
		}
		
		return tableLibrary;
	}
	
	private void updateVisualsForLibrary() {
		ILibrary tableLibrary = getTableLibrary();

		// Don't allow user to set the library if location is anything other than "library" - unless it is none
		if (m_table != null && "JobAlternate".equals(m_table.getLocationType())) { //$NON-NLS-1$
			m_actNewLibrary.setEnabled(false);
			m_txtLibrary.getBrowseButton().setEnabled(false);
		} else if (m_table != null && "Physical".equals(m_table.getLocationType())) { //$NON-NLS-1$
			m_actNewLibrary.setEnabled(isEditable());
			m_txtLibrary.getBrowseButton().setEnabled(isEditable());
		} else {
			m_actEditLibrary.setEnabled(false);
			m_actNewLibrary.setEnabled(isEditable());
			m_txtLibrary.getBrowseButton().setEnabled(isEditable());
		}

		// With no library, the DBMS field shows the default engine literal, the schema is blank,
		// and edit is disabled. Otherwise edit is enabled regardless of isEditable.
		if (tableLibrary == null) {
			m_txtDBMS.setText("SAS"); //$NON-NLS-1$
			m_txtLibrary.setText(bundle.getString("PhysicalStorageTab.NoLibrary.txt")); //$NON-NLS-1$
			m_txtSchema.setText(""); //$NON-NLS-1$
			m_actEditLibrary.setEnabled(false);
		} else {
			m_actEditLibrary.setEnabled(true);
			m_txtLibrary.setText(tableLibrary.getName());
			IDatabaseSchema schema = tableLibrary.getDatabaseSchema();
			if (schema != null) {
				m_txtSchema.setText(schema.getSchemaName());
			} else {
				m_txtSchema.setText(""); //$NON-NLS-1$
			}
			try {
				String engineName = tableLibrary.getEngine();
				int iProductName;
				String productName = tableLibrary.getDBMSProductName();
				// Two engines are looked up by their engine name and all others by their DBMS
				// product name. indexOf is case-sensitive, so an engine that matches the second
				// test only when case is ignored still finds no entry unless it is spelled exactly
				// as listed.
				if ("SASIOIME".equals(engineName)) {
					iProductName = m_lProductNames.indexOf(engineName);
				} else if ("SASHDAT".equalsIgnoreCase(engineName)) {
					iProductName = m_lProductNames.indexOf(engineName);
				} else {
					iProductName = m_lProductNames.indexOf(productName);
				}	
				
				// For XML engines an XMLTYPE option that is missing or GENERIC looks up the bare
				// engine name. Any other value is appended: engine "XMLV2" with an option default
				// of "X" looks up "XMLV2X". The option's default value is used here, not its
				// current value.
				if ("XML".equalsIgnoreCase(engineName) || "XMLV2".equalsIgnoreCase(engineName)) {

					IProperty iProperty = tableLibrary.findOption("XMLTYPE"); //$NON-NLS-1$

					if (iProperty == null || "GENERIC".equalsIgnoreCase(iProperty.getDefaultValue())) { //$NON-NLS-1$
						iProductName = m_lProductNames.indexOf(engineName);
					} else {
						iProductName = m_lProductNames.indexOf(engineName + iProperty.getDefaultValue());
					}
				} 

				// When no entry matches, the raw product name is shown. Otherwise the display text
				// at the same index is shown.
				if (iProductName == -1) {
					m_txtDBMS.setText(productName);
				} else {
					m_txtDBMS.setText((String) m_lDBMSTypes.get(iProductName));
				}
			} catch (BadLibraryDefinitionException ex) {
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Handles events about this tab's table with change listening off, restoring it in the finally
	 * block even if a handler throws. Each event type refreshes only the widgets it affects, and
	 * unknown types are ignored. A special-characters change sets the case toggle's enabled state
	 * from that flag alone, without the editability check that moveDataToView applies.
	 */
	private class cModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			if (ev.getModelObject() == m_table) {
				setListeningForChanges(false);
				try {
					String sType = ev.getType();
					if ("PhysicalTable:LibraryChanged".equals(sType)) //$NON-NLS-1$
					{
						updateVisuals();
					} else if ("PhysicalTable:SASTableNameChanged".equals(sType)) //$NON-NLS-1$
					{
						m_txtName.setText(m_table.getSASTableName());
					} else if ("Table:CaseChanged".equals(sType)) //$NON-NLS-1$
					{
						m_actCaseSensitive.setSelected(m_table.isCaseSensitive());
					} else if ("Table:SpecialCharsChanged".equals(sType)) //$NON-NLS-1$
					{
						boolean bSpecialCharacters = m_table.isSpecialCharacters();
						m_actSpecialCharacters.setSelected(bSpecialCharacters);
						m_actCaseSensitive.setEnabled(!bSpecialCharacters);
					} else if ("PhysicalTable:LocationTypeChanged".equals(sType)) //$NON-NLS-1$
					{
						updateVisuals();
					} else if ("Table:ViewChanged".equals(sType)) //$NON-NLS-1$
					{
						m_actCreateAsView.setSelected(m_table.isView());
					}

				} finally {
					setListeningForChanges(true);
				}
			} else if (ev.getModelObject() instanceof IPhysicalTable) {
				try {
					String sType = ev.getType();

					// start listening to the newly added table
					if ("DataTransform.DataTargetAdded".equals(sType)) { //$NON-NLS-1$
						handleTableAdded((IPhysicalTable) ev.getModelObject());

						updateVisuals();
					}
					// stop listening to deleted table
					else if ("DataTransform.DataTargetRemoved".equals(sType)) { //$NON-NLS-1$
						handleTableRemoved((IPhysicalTable) ev.getModelObject());

						updateVisuals();
					}
				} catch (MdException ex) {
					MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				} finally {
					setListeningForChanges(true);
				}
			}
		}
	}

	/**
	 * Each toggle action writes its checkbox state straight to the table and does nothing while no
	 * table is set. The model event that follows updates the checkbox back through cModelListener.
	 */
	private class cCreateAsView extends WsAbstractToggleAction {

		public cCreateAsView() {
			super(bundle, "PhysicalStorageTab.CreateAsViewAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			if (m_table != null) {
				m_table.setView(isSelected());
			}
		}
	}

	private class cCaseSensitiveAction extends WsAbstractToggleAction {

		public cCaseSensitiveAction() {
			super(bundle, "PhysicalStorageTab.cCaseSensitiveAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			if (m_table != null) {
				m_table.setCaseSensitive(isSelected());
			}
		}
	}

	private class cSpecialCharactersAction extends WsAbstractToggleAction {

		public cSpecialCharactersAction() {
			super(bundle, "PhysicalStorageTab.cSpecialCharactersAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			if (m_table != null) {
				m_table.setSpecialCharacters(isSelected());
			}
		}
	}

	private class cNewLibraryAction extends WsAbstractAction {

		public cNewLibraryAction() {
			super(bundle, "PhysicalStorageTab.cNewLibraryAction", 0); //$NON-NLS-1$
		}

		/**
		 * The table's folder, if any, is wrapped as a folder object and passed to the new-library
		 * dialog. A null result, meaning the dialog gave no library, leaves the table unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			SimpleObjectImpl simpleFolder = null;
			if (m_table != null) {
				IFolder folder = m_table.getFolder();
				if (folder != null) {
					simpleFolder = new SimpleObjectImpl(folder.getName(), folder.getID(), folder.getOMRType(),
							"Folder"); //$NON-NLS-1$
				}
			}
			SimpleObject lib = AppDialogFactory.getInstance().showNewLibraryDialog(Workspace.getWorkspace(),
					simpleFolder);

			if (lib != null && m_table != null) {
				setLibraryForTable(lib.getID());
			}
		}
	}

	private class cEditLibraryAction extends WsAbstractAction {

		public cEditLibraryAction() {
			super(bundle, "PhysicalStorageTab.cEditLibraryAction", 0); //$NON-NLS-1$
		}

		/**
		 * The edit button is enabled only while getTableLibrary returns a library, so lib is
		 * expected to be non-null here. Once the properties dialog closes, the library is reloaded
		 * with undo off. setLibraryForTable turns undo off and restores it a second time, inside
		 * this outer save and restore.
		 */
		public void actionPerformed(ActionEvent e) {
			if (m_table != null) {
				ILibrary lib = getTableLibrary();
				AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), lib);

				boolean bUndo = m_table.getModel().isUndoSupported();
				try {
					m_table.getModel().setUndoSupported(false);
					setLibraryForTable(lib.getID());
				} finally {
					m_table.getModel().setUndoSupported(bUndo);
				}
			}
		}
	}

	private class cGenerateNameAction extends WsAbstractAction {
		public cGenerateNameAction() {
			super(bundle, "PhysicalStorageTab.cGenerateNameAction", 0); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// The generated name goes into the text field and, when a table is set, straight into
			// the table as well, without waiting for focus loss.
			String newName = TableUtil.createUniqueTableName(0);
			m_txtName.setText(newName);
			if (m_table != null) {
				m_table.setSASTableName(newName);
			}
		}
	}

	/**
	 * The text part is always disabled and never editable. Both enabled and editable are reported
	 * through the browse button's state, and each setter turns the button on only if the other
	 * state is already on. So setEnabled(true) on a disabled button leaves it disabled, which is
	 * why updateVisualsForLibrary enables the button directly.
	 */
	private class cLibraryTextField extends WsAbstractBrowsableTextField {

		
		public void setEnabled(boolean bEnabled) {
			m_txt.setEnabled(false); // Always disabled for editing
			// associated button has to be enabled/disabled separately
			m_btn.setEnabled(bEnabled && isEditable());
		}

		public boolean isEnabled() {
			return m_btn.isEnabled();
		}

		public void setEditable(boolean bEditable) {
			m_txt.setEditable(false); // never editable by hand
			// associated button has to be enabled/disabled separately
			m_btn.setEnabled(bEditable && isEnabled());
		}

		public boolean isEditable() {
			return m_btn.isEnabled();
		}

		/**
		 * The left padding is 5 pixels when the XP theme is active and 1 pixel otherwise.
		 */
		protected Border createTextFieldBorder() {
			if (WsUIUtilities.isXPThemeActive())
				return new EmptyBorder(1, 5, 1, 0);
			else
				return new EmptyBorder(1, 1, 1, 0);
		}

		/**
		 * Opens a modal selector with the table's current library preselected. Since selection is
		 * optional, pressing OK with nothing chosen clears the table's library, while cancelling
		 * changes nothing.
		 */
		protected void showDialog() {
			if (m_table == null) {
				return; // Do nothing, the table is not set
			}
			ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 2);
			pnl.setSelectedObject(m_table.getLibrary());
			pnl.setSelectionOptional(true);
			pnl.setHelpProduct("shared"); //$NON-NLS-1$
			pnl.setHelpTopic("select_library_win"); //$NON-NLS-1$

			String sTitle = bundle.getString("PhysicalStorageTab.cLibraryTextField.LibrarySelector.title.txt"); //$NON-NLS-1$

			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
			dlg.setResizable(true);
			dlg.show(); // will block here until user dismisses

			if (dlg.getReturnValue() == WAStandardDialog.OK) {
				SimpleObject lib = pnl.getSelectedObject();
				if (lib != null) {
					setLibraryForTable(lib.getID());
				} else {
					m_table.setLibrary(null);
				}
			}
		}
	}

	/**
	 * m_sLocation holds the last mode applied, so reselecting the same item is ignored. Its
	 * initial null means the first selection always applies. Each label is mapped to the location
	 * type string that updateVisuals maps back.
	 */
	private class cLocationListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String sMode = (String) m_cmbLocation.getSelectedItem();
			if (sMode.equals(m_sLocation) || !(m_table instanceof IWorkTable)) {
				return;
			}

			m_sLocation = sMode;
			if (sMode.equals(USE_JOB_DEFAULT_LOCATION_NAME)) {
				m_table.setLocationType("JobAlternate"); //$NON-NLS-1$
			} else if (sMode.equals(TEMPORARY_LOCATION_NAME)) {
				m_table.setLocationType("None"); //$NON-NLS-1$
			} else if (sMode.equals(REDIRECT_TO_DIFFERENT_LIBRARY_LOCATION_NAME)) {
				m_table.setLocationType("Physical"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Stores a pair of name texts. undo shows the old text and redo shows the new one, after the
	 * superclass calls, which throw if the edit is not in an undoable or redoable state.
	 */
	private class SetTextUndoable extends AbstractUndoableEdit {
		private String m_sOldText;
		private String m_sNewText;

		public SetTextUndoable(String sOldText, String sNewText) {
			m_sOldText = sOldText;
			m_sNewText = sNewText;
		}

		public void undo() {
			super.undo();
			m_txtName.setText(m_sOldText);
		}

		public void redo() {
			super.redo();
			m_txtName.setText(m_sNewText);
		}
	}

	private class TextFieldActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only act when the event comes from the generate-name action.
			if (event.getSource() == m_actGenerateName) {
				// The text field holds the new name.
				m_table.setSASTableName(m_txtName.getText());
			}
		}
	}

	private class TextFieldFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Only the name field with a table set is handled. An unchanged name is not written back,
		 * so leaving the field without edits produces no name-change event.
		 */
		public void focusLost(FocusEvent event) {
			// If the name text field is changing.
			if (event.getComponent() == m_txtName && m_table != null) {
				String oldName = m_table.getSASTableName();
				String newName = m_txtName.getText();
				// If the name has changed.
				if (!oldName.equals(newName)) {
					// Commit the text field
					m_table.setSASTableName(newName);
				}
			}
		}
	}

	/**
	 * m_table is null whenever the tab has no table, and most handlers check for this before using
	 * it.
	 */
	private IPhysicalTable m_table;
	private WATextField m_txtDBMS;
	private WsAbstractBrowsableTextField m_txtLibrary;
	private WATextField m_txtName;
	private WATextField m_txtSchema;
	private JCheckBox m_ckbCaseSensitive;
	private JCheckBox m_ckbSpecialCharacters;
	private JCheckBox m_ckbCreateAsView;
	private JButton m_btnNewLibrary;
	private JButton m_btnEditLibrary;
	private JButton m_btnGenerateName;
	private JPanel m_pnlFiller;
	private WAComboBox m_cmbLocation;
	private JLabel m_lblLocation;
	private ActionListener m_lsrLocation;
	/**
	 * Holds the location label last applied by cLocationListener, or null before the first
	 * selection.
	 */
	private String m_sLocation;
	private JLabel m_lblDBMS;
	private JLabel m_lblLibrary;
	private JLabel m_lblName;
	private JLabel m_lblSchema;
	private WsAbstractAction m_actNewLibrary;
	private WsAbstractAction m_actEditLibrary;
	private WsAbstractAction m_actGenerateName;
	private WsAbstractToggleAction m_actCaseSensitive;
	private WsAbstractToggleAction m_actSpecialCharacters;
	private WsAbstractToggleAction m_actCreateAsView;
	private OMRAdapter m_omrAdapter;
	/**
	 * These are static and shared by every tab instance, and loadDBMSTypes fills them only once.
	 */
	private static List m_lDBMSTypes, m_lProductNames;
	private IModelListener m_lsrModel;
	private static final int MAX_TABLE_NAME_LENGTH = 32;
	private ActionListener m_actionListener;
	private FocusListener m_focusListener;
}
