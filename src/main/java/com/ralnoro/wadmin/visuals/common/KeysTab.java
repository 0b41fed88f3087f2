package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.SASType;
import com.ralnoro.etl.models.data.impl.BaseKey;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public class KeysTab extends WAPropertyTab
{

	private static WAdminResource bundle = WAdminResource.getBundle(KeysTab.class);

	public static final String CONTEXT = "KeysTab";
	private static final String SETTINGS_DETAILS_PREFIX = CONTEXT+".Details";
	private static final String SETTINGS_ASSOC_PREFIX = CONTEXT + ".Assoc";

	// (>>>>>>>>>>   Private Variables   <<<<<<<<<<)

	// Model Members
	private IPhysicalTable m_table;
	private int m_iKeys;

	// UI Members
	private KeysTree m_treeKeys;
	private KeysTreeModel m_mdlKeysTree;
	private JToolBar m_barTools;
	private JPanel m_pnlTree;
	private JSplitPane m_pnlDetails;
	private JPanel m_pnlColumns;
    private JPanel m_pnlAssociations;
    private JPanel m_pnlMoveButtons;
    private JPanel m_pnlChangeButtons;
	private JScrollPane m_scrTree;
	private JScrollPane m_scrTable;
    private JScrollPane m_scrAssoc;
	private WsTable m_tblCurrentColumns;
	private IObject m_keyCurrent;
	private JButton m_btnMoveUp;
	private JButton m_btnMoveDown;
	private JButton m_btnAdd;
	private JButton m_btnRemove;
	private JPopupMenu m_mnuPrimaryCategoryNode;
	private JPopupMenu m_mnuUniqueCategoryNode;
	private JPopupMenu m_mnuForeignCategoryNode;
	private JPopupMenu m_mnuKeyNode;

	// Actions
	private WsDropMenuAction m_actNew;
	private WsAbstractAction m_actNewPrimaryKey;
	private WsAbstractAction m_actNewUniqueKey;
	private WsAbstractAction m_actNewForeignKey;
	private WsAbstractAction m_actNewPrimaryKeyPopup;
	private WsAbstractAction m_actNewUniqueKeyPopup;
	private WsAbstractAction m_actNewForeignKeyPopup;
	private WsAbstractAction m_actDelete;
	private WsAbstractAction m_actRename;
    private WsAbstractAction m_actUndo;
    private WsAbstractAction m_actRedo;
	private WsAbstractAction m_actMoveUp;
	private WsAbstractAction m_actMoveDown;
	private WsAbstractAction m_actAdd;
	private WsAbstractAction m_actRemove;

	// Listener Members
    private ChangeListener m_lsnrUndo;
    private ListSelectionListener m_lsnrTable;
    private WsPopupMenuRequestListener m_lsnrPopupMenu;
	private Map m_mapKeyToTbl;
	private Map m_mapKeyToAssoc;
    private int m_dividerLocation;

	// (>>>>>>>>>   Constructor(s)   <<<<<<<<<)

	/**
     * This constructor creates a new <code>KeysTab</code> that is associated
     * with the specified physical table.
     * @param oTable The table this tab will modify.
     * @pre $oTable != null
     * @post $none
     */
	public KeysTab(IPhysicalTable oTable)
	{
		// Save the table
		m_table = oTable;

		// Create the UI
		initialize();
		setName(bundle.getString("KeysTab.Name.txt"));
		setHelpProduct("wdb");
		setHelpTopic("keys_tab");
	}

	// (>>>>>>>>>   Initialization Methods   <<<<<<<<<)

	/**
     * This method initializes the UI for this property sheet.
     * @pre $none
     * @post $none
     */
	protected void initialize()
	{
		// Initialize members
		m_mapKeyToTbl = new HashMap();
		m_mapKeyToAssoc = new HashMap();

		// Initialize components
		createActions();
		createToolBar();
		createTree();
		createTreePanel();
		createDetailsPanel();

		// Layout the UI
		layoutComponents();

		// Initialize state
		updateActions();
	}

	/**
     * This method creates all the actions used by this tab.
     * @pre $none
     * @post $none
     */
	private void createActions()
	{
		// New key dropdown actions
		m_actNew = new NewAction();
		m_actNewPrimaryKey = new NewPrimaryKeyAction();
		m_actNewUniqueKey = new NewUniqueKeyAction();
		m_actNewForeignKey = new NewForeignKeyAction();
		JPopupMenu oMenu = new JPopupMenu();
		oMenu.add(WsUIUtilities.createMenuItem(m_actNewPrimaryKey));
		oMenu.add(WsUIUtilities.createMenuItem(m_actNewUniqueKey));
		oMenu.add(WsUIUtilities.createMenuItem(m_actNewForeignKey));
		m_actNew.setDropMenu(oMenu);

		// New keys popup actions
		m_actNewPrimaryKeyPopup = new NewPrimaryKeyPopupAction();
		m_actNewUniqueKeyPopup = new NewUniqueKeyPopupAction();
		m_actNewForeignKeyPopup = new NewForeignKeyPopupAction();

		// Delete and Rename actions
		m_actDelete = new DeleteAction();
		m_actRename = new RenameAction();
        m_actUndo = new UndoAction();
        m_actRedo = new RedoAction();

		// Create the popup menus
		m_mnuPrimaryCategoryNode = new JPopupMenu();
		m_mnuPrimaryCategoryNode.add(WsUIUtilities.createMenuItem(m_actNewPrimaryKeyPopup));
		m_mnuUniqueCategoryNode = new JPopupMenu();
		m_mnuUniqueCategoryNode.add(WsUIUtilities.createMenuItem(m_actNewUniqueKeyPopup));
		m_mnuForeignCategoryNode = new JPopupMenu();
		m_mnuForeignCategoryNode.add(WsUIUtilities.createMenuItem(m_actNewForeignKeyPopup));
		m_mnuKeyNode = new JPopupMenu();
		m_mnuKeyNode.add(WsUIUtilities.createMenuItem(m_actDelete));
		m_mnuKeyNode.add(WsUIUtilities.createMenuItem(m_actRename));

		// Move up/down actions
		m_actMoveUp = new MoveUpAction();
		m_actMoveDown = new MoveDownAction();

		m_actAdd = new AddAction();
		m_actRemove = new RemoveAction();

		// Create the listeners
		m_lsnrTable = new KeysTableSelectionListener();
		m_lsnrPopupMenu = new KeysTreePopupMenuListener();
	}

	/**
     * This method creates the toolbar for this tab.
     * @pre $none
     * @post $none
     */
	private void createToolBar()
	{
		// Default style, horizontal
		m_barTools = WsUIUtilities.createToolBar();
		m_barTools.add(WsUIUtilities.createDropMenuButton(m_actNew));
        m_barTools.addSeparator();
		m_barTools.add(WsUIUtilities.createFlatToolButton(m_actUndo));
		m_barTools.add(WsUIUtilities.createFlatToolButton(m_actRedo));
        m_barTools.addSeparator();
		m_barTools.add(WsUIUtilities.createFlatToolButton(m_actDelete));

	}

	/**
     * This method creates the tree.
     * @pre $none
     * @post $none
     */
	private void createTree()
	{
		m_mdlKeysTree = new KeysTreeModel(m_table);
		m_treeKeys = new KeysTree(m_mdlKeysTree);

		// Surround the tree with a scrollpane
		m_scrTree = new JScrollPane(m_treeKeys);

		// Register the delete action
		m_treeKeys.getActionMap().put("delete", m_actDelete);

		// Add a listener for tree selection changes
		m_treeKeys.addTreeSelectionListener(new KeysTreeSelectionListener());
		m_treeKeys.setPopupMenuRequestListener(m_lsnrPopupMenu);
	}

	/**
     * This method creates the panel which will contain the tree.
     * @pre $none
     * @post $none
     */
	private void createTreePanel()
	{
		// Create components
		m_pnlTree = new JPanel();
		JLabel lbl = WsUIUtilities.createLabelForComponent(m_treeKeys, bundle.getString("KeysTab.Tree.Label.txt"));

		// Build the panel
		m_pnlTree.setLayout(new GridBagLayout());
		m_pnlTree.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		m_pnlTree.add(m_scrTree, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
     * This method creates the panel which will contain the details of the
     * currently selected key in the tree.
     * @pre $none
     * @post $none
     */
	private void createDetailsPanel()
	{
		// Details label and table
		JLabel oDetails = new JLabel(bundle.getString("KeysTab.Details.txt"));
		m_scrTable = new JScrollPane();

		// Move buttons
		m_btnMoveUp = WsUIUtilities.createToolButton(m_actMoveUp);
		m_btnMoveDown = WsUIUtilities.createToolButton(m_actMoveDown);

		m_btnAdd = WsUIUtilities.createTextButton(m_actAdd);
		m_btnRemove = WsUIUtilities.createTextButton(m_actRemove);

		// Panel for the Move up/down buttons
		m_pnlMoveButtons = new JPanel(new WsButtonsLayout(JSplitPane.VERTICAL_SPLIT, 2));
		m_pnlMoveButtons.add(m_btnMoveUp);
		m_pnlMoveButtons.add(m_btnMoveDown);
        // Panel for the Add Columns/Remove Columns buttons
		m_pnlChangeButtons = new JPanel(new WsButtonsLayout(JSplitPane.VERTICAL_SPLIT, 4));
		m_pnlChangeButtons.add(m_btnAdd);
		m_pnlChangeButtons.add(m_btnRemove);

		// Set up the layout for the details panel
		m_pnlColumns = new JPanel();
		m_pnlColumns.setLayout(new GridBagLayout());
		m_pnlColumns.add(oDetails, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		m_pnlColumns.add(m_scrTable, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		m_pnlColumns.add(m_pnlMoveButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 5), 0, 0));
		m_pnlColumns.add(m_pnlChangeButtons, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 2, 2), 0, 0));

        // Associated Foreign Key(s) Panel with Scroll Assoc Pane
        m_pnlAssociations = new JPanel();
        m_scrAssoc = new JScrollPane();
        JLabel oLabel = WsUIUtilities.createLabelForComponent(m_scrAssoc, bundle.getString("KeysTab.AssociatedForeignKeys.txt"));
		m_pnlAssociations.setLayout(new GridBagLayout());
		m_pnlAssociations.add(oLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
		m_pnlAssociations.add(m_scrAssoc, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

		// Set up the layout for the split pane
		m_pnlDetails = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		m_pnlDetails.setBorder(null);
		m_pnlDetails.setResizeWeight(0.75);
        m_pnlDetails.setDividerLocation(300);
		m_pnlDetails.add(m_pnlColumns, JSplitPane.TOP);
        m_pnlDetails.add(m_pnlAssociations, JSplitPane.BOTTOM);
	}

    private void initializeUndo()
    {
        if(m_lsnrUndo != null)
            return;
        // Registers only once, since moveDataToView may run more than once; the listener is
        // removed again in saveSettingsAndCleanUp.
        WsUndoManager oMgr = (WsUndoManager)m_table.getModel().getUndoManager();
        m_lsnrUndo = new UndoManagerListener();
        oMgr.addChangeListener(m_lsnrUndo);
        m_actUndo.setEnabled(oMgr.canUndo());
        m_actRedo.setEnabled(oMgr.canRedo());
    }

	/**
     * This method lays out the components for this tab.
     * @pre $none
     * @post $none
     */
	private void layoutComponents()
	{
		// Create the center panel split pane
		JSplitPane pnlCenter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		pnlCenter.add(m_pnlTree, JSplitPane.LEFT);
		pnlCenter.add(m_pnlDetails, JSplitPane.RIGHT);
		pnlCenter.setResizeWeight(0.25);
		pnlCenter.setDividerLocation(275);

		// Set up the layout for the entire tab
		setLayout(new BorderLayout());
		add(m_barTools, BorderLayout.NORTH);
		add(pnlCenter, BorderLayout.CENTER);
	}

	// (>>>>>>>>>   Abstract Implementations   <<<<<<<<<)

	/**
     * This method fills the UI from the table's keys.
     * @pre $none
     * @post $none
     */
	public void moveDataToView()
	{
		m_mdlKeysTree.moveDataToModel();
		// The counter used to name new keys starts at the current key count, so with 3 existing
		// keys the first new unique key tries number 4.
		m_iKeys = m_table.getKeysList().size();
        initializeUndo();
		updateActions();
        updateComponents();
		m_treeKeys.expandAll();
	}

	/**
     * This method implements what happens when settings need to be saved and/or
     * other cleanup actions need to be performed.
     * @pre $none
     * @post $none
     */
	public void saveSettingsAndCleanUp()
	{
        // Save the table information for primary and unique keys
        IKey[] aKeys = m_table.getKeys();
		for (int iKey = 0; iKey < aKeys.length; iKey++)
		{
			IKey oKey = aKeys[iKey];
			if (m_mapKeyToTbl.containsKey(oKey))
			{
				WsTable oTable = (WsTable)m_mapKeyToTbl.get(oKey);
				oTable.saveSettings(KeysTab.SETTINGS_DETAILS_PREFIX + "." + oKey.getName());
			}
			if (m_mapKeyToAssoc.containsKey(oKey))
			{
				WsTable oTable = (WsTable)m_mapKeyToAssoc.get(oKey);
                oTable.saveSettings(KeysTab.SETTINGS_ASSOC_PREFIX + "." + oKey.getName());
			}
		}

        // And save the info for foreign keys
        IForeignKey[] aForeignKeys = m_table.getForeignKeys();
		for (int iKey = 0; iKey < aForeignKeys.length; iKey++)
		{
			IForeignKey oKey = aForeignKeys[iKey];
            if (m_mapKeyToTbl.containsKey(oKey))
			{
				WsTable oTable = (WsTable)m_mapKeyToTbl.get(oKey);
				oTable.saveSettings(KeysTab.SETTINGS_DETAILS_PREFIX + "." + oKey.getName());
			}
		}

		// Clean up
		m_mdlKeysTree.dispose();
		m_treeKeys.dispose();
        IModel oModel = m_table.getModel();
		((WsUndoManager)oModel.getUndoManager()).removeChangeListener(m_lsnrUndo);

		// Dispose the table models of the column and association tables
		Iterator oIterator = m_mapKeyToTbl.values().iterator();
		while (oIterator.hasNext())
		{
			Object oObj = oIterator.next();
			if (oObj instanceof WsTable)
			{
				WsTable oTable = (WsTable)oObj;
				TableModel oModel2 = oTable.getModel();
				if (oModel2 instanceof ForeignKeyColumnsTableModel)
				{
					((ForeignKeyColumnsTableModel)oModel2).dispose();
				}
				else if (oModel2 instanceof AssociatedForeignKeysTableModel)
				{
					((AssociatedForeignKeysTableModel)oModel2).dispose();
				}
				else if (oModel2 instanceof UniqueKeyColumnsTableModel)
				{
					((UniqueKeyColumnsTableModel)oModel2).dispose();
				}
			}
		}

		oIterator = m_mapKeyToAssoc.values().iterator();
		while (oIterator.hasNext())
		{
			Object oObj = oIterator.next();
			if (oObj instanceof WsTable)
			{
				WsTable oTable = (WsTable)oObj;
				TableModel oModel2 = oTable.getModel();
				if (oModel2 instanceof ForeignKeyColumnsTableModel)
				{
					((ForeignKeyColumnsTableModel)oModel2).dispose();
				}
				else if (oModel2 instanceof AssociatedForeignKeysTableModel)
				{
					((AssociatedForeignKeysTableModel)oModel2).dispose();
				}
				else if (oModel2 instanceof UniqueKeyColumnsTableModel)
				{
					((UniqueKeyColumnsTableModel)oModel2).dispose();
				}
			}
		}
	}

	/**
     * This method implements what happens when the info entered into the
     * property sheet has to be validated before the dialog can be closed.
     * @return The boolean result of the property sheet validation process.
     * @pre $none
     * @post $none
     */
	public boolean validateData()
	{
		// Stop editing if necessary
		m_treeKeys.stopEditing();

		// Make sure every key contains at least one column
		IKey[] aKeys = m_table.getKeys();
		for (int iKey = 0; iKey < aKeys.length; iKey++)
		{
			IKey oKey = aKeys[iKey];
			IColumn[] aCols = oKey.getColumns();
			// A key with no columns stops validation at the first such key, with an error.
			if ((aCols == null) || (aCols.length == 0))
			{
				MessageUtil.displayMessage(bundle.formatString("KeysTab.Error.NoColumns.txt", oKey.getName()), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

        List lstInvalid = new ArrayList();
		try
		{
			IForeignKey[] aForeignKeys = m_table.getForeignKeys();
			for (int iKey = 0; iKey < aForeignKeys.length; iKey++)
			{
				IForeignKey oForeignKey = aForeignKeys[iKey];
				// A missing partner key is only a warning; validation still succeeds after the
				// warning is shown.
				IKey oPartnerKey = oForeignKey.loadPartnerKeyFromOMR();
				if (oPartnerKey == null)
				{
					// Collect foreign keys without partner keys for a warning
					lstInvalid.add(oForeignKey.getName());
				}

                // If the foreign key is not complete, make sure
                // the column counts match...
                else if(!oForeignKey.isComplete())
                {
		            IColumn[] aForeignKeyCols = oForeignKey.getColumns();
                    IColumn[] aUniqueKeyCols = oPartnerKey.getColumns();

                    if(aForeignKeyCols.length != aUniqueKeyCols.length)
                    {
		                MessageUtil.displayMessage(bundle.formatString("KeysTab.Error.AssociatedColumns.txt", oForeignKey.getName()), JOptionPane.ERROR_MESSAGE);
		                return false;
                    }
                }
			}
		}
		catch (RemoteException oExcep)
		{
			Workspace.handleRemoteException(oExcep);
		}
		catch (MdException oExcep)
		{
			MessageUtil.displayMetadataExceptionMessage(oExcep, "Accessing");
		}

        // One missing partner key gets a single message,
        // more than one get a list message
		if(lstInvalid.size() == 1)
            MessageUtil.displayMessage(bundle.formatString("KeysTab.Error.NoPartnerKey.txt", lstInvalid.get(0)), JOptionPane.WARNING_MESSAGE);
        else if(lstInvalid.size() > 1)
        {
            MessageUtil.displayListMessage(bundle.getString("KeysTab.Error.NoPartnerKeys.txt"), lstInvalid, bundle.getString("KeysTab.Error.NoPartnerKeys.Title.txt"), 2, -1);
        }

		return true;
	}

    protected boolean hasPartnerKey(IForeignKey foreignKey)
    {
        boolean result = false;
        IKey partnerKey = null;
        try
        {
            partnerKey = foreignKey.loadPartnerKeyFromOMR();
            result = (partnerKey != null);
        }
        catch (RemoteException oExcep)
        {
            Workspace.handleRemoteException(oExcep);
        }
        catch (MdException oExcep)
        {
            MessageUtil.displayMetadataExceptionMessage(oExcep, "Accessing");
        }
        return result;
    }

	/**
	 * A name clash in either list counts, so primary, unique and foreign keys share one namespace;
	 * oKeyToIgnore is compared by identity so that a key being renamed does not clash with itself.
	 */
	public static boolean isKeyNameUnique(IPhysicalTable oTable, String sNewName, IObject oKeyToIgnore)
	{
		// Iterate through primary and unique keys
		IKey[] aKeys = oTable.getKeys();
		for (int iKey = 0; iKey < aKeys.length; iKey++)
		{
			if ((aKeys[iKey] != oKeyToIgnore) && aKeys[iKey].getName().equals(sNewName))
				return false;
		}

		// Iterate through foreign keys
		IForeignKey[] aForeignKeys = oTable.getForeignKeys();
		for (int iKey = 0; iKey < aForeignKeys.length; iKey++)
		{
			if ((aForeignKeys[iKey] != oKeyToIgnore) && aForeignKeys[iKey].getName().equals(sNewName))
				return false;
		}
		return true;
	}

	// (>>>>>>>>>>   Key Selection Methods   <<<<<<<<<<)

	/**
     * This method sets the currently selected key to specified object.
     * @param oKey The new current key.
     * @pre $none
     * @post $none
     */
	private void setCurrentKey(IObject oKey)
	{
		// Reselecting the same key does nothing, which also avoids repeating the missing-partner
		// prompt.
		if (oKey == m_keyCurrent)
			return;

		// Get or create the tab's supporting information
		WsTable oTblColumns = null;
		WsTable oTblAssoc = null;
		// Column and association tables are built on first selection and cached per key, keeping
		// their layout and edits until saveSettingsAndCleanUp disposes them.
		if (m_mapKeyToTbl.containsKey(oKey))
		{
			// The table / association table was already created
			oTblColumns = (WsTable)m_mapKeyToTbl.get(oKey);
		}
		else
		{
			// The table / association table hasn't been created yet
			if (oKey instanceof IKey)
			{
				oTblColumns = createUniqueKeyColumnsTable((IKey)oKey);
			}
			else if (oKey instanceof IForeignKey)
			{
				oTblColumns = createForeignKeyColumnsTable((IForeignKey)oKey);
			}
			// Every key passed here is an IKey or an IForeignKey; any other object would be cached
			// with a null table.
			m_mapKeyToTbl.put(oKey, oTblColumns);
		}
		if (oKey instanceof IKey)
		{
			if (m_mapKeyToAssoc.containsKey(oKey))
			{
				oTblAssoc = (WsTable)m_mapKeyToAssoc.get(oKey);
			}
			else
			{
				oTblAssoc = createAssociationsTable((IKey)oKey);
				m_mapKeyToAssoc.put(oKey, oTblAssoc);
			}
			showAssociations(oTblAssoc);
		}
		else
		{
			// Foreign keys have no associations to show
			showAssociations(null);
		}

        // If this is a foreign key without a partner key, offer to delete it
		if (oKey instanceof IForeignKey)
		{
            IForeignKey fk = (IForeignKey)oKey;
            if (!hasPartnerKey(fk))
            {
                // Deferred with invokeLater so that the prompt appears after the selection change,
                // and after m_keyCurrent is set at the end of this method, which the runnable
                // reads and deleteSelectedKey acts on.
                SwingUtilities.invokeLater(new NoPartnerKeyRunnable());
            }
		}

		// Switch the table and columns displayed on the panel
		switchColumnsTables(oTblColumns);

		// Save the current key
		m_keyCurrent = oKey;
	}

	private void showAssociations(JComponent oCmp)
	{
        m_scrAssoc.setViewportView(oCmp);
        m_pnlAssociations.repaint();
        m_pnlAssociations.revalidate();
	}

	/**
     * This method creates a new <code>WsTable</code> to manage the columns in
     * the specified unique key.
     * @param oKey The key this table will affect.
     * @return The table.
     * @pre $none
     * @post $none
     */
	private WsTable createUniqueKeyColumnsTable(IKey oKey)
	{
		// Create the model and table
		UniqueKeyColumnsTableModel oModel = new UniqueKeyColumnsTableModel(oKey);
		WsTable oTable = new WsTable(oModel);

		// Customize the table
		oTable.setEditable(false);
		oTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
		oTable.getSelectionModel().addListSelectionListener(m_lsnrTable);
        // Remove and hide the columns not shown on this tab
        oTable.removeColumn(9);
        oTable.removeColumn(10);
		oTable.hideColumn(4);
		oTable.hideColumn(5);
		oTable.hideColumn(6);
		oTable.hideColumn(8);
		oTable.hideColumn(7);
		oTable.hideColumn(2);
        oTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Saved layouts are restored after the columns are removed and hidden, so they apply to
        // the reduced column set.
        oTable.restoreSettings(SETTINGS_DETAILS_PREFIX + "." + oKey.getName());

        // Add a listener for drag-n-drop row moves
        WsDefaultTableRowModel oRowModel = (WsDefaultTableRowModel)oTable.getRowModel();
        oRowModel.addRowModelListener(new KeysTableRowListener());
        // Populate the table with data
		oModel.moveDataToModel();

		return oTable;
	}

	/**
     * This method creates a new <code>WsTable</code> to manage the columns in
     * the specified foreign key.
     * @param oKey The key this table will affect.
     * @return The table.
     * @pre $none
     * @post $none
     */
	private WsTable createForeignKeyColumnsTable(IForeignKey oKey)
	{
		// Create the model and table

		ForeignKeyColumnsTableModel oModel = new ForeignKeyColumnsTableModel(oKey);
		WsTable oTable = new WsTable(oModel);

		// Customize the table
		oTable.setEditable(isEditable());
		oTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
		oTable.getSelectionModel().addListSelectionListener(m_lsnrTable);
        // Remove and hide the columns not shown on this tab
        oTable.removeColumn(9);
        oTable.removeColumn(10);
		oTable.hideColumn(4);
		oTable.hideColumn(5);
		oTable.hideColumn(6);
		oTable.hideColumn(8);
		oTable.hideColumn(7);
		oTable.hideColumn(2);
		oTable.hideColumn(1);
        oTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        oTable.restoreSettings(SETTINGS_DETAILS_PREFIX + "." + oKey.getName());

        // Populate the table with data
		oModel.setDialog(new ForeignKeysTableDialog());
		oModel.moveDataToModel();
		return oTable;
	}

	/**
     * This method creates a new <code>WsTable</code> to manage the associated
     * foreign keys for the specified unique key.
     * @param oKey The key this table will affect.
     * @return The table.
     * @pre $none
     * @post $none
     */
	private WsTable createAssociationsTable(IKey oKey)
	{
		// Create the model and table
		AssociatedForeignKeysTableModel oModel = new AssociatedForeignKeysTableModel(oKey);
		WsTable oTable = new WsTable(oModel);

		// Customize the table
		oTable.setEditable(false);
		oTable.setRowHeaderVisible(false);
		oTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
		oTable.setBackground(UIManager.getColor("TextField.inactiveBackground"));
        oTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Populate the table with data
		try
		{
			oModel.moveDataToModel();
		}
		catch (MdException oExcep)
		{
			MessageUtil.displayMetadataExceptionMessage(oExcep, "Accessing");
		}
		catch (RemoteException oExcep)
		{
			Workspace.handleRemoteException(oExcep);
		}

        oTable.restoreSettings(SETTINGS_ASSOC_PREFIX + "." + oKey.getName());

		return oTable;
	}

	// (>>>>>>>>>   Table Selection Methods   <<<<<<<<<)

	/**
     * This method switches the current columns table to the specified table
     * and shows it on the details panel.
     * @param oTbl The table to show.
     * @pre $none
     * @post $none
     */
	private void switchColumnsTables(WsTable oTbl)
	{
		m_tblCurrentColumns = oTbl;
		m_scrTable.setViewportView(m_tblCurrentColumns);
	}

	/**
     * This method clears the columns and associations tables from the panel.
     * @pre $none
     * @post $none
     */
	private void showBlankColumnsPanel()
	{
		m_keyCurrent = null;
		m_tblCurrentColumns = null;
		m_scrTable.setViewportView(null);
		m_scrAssoc.setViewportView(null);
		m_pnlColumns.repaint();
		m_pnlColumns.revalidate();
        m_pnlAssociations.repaint();
		m_pnlAssociations.revalidate();
	}

	// (>>>>>>>>>   Miscellaneous Methods   <<<<<<<<<)

	/**
     * This method synchronizes the state of all the actions used by this tab.
     * @pre $none
     * @post $none
     */
	private void updateActions()
	{
		boolean bEditable = isEditable();
		boolean bPrimaryExists = m_table.getPrimaryKey() != null;
		boolean bAnyKeySelected = getSelectedKey() != null;
		boolean bUniqueKeySelected = bAnyKeySelected && (getSelectedKey() instanceof IKey);
		int[] aRows = getSelectedTableRows();
		// The row checks rely on selected rows coming back in ascending order: the first entry is
		// tested against 0 and the last against the final row.
		boolean bColumnSelected = getSelectedTableRows().length > 0;
		boolean bFirstSelected = bColumnSelected && (aRows[0] == 0);
		boolean bLastSelected = bColumnSelected && (aRows[aRows.length - 1] == m_tblCurrentColumns.getRowCount() - 1);
		// While the table is sorted or has held rows, the view order differs from the key order,
		// so moving or dragging rows is disabled.
		boolean bSorted = bUniqueKeySelected && (m_tblCurrentColumns != null) && m_tblCurrentColumns.isSorted();
		boolean bHeld = bUniqueKeySelected && (m_tblCurrentColumns != null) && !m_tblCurrentColumns.getRowHeader().getHeldIndices().isEmpty();

		// Does the selected key have associations defined
        boolean bHasAssociations = false;
		if(getSelectedKey() instanceof IKey)
		{
            WsTable oAssocTable = (WsTable) m_mapKeyToAssoc.get(getSelectedKey());
            if((oAssocTable!= null) && oAssocTable.getRowCount() > 0)
            {
                bHasAssociations = true;
            }
		}

		m_actNewPrimaryKey.setEnabled(bEditable && !bPrimaryExists);
		m_actNewPrimaryKeyPopup.setEnabled(bEditable && !bPrimaryExists);

		// A key with associated foreign keys cannot be deleted or have its columns changed here;
		// the count comes from the cached association table, so a key that has never been selected
		// counts as having no associations.
		m_actDelete.setEnabled(bEditable && bAnyKeySelected && !bHasAssociations);

		m_actNewUniqueKey.setEnabled(bEditable);
		m_actNewUniqueKeyPopup.setEnabled(bEditable);
		m_actNewForeignKey.setEnabled(bEditable);
		m_actNewForeignKeyPopup.setEnabled(bEditable);
		m_actRename.setEnabled(bEditable);
		m_actRemove.setEnabled(bEditable);
		m_actNew.setEnabled(bEditable);
		// Add, remove and move controls apply only to primary and unique keys; foreign key columns
		// are changed through the cell dialog instead.
		m_pnlChangeButtons.setVisible(bUniqueKeySelected);
		m_pnlMoveButtons.setVisible(bUniqueKeySelected);

       m_btnAdd.setEnabled(bEditable && !bHasAssociations);
		m_btnRemove.setEnabled(bEditable && bColumnSelected && !bHasAssociations);

		m_actMoveUp.setEnabled(bEditable && bColumnSelected && !bFirstSelected && !bSorted && !bHeld);

		m_actMoveDown.setEnabled(bEditable && bColumnSelected && !bLastSelected && !bSorted && !bHeld);

		// Rows can only be dragged when the table is neither sorted nor has held rows
		if (bUniqueKeySelected && (m_tblCurrentColumns != null))
            m_tblCurrentColumns.setRowsReorderable(bEditable && !bSorted && !bHeld);

	}

    private void updateComponents()
    {
        if(getSelectedKey() instanceof IForeignKey)
        {
            if(m_pnlAssociations.isVisible())
            {
                // The divider position is remembered before the associations pane is hidden, so it
                // can be restored when a unique key is selected again.
                m_dividerLocation =m_pnlDetails.getDividerLocation();
            }
            m_pnlAssociations.setVisible(false);
        }
        else
        {
            if(!m_pnlAssociations.isVisible())
            {
                m_pnlAssociations.setVisible(true);
                m_pnlDetails.setDividerLocation(m_dividerLocation);
            }
            m_pnlAssociations.setVisible(true);
        }
    }

	/**
     * This method returns the currently selected key in the tree.
     * @return The selected key, null if nothing is selected.
     * @pre $none
     * @post $none
     */
	private IObject getSelectedKey()
	{
        IDataTreeNode oTreeNode = m_treeKeys.getSelectedDataNode();

		return (oTreeNode != null) ? (IObject)oTreeNode.getData() : null;
	}

	/**
     * This method returns the selected row indexes in the current table.
     * @return The selected columns, an empty array if there are none.
     * @pre $none
     * @post $none
     */
	private int[] getSelectedTableRows()
	{
		return (m_tblCurrentColumns == null) ? new int[0]:m_tblCurrentColumns.getSelectedRowsFromSelectedCells();
	}

	// (>>>>>>>>>   Popup Menu Methods   <<<<<<<<<)

	/**
     * This method displays the popup menu for the particular context.
     * @param iX The x-position at which to show the menu.
     * @param iY The y-position at which to show the menu.
     * @pre $none
     * @post $none
     */
	private void handlePopupRequest(int iX, int iY)
	{
		ITreeNode oTreeNode = m_treeKeys.getSelectedNode();
		if (oTreeNode instanceof IDataTreeNode)
		{
			m_mnuKeyNode.show(m_treeKeys, iX, iY);
		}
		else
		{
			if (oTreeNode == m_mdlKeysTree.getPrimaryNode())
				m_mnuPrimaryCategoryNode.show(m_treeKeys, iX, iY);
			else if (oTreeNode == m_mdlKeysTree.getUniqueNode())
				m_mnuUniqueCategoryNode.show(m_treeKeys, iX, iY);
			else if (oTreeNode == m_mdlKeysTree.getForeignNode())
				m_mnuForeignCategoryNode.show(m_treeKeys, iX, iY);
		}
	}

	// (>>>>>>>>>   New Key Methods   <<<<<<<<<)

	/**
     * This method creates a new primary or unique key in the model.
     * @param bPrimary If true, a primary key will be created,
     * otherwise a unique key will be created.
     * @pre $none
     * @post $none
     */
	private void newUniqueKey(boolean bPrimary)
	{
		// Have the user select the columns for the key
		m_table.getModel().startCompoundUndoable();
		try
		{
			IColumn[] aCols = promptForColumns(true);
			// A cancelled column dialog returns null and creates nothing; the finally block still
			// ends the compound undoable.
			if(aCols == null)
				return;

			// Create the key
			IKey oKey = m_table.getModel().getObjectFactory().createNewKey(m_table.getID());
			oKey.setPrimary(bPrimary);
			oKey.setName(generateNewKeyName(bPrimary));
			for (int iCol = 0; iCol < aCols.length; iCol++)
			{
				// Duplicate selections are skipped so the key never lists a column twice.
				if (!oKey.getColumnsList().contains(aCols[iCol]))
				{
					oKey.getColumnsList().add(aCols[iCol]);
				}
			}
			m_table.getKeysList().add(oKey);

			// Set up the associated index
			if (bPrimary)
			{
				// An existing index with exactly the key's columns is reused rather than creating
				// a second identical one.
				IIndex oIndex = getIndexUsingPrimaryKey(oKey, m_table);
                if(oIndex == null)
				{
					oIndex = m_table.createNewIndex();
					if(!(m_table.getDBMSType() instanceof SASType))
					{
						// Outside SAS tables the "pk_" prefix is added only when the prefixed name
						// is still unique among the indexes; otherwise the generated name is kept.
						if(m_table.isIndexNameUnique("pk_" + oIndex.getName()))
						{
							oIndex.setName("pk_" + oIndex.getName());
						}
					}
				}
				// For SAS tables a single-column index takes the column's name, and a multi-column
				// index that still carries its first column's name is renamed so it is no longer
				// mistaken for a simple index.
				if((aCols.length == 1) && (m_table.getDBMSType() instanceof SASType))
				{
					oIndex.setName(aCols[0].getName());
				}
                else if((aCols.length > 1) && (oIndex.getName().equals(aCols[0].getName())))
				{
					oIndex.setName("pk_index");
				}

				for (int iCol = 0; iCol < aCols.length; iCol++)
				{
					if (!oIndex.getColumnsList().contains(aCols[iCol]))
					{
						oIndex.getColumnsList().add(aCols[iCol]);
					}
				}
				oIndex.setUnique(true);
			}
			// Set up the key node to edit

			AbstractTreeNode oNode = (AbstractTreeNode)m_mdlKeysTree.findNodes(oKey.getID()).get(0);
			TreePath oPath = new TreePath(oNode.getPath());
			m_treeKeys.setSelectionPath(oPath);
			m_treeKeys.scrollPathToVisible(oPath);
			m_treeKeys.startEditingAtPath(oPath);
		}
		finally
		{
			m_table.getModel().endCompoundUndoable();
		}
	}

	/**
     * This method prompts the user for the columns for a new key and
     * returns the selection.
     * @return The selected columns (could be null).
     * @pre $none
     * @post $none
     */
	private IColumn[] promptForColumns(boolean bMultipleSelections)
	{
		// Create the dialog
		String sTitle = bundle.formatString("KeysTab.ColumnsDialog.Title.txt", m_table.getName());
		String sDesc = bMultipleSelections ? bundle.getString("KeysTab.ColumnsDialog.Desc.txt") : bundle.getString("KeysTab.ColumnDialog.Desc.txt");
		ColumnSelectorPanel oSelector = new ColumnSelectorPanel(m_table, sDesc, bMultipleSelections);

		// Filter the list if we're selecting columns for a foreign key
		if (!bMultipleSelections && (getSelectedKey() instanceof IForeignKey))
		{
			IForeignKey oForeignKey = (IForeignKey)getSelectedKey();
			// The key's own columns are always rejected, and so is any table column whose type
			// differs from the partner column of a selected row; rejected columns are hidden in
			// the selector.
			List lRejections = new ArrayList(oForeignKey.getColumnsList());
			WsTable oTbl = (WsTable)m_mapKeyToTbl.get(oForeignKey);
			int[] aRows = oTbl.getSelectedRowsFromSelectedCells();
			for (int iRow = 0; iRow < aRows.length; iRow++)
			{
                int iModelRow = oTbl.convertRowIndexToModel(aRows[iRow]);
				// View rows are converted to model rows so that the partner column is correct when
				// the table is sorted.
				IColumn oPartColumn = ((ForeignKeyColumnsTableModel)oTbl.getModel()).getPartnerColumnForRow(iModelRow);
				IColumn[] aCols = m_table.getColumns();
				for (int iCol = 0; iCol < aCols.length; iCol++)
				{
					if ((aCols[iCol].getType() != oPartColumn.getType()) && !lRejections.contains(aCols[iCol]))
					{
						lRejections.add(aCols[iCol]);
					}
				}
			}
            // Stop if every column of the table would be excluded
            if(lRejections.containsAll(Arrays.asList(oForeignKey.getTable().getColumns())))
            {
                MessageUtil.displayMessage(bundle.getString("KeysTab.Error.NoMatchingColumns.txt"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			oSelector.hideColumns(lRejections);
		}

		// Show the dialog
		WAStandardDialog oViewOrCreate = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, oSelector);
		oViewOrCreate.setResizable(true);
		oViewOrCreate.show();

        // Return value OK means the user confirmed; any other value is treated as cancel and
        // returns null.
        if(oViewOrCreate.getReturnValue() == WAStandardDialog.OK)
            return oSelector.getSelectedColumns();

		return null;
	}

	/**
     * This method creates a new foreign key.
     * @pre $none
     * @post $none
     */
	private void newForeignKey()
	{
			IForeignKey oKey = createForeignKey();
			if (oKey == null)
			{
				return;
			}
            IKey partnerKey = oKey.getPartnerKey();
            // Only BaseKey partners record added foreign keys; other key types are left as they
            // are.
            if(partnerKey instanceof BaseKey)
            {

                ((BaseKey) partnerKey).addForeignKeyToAddedList(oKey);
            }

			// Set up the key node to edit
			m_treeKeys.editObject(oKey.getID());
	}

	/**
     * This method prompts the user for the details of a new foreign key.
     * @return The foreign key.
     * @pre $none
     * @post $none
     */
	private IForeignKey createForeignKey()
	{
		ForeignKeySelectorPanel pnlObj = new ForeignKeySelectorPanel();
		String sImportDialogTitle = bundle.getString("KeysTab.TableSelector.Title.txt");
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnlObj);
		dlg.setResizable(true);
		dlg.setHelpProduct("wdb");
		dlg.setHelpTopic("select_tables_win");
		dlg.show();
		int iResponse = dlg.getReturnValue();
		if (iResponse == WAStandardDialog.OK)
		{
			return pnlObj.getForeignKey();
		}
		return null;
	}

	/**
	 * This method loads a <code>IPhysicalTable</code> from the OMR.
	 * @param oMdl The model to load the table into.
	 * @param oSimpleObj The object which references the table in the OMR.
	 * @return The <code>IPhysicalTable</code> object which was loaded from the OMR.
     * @pre $objects_not_null oMdl, oSimpleObj
     * @post $none
     */
	private IPhysicalTable loadTable(IModel oMdl, SimpleObject oSimpleObj)
	throws RemoteException, MdException
    {
		IPhysicalTable oTable = oMdl.getObjectFactory().createPhysicalTable(oSimpleObj.getID());
		oMdl.loadFromOMR(oTable, Workspace.getMdFactory());
		return oTable;
	}

	private IPhysicalTable loadTable(SimpleObject oSimpleObj)
	{
		IPhysicalTable oTable = null;
        IModel oMdl = m_table.getModel();

		try
		{
			oTable = loadTable(oMdl, oSimpleObj);
		}
		catch (RemoteException oExcep)
		{
			Workspace.handleRemoteException(oExcep);
		}
		catch (MdException oExcep)
		{
			MessageUtil.displayMetadataExceptionMessage(oExcep, "Accessing");
		}
		return oTable;
	}

	/**
	 * This method deletes current key after prompting if partner is affected.
	 * @pre $none
	 * @post $none
	 */
	private void deleteSelectedKey()
	{
		if (m_keyCurrent instanceof IKey)
		{
			// If this primary key has a matching unique index,
			// ask if the user wants to delete that too
			if (((IKey)m_keyCurrent).isPrimary())
			{
				// The index is looked up before the key is removed, because the match needs the
				// primary key's columns.
				IIndex oIndex = getIndexUsingPrimaryKey((IKey)m_keyCurrent, m_table);
				if (oIndex != null)
				{
					int answer;

					// The index is removed only when the user answers with option Yes; any other
					// answer keeps it after the key is gone.
					answer = MessageUtil.displayMessage(bundle.formatString("KeysTab.PKDeletePartnerIndex.txt", oIndex.getName()), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION)
						m_table.getIndexesList().remove(oIndex);
				}
			}

			// Delete the key
			m_table.getKeysList().remove(m_keyCurrent);
		}
		else if (m_keyCurrent instanceof IForeignKey)
		{
            try
            {
                // The partner is loaded from the metadata server so that it can record the
                // removal; if the load fails, the message is shown and the foreign key is still
                // removed.
                IKey pkey = ((IForeignKey)m_keyCurrent).loadPartnerKeyFromOMR();
                if(pkey instanceof BaseKey)
                {
                    ((BaseKey)pkey).addForeignKeyToRemovedList((IForeignKey) m_keyCurrent);
                }
            }
		    catch (MdException oExcep)
		    {
			    MessageUtil.displayMetadataExceptionMessage(oExcep, "Accessing");
		    }
		    catch (RemoteException oExcep)
		    {
			    Workspace.handleRemoteException(oExcep);
		    }
			m_table.getForeignKeysList().remove(m_keyCurrent);
		}
	}

	/**
	 * This method returns a new name for a new key.  The name is guaranteed to
	 * unique within the table.
     * @param bPrimary If true, this method will create a name for a primary key,
     * otherwise it will make one for a unique key.
     * @return The name.
     * @pre $none
	 * @post $none
	 */
	private String generateNewKeyName(boolean bPrimary)
	{
		String sName = null;
		do
		{
			// m_iKeys is incremented on every attempt, including attempts that fail, so the
			// counter only grows and the loop ends at the first name that isKeyNameUnique accepts.
			// The primary key format takes no counter, so if its name is taken this loop never
			// ends; the New Primary Key actions are disabled while a primary key exists.
			sName = (bPrimary) ? bundle.formatString("KeysTab.NewPrimaryKeyName.fmt.notrans", m_table.getName()): bundle.formatString("KeysTab.NewUniqueKeyName.fmt.notrans", m_table.getName(),new Integer(++m_iKeys));
		}
		while (!isKeyNameUnique(m_table, sName, null));
		return sName;
	}

	/**
	 * This method returns a new name for a new foreign key.  The name is guaranteed to
	 * unique within the table.
     * @param oTable The <code>IPhysicalTable</code> holding the partner key.
     * @return The name.
     * @pre $none
	 * @post $none
	 */
	private String generateNewForeignKeyName(IPhysicalTable oTable)
	{
		String sName = null;
		do
		{
			// Foreign key names share the same counter as unique key names, so numbers are unique
			// across both kinds but not consecutive within either.
			sName = bundle.formatString("KeysTab.NewForeignKeyName.fmt.notrans", oTable.getName(), m_table.getName(),new Integer(++m_iKeys));
		}
		while (!isKeyNameUnique(m_table, sName, null));
		return sName;
	}

	// (>>>>>>>>>   Renaming Method   <<<<<<<<<)

	/**
     * This method starts editing the name of the current node.
     * @pre $none
     * @post $none
     */
	private void renameCurrentNode()
	{
		AbstractTreeNode oNode = (AbstractTreeNode)m_treeKeys.getSelectedDataNode();
		TreePath oPath = new TreePath(oNode.getPath());
		m_treeKeys.startEditingAtPath(oPath);
	}

	// (>>>>>>>>>   Column Manipulation Methods   <<<<<<<<<)

	/**
     * This method adds one or more columns to the current key.
     * @pre $none
     * @post $none
     */
	private void addColumns()
	{
		if (!(m_keyCurrent instanceof IKey))
			return;
		IKey oKey = (IKey)m_keyCurrent;

		// Have the user select the columns to add
		IColumn[] aCols = promptForColumns(true);
        if(aCols == null)
            return;
		if (aCols.length > 0)
		{
			m_table.getModel().startCompoundUndoable();
			try
			{
				// Retrieve the associated index and update it
				IIndex oIndex = getIndexUsingPrimaryKey(oKey, m_table);
				for (int iCol = 0; iCol < aCols.length; iCol++)
				{
					if (!oKey.getColumnsList().contains(aCols[iCol]))
					{
						oKey.getColumnsList().add(aCols[iCol]);
						// Columns go to the index only while they are new to the key, so the index
						// and key column lists stay in the same order.
						if (oIndex != null)
							oIndex.getColumnsList().add(aCols[iCol]);
					}
				}
                if (oIndex != null)
                {
					IColumn[] aIndexCols = oIndex.getColumns();
					int numCols = aIndexCols.length;
                    if ((numCols == 1) && (m_table.getDBMSType() instanceof SASType))
                        oIndex.setName(aIndexCols[0].getName());
                    else if((numCols > 1) && (oIndex.getName().equals(aIndexCols[0].getName())))
                    {
                        oIndex.setName("pk_index");
                    }
                }
			}
			finally
			{
				m_table.getModel().endCompoundUndoable();
			}
		}
	}

	/**
     * This method moves the selected columns of the current key one row.
     * @param bDown If true, the selected column will be moved down,
     * otherwise it will be moved up.
     * @pre $none
     * @post $none
     */
	private void moveSelectedColumns(boolean bDown)
	{
		// Make sure the current table allows transfers
		if (!m_tblCurrentColumns.stopCellEditing())
			return;

		// Get the appropriate column list
		List lColumns = null;
		List lIndexColumns = null;
		if (m_keyCurrent instanceof IKey)
		{
			lColumns = ((IKey)m_keyCurrent).getColumnsList();
			IIndex oIndex = getIndexUsingPrimaryKey((IKey)m_keyCurrent, m_table);
			if (oIndex != null)
				lIndexColumns = oIndex.getColumnsList();
		}
		else if (m_keyCurrent instanceof IForeignKey)
		{
			lColumns = ((IForeignKey)m_keyCurrent).getColumnsList();
		}
		else
		{
			// Unexpected data in the tree
			return;
		}

		// Get the selected columns
		m_table.getModel().startCompoundUndoable();
		try
		{
			// The columns are captured into aColumns before any list is changed, because every
			// remove and add shifts the positions that aRows refers to.
			int[] aRows = m_tblCurrentColumns.getSelectedRowsFromSelectedCells();
			IColumn[] aColumns = new IColumn[aRows.length];
			for (int iRow = 0; iRow < aRows.length; iRow++)
			{
				// The guard skips selected rows past the end of the key's column list; those
				// entries in aColumns stay null.
				if (aRows[iRow] < lColumns.size())
					aColumns[iRow] = (IColumn)lColumns.get(aRows[iRow]);
			}

			if (bDown)
			{
				// Moving down walks the selection from the bottom up so that moving one row never
				// shifts another selected row that is still to be moved; for example with rows 1
				// and 2 selected, row 2 goes to 3 first and then row 1 goes to 2.
				for (int iRow = aRows.length-1; iRow >= 0; iRow--)
				{
					if (aRows[iRow] < lColumns.size())
					{
						lColumns.remove(aColumns[iRow]);
						// Adding at aRows[iRow]+1 after removing places the column exactly one row
						// lower; the enabling rules keep the last row out of the selection so that
						// this index stays within the list.
						lColumns.add(aRows[iRow]+1, aColumns[iRow]);
						if (lIndexColumns != null)
						{
							lIndexColumns.remove(aColumns[iRow]);
							// The index columns follow the same moves so they stay in the same
							// order as the primary key and getIndexUsingPrimaryKey still pairs
							// them.
							lIndexColumns.add(aRows[iRow]+1, aColumns[iRow]);
						}
					}
				}
			}
			else
			{
				// Moving up walks from the top down for the same reason, so rows 1 and 2 become 0
				// and 1 without either passing the other.
				for (int iRow = 0; iRow < aRows.length; iRow++)
				{
					if (aRows[iRow] < lColumns.size())
					{
						lColumns.remove(aColumns[iRow]);
						lColumns.add(aRows[iRow]-1, aColumns[iRow]);
						if (lIndexColumns != null)
						{
							lIndexColumns.remove(aColumns[iRow]);
							lIndexColumns.add(aRows[iRow]-1, aColumns[iRow]);
						}
					}
				}
			}
			selectColumns(aColumns);
		}
		finally
		{
			m_table.getModel().endCompoundUndoable();
		}
	}

	/**
     * This method moves a column from one index to another.  This method is called after
     * the user drags and drops a row.
     * @param iFromIndex The original column row index.
     * @param iToIndex The new column row index.
     * @pre $none
     * @post $none
     */
	private void moveColumn(int iFromIndex, int iToIndex)
	{
		// Make sure the current table allows transfers
		if (!m_tblCurrentColumns.stopCellEditing())
			return;

		// Update the table's model
		m_table.getModel().startCompoundUndoable();
		try
		{
			// Stop selecting whatever was previously selected
			m_tblCurrentColumns.clearSelection();

			// Find the column which was moved
			IKey oKey = (IKey)m_keyCurrent;
			// Looked up before the key's column list is reordered, because the match depends on
			// the index and key columns being identical in the same order; looking it up
			// afterwards would find no index and leave the index order stale.
			IIndex pIndex = getIndexUsingPrimaryKey(oKey, m_table);
			UniqueKeyColumnsTableModel oMdl = (UniqueKeyColumnsTableModel)m_tblCurrentColumns.getModel();
			IColumn oCol = oMdl.getColumnForRow(iFromIndex);
			// Recorded before the move so that undo restores the selection on the column's
			// original row; the matching edit after the move reselects it on redo.
			m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(oCol, true, false));

			// Move it in the key's column list and index's column list (if applicable)
			List lCols = oKey.getColumnsList();
			// Remove-then-insert at iToIndex works because the row model's own move was cleared
			// first; the key list, not the row model, is the one record of column order.
			lCols.remove(oCol);
			lCols.add(iToIndex, oCol);
			if (pIndex != null)
			{
				List lIndexCols = pIndex.getColumnsList();
				lIndexCols.remove(oCol);
				lIndexCols.add(iToIndex, oCol);
			}
			
			// Select it in the new location
			m_tblCurrentColumns.selectRow(iToIndex);
			m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(oCol, false, true));
		}
		finally
		{
			m_table.getModel().endCompoundUndoable();
		}
	}

	/**
     * This method removes a set of columns from the current key.
     * @pre $none
     * @post $none
     */
	private void removeSelectedColumns()
	{
		// Get the appropriate column list
		List lColumns = null;
		if (m_keyCurrent instanceof IKey)
			lColumns = ((IKey)m_keyCurrent).getColumnsList();
		else if (m_keyCurrent instanceof IForeignKey)
			lColumns = ((IForeignKey)m_keyCurrent).getColumnsList();
		else
			return;

		// Retrieve the associated index if appropriate
		IIndex oIndex = m_keyCurrent instanceof IKey ? getIndexUsingPrimaryKey((IKey)m_keyCurrent, m_table) : null;

		// Get the selected columns
		m_table.getModel().startCompoundUndoable();
		try
		{
			int[] aRows = getSelectedTableRows();
			IColumn[] aCols = new IColumn[aRows.length];
			for (int iRow = 0; iRow < aRows.length; iRow++)
			{
                // Convert the view row to a model row
                int iModelRow = m_tblCurrentColumns.convertRowIndexToModel(aRows[iRow]);
				aCols[iRow] = (IColumn)lColumns.get(iModelRow);
			}

			// Remove them from the key and index's (if applicable) column list
			for (int iCol = 0; iCol < aCols.length; iCol++)
			{
				lColumns.remove(aCols[iCol]);
				if (oIndex != null)
				{
					oIndex.getColumnsList().remove(aCols[iCol]);
				}
			}
            if(oIndex != null)
            {
					IColumn[] aIndexCols = oIndex.getColumns();
					int numCols = aIndexCols.length;
                    if ((numCols == 1) && (m_table.getDBMSType() instanceof SASType))
                        oIndex.setName(aIndexCols[0].getName());
                    else if((numCols > 1) && (oIndex.getName().equals(aIndexCols[0].getName())))
                    {
                        // After a removal, the multi-column case appends a suffix, where add and
                        // create use "pk_index"; either way the index no longer carries its first
                        // column's name.
                        oIndex.setName(oIndex.getName() + "_Primary");
                    }
            }
		}
		finally
		{
			m_table.getModel().endCompoundUndoable();
		}
	}

	private void selectColumns(IColumn[] aColumns)
	{
		m_tblCurrentColumns.clearSelection();
		for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
		{
			int iRow = ((UniqueKeyColumnsTableModel)m_tblCurrentColumns.getModel()).getRowIndex(aColumns[iColumn]);
			if (iRow != -1)
				m_tblCurrentColumns.addRowToSelection(m_tblCurrentColumns.convertRowIndexToView(iRow));
		}
	}

	// (>>>>>>>>>>   Static Methods   <<<<<<<<<<)

	/**
     * This method returns the index on the specified table which matches the
     * specified primary key.  It does this by searching through the index for
     * an index which contains the same columns (in the same positions) as the
     * primary key.
     * @param oKey The primary key to match.
     * @param oTable The table whose indexes are searched.
     * @return The matching index (or null if none could be found).
     * @pre $objects_not_null oKey, oTable
     * @post $none
     */
	public static IIndex getIndexUsingPrimaryKey(IKey oKey, IPhysicalTable oTable)
	{
		// Make sure this is a primary key
		if (!oKey.isPrimary())
			return null;

		// Get the primary key's columns
		IColumn[] aKeyCols = oKey.getColumns();

		// See if any index has the same columns
		IIndex[] aIndex = oTable.getIndexes();
		for (int iIndex = 0; iIndex < aIndex.length; iIndex++)
		{
			IColumn[] aIndexCols = aIndex[iIndex].getColumns();
			// An index counts as the key's index only if its columns are the same objects in the
			// same positions, so a reordered or extended index is not treated as a match.
			if (aIndexCols.length == aKeyCols.length)
			{
				boolean bMatch = true;
				for (int iCol = 0; iCol < aIndexCols.length; iCol++)
				{
					if (aIndexCols[iCol] != aKeyCols[iCol])
					{
						bMatch = false;
						// Setting the counter past the end ends the column loop early once one
						// position differs.
						iCol = aIndexCols.length;
					}
				}
				if (bMatch)
				{
					return aIndex[iIndex];
				}
			}
		}
		return null;
	}

	// (>>>>>>>>   Helper Classes   <<<<<<<<)

	private class NewAction extends WsDropMenuAction
	{
		public NewAction()
		{
			super(bundle, "KeysTab.Action.New", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("NewKeyDropMenu"));
		}
	}

	private class NewPrimaryKeyAction extends WsAbstractAction
	{
		public NewPrimaryKeyAction()
		{
			super(bundle, "KeysTab.Action.NewPrimaryKey", 0);
			setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:PrimaryKey"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			newUniqueKey(true);
		}
	}

	private class NewUniqueKeyAction extends WsAbstractAction
	{
		public NewUniqueKeyAction()
		{
			super(bundle, "KeysTab.Action.NewUniqueKey", 0);
			setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:UniqueKey"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			newUniqueKey(false);
		}
	}

	private class NewForeignKeyAction extends WsAbstractAction
	{
		public NewForeignKeyAction()
		{
			super(bundle, "KeysTab.Action.NewForeignKey", 0);
			setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:ForeignKey"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			newForeignKey();
		}
	}

	private class NewPrimaryKeyPopupAction extends WsAbstractAction
	{
		public NewPrimaryKeyPopupAction()
		{
			super(bundle, "KeysTab.Action.NewPrimaryKeyPopup", 0);
			setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:PrimaryKey"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			newUniqueKey(true);
		}
	}

	private class NewUniqueKeyPopupAction extends WsAbstractAction
	{
		public NewUniqueKeyPopupAction()
		{
			super(bundle, "KeysTab.Action.NewUniqueKeyPopup", 0);
			setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:UniqueKey"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			newUniqueKey(false);
		}
	}

	private class NewForeignKeyPopupAction extends WsAbstractAction
	{
		public NewForeignKeyPopupAction()
		{
			super(bundle, "KeysTab.Action.NewForeignKeyPopup", 0);
			setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:ForeignKey"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			newForeignKey();
		}
	}

	private class UndoAction extends WsAbstractAction
	{
		public UndoAction()
		{
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
            setToolTipText(bundle.getString("KeysTab.Action.Undo.tip"));
        }

		public void actionPerformed(ActionEvent oEvent)
		{
            m_table.getModel().getUndoManager().undo();
		}
	}

	private class RedoAction extends WsAbstractAction
	{
		public RedoAction()
		{
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
			setToolTipText(bundle.getString("KeysTab.Action.Redo.tip"));
        }

		public void actionPerformed(ActionEvent oEvent)
		{
            m_table.getModel().getUndoManager().redo();
		}
	}

	private class DeleteAction extends WsAbstractAction
	{
		public DeleteAction()
		{
			super(bundle, "KeysTab.Action.Delete", 0);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			deleteSelectedKey();
		}
	}

	private class RenameAction extends WsAbstractAction
	{
		public RenameAction()
		{
			super(bundle, "KeysTab.Action.Rename", 1);
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			renameCurrentNode();
		}
	}

	private class AddAction extends WsAbstractAction
	{
		public AddAction()
		{
			super(bundle, "KeysTab.Action.Add", 0);
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			addColumns();
		}
	}

	private class RemoveAction extends WsAbstractAction
	{
		public RemoveAction()
		{
			super(bundle, "KeysTab.Action.Remove", 0);
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			removeSelectedColumns();
		}
	}

	private class MoveUpAction extends WsAbstractAction
	{
		public MoveUpAction()
		{
			super(bundle, "KeysTab.Action.MoveUp", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			moveSelectedColumns(false);
		}
	}

	private class MoveDownAction extends WsAbstractAction
	{
		public MoveDownAction()
		{
			super(bundle, "KeysTab.Action.MoveDown", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
		}

		public void actionPerformed(ActionEvent oEvent)
		{
			moveSelectedColumns(true);
		}
	}

	private class KeysTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent ev)
		{
			IDataTreeNode oTreeNode = m_treeKeys.getSelectedDataNode();
			if (oTreeNode == null)
			{
				showBlankColumnsPanel();
			}
			else
			{
				IObject oKey = (IObject)oTreeNode.getData();
				setCurrentKey(oKey);
			}
			updateActions();
            updateComponents();
		}
	}

	private class KeysTableSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent ev)
		{
			updateActions();
		}
	}

    private class KeysTableRowListener implements WsTableRowModelListener
    {
		public void rowDragged(TableRowModelEvent ev)
		{
			// Clear any changes made to the model
			WsDefaultTableRowModel oRowModel = (WsDefaultTableRowModel)m_tblCurrentColumns.getRowModel();
			// The drag has already reordered the table's row model; clearing that move lets
			// moveColumn apply the change to the key and index, so the model change stays undoable
			// and the view is rebuilt from one source.
			oRowModel.clearRowMoves();
			moveColumn(ev.getFromIndex(), ev.getToIndex());
		}
		public void rowsHidden(WsTableRowModelEvent ev){}
		public void rowsShown(WsTableRowModelEvent ev){}
		public void rowsRemapped(ChangeEvent ev){updateActions();}
    }

	private class KeysTreePopupMenuListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			handlePopupRequest(ev.getX(), ev.getY());
		}
	}

	private class NoPartnerKeyRunnable implements Runnable
	{
		public void run()
        {
		// If the user agrees, the key selected when the prompt was queued is deleted through
		// deleteSelectedKey.
		String sMessage = bundle.formatString("KeysTab.Error.NoPartnerKeyDelete.txt", m_keyCurrent.getName());
                int eAnswer = MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
		            if (eAnswer == JOptionPane.YES_OPTION)
			        deleteSelectedKey();
                  }
	}

	private class ForeignKeysTableDialog implements WsDialogTableCellEditorInterface
	{
		public String showDialog(JTable tblParent, int iRow, int iCol, String sCurValue)
		{
			IColumn[] aCols = promptForColumns(false);
			if ((aCols == null) || (aCols.length == 0))
			{
				return null;
			}
			if (!(m_keyCurrent instanceof IForeignKey))
				return null;

			IForeignKey oKey = (IForeignKey)m_keyCurrent;

			List lCols = oKey.getColumnsList();

			// iRow is a view row, so it is converted to a model row before being used as a
			// position in the key's column list.
			IColumn oColOld = (IColumn)lCols.get(m_tblCurrentColumns.convertRowIndexToModel(iRow));
			IColumn pPartCol = oKey.getPartnerKeyColumn(oColOld);
			IColumn oColNew = aCols[0];

			// Choosing the column that is already there makes no change, and returning null leaves
			// the cell as it is.
			if (oColOld == oColNew)
				return null;

			m_table.getModel().startCompoundUndoable();
			try
			{
				// The column is replaced through the partner column, so the pairing with the
				// partner key is kept while the local column changes.
				oKey.replaceKeyColumn(pPartCol, oColNew);
			}
			finally
			{
				m_table.getModel().endCompoundUndoable();
			}

		 	return aCols[0].getName();
		}

	}

	private class ForeignKeySelectorPanel extends ObjectSelectorPanel
	{
		private IPhysicalTable m_partnerKeyTable;
		private IForeignKey m_foreignKey;

		public ForeignKeySelectorPanel()
		{
			super(Workspace.getWorkspace().getUserContext(), 3);
		}

		public boolean validateData()
		{
			boolean valid = super.validateData();
			if (!valid)
			{
				return false;
			}

			SimpleObject object = super.getSelectedObject();
			// The partner table is taken from the current model when it is already loaded, and is
			// loaded from the metadata server only otherwise; if that load fails,
			// m_partnerKeyTable is null.
			m_partnerKeyTable = (IPhysicalTable) m_table.getModel().getObject(object.getID());
			if (m_partnerKeyTable == null)
			{
				m_partnerKeyTable = loadTable(object);
			}

			IKey[] keys = m_partnerKeyTable.getKeys();
			if ((keys != null) && (keys.length != 0))
			{
				valid = true;
				try
				{
					// Opened inside the try, so the finally block either commits the compound or
					// discards it; on cancel, the key creation is dropped instead of staying as an
					// empty undo step.
					m_table.getModel().startCompoundUndoable();

					m_foreignKey = m_table.getModel().getObjectFactory().createNewForeignKey(m_table.getID());
					m_table.getForeignKeysList().add(m_foreignKey);
					m_foreignKey.setName(generateNewForeignKeyName(m_partnerKeyTable));
                    WAPanel oPanel = new PartnerKeyPanel(m_partnerKeyTable, m_table, m_foreignKey);
					oPanel.setHelpProduct("wdb");
					oPanel.setHelpTopic("select_partner_key");
					int response = ModelUIUtilities.showDialog(m_foreignKey,bundle.getString("KeysTab.SelectPartnerKey.Title.txt"), oPanel);
					valid = (response == WAStandardDialog.OK);
					if (!valid)
					{
						m_table.getForeignKeysList().remove(m_foreignKey);
					}
				}
				finally
				{
					if (valid)
					{
                       // Added before the compound closes, so that redoing the creation also
                       // reselects the new foreign key in the tree.
                       m_table.getModel().undoableEditHappened(new SelectObjectUndoable(m_foreignKey));
                       m_table.getModel().endCompoundUndoable();
					}
					else
					{
                        m_table.getModel().discardCompoundUndoable();
                    }
                }
			}
			else
			{
				MessageUtil.displayMessage(bundle.getString("KeysTab.TableSelector.NoKeys.txt"), JOptionPane.ERROR_MESSAGE);
				valid = false;
			}
			return valid;
		}

		public IForeignKey getForeignKey()
		{
			return m_foreignKey;
		}
	}

	/**
     * The <code>UndoManagerListener</code> updates the enabled state of the undo
     * and redo actions when changes occur to the model's undo manager.
     */
    private class UndoManagerListener implements ChangeListener
    {
        /**
         * This method is called when a change occurs to the state of the model's
         * undo manager (drives the undo and redo actions).
         * @param oEvent <code>ChangeEvent</code> object representing the event.
         * @pre $none
         * @post $none
         */
        public void stateChanged(ChangeEvent oEvent)
        {
            UndoManager oMgr = m_table.getModel().getUndoManager();
            m_actUndo.setEnabled(oMgr.canUndo());
            m_actRedo.setEnabled(oMgr.canRedo());
			updateActions();
		}
    }

	/**
     * The <code>SelectColumnsUndoable</code> class is used with a
     * <code>CompoundUndoable</code> to update the column selection within
     * this tab so it is more readable.
     */
    private class SelectColumnsUndoable extends AbstractUndoableEdit
    {
		private IColumn[] m_aColumns;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		/**
         * This constructor creates a new <code>SelectColumnsUndoable</code>
         * which will select the specified column on undo/redo.
         * @param oColumn The column to select.
         * @param bOnUndo If true, this undoable will select its columns after undo.
         * @param bOnRedo If true, this undoable will select its columns after redo.
         * @pre $objects_not_null oColumn
         * @post $none
         */
        public SelectColumnsUndoable(IColumn oColumn, boolean bOnUndo, boolean bOnRedo)
		{
			this(new IColumn[] {oColumn}, bOnUndo, bOnRedo);
		}

		/**
         * This constructor creates a new <code>SelectColumnsUndoable</code>
         * which will select the specified columns on undo/redo.
         * @param aColumns The columns to select.
         * @param bOnUndo If true, this undoable will select its columns after undo.
         * @param bOnRedo If true, this undoable will select its columns after redo.
         * @pre $objects_not_null aColumns
         * @post $none
         */
        public SelectColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo)
        {
			m_aColumns = aColumns;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
        }

        /**
         * This method undoes the edit being managed by this undoable.
         * @pre $none
         * @post $none
         */
        public void undo()
        {
            super.undo();
			if (m_bOnUndo)
				selectColumns(m_aColumns);
        }

        /**
         * This method redoes the edit being managed by this undoable.
         * @pre $none
         * @post $none
         */
        public void redo()
        {
            super.redo();
			if (m_bOnRedo)
				selectColumns(m_aColumns);
        }

        /**
         * This method cleans up the resources used by this undoable.
         * @pre $none
         * @post $none
         */
        public void die()
        {
            super.die();
			// The column references are cleared when the edit dies, so that discarded undo history
			// does not keep columns alive.
			Arrays.fill(m_aColumns, null);
			m_aColumns = null;
        }
    }

	/**
 	 * The <code>SelectObjectUndoable</code> class is used with a
 	 * <code>CompoundUndoable</code> to select an object in the tree on redo.
	 */
	private class SelectObjectUndoable extends AbstractUndoableEdit
	{
 		private IPersistableObject m_object;
 		/**
 		 * This constructor creates a new <code>SelectObjectUndoable</code>
 		 * which will select the specified object on redo.
 		 *
 	 	 * @param  object The object to select.
 		 * @pre    none
 		 * @post   none
 		 */
       public SelectObjectUndoable(IPersistableObject object)
        {
            m_object = object;
        }

 		/**
 		 * This method redoes the edit being managed by this undoable.
 		 * @pre    none
 		 * @post   none
         */
        public void redo()
        {
            super.redo();
            m_treeKeys.selectObject(m_object.getID());
        }

		public void die()
        {
            super.die();
            m_object = null;
        }
    }
}
