/*
 * Edits the group-by column list of one transformation, which the code also treats as a Select and
 * a ClassifierMap. The tab has two panes: a list on the left of source columns not yet grouped,
 * and a table on the right of grouped columns, each shown by name or as an integer. The arrow
 * buttons, double clicks and drag and drop all lead to addItemsToWsTable or
 * removeItemsFromWsTable, and each call records one undoable edit that can replay the move.
 * moveDataToView loads the table model from the group-by clause and fills the list with the
 * remaining columns of the first classifier target. validateData hands the row model's view order
 * to the table model, and moveDataToStore then rewrites the clause and its integer feature maps in
 * that order.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.GroupByClause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.undo.AbstractUndoableEdit;

public class GroupByPropertyTab extends WAPropertyTab
{
	/**
	 * Resolved during field initialization, before any constructor body runs, so the label,
	 * mnemonic and tooltip lookups in the constructors can already use it.
	 */
	private WAdminResource bundle = WAdminResource.getBundle(GroupByPropertyTab.class); 
	private WAPanel m_panel;
	private cDNDTable m_table;
	private cGroupByTableModel m_tableModel;
	private cDNDScrollPane m_tableScrollPane;
	private JLabel m_tableLabel;
	/**
	 * Holds every column of the first classifier target, refilled by moveDataToView. The list box
	 * shows this set minus the columns already in the table, and cUndoableChange uses it to turn
	 * saved column names back into Column objects.
	 */
	private Vector m_columns = new Vector();
	private cDNDList m_list;
	private DefaultListModel m_listModel;
	private JScrollPane m_listScrollPane;
	private JLabel m_listBoxLabel;
	private JPanel m_btnPnlVertical;
	private JPanel m_btnPnlHorizontal;
	private JButton m_btnMoveUp;
	private JButton m_btnMoveDown;
	private JButton m_btnLeft;
	private JButton m_btnRight;

	private CMetadata				m_metadata;

	private ListSelectionListener lsnrTableSelection;
	private ListSelectionListener lsnrListSelection;
	private MouseAdapter lsnrListMouse;
	private WsTableRowModelListener lsnrTargetTableRowModel;
	private TableModelListener lsnrTableModel;

	private WsAbstractAction m_actLeft;
	private WsAbstractAction m_actRight;
	private WsAbstractAction m_actMoveUp;
	private WsAbstractAction m_actMoveDown;

	/**
	 * Key prefix for the left and right label, mnemonic and tooltip strings. Only the prefix
	 * constructor replaces it, and only with a non-blank prefix; the other constructors read any
	 * keys they need under this default.
	 */
	private String m_bundlePrefix = "GroupByPropertyTab";
	private String m_leftLabel;
	private String m_leftMnem;
	private String m_leftTooltip;
	private String m_rightLabel;
	private String m_rightMnem;
	private String m_rightTooltip;
	/**
	 * Set by the move-up and move-down actions and by row drags or remaps in an editable table.
	 * validateData asks the user to confirm before saving only when this is set, and
	 * moveDataToStore clears it after a successful write.
	 */
	private boolean m_bOrderChanged;
	/**
	 * Raised while a move-up or move-down runs, so the selection events fired by moving rows do
	 * not recompute the button states halfway through. The action lowers it and then calls
	 * updateActions once.
	 */
	private boolean m_bIgnoreActionUpdates;
	
	/**
	 * The list pane gets a preferred size of 115 by 315 (165 - 50) and the table pane 215 by 315
	 * (165 + 50).
	 */
	private final int SCROLL_PANE_WIDTH = 165;
	private final int SCROLL_PANE_HEIGHT = 315;
	
	/**
	 * Transform role that marks a feature map as the group-by-as-integer map.
	 * findGroupByFeatureMap looks for it to choose the integer display type, and the model's
	 * moveDataToStore deletes and recreates maps with it. Both comparisons ignore case.
	 */
	public final static String GROUPBYTRANFORMROLE="SQLGROUPBYINTEGER";
 
	public GroupByPropertyTab(CMetadata obj)
	{
		// An empty prefix keeps the default bundle prefix, so every string comes from the default
		// keys.
		this(obj, "", "group_by_tab");
	}
	public GroupByPropertyTab(CMetadata obj, String prefix, String helpTopic)
	{
		// A blank or whitespace-only prefix such as "  " trims to "" and keeps the default. The
		// prefix must not be null, because trim is called on it directly.
		if (prefix.trim().compareTo("") != 0)
			m_bundlePrefix = prefix;
		m_leftLabel = bundle.getString(m_bundlePrefix + ".Left.Label.txt");
		m_leftMnem = bundle.getString(m_bundlePrefix + ".Left.mnem");
		m_leftTooltip = bundle.getString(m_bundlePrefix + ".Left.Tooltip.txt");		
		m_rightLabel = bundle.getString(m_bundlePrefix + ".Right.Label.txt");
		m_rightMnem = bundle.getString(m_bundlePrefix + ".Right.mnem");
		m_rightTooltip = bundle.getString(m_bundlePrefix + ".Right.Tooltip.txt");
		construct(obj, helpTopic);
	}

	public GroupByPropertyTab(
		CMetadata obj,
		String strRightLabel,
		String strRightMnem,
		String helpTopic)
	{
		// The right label and mnemonic come from the caller; the left strings and both tooltips
		// are read under the default prefix.
		m_leftLabel = bundle.getString(m_bundlePrefix + ".Left.Label.txt");
		m_leftMnem = bundle.getString(m_bundlePrefix + ".Left.mnem");
		m_leftTooltip = bundle.getString(m_bundlePrefix + ".Left.Tooltip.txt");		
		m_rightLabel = strRightLabel;
		m_rightMnem = strRightMnem;
		m_rightTooltip = bundle.getString(m_bundlePrefix + ".Right.Tooltip.txt");
		construct(obj, helpTopic);
	}
	
	public GroupByPropertyTab(
		CMetadata				metadata,
		String					leftLabel,
		String					leftMnem,
		String					rightLabel,
		String					rightMnem,
		String 				helpTopic)
	{
		m_leftLabel = leftLabel;
		m_leftMnem = leftMnem;
		m_leftTooltip = bundle.getString(m_bundlePrefix + ".Left.Tooltip.txt");		
		m_rightLabel = rightLabel;
		m_rightMnem = rightMnem;
		m_rightTooltip = bundle.getString(m_bundlePrefix + ".Right.Tooltip.txt");
		construct(metadata, helpTopic);
	}

	public GroupByPropertyTab(
		CMetadata				metadata,
		boolean					bReadOnly,
		String					leftLabel,
		String					leftMnem,
		String					leftTooltip,
		String					rightLabel,
		String					rightMnem,
		String					rightTooltip,
		String 				helpTopic)
	{
		// Every label, mnemonic and tooltip comes from the caller, so this constructor reads no
		// bundle keys.
		m_leftLabel = leftLabel;
		m_leftMnem = leftMnem;
		m_leftTooltip = leftTooltip;		
		m_rightLabel = rightLabel;
		m_rightMnem = rightMnem;
		m_rightTooltip = rightTooltip;
		construct(metadata, helpTopic);
	}
	
	public void construct(CMetadata obj, String topic)
	{
		try {
			// For a transformation step, the tab edits its first transformation, and get(0)
			// expects at least one. Any other type is used as it is, but later casts require it to
			// be a Transformation, a Select and a ClassifierMap.
			if ((obj.getCMetadataType()).compareTo("TransformationStep") == 0)
			{
				TransformationStep step = (TransformationStep)obj;
				AssociationList transList;			 
				transList = step.getTransformations();
				m_metadata = (Transformation)transList.get(0);
			}
		 else
			 m_metadata = obj;  
		}
		catch(MdException me) {
		   // The error is reported and construction still goes on to build the widgets below.
		   MessageUtil.displayMetadataExceptionMessage(me,"Reading");
		} 
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		}
		// initialize must run before layoutWidgets, because the layout places the labels, panes
		// and button panels that initialize creates.
		initialize();  
		layoutWidgets();
		setHelpProduct("wdb");
		setHelpTopic(topic);
	}
	 
	public void initialize()
	{
		// The order is required. The buttons are built from the actions, and the list and table
		// attach the listeners while they are created, so actions and listeners must exist first.
		// The table comes last because createTableModel casts m_metadata.
		createActions();
		createButtonsPanel();
		createListeners();
		createSourceListBox();
		createTargetTable();
	}


	/**
	 * The list has a cDND sub-class to enable drag and drop.
	 */
	protected void createSourceListBox()
	{
		m_listModel = new DefaultListModel();
		m_list = new cDNDList(m_listModel);
		// Registers the list as its own drag source and drop target; this needs the fully
		// constructed list, because it passes this to both.
		m_list.initialize();

		m_list.setToolTipText(m_leftTooltip);
		m_listBoxLabel = new JLabel(m_leftLabel);

		// No need to call WsUtilities here because WSTable and JList handle
		// right-to-left orientation appropriately.

		m_listBoxLabel.setLabelFor(m_list);
		// Only the first character is used as the mnemonic, so the mnemonic string must not be
		// empty or charAt(0) throws.
		m_listBoxLabel.setDisplayedMnemonic((m_leftMnem).charAt(0));

		// Add the Listner.
		m_list.getSelectionModel().addListSelectionListener(lsnrListSelection);
		// The same mouse listener is attached to the table; cListMouseListener tells the two apart
		// by the event source.
		m_list.addMouseListener(lsnrListMouse);

		m_listScrollPane = new JScrollPane();
		m_listScrollPane.getViewport().setView(m_list);
		m_listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_listScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// The list pane is 50 pixels narrower than SCROLL_PANE_WIDTH, while the table pane is 50
		// pixels wider.
		m_listScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH - 50,SCROLL_PANE_HEIGHT));
	}

	/**
	 * Create the button panel.
	 */
	protected void createButtonsPanel()
	{
		// Move up and move down go in the horizontal panel under the table. The right and left
		// transfer buttons go in the vertical panel that layoutWidgets places between the two
		// panes.
		m_btnMoveUp = WsUIUtilities.createToolButton(m_actMoveUp);
		m_btnMoveDown = WsUIUtilities.createToolButton(m_actMoveDown);
		m_btnLeft = WsUIUtilities.createToolButton(m_actLeft);
		m_btnRight = WsUIUtilities.createToolButton(m_actRight);
		m_btnPnlHorizontal = new JPanel(new WsButtonsLayout(0, 0));
		m_btnPnlVertical = new JPanel(new WsButtonsLayout(1, 0));
		m_btnPnlHorizontal.add(m_btnMoveUp);
		m_btnPnlHorizontal.add(m_btnMoveDown);
		m_btnPnlVertical.add(m_btnRight);
		m_btnPnlVertical.add(m_btnLeft);
	}
	
	/**
	 * Create the target table. Initially, this has a table model with zero
	 * rows. The user has to add some by moving columns from the source list box
	 * to the table.
	 */
	protected void createTargetTable()
	{
		// createTableModel can be overridden. The default binds the model to m_metadata, which
		// must be a Transformation at this point.
		m_tableModel = createTableModel();
		m_table = new cDNDTable(m_tableModel);
		// Row moves made through undoableMoveSelectedRows go to the tab's undo manager, alongside
		// the add and remove edits recorded by this class.
		m_table.setUndoManager(getWAUndoManager());

		m_tableModel.addTableModelListener(lsnrTableModel);
		m_table.getSelectionModel().addListSelectionListener(
			lsnrTableSelection);
		m_table.setMultipleSelectionDragEnabled(true);

		m_table.addMouseListener(lsnrListMouse);

		((WsDefaultTableRowModel) m_table.getRowModel()).addRowModelListener(lsnrTargetTableRowModel);

		// Set table column visuals
		// Disable table column hiding.
		m_table.setColumnHidingEnabled(false);

		// Disable table column holding.
		m_table.setColumnHoldingEnabled(false);

		// Uses the same settings key that saveSettingsAndCleanUp writes, so column widths and
		// similar settings persist across openings.
		m_table.restoreSettings("GroupByTableProperty");

		// The scroll pane is a drop target of its own, so list items dropped on the empty viewport
		// area below the last row are still added.
		m_tableScrollPane = new cDNDScrollPane();
		m_tableScrollPane.getViewport().setView(m_table);
		m_tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_tableScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		m_tableScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH + 50,SCROLL_PANE_HEIGHT));
		m_tableScrollPane.setToolTipText(m_rightTooltip);
		m_tableLabel = new JLabel(m_rightLabel);
		m_tableLabel.setLabelFor(m_table);
		// No need to call WsUtilities here because WSTable and JList handle
		// right-to-left orientation appropriately.
		m_tableLabel.setDisplayedMnemonic(m_rightMnem.charAt(0));
	}
	
	protected cGroupByTableModel createTableModel()
	{
		// Throws ClassCastException if the edited object is not a Transformation.
		return new cGroupByTableModel((Transformation) m_metadata);
	}
	
	/**
	 * Create the actions used by this UI.
	 */
	protected void createActions()
	{
		m_actLeft = createMoveLeftAction();
		m_actRight = createMoveRightAction();
		m_actMoveUp = createMoveUpAction();
		m_actMoveDown = createMoveDownAction();
	}
	
	protected WsAbstractAction createMoveLeftAction()
	{
		return new cMoveLeftAction();
	}

	protected WsAbstractAction createMoveRightAction()
	{
		return new cMoveRightAction();
	}
	
	protected WsAbstractAction createMoveUpAction()
	{
		return new cMoveUpAction();
	}
	protected WsAbstractAction createMoveDownAction()
	{
		return new cMoveDownAction();
	}

	/**
	 * Layout widgets.
	 */
	protected void layoutWidgets()
	{
		// The grid has three columns. Column 0 holds the list label over the list, column 2 holds
		// the table label, the table and the move buttons, and column 1 holds the transfer
		// buttons. Only the two scroll panes have weight 1.0, so they take any extra space.
		setLayout(new GridBagLayout());

		m_panel = new WAPanel();
		m_panel.setLayout(new GridBagLayout());

		m_panel.add(
			m_listBoxLabel,
			new GridBagConstraints(
			0,
				0,
				1,
				1,
				0,
				0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0),
				0,
				0));
		// With gridx fixed and gridy RELATIVE, the pane stacks below the label already placed in
		// column 0; the table pane and the move-button panel stack the same way in column 2.
		m_panel.add(
			m_listScrollPane,
			new GridBagConstraints(
			0,
				GridBagConstraints.RELATIVE,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		m_panel.add(
			m_tableLabel,
			new GridBagConstraints(
			2,
				0,
				1,
				1,
				0,
				0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0),
				0,
				0));
		m_panel.add(
			m_tableScrollPane,
			new GridBagConstraints(
			2,
				GridBagConstraints.RELATIVE,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		m_panel.add(
			m_btnPnlHorizontal,
			new GridBagConstraints(
			2,
				GridBagConstraints.RELATIVE,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0),
				0,
				0));

		// Spans grid rows 0 and 1, so the transfer buttons stay beside both the labels and the
		// panes between the list and the table.
		m_panel.add(m_btnPnlVertical,
			new GridBagConstraints(
			1,
				0,
				1,
				2,
				0,
				0,
				GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5),
				0,
				0));

		// The inner panel is the tab's only child and fills it in both directions.
		add(
			m_panel,
			new GridBagConstraints(
			0,
				0,
				1,
				1,
				1,
				1,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
	 }
	 
	/**
	 * Switch between editable and read-only UI.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		// updateActions reads isEditable, so making the tab read-only also disables all four
		// actions.
		m_list.setEnabled(bEditable);
		m_table.setEnabled(bEditable);
		updateActions();
	}

	/**
	 * Activates or deactivates the actions used by this UI.
	 * @param bActive   Whether to activate or deactive
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
		// Activation is set apart from the enabled state, which updateActions computes from the
		// selections.
		m_actLeft.setActive(bActive);
		m_actRight.setActive(bActive);
		m_actMoveDown.setActive(bActive);
		m_actMoveUp.setActive(bActive);
	}

	/**
	 * Save the table settings.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Uses the same key that createTargetTable passes to restoreSettings.
		m_table.saveSettings("GroupByTableProperty");
	}

	protected void createListeners()
	{
		// Each listener comes from an overridable factory method, so a subclass can replace one
		// behaviour without rewriting createListeners.
		lsnrTableSelection = createTableSelectionListener();
		lsnrTargetTableRowModel = createTargetTableRowModelListener();
		lsnrTableModel = createTableModelListener();
		lsnrListSelection = createListSelectionListener();
		lsnrListMouse = createListMouseListener();
	}
	
	protected ListSelectionListener createTableSelectionListener()
	{
		return new cTableSelectionListener();
	}
	
	protected WsTableRowModelListener createTargetTableRowModelListener()
	{
		return new cTargetTableRowModelListener();
	}
	
	protected TableModelListener createTableModelListener()
	{
		return new cTableModelListener();
	}
	
	protected ListSelectionListener createListSelectionListener()
	{
		return new cListBoxListSelectionListener();
	}
	
	protected MouseAdapter createListMouseListener()
	{
		return new cListMouseListener();
	}

	/**
	 * Move the items selected in the source column list box to the target WS
	 * table.
	 */
	public void addItemsToWsTable()
	{
		// Does nothing in read-only mode, whichever path called it (button, double click or drop).
		if (!isEditable())
			return;
		try
		{
			// JList returns the selected indices in ascending order, and each earlier removal
			// shifts the later items up by one, so count is subtracted. With {1, 3, 4} selected,
			// the list indices removed are 1, then 3 - 1 = 2, then 4 - 2 = 2.
			int[] index = m_list.getSelectedIndices();
			int count = 0;
			int lastSelection = -1;
			Column column;
			int i;
			ArrayList alRow;
			int iDisplayType = 0;
			boolean bDerivedFound = false;
			int newRow = 0;
			String[] undoValues;
			Vector undoVector = new Vector();
			for (i = 0; i < index.length; i++)
			{
				lastSelection = index[i] - count;
				column = (Column) m_listModel.get(lastSelection);
				iDisplayType = 0;

				String colName = column.getSASColumnName();
				
				List alFM = null;
				try{
					// If MdException is thrown, alFM stays null, the column is treated as not
					// derived and is added with the name display type.
					alFM = column.getTargetFeatureMaps();
				} 
				catch (MdException me) {
				}
				catch (RemoteException re) 
				{
					Workspace.handleRemoteException(re);
				}					
								
				if (alFM!=null)
				{
					boolean isDerived=false;
					for(int j=0; j<alFM.size();j++)
					{
						FeatureMap fM = (FeatureMap) alFM.get(j);
						String fmRole = fM.getTransformRole();
						// The role must match "Derived" or "DERIVED" exactly here, unlike
						// moveDataToModel, which ignores case.
						if ((fmRole.compareTo("Derived"))==0 || (fmRole.compareTo("DERIVED"))==0)
						{
								isDerived=true;
								break;	
						}
					}
					if (isDerived)
					{
						// iDisplayType is reset for each column, so only derived columns are
						// added with display type 1, and the message below is shown once.
						iDisplayType = 1; 
						bDerivedFound = true;
					}
				}
				
				// Add a new row at the end of the table and put the item in
				// that row. The row model will take care of making sure it is
				// in the right view location. [0] - column name, [1] - display
				// type, [2] - column, [3] - feature map
				alRow = new ArrayList(m_tableModel.getColumnCount() + m_tableModel.getHiddenColumnCount());
				alRow.add(column.getSASColumnName());
				alRow.add(m_tableModel.g_saDisplayTypes[iDisplayType]);
				alRow.add(column);
				alRow.add(null);
				// Passes one less than the current row count, which is -1 for an empty table.
				newRow = m_tableModel.getRowCount() - 1;
				m_tableModel.insertRow(newRow, alRow);
				m_listModel.remove(lastSelection);
				   
				// The undo record holds the column name, the name display-type text and the index
				// of the new last row. For example, adding to a two-row table records "2", and
				// redo's add inserts at 2 - 1 = 1, the same argument newRow had here.
				undoValues = new String[3];
				undoValues[0] = colName;
				undoValues[1] = m_tableModel.g_sDisplayName;
				undoValues[2] = String.valueOf(m_tableModel.getRowCount() - 1);
				// Since i always equals the vector's current size, this appends.
				undoVector.add(i, undoValues);
				
				count += 1;
				
			}
			// One undoable edit covers every column moved by this call; no edit is recorded when
			// nothing was selected.
			if (undoVector.size() > 0)
				getWAUndoManager().addEdit(new cUndoableChange("ADD", undoVector));
			   
			m_table.grabFocus();
			int rowCnt = m_tableModel.getRowCount();
			
			// The selection model counts two visible cells per row. With 3 rows, initialCell is 3
			// * 2 - 2 = 4, so cells 4 and 5 (row 2) are selected.
			if (rowCnt == 1) 
			{
				m_table.getSelectionModel().setSelectionInterval(
				0, 1);
			 }
			 else {
			 	// Select both visible cells of the last row.
			 	int initialCell = ((rowCnt*2)-2);
			 	m_table.getSelectionModel().setSelectionInterval(
			 	initialCell, initialCell+1);
				}
			   
			updateActions();
			if (bDerivedFound)
				MessageUtil.displayMessage(bundle.getString("GroupByPropertyTab.DerivedColumnMessage.txt"),  JOptionPane.INFORMATION_MESSAGE);
			   
		}
		catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Remove the items selected in the target WS table from the ws table and
	 * move them to the source column list box.
	 */
	public void removeItemsFromWsTable()
	{
		// Does nothing in read-only mode.
		if (!isEditable())
			return;
		try {
				int lastSelection = -1;
				Column column;
				int i;
				int count = 0;
				String colName = "";
				int viewIndex;
		
				Vector selectColumns = new Vector();
				// Move the highlighted row to the source column list box.
				int[] index = m_table.getSelectedRowsFromSelectedCells();
				int modelIndex;
				String displayType;
				String[] undoValues;
				Vector undoVector = new Vector();
				for (i = 0; i < index.length; i++)
				{
					viewIndex = index[i];
					lastSelection = viewIndex - count;
					// The row model can show rows in a different order from the data, so the
					// shifted view index is converted before reading or deleting.
					modelIndex = m_table.convertRowIndexToModel(lastSelection);
					column = (Column) m_tableModel.getValueAt(modelIndex, cGroupByTableModel.METADATA_COLUMN);
					colName = column.getSASColumnName();
					displayType = (String) m_tableModel.getValueAt(modelIndex, cGroupByTableModel.DISPLAYCOLUMN_COLUMN);
					selectColumns.add(column);
					m_tableModel.deleteRow(modelIndex);
							
					// The list is rebuilt from m_columns after each deletion, so a returned column
					// reappears at its place in the target's column order, not at the end of the
					// list.
					fillListBox();	   
							
					undoValues = new String[3];
					undoValues[0] = colName;
					undoValues[1] = displayType;
					// The undo record keeps the shifted view index and the display type the row
					// had, so redoing the add restores it.
					undoValues[2] = String.valueOf(lastSelection);
					undoVector.add(i, undoValues);
					
					count += 1;
				}
				if (undoVector.size() > 0)
					getWAUndoManager().addEdit(new cUndoableChange("REMOVE", undoVector));
				m_list.grabFocus();
				// Reselects the returned columns in the list, so pressing the right button at once
				// moves the same columns back.
				int size = selectColumns.size();
				int[] intArray = new int[size];	
				for (int x = 0; x < size; x++) {
					intArray[x] = m_listModel.indexOf(selectColumns.get(x));
				}
				m_list.setSelectedIndices(intArray);
				updateActions();
			}
			catch(RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
	}
	
	protected void updateActions()
	{
		// Skipped while a move action runs; that action calls this again once the move is done.
		if (m_bIgnoreActionUpdates)
			return;
			
		boolean bEditable = isEditable();
		
		boolean bFirst = false;
		boolean bLast = false;
		
		int[] aSelectedTargetRows = m_table.getSelectedRowsFromSelectedCells();		
		int nSelectedTargetRows	= aSelectedTargetRows.length;
		int nTargetRows = m_table.getRowCount();
		
		for (int iSelectedTargetRow = 0; iSelectedTargetRow < nSelectedTargetRows; iSelectedTargetRow++)
		{
			int iTarget = aSelectedTargetRows[iSelectedTargetRow];
			// Flags whether any selected view row is the first or last row; the loop stops early
			// once both are found.
			if (iTarget == 0)
				bFirst = true;
			if (iTarget == nTargetRows - 1)
				bLast = true;
			if (bFirst && bLast)
				break;
		}
		// Left needs selected table rows and right needs a list selection. Up is blocked when row
		// 0 is selected and down when the last row is, so a move never pushes a row past either
		// end.
		m_actLeft.setEnabled(bEditable && nSelectedTargetRows > 0);
		m_actRight.setEnabled(bEditable&& m_list.getSelectedIndex() > -1);
		m_actMoveUp.setEnabled(bEditable && nSelectedTargetRows > 0 && !bFirst);
		m_actMoveDown.setEnabled(bEditable && nSelectedTargetRows > 0 && !bLast);
		
	}
	
	/**
	 * Validate the user's data before committing to the change store.
	 * @return false if validation failed.
	 */
	public boolean validateData()
	{
		// The user is asked to confirm only when rows were actually reordered and the final order
		// differs from the original. The answers map as follows: Yes goes on to save the
		// mappings, No accepts without storing new mappings, and Closed, Cancel or any other value fail
		// validation.
		if (m_bOrderChanged && !m_table.isOriginalOrder())
		{
			int eAnswer = MessageUtil.displayMessage(bundle.getString("GroupByPropertyTab.SaveOrderMessage.txt"),
				bundle.getString("GroupByPropertyTab.SaveOrderTitle.txt"),
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION);
			
			switch(eAnswer)
			{
				case JOptionPane.CLOSED_OPTION:
					return false;
					
				case JOptionPane.YES_OPTION:
					break;
					
				case JOptionPane.NO_OPTION:
					return true;
					
				case JOptionPane.CANCEL_OPTION:
				default:
					return false;
			}
			
		}
		// Hands the row model's view order to the table model, whose moveDataToStore writes the
		// group-by columns in that order.
		WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel) m_table.getRowModel();
		m_tableModel.setRowMappings(mdlRows.getRowMappings());		
		return true;
	}

	/**
	 * Load data store from metadata. 
	 * @exception MdException if the metadata call fails.
	 * @exception RemoteException if the metadata call fails.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		// Runs the metadata fetch at most once per tab.
		if (isStorePopulated())
			return;
		 
		// The fetch runs only when the FQID has no '$'; the store is marked populated either way.
		if (m_metadata.getFQID().indexOf('$') == -1)
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
					m_metadata,
					null,
					null,
					"",
					8 );
		setStorePopulated(true);
	}

	/**
	 * Move data from metadata to visual widgets.
	 * 
	 * @exception MdException if the metadata call fails.
	 * @exception RemoteException if the metadata call fails.
	 */
	
	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is turned off so that reloading the model does not set the data-changed flag
		// through cTableModelListener.
		setListeningForChanges(false);		
		m_tableModel.moveDataToModel();
		// Only the first classifier target supplies source columns. With no target, m_columns and
		// the list keep their earlier contents, and updateActions is not called here.
		AssociationList ptList = ((Select) m_metadata).getClassifierTargets();
		Column col;
		
		if (ptList.size() > 0) 
		{
			PhysicalTable pt = (PhysicalTable) ptList.get(0);
			AssociationList columnsList = pt.getColumns();
			m_columns.clear();
			for (int i = 0; i < columnsList.size(); i++)
			{
				col = (Column) columnsList.get(i);
				m_columns.addElement(col);
			} 
		 
			fillListBox();
			updateActions();
		}
		// Starts the view with no table selection, so the move and left buttons begin disabled
		// until the user selects a row.
		m_table.clearSelection();   
		setListeningForChanges(true);
		   
	}

	/**
	 * Move values from visual widgets to metadata if the data has changed.
	 * @exception MdException if the metadata call fails.
	 * @exception RemoteException if the metadata call fails.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// When nothing changed, no metadata is written. If the write throws, the flags stay set,
		// so a later save tries again.
		if (!hasDataChanged()){
			return;
		}
		m_tableModel.moveDataToStore();
		setDataChanged(false);
		m_bOrderChanged = false;
	}

	/**
	 * Fill the list box with the columns that are not already in the table.
	 */
	protected void fillListBox()
	{
		try {
			// Rebuilds the list in m_columns order, comparing each column's FQID against every
			// table row; the cost grows with columns times rows.
			m_listModel.clear();
			boolean inWsTable;
			
			for (int i = 0; i < m_columns.size(); i++) {
				Column column = (Column) m_columns.get(i);
				inWsTable = false;
				for (int j = 0; j < m_tableModel.getRowCount(); j++) {
					Column tblColumn = (Column) m_tableModel.getValueAt(j, cGroupByTableModel.METADATA_COLUMN);
					if (column.getFQID().compareTo(tblColumn.getFQID()) == 0) {
						inWsTable = true;
						break;
					}
				}
				if (!inWsTable)
					m_listModel.addElement(column);
			} 	
		
		}
		catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	public CMetadata getMetadata()
	{
		return m_metadata;
	}

	public void drop(DropTargetDropEvent event)
	{
		try
		{
			Vector dndObj = null;
			Transferable transfer = event.getTransferable();
			if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
			{
				dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
				// The first element of the transfer vector is the component that started the drag;
				// only drags from the list are accepted, as a move.
				if (dndObj.get(0) instanceof cDNDList)
				{
					event.acceptDrop(DnDConstants.ACTION_MOVE);
					addItemsToWsTable();
					setDataChanged(true);
					event.getDropTargetContext().dropComplete(true);
				}
				else
					event.rejectDrop();
			}
			else
				event.rejectDrop();
		}
		catch (Exception e)
		{
			Workspace.getDefaultLogger().error("", e);
			event.rejectDrop();
		}
	}

	// ===============================================================================
	// Actions
	// ===============================================================================

	class cMoveRightAction extends WsAbstractAction
	{
		public cMoveRightAction()
		{
			super(GroupByPropertyTab.this.bundle, "GroupByPropertyTab.MoveRight", true);
		}
		public void actionPerformed(ActionEvent e)
		{
			addItemsToWsTable();
			setDataChanged(true);
		}
	}
	class cMoveLeftAction extends WsAbstractAction
	{
		public cMoveLeftAction()
		{
			super(GroupByPropertyTab.this.bundle, "GroupByPropertyTab.MoveLeft", true);
		}
		public void actionPerformed(ActionEvent e)
		{
			removeItemsFromWsTable();
			setDataChanged(true);
			 
		}
		
	}
	
	protected class cMoveUpAction extends WsAbstractAction
	{
		public cMoveUpAction()
		{
			super(GroupByPropertyTab.this.bundle,  "GroupByPropertyTab.MoveUp", true);
		}
		public void actionPerformed(ActionEvent e)
		{
			// Suppresses updateActions while the selected rows move up by one through the table's
			// undoable move.
			m_bIgnoreActionUpdates = true;
			m_table.undoableMoveSelectedRows(-1);
			setDataChanged(true);
			m_bOrderChanged = true;
			m_bIgnoreActionUpdates = false;
			updateActions();
			
		}
	}
	protected class cMoveDownAction extends WsAbstractAction
	{
		public cMoveDownAction()
		{
			super(GroupByPropertyTab.this.bundle,  "GroupByPropertyTab.MoveDown", true);
		}
		public void actionPerformed(ActionEvent e)
		{
			m_bIgnoreActionUpdates = true;
			// Same as move up with a step of +1; the order flag makes validateData ask for
			// confirmation before saving.
			m_table.undoableMoveSelectedRows(1);
			setDataChanged(true);
			m_bOrderChanged = true;
			m_bIgnoreActionUpdates = false;
			updateActions();
		}
	}

	// ===============================================================================
	// Inner Classes
	// ===============================================================================
	class cListMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Mouse double clicked.
			if (e.getClickCount() == 2)
			{

				// A double click on the list adds its selection to the table; a double click on
				// the table, which shares this listener, returns its selected rows.
				if (m_list == e.getSource())
				{
					addItemsToWsTable();
					setDataChanged(true);
				}
				else
					removeItemsFromWsTable();
			}
		}
	}

	class cListBoxListSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Only the final event of a selection gesture is handled.
			if (e.getValueIsAdjusting() == false)
			{
				if (!isEditable())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// A non-empty list selection clears the table selection, so the left, up and down
				// actions turn off while columns wait to be added.
				if (!(lsm.isSelectionEmpty()))
					m_table.clearSelection();
			
				updateActions();
			}
		}
	 }
	 
	/**
	 * This listener listens for user selection of table rows to enable and
	 * disable the move up and move down buttons properly.
	 */
	protected class cTableSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Runs on every table selection event, including those still adjusting, so the buttons
			// follow the selection as it changes.
			updateActions();			
		}
	}

	/**
	 * Marks the data and the row order as changed when rows of an editable
	 * table are dragged or remapped.
	 */
	protected class cTargetTableRowModelListener implements WsTableRowModelListener
	{
		public void rowDragged(TableRowModelEvent e)
		{
			// Drags and remaps count as edits only when the table is editable.
			if (GroupByPropertyTab.this.m_table.isEditable())
			{
				setDataChanged(true);
				m_bOrderChanged = true;
			}
			
		}
		public void rowsHidden(WsTableRowModelEvent e)
		{
			// Do nothing.
		}
		public void rowsShown(WsTableRowModelEvent e)
		{
			// Do nothing.
		}
		public void rowsRemapped(ChangeEvent e)
		{
			if (GroupByPropertyTab.this.m_table.isEditable())
			{
				setDataChanged(true);
				m_bOrderChanged = true;
			}
		}
	}

	/**
	 * Each row is a four-element list: name text, display-type text, the Column, and the group-by
	 * feature map or null. Only the first two cells are visible. The row data and column
	 * definitions are kept in inherited fields.
	 */
	private class cGroupByTableModel extends WsAbstractTableModel
	{
		private static final int COLUMNNAME_COLUMN = 0;
		private static final int DISPLAYCOLUMN_COLUMN = 1;
		private static final int METADATA_COLUMN = 2;
		private static final int FEATUREMAP_COLUMN = 3;
		private static final int VISIBLE_COLUMNS = 2;
		private static final int HIDDEN_COLUMNS = 2;
		private static final int COLUMNNAME_WIDTH = 125;
		private static final int DISPLAYCOLUMN_WIDTH = 100;
		/**
		 * These two values index g_saDisplayTypes, picking the name text or the integer text for a
		 * row.
		 */
		private static final int DISPLAY_COLUMN_NAME = 0;
		private static final int DISPLAY_INTEGER = 1;

		private String g_sDisplayName = bundle.getString("GroupByPropertyTab.ShowName.txt");
		private String g_sDisplayInteger = bundle.getString("GroupByPropertyTab.ShowInteger.txt");
		private String g_sFeatureMapName = bundle.getString("GroupByPropertyTab.fmName.txt");
	    private List m_lDataColumns = new Vector();
		/**
		 * Field initializers run before the constructor body, so createColumnDefinitions sees this
		 * array already filled. Rows store these texts, and moveDataToStore compares a cell with
		 * g_sDisplayInteger ignoring case.
		 */
		private String[] g_saDisplayTypes = { g_sDisplayName, g_sDisplayInteger };
		
		/**
		 * Stays null until setRowMappings is called. Entry i then names the model row written at
		 * group-by position i.
		 */
		private int[] m_aRowMappings;

		private cGroupByTableModel(Transformation inObject)
		{
			// this() builds the column definitions first, then binds the metadata the model loads
			// from and writes to.
			this();
			m_metadata = inObject;
		}
		
		private cGroupByTableModel()
		{
			createColumnDefinitions();
		}
		
		protected void createColumnDefinitions()
		{
			// Allocates 2 visible plus 2 hidden column slots; the hidden slots hold the Column and
			// the feature map.
			m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumns()];
			m_aColumns[COLUMNNAME_COLUMN] = new WsStringTableColumn(
				0,
				bundle.getString("GroupByPropertyTab.column.name.txt"), COLUMNNAME_WIDTH);
			m_aColumns[COLUMNNAME_COLUMN].setEditable(false);
			// Offers the two display-type texts as the choices for this column.
			m_aColumns[DISPLAYCOLUMN_COLUMN] = new WsEnumeratedTableColumn(1,
				bundle.getString("GroupByProperty.DisplayType.txt"),DISPLAYCOLUMN_WIDTH,
				g_saDisplayTypes);
			m_aColumns[METADATA_COLUMN] = new WsMetadataTableColumn();
			m_aColumns[FEATUREMAP_COLUMN] = new WsMetadataTableColumn();
		}


		protected void setMetadataObject(CMetadata inObject)
		{
			m_metadata = inObject;
		}

		/**
		 * Marks the store as populated; no data is loaded here.
		 */
		public void populateStore()
		{
			// Only marks the model as populated; the data itself is loaded by moveDataToModel.
			if (isStorePopulated())
				return;
			setStorePopulated(true);
		}

		/**
		 * Move data from the store to this model.
		 * @exception MdException if the metadata call fails.
		 * @exception RemoteException if the metadata call fails.
		 */
		public void moveDataToModel() throws MdException, RemoteException
		{
			// Clear any rows from a previous load.
			int nRows = m_lData.size();
			// Earlier rows are dropped and reported as deleted, so the view forgets them before
			// new rows arrive.
			if (nRows > 0)
			{
				m_lData.clear();
				fireTableRowsDeleted(0, nRows - 1);
			} 
			
			m_lDataColumns.clear();
			
			Select objSelect = (Select) m_metadata;
			GroupByClause gbc = objSelect.getGroupByForSelect();
			// With no group-by clause, the model is left empty.
			if (gbc == null)
				return;
			
			AssociationList byColumnsList = gbc.getColumns();
			
			
			Column col;
			Column clCol;
			
			AssociationList ptList = objSelect.getClassifierTargets();
			AssociationList columnsList=null;
			
			if (ptList.size() > 0)
			{
				PhysicalTable pt = (PhysicalTable) ptList.get(0);
				columnsList = pt.getColumns();
			}
			// Keeps only the group-by columns that are also columns of the first classifier
			// target, matched by FQID, in clause order. If the clause holds A, B, C and the target
			// holds A and C, the rows are A and C.
			if (columnsList!=null && columnsList.size() > 0) 
			{
				for (int i = 0; i < byColumnsList.size(); i++)
				{
					col = (Column) byColumnsList.get(i);
											
					for (int j = 0; j < columnsList.size(); j++) 
					{
						clCol = (Column) columnsList.get(j);
						if (clCol.getFQID().compareTo(col.getFQID()) == 0) 
						{
							m_lDataColumns.add(col);
							break;
						}
					}
				}
			}
			
			if (m_lDataColumns.size() > 0)
			{
				for (int i = 0; i < m_lDataColumns.size(); i++)
				{
					int iDisplayType = DISPLAY_COLUMN_NAME;
					Column oColumn = (Column) m_lDataColumns.get(i);
					// A column that already has a group-by integer feature map is shown as
					// integer; any other column is shown by name.
					FeatureMap oFM = findGroupByFeatureMap(oColumn);
					if (oFM == null)
					{
						boolean isDerived=false;
						// Each derived column without an integer map shows its own warning while
						// loading; the role check here ignores case.
						List alFM = oColumn.getTargetFeatureMaps();
						
							for(int j=0; j<alFM.size();j++)
							{
								FeatureMap fM = (FeatureMap) alFM.get(j);
								String fmRole = fM.getTransformRole();
								if (fmRole.equalsIgnoreCase("DERIVED"))
								{
									isDerived=true;
									break;	
								}
							}
						
						if (isDerived){
							MessageUtil.displayMessage(bundle.getString("GroupByPropertyTab.DerivedColumnMessage.txt"),  JOptionPane.WARNING_MESSAGE);
						}
					}
					else
						iDisplayType = DISPLAY_INTEGER;
					
					ArrayList alRow = new ArrayList(getColumnCount()+getHiddenColumns());
					alRow.add(oColumn.getSASColumnName());
					alRow.add(g_saDisplayTypes[iDisplayType]);
					alRow.add(oColumn);
					alRow.add(oFM);
					m_lData.add(alRow);
				}
			}
			// Update the table model for the UI.
			nRows = m_lData.size();
			if (nRows > 0)
				fireTableRowsInserted(0, nRows - 1);
			m_nRowInstances = nRows;
							
		}
		
		/**
		 * Move data from this model to the store.
		 * @exception MdException if the metadata call fails.
		 * @exception RemoteException if the metadata call fails.
		 */
		public void moveDataToStore() throws MdException, RemoteException
		{
			MdObjectStore store = (MdObjectStore) m_metadata.getObjectStore();
			Select objSelect = (Select) m_metadata;
			GroupByClause gbc = objSelect.getGroupByForSelect();
			// When the Select has no clause, a new one named "GroupBy" is created in the same
			// repository and attached first.
			if (gbc == null)
			{
				String reposID = objSelect.getRepositoryID();
				gbc = (GroupByClause) Workspace.getMdFactory().createComplexMetadataObject(
									store,"GroupBy","GroupByClause", reposID);
				objSelect.setGroupByForSelect(gbc);
			}
					
			AssociationList byColumnsList = gbc.getColumns();
			Column col;
			FeatureMap fM;
			
			// remove the old integer Feature map associations.
			for (int i = 0; i < byColumnsList.size(); i++)
			{
				col = (Column) byColumnsList.get(i);
				List alFM = col.getTargetFeatureMaps();
				
				for(int j=0; j<alFM.size();j++)
				{
					fM = (FeatureMap) alFM.get(j);
					if (fM.getTransformRole().equalsIgnoreCase(GROUPBYTRANFORMROLE)) 
					{
						store.removeObjectFromStore(fM, null);
					}
				}
			}
			
			// The clause is rebuilt from scratch in the table's order.
			byColumnsList.removeAllElements();
			
			int nRows = m_lData.size();
			int iRow;
			int iColumn;
			String sDisplayType;
			Column oColumn;
			
			for (iRow = 0; iRow < nRows; iRow++)
			{
				// With mappings {2, 0, 1}, model row 2 becomes the first group-by column, then
				// rows 0 and 1. Without mappings, model order is used.
				if (m_aRowMappings != null)
					iColumn = m_aRowMappings[iRow];
				else
					iColumn = iRow;
				sDisplayType = (String) getValueAt(iColumn,DISPLAYCOLUMN_COLUMN);
				oColumn = (Column) getValueAt(iColumn,METADATA_COLUMN);
				byColumnsList.add(oColumn);
					
				// An integer row gets a new user-defined feature map with the group-by role,
				// targeting the column. The map is added to the transformation's feature maps and
				// kept in the row's hidden cell.
				if (sDisplayType.equalsIgnoreCase(g_sDisplayInteger))
				{
					FeatureMap oFM = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject(
							store, g_sFeatureMapName,"FeatureMap",
							m_metadata.getRepositoryID());
					
					
					oFM.setTransformRole(GROUPBYTRANFORMROLE);
					// see FeatureMaps are user defined.
					oFM.setIsUserDefined(1); 
					oFM.getFeatureTargets().add(oColumn);
					((ClassifierMap)m_metadata).getFeatureMaps().add(oFM);
					setValueAt(oFM,iColumn,FEATUREMAP_COLUMN);
					
				}
			}
		}
		
		/*
		 *  Override methods from WsAbstractTableModel.
		 */
		
			
		/**
		 * Get the number of columns displayed to the user.
		 * @return int   -  The number of visible columns
		 */
		public int getColumnCount()
		{
			return VISIBLE_COLUMNS;
		}
		
		/**
		 * Get the number of columns hidden from the user.
		 * @return int   - The number of hidden columns.
		 */
		public int getHiddenColumns()
		{
			return HIDDEN_COLUMNS;
		}

		/**
		 * Return an readable array of the order of the rows in the model.
		 * @return int[] - An array of the view order of the rows.
		 */
		public int[] getRowMappings()
		{
			return m_aRowMappings;
		}
		
		/**
		 * Set the readable row Mapping for the view.
		 * @param int[] aRowMappings - An array of the view order of the rows.
		 */
		public void setRowMappings(int[] aRowMappings)
		{
			m_aRowMappings = aRowMappings;
		}
		
		/**
		 * Returns the first non-null target feature map whose role equals GROUPBYTRANFORMROLE
		 * ignoring case, or null when the column is null or has none.
		 */
		public FeatureMap findGroupByFeatureMap(Column iColumn) throws MdException, RemoteException
		{
			if (iColumn == null)
				return null;
			
			AssociationList  al_targetFM = iColumn.getTargetFeatureMaps();
			FeatureMap oFM=null;

			for (int i=0;i < al_targetFM.size();i++)
			{
				FeatureMap fM = (FeatureMap) al_targetFM.get(i);
				if (fM != null && fM.getTransformRole().equalsIgnoreCase(GROUPBYTRANFORMROLE))
				{
					oFM = fM;
					break;
				}
			}
			return oFM;	
		}
		 
	}
	
	class cDNDList extends JList implements DragGestureListener,
		DragSourceListener, DropTargetListener
	{
		DragSource m_dragSource;
		DropTarget m_dropTarget;

		public cDNDList(DefaultListModel dlm)
		{
			super(dlm);
		}

		public void initialize()
		{
			m_dragSource = new DragSource();

			m_dragSource.createDefaultDragGestureRecognizer(
			this,
				DnDConstants.ACTION_MOVE,
				this);

			m_dropTarget = new DropTarget(this, this);
		}

		public void dragGestureRecognized(DragGestureEvent dge)
		{
			// A drag starts only when exactly one item is selected. The drop handlers then call
			// addItemsToWsTable, which moves the current list selection.
			if (GroupByPropertyTab.this.m_list.getSelectedIndices().length == 1)
			{
				DNDObject DNDO = new DNDObject(this);
				m_dragSource.startDrag(dge, null, DNDO, this);
			}
		}

		/**
		 * Accepts only drags that came from the table, and returns the table's selected rows to
		 * the list as a move.
		 */
		public void drop(DropTargetDropEvent event)
		{
			try
			{
				Vector dndObj = null;

				Transferable transfer = event.getTransferable();
				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
				{
					//We only support MOVE in the drop
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					if (dndObj.get(0) instanceof cDNDTable)
					{
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						removeItemsFromWsTable();
						setDataChanged(true);
						event.getDropTargetContext().dropComplete(true);
					}
					else
						event.rejectDrop();
				}
				else
					event.rejectDrop();
			}
			catch (Exception e)
			{
				Workspace.getDefaultLogger().error("", e);
				event.rejectDrop();
			}
		}

		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}
		public void dragExit(DragSourceEvent dse)
		{
		}
		public void dragOver(DragSourceDragEvent dsde)
		{
		}
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}

		public void dragEnter(DropTargetDragEvent dtde)
		{
		}

		public void dragExit(DropTargetEvent dte)
		{
		}
		public void dragOver(DropTargetDragEvent dtde)
		{
		}
		public void dropActionChanged(DropTargetDragEvent dtde)
		{
		}
	}

	/**
	 * cDND table extends from WsTable to allow drop behavior.
	 */
	class cDNDTable extends WsTable implements DragGestureListener,
		DragSourceListener, DropTargetListener
	{
		/**
		 * Created in the field initializer, so it exists before the constructor body registers the
		 * gesture recognizer.
		 */
		DragSource m_dragSource = new DragSource();
		DropTarget m_dropTarget;

		public cDNDTable(cGroupByTableModel ssbm)
		{
			super(ssbm);
			m_dragSource.createDefaultDragGestureRecognizer(
				this,
				DnDConstants.ACTION_MOVE,
				this);
			m_dropTarget = new DropTarget(this, this);
		}

		/*
		 * DragGestureListener
		 */
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			// A drag starts when any cell is selected, so several rows can be dragged back to the
			// list at once.
			if (GroupByPropertyTab.this.m_table.getSelectedCellCount() > 0)
			{
				DNDObject DNDO = new DNDObject(this);
				m_dragSource.startDrag(dge, null, DNDO, this);
			}
		}
		/*
		 * DropTargetListener
		 */
		public void drop(DropTargetDropEvent event)
		{
			try
			{
				Vector dndObj = null;

				Transferable transfer = event.getTransferable();
				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
				{
					//We only support MOVE in the drop
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					// Only list drags are accepted here; a drag started on the table and dropped
					// on itself is rejected.
					if (dndObj.get(0) instanceof cDNDList)
					{
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						addItemsToWsTable();
						setDataChanged(true);
						event.getDropTargetContext().dropComplete(true);
					}
					else
						event.rejectDrop();
				}
				else
				{
					event.rejectDrop();
				}
			}
			catch (Exception e)
			{
				Workspace.getDefaultLogger().error("", e);
				event.rejectDrop();
			}
		}
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}
		public void dragExit(DragSourceEvent dse)
		{
		}
		public void dragOver(DragSourceDragEvent dsde)
		{
		}
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}
		public void dragEnter(DropTargetDragEvent dtde)
		{
		}
		public void dragExit(DropTargetEvent dte)
		{
		}
		public void dragOver(DropTargetDragEvent dtde)
		{
		}
		public void dropActionChanged(DropTargetDragEvent dtde)
		{
		}
	}

	/**
	 * The scroll pane is useful for providing drop behavior.
	 */
	class cDNDScrollPane extends JScrollPane implements DragGestureListener,
		DragSourceListener, DropTargetListener
	{
		DropTarget m_dropTarget;

		/**
		 * Only a drop target: no gesture recognizer is registered, so the drag-side methods below
		 * never start a drag.
		 */
		public cDNDScrollPane()
		{
			m_dropTarget = new DropTarget(this, this);
		}

		/*
		 * DropTargetListener
		 */
		public void drop(DropTargetDropEvent event)
		{
			try
			{
				Vector dndObj = null;

				Transferable transfer = event.getTransferable();
				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
				{
					//We only support MOVE in the drop
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					if (dndObj.get(0) instanceof cDNDList)
					{
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						addItemsToWsTable();
						setDataChanged(true);
						event.getDropTargetContext().dropComplete(true);
					}
					else
						event.rejectDrop();
				}
				else
					event.rejectDrop();
			}
			catch (Exception e)
			{
				Workspace.getDefaultLogger().error("", e);
				event.rejectDrop();
			}
		}

		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}
		public void dragExit(DragSourceEvent dse)
		{
		}
		public void dragOver(DragSourceDragEvent dsde)
		{
		}
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}
		public void dragGestureRecognized(DragGestureEvent dge)
		{
		}
		public void dragEnter(DropTargetDragEvent dtde)
		{
		}
		public void dragExit(DropTargetEvent dte)
		{
		}
		public void dragOver(DropTargetDragEvent dtde)
		{
		}
		public void dropActionChanged(DropTargetDragEvent dtde)
		{
		}
	}
		
	/**
	 * This listener updates the data changed flag when users modify the
	 * table.
	 */
	class cTableModelListener implements TableModelListener
	{
	    /**
		 * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
		 */
		public void tableChanged(TableModelEvent e)
		{
			// Edits count only while listening, which moveDataToView turns off during a reload.
			if (isListeningForChanges())
				setDataChanged(true);
		}
	}
	
	protected class cUndoableChange extends AbstractUndoableEdit
	{ 
	 
		/**
		 * Each entry is a String[3] of column name, display-type text and row position, as
		 * recorded by addItemsToWsTable or removeItemsFromWsTable.
		 */
		Vector m_vector;
		String m_changeType;
		 
		public cUndoableChange(String changeType,Vector undoVector)
		{
			super();
			m_changeType = changeType;
			m_vector = undoVector;
		}
		
		public void undo()
		{
			super.undo();
			                 
			// super.undo throws CannotUndoException when the edit cannot be undone, so the table
			// and list are changed only on a valid undo. Undoing an add removes the rows, and
			// undoing a remove adds them back.
			if ( m_changeType.equals("ADD") )
			{
				remove();
			}
			else if ( m_changeType.equals("REMOVE") )
			{
				add();
			}
		}
		
		public void redo()
		{
			super.redo();
			
			if ( m_changeType.equals("ADD") )
			{
				add();
			}
			else if ( m_changeType.equals("REMOVE") )
			{
				remove();
			}
		}
		
		public void add()
		{
			try
			{
				Column col;
				String colName;
				String displayType;
				ArrayList alRow;
				int newRow,position;
				String[] values;
				
				m_table.grabFocus();
				for (int v = 0; v < m_vector.size(); v++) {
					values = (String[]) m_vector.get(v);
					colName = values[0];
					displayType = values[1]; 
					col = null;
					// Finds the Column by its SAS name, because the record stores only strings.
					for (int i = 0; i < m_columns.size(); i++) {
						col = (Column) m_columns.get(i);
						if (col.getSASColumnName().compareTo(colName) == 0) {
							break;
						}
					}
					alRow = new ArrayList(m_tableModel.getColumnCount()
						+ m_tableModel.getHiddenColumns());
					alRow.add(colName);
					alRow.add(displayType);
					alRow.add(col);
					alRow.add(null);
					// An empty table gets -1 as in addItemsToWsTable; otherwise the recorded
					// position minus one is used.
					if (m_tableModel.getRowCount()==0) {
						newRow = m_tableModel.getRowCount() - 1;
						m_tableModel.insertRow(newRow, alRow);
					}
					else {
						position = Integer.valueOf(values[2]).intValue();
						newRow = position - 1;
						m_tableModel.insertRow(newRow, alRow);
					}
					// Selects row newRow + 1, which equals the recorded position, or 0 for an
					// empty table.
					m_table.addRowToSelection(newRow + 1);
					int index = -1;
					for (int i = 0; i < m_listModel.size(); i++) {
						// Takes the same column out of the list by FQID, so it is not shown in
						// both panes.
						if (((Column) m_listModel.get(i)).getFQID().compareTo(col.getFQID()) == 0) {
							index = i;
							break;
						}
					}
					if (index > -1)
						m_listModel.remove(index);
				
				}
			}
			catch(RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}  
		}
		
		public void remove()
		{
			try
			{
				Column col;
				String colName;
				int row;
				String[] values;
				
				Vector selectColumns = new Vector();
				for (int v = 0; v < m_vector.size(); v++) {
					values = (String[]) m_vector.get(v);
					colName = values[0];
					row = -1; 
					// Deletes the first row whose name text equals the recorded name.
					for (int i = 0; i < m_tableModel.getRowCount(); i++)  {
						if (m_tableModel.getValueAt(i, cGroupByTableModel.COLUMNNAME_COLUMN).equals(colName)){ 
					  		row = i;        
							break;  
						}
					}
					if (row > -1)
						m_tableModel.deleteRow(row);
				
					// Collects every target column with that name, so they can be reselected after
					// the list is rebuilt.
					for (int i = 0; i < m_columns.size(); i++) {
						col = (Column) m_columns.get(i);	   
						if (col.getSASColumnName().compareTo(colName) == 0) 
							selectColumns.add(col);
					}
				}
				// Rebuilds the list once after all deletions, then selects the returned columns,
				// as removeItemsFromWsTable does.
				fillListBox();
				m_list.grabFocus();
				int size = selectColumns.size();
				int[] intArray = new int[size];
				for (int i = 0; i < size; i++) {
					intArray[i] = m_listModel.indexOf(selectColumns.get(i));
				}
				m_list.setSelectedIndices(intArray);
			
			}
			catch(RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
	}
}
