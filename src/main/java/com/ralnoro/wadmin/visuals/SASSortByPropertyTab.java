/*
 * Builds a property tab for choosing sort-by columns: a list on the left holds the available
 * column names, and a table on the right holds the chosen columns, each with a sort order.
 * moveDataToView has the inner SASSortByModel read the Select's order-by clause into rows. It then
 * lists every column of the first source or target table that is not already a row. Buttons,
 * double clicks, drag and drop and the Delete key move names between the two sides, and each add
 * or remove is recorded with the undo manager waum as one CompoundEdit. moveDataToStore writes the
 * rows back as order-by columns and as each table column's sort order. The tab and the model share
 * m_metadata, m_cellChoices, m_columns and m_sourceTable, so setup has to set m_metadata before
 * initialize builds the model.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The MdObjectListener and AncestorListener callbacks defined below have empty bodies, so the
 * dirty state is tracked through ModelListener, TableRowModelListener and the move actions
 * instead.
 */
public class SASSortByPropertyTab extends WAPropertyTab implements MdObjectListener, AncestorListener
{
	/**
	 * Static, so it is already available when the static m_sortOrderArray initializer below reads
	 * its display strings.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(SASSortByPropertyTab.class);
	protected WAPanel m_panel;
	protected DNDTable m_table;
	protected SASSortByModel m_tableModel;
	protected DNDScrollPane m_tableScrollPane;
	protected JLabel m_tableLabel;
	/**
	 * Display strings offered in the sort order column; the SASSortByModel constructor appends the
	 * Ascending and Descending texts. addItemsToTable gives each new row element 0 as its order,
	 * or null when this list is null or empty.
	 */
	protected ArrayList m_cellChoices;
	/**
	 * SAS column names of the first table in the source or target list, in that table's order;
	 * fillListBox builds the left list from these names minus those already in the table.
	 */
	protected Vector m_columns = new Vector();
	protected DNDList m_list;
	protected DefaultListModel m_listModel;
	protected JScrollPane m_listScrollPane;
	protected JLabel m_listBoxLabel;
	protected JButton m_addItemButton;
	protected JButton m_addAllButton;
	protected JButton m_removeItemButton;
	protected JButton m_removeAllButton;
	protected WAPanel m_buttonPanel;
	protected WAPanel m_pnlUpDownButtons;
	protected JButton m_btnMoveUp;
	protected JButton m_btnMoveDown;
	protected WsAbstractAction m_actAddItem;
	protected WsAbstractAction m_actAddAll;
	protected WsAbstractAction m_actRemoveItem;
	protected WsAbstractAction m_actRemoveAll;
	protected WsAbstractAction m_actMoveUp;
	protected WsAbstractAction m_actMoveDown;
	protected CMetadata m_metadata;
	protected EventListenerList m_listenerList = new EventListenerList();
	/**
	 * Prefix of the resource keys for labels, mnemonics and tooltips; only the four-argument
	 * constructor can replace it, and a blank argument keeps this default.
	 */
	protected String m_bundlePrefix = "SASSortByPropertyTab";
	protected String m_leftLabel;
	protected String m_leftMnem;
	protected String m_leftTooltip;
	protected String m_rightLabel;
	protected String m_rightMnem;
	protected String m_rightTooltip;
	protected boolean m_sourceTable = true; // this determines if we take the source (true) or target (false)
	/**
	 * Set by the move up and move down actions so that enableButtons returns at once while rows
	 * are being moved; the action clears it and then calls enableButtons once.
	 */
	protected boolean m_bIgnoreActionUpdates = false;

	final int BUTTON_WIDTH = 50;
	final int BUTTON_HEIGHT = 24;
	final int SCROLL_PANE_WIDTH = 165;
	final int SCROLL_PANE_HEIGHT = 315;
	/**
	 * Bound to the Delete key in initialize; enableButtons enables it from the table selection,
	 * and updateWorkspaceUIComponents activates or deactivates it.
	 */
	protected DeleteTableRowAction m_deleteTableRowAction;
	/**
	 * Each pair is {value stored in metadata, text shown in the table}, with row 0 ascending and
	 * row 1 descending. moveDataToModel maps stored values to display text and moveDataToStore
	 * maps them back; in both directions any value that does not match row 0 is treated as row 1.
	 */
	protected static String[][] m_sortOrderArray = 
	{ 
		{ "Ascending", bundle.getString("SASSortByPropertyTab.Ascending.txt")},
			{ "Descending", bundle.getString("SASSortByPropertyTab.Descending.txt")}
	};

	/**
	 * Uses the target table (sourceTable false) and an empty prefix, so the default key prefix is
	 * kept.
	 */
	public SASSortByPropertyTab(CMetadata metadata)
	{
		this(metadata, false, "", "sort_by_columns_tab"); 
	}

	public SASSortByPropertyTab(CMetadata metadata, boolean sourceTable, String bundlePrefix, String helpTopic)
	{
		// A prefix that is empty or only whitespace keeps the default; a null prefix throws on
		// trim.
		if (bundlePrefix.trim().compareTo("") != 0)
			m_bundlePrefix = bundlePrefix;
		// Keys are the prefix followed by suffixes such as ".Left.Label.txt", so a custom prefix
		// needs all six entries in the bundle.
		m_leftLabel = bundle.getString(m_bundlePrefix + ".Left.Label.txt");
		m_leftMnem = bundle.getString(m_bundlePrefix + ".Left.mnem");
		m_leftTooltip = bundle.getString(m_bundlePrefix + ".Left.Tooltip.txt");
		m_rightLabel = bundle.getString(m_bundlePrefix + ".Right.Label.txt");
		m_rightMnem = bundle.getString(m_bundlePrefix + ".Right.mnem");
		m_rightTooltip = bundle.getString(m_bundlePrefix + ".Right.Tooltip.txt");

		setup(metadata, sourceTable, helpTopic);
	}

	/**
	 * The caller supplies the right label and mnemonic; the other four strings come from the
	 * bundle under the default prefix.
	 */
	public SASSortByPropertyTab(CMetadata metadata, boolean sourceTable, String rightLabel, String rightMnem, String helpTopic)
	{
		m_leftLabel = bundle.getString(m_bundlePrefix + ".Left.Label.txt");
		m_leftMnem = bundle.getString(m_bundlePrefix + ".Left.mnem");
		m_leftTooltip = bundle.getString(m_bundlePrefix + ".Left.Tooltip.txt");
		m_rightLabel = rightLabel;
		m_rightMnem = rightMnem;
		m_rightTooltip = bundle.getString(m_bundlePrefix + ".Right.Tooltip.txt");

		setup(metadata, sourceTable, helpTopic);
	}

	/**
	 * Both labels and mnemonics come from the caller; the two tooltips still come from the bundle.
	 */
	public SASSortByPropertyTab(CMetadata metadata, boolean sourceTable, String leftLabel, String leftMnem, String rightLabel, String rightMnem, String helpTopic)
	{
		m_leftLabel = leftLabel;
		m_leftMnem = leftMnem;
		m_leftTooltip = bundle.getString(m_bundlePrefix + ".Left.Tooltip.txt");
		m_rightLabel = rightLabel;
		m_rightMnem = rightMnem;
		m_rightTooltip = bundle.getString(m_bundlePrefix + ".Right.Tooltip.txt");

		setup(metadata, sourceTable, helpTopic);
	}

	/**
	 * All six strings come from the caller, and nothing is read from the bundle here.
	 */
	public SASSortByPropertyTab(CMetadata metadata, boolean sourceTable, String leftLabel, String leftMnem, String leftTooltip, String rightLabel, String rightMnem, String rightTooltip, String helpTopic)
	{
		m_leftLabel = leftLabel;
		m_leftMnem = leftMnem;
		m_leftTooltip = leftTooltip;
		m_rightLabel = rightLabel;
		m_rightMnem = rightMnem;
		m_rightTooltip = rightTooltip;

		setup(metadata, sourceTable, helpTopic);
	}

	/**
	 * Order matters: resolve m_metadata, build the widgets, lay them out, register for metadata
	 * events, then set the help topic.
	 */
	public void setup(CMetadata metadata, boolean sourceTable, String helpTopic)
	{
		m_sourceTable = sourceTable;
		try
		{
			// When given a TransformationStep, the tab edits the step's first transformation; any
			// other metadata is used as it is. If the lookup throws, the error is only logged and
			// setup carries on.
			if (metadata.getCMetadataType().compareTo("TransformationStep") == 0)
			{
				AssociationList transList = ((TransformationStep) metadata).getTransformations();
				m_metadata = (Transformation) transList.get(0);
			}
			else
				m_metadata = metadata;
		}
		catch (Exception e)
		{
			Workspace.getDefaultLogger().error("", e);
		}
		// initialize must run before layoutWidgets, which adds the components it creates. It calls
		// createTableModel, which casts m_metadata to Transformation, so m_metadata has to be
		// resolved first.
		initialize();
		layoutWidgets();

		try
		{
			// A RemoteException from registration goes to Workspace.handleRemoteException and does
			// not stop setup.
			m_metadata.addMdObjectListener(this);
		}
		catch (RemoteException ex) { Workspace.handleRemoteException(ex); }

		setHelpTopic(helpTopic);
	}

	/**
	 * The actions are created before the tool buttons because each button is built from its
	 * action. The list and the table each get a selection listener that clears the other side's
	 * selection while the tab is editable.
	 */
	public void initialize()
	{
		m_panel = new WAPanel();

		m_actAddItem = createAddItemAction();
		m_actAddAll = createAddAllAction();
		m_actRemoveItem = createRemoveItemAction();
		m_actRemoveAll = createRemoveAllAction();
		m_actMoveUp = createMoveUpAction();
		m_actMoveDown = createMoveDownAction();

		//Create the panels which hold the action buttons
		m_buttonPanel = new WAPanel();
		m_pnlUpDownButtons = new WAPanel();

		m_addItemButton = WsUIUtilities.createToolButton(m_actAddItem);
		m_addAllButton = WsUIUtilities.createToolButton(m_actAddAll);
		m_removeItemButton = WsUIUtilities.createToolButton(m_actRemoveItem);
		m_removeAllButton = WsUIUtilities.createToolButton(m_actRemoveAll);
		m_btnMoveUp = WsUIUtilities.createToolButton(m_actMoveUp);
		m_btnMoveDown = WsUIUtilities.createToolButton(m_actMoveDown);

		Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		m_listModel = new DefaultListModel();
		// initialize registers the list as a drag source and a drop target, and needs to be called
		// once after construction.
		m_list = new DNDList(m_listModel);
		m_list.initialize();
		m_list.setToolTipText(m_leftTooltip);
		m_listBoxLabel = new JLabel(m_leftLabel);
		m_listBoxLabel.setLabelFor(m_list);
		// The mnemonic is the first character of the string, so an empty mnemonic string throws
		// here.
		m_listBoxLabel.setDisplayedMnemonic(m_leftMnem.charAt(0));
		ListSelectionModel llsm = m_list.getSelectionModel();
		llsm.addListSelectionListener(new ListBoxListSelectionListener());
		m_list.addMouseListener(new ListMouseListener());
		m_list.addFocusListener(new ListFocusListener());

		m_listScrollPane = new JScrollPane();
		m_listScrollPane.getViewport().setView(m_list);
		m_listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		m_listScrollPane.setBorder(border);
		m_listScrollPane.setPreferredSize(new Dimension(115, 315));

		// Creating the model also fills m_cellChoices, which addItemsToTable reads later.
		m_tableModel = createTableModel();
		m_table = new DNDTable(m_tableModel);
		m_table.initialize();
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_table.setColumnHidingEnabled(false);
		m_table.setColumnHoldingEnabled(false);
		m_table.setRowHoldingEnabled(false);
		m_table.setRowHeaderVisible(true);
		m_table.setMultipleSelectionDragEnabled(true);
		m_table.setUndoManager(waum);
		((WsDefaultTableRowModel) m_table.getRowModel()).addRowModelListener(
			new TableRowModelListener());
		m_table.setToolTipText(m_rightTooltip);
		m_tableLabel = new JLabel(m_rightLabel);
		m_tableLabel.setLabelFor(m_table);
		m_tableLabel.setDisplayedMnemonic(m_rightMnem.charAt(0));
		ListSelectionModel tlsm = m_table.getSelectionModel();
		tlsm.addListSelectionListener(new TableSelectionListener());
		// The same listener as the list; a double click on the table removes its selected rows.
		m_table.addMouseListener(new ListMouseListener());
		m_tableModel.addTableModelListener(new ModelListener());

		// Delete key action for table
		m_deleteTableRowAction = new DeleteTableRowAction();
		// The action object serves as its own key in the action map, and the input map sends an
		// unmodified Delete press to it.
		m_table.getActionMap().put(m_deleteTableRowAction, m_deleteTableRowAction);
		m_table.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_deleteTableRowAction);

		// The scroll pane is a drop target too, so a drop on the empty viewport area below the
		// rows still adds list items.
		m_tableScrollPane = new DNDScrollPane();
		m_tableScrollPane.getViewport().setView(m_table);
		m_tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		m_tableScrollPane.setBorder(border);
		m_tableScrollPane.setPreferredSize(new Dimension(215, 315));
		m_tableScrollPane.setToolTipText(m_rightTooltip);
	}

	/**
	 * Subclasses may return their own model; the cast requires m_metadata to be a Transformation.
	 */
	protected SASSortByModel createTableModel()
	{
		return new SASSortByModel((Transformation) m_metadata);
	}

	/**
	 * The grid has three columns: the list label and list in column 0, the add and remove buttons
	 * spanning rows 0 and 1 in column 1, and the table label and table in column 2, with the up
	 * and down buttons below the table in row 2.
	 */
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		m_panel.setLayout(new GridBagLayout());
		m_buttonPanel.setLayout(new GridBagLayout());
		m_pnlUpDownButtons.setLayout(new GridBagLayout());

		m_panel.add(m_listBoxLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_panel.add(m_listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		m_panel.add(m_buttonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

		m_panel.add(m_tableLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_panel.add(m_tableScrollPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		m_panel.add(m_pnlUpDownButtons, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		m_buttonPanel.add(m_addItemButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		m_buttonPanel.add(m_addAllButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		m_buttonPanel.add(m_removeItemButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		m_buttonPanel.add(m_removeAllButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		m_pnlUpDownButtons.add(m_btnMoveUp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		m_pnlUpDownButtons.add(m_btnMoveDown, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		this.add(m_panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Re-evaluates the buttons and enables or disables the list, table cell selection and header
	 * reordering together.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		enableButtons();
		m_list.setEnabled(bEditable);
		m_table.setEnabled(bEditable);
		m_table.setCellSelectionEnabled(bEditable);
		m_table.getTableHeader().setReorderingAllowed(bEditable);
	}

	////////////////////////////////////////////////
	// Property Tab methods to be overridden
	////////////////////////////////////////////////

	/**
	 * Called each time the events are active or inactive in the workspace.
	 * Activates or deactivates the table row delete action.
	 */
	public void updateWorkspaceUIComponents(boolean active)
	{
		super.updateWorkspaceUIComponents(active);
		m_deleteTableRowAction.setActive(active);
	}

	/**
	 * Called when the user selects the "add" button
	 */
	public void addItemsToTable()
	{
		// Does nothing when the tab is read-only, so neither the list nor the undo history
		// changes.
		if (!isEditable())
			return;
		// JList returns the selected indices in ascending order, which the shift correction below
		// depends on.
		int[] index = m_list.getSelectedIndices();
		int count = 0;
		int lastSelection = -1;
		Vector undoVector = new Vector();
		ArrayList rows = new ArrayList();
		ArrayList columnNames = new ArrayList();
		for (int i=0; i < index.length; i++)
		{
			// Removing an item moves every later item up by one, so the index is reduced by the
			// number already removed. Example: with {1,3,4} selected, the steps remove index 1,
			// then 3-1=2, then 4-2=2, which are the original items 1, 3 and 4.
			lastSelection = index[i] - count;
			String colName = (String) m_listModel.get(lastSelection);
			ArrayList row = new ArrayList();
			row.add(colName);
			columnNames.add(colName);
			// A new row gets the first cell choice (the ascending text) as its order, or null when
			// there are no choices.
			if ((m_cellChoices == null) || (m_cellChoices.size() == 0))
			{
				row.add(null);
				m_listModel.remove(lastSelection);
				// Each undo record holds the column name at element 0, which is the only element
				// cUndoableChange.add and remove read.
				String[] undoValues = new String[3];
				undoValues[0] = colName;
				undoValues[1] = String.valueOf(m_tableModel.getRowCount() - 1);
				undoVector.add(i, undoValues);
			}
			else
			{
				row.add(m_cellChoices.get(0));
				m_listModel.remove(lastSelection);
				String[] undoValues = new String[3];
				undoValues[0] = colName;
				undoValues[1] = (String) m_cellChoices.get(0);
				undoValues[2] = String.valueOf(m_tableModel.getRowCount() - 1);	
				undoVector.add(i, undoValues);
			}
			rows.add(row);
			count++;
		}			
				
		// The list change is added before the row insertion. CompoundEdit undoes its edits in
		// reverse order, so the rows are removed before cUndoableChange.remove rebuilds the list
		// from the table.
		CompoundEdit undo = new CompoundEdit();
		if (undoVector.size() > 0)
		{
			UndoableEdit edit = new cUndoableChange("ADD", undoVector);
			undo.addEdit(edit);	
		}
		m_table.undoableInsertRows(m_table.getRowCount() - 1, rows, undo);
		undo.end();
		// The compound edit is ended before it is handed to waum, so the whole batch is one undo
		// step.
		waum.addEdit(undo);
		
		// Rows are reselected by column name, so every row whose name was just added is
		// highlighted.
		TableModel tableModel = m_table.getModel();
		for (int selectionIndex = 0; selectionIndex < tableModel.getRowCount(); selectionIndex++)
		{
			String columnName = (String)tableModel.getValueAt(selectionIndex, 0) ;
			if (columnNames.contains(columnName))
			   m_table.addRowSelectionInterval(selectionIndex, selectionIndex);
		}
		enableButtons();
		m_table.requestFocus();
	}

	/**
	 * The component decides the direction: a double click on the list adds its selection and a
	 * double click on the table removes its selected rows.
	 */
	class ListMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			if (e.getClickCount() == 2)
			{
				if (m_list == e.getSource())
					addItemsToTable();
				else
					removeItemsFromTable();
			}
		}
	}

	/**
	 * Called when the user selects the "remove" button
	 */
	public void removeItemsFromTable()
	{
		if (!isEditable())
			return;
		int count = 0;
		// Rows are taken from the selected cells. With none selected the method returns before any
		// edit is recorded.
		int[] index = m_table.getSelectedRowsFromSelectedCells();
		if (index.length == 0)
			return;
		// Converts the view indexes to model indexes in place, so the getValueAt calls below read
		// the right model rows.
		m_table.convertRowIndexesToModel(index);
		Vector undoVector = new Vector();
		ArrayList columnNames = new ArrayList();
		for (int i=0; i < index.length; i++)
		{
			String colName = (String) m_tableModel.getValueAt(index[i], 0);
			String sortOrder = "";
			// The sort order is read only when the model has a second column; otherwise the record
			// holds "".
			if (m_tableModel.getColumnCount() > 1)
				sortOrder = (String) m_tableModel.getValueAt(index[i], 1);
			columnNames.add(colName);
				String[] undoValues = new String[3];
				undoValues[0] = colName;
				undoValues[1] = sortOrder;
				undoValues[2] = String.valueOf(index[i]);	
				undoVector.add(i, undoValues);
			count++;
		}
		CompoundEdit edit = new CompoundEdit();
		// The row deletion is recorded before the list change in the same compound edit, so undo
		// reverses them in the opposite order.
		m_table.undoableDeleteSelectedRows(edit);
		if (undoVector.size() > 0)
		{
			UndoableEdit undo = new cUndoableChange("REMOVE", undoVector);
			edit.addEdit(undo);	
		}
		// The list is rebuilt from m_columns rather than appended to, so removed names return at
		// their original positions in the table's column order.
		fillListBox();
		edit.end();
		waum.addEdit(edit);
		// Selects the names that came back so they can be added again at once.
		ListModel listModel = m_list.getModel();
		for (int selectionIndex = 0; selectionIndex < listModel.getSize(); selectionIndex++)
		{
			String item = (String) listModel.getElementAt(selectionIndex);
			if (columnNames.contains(item))
			   m_list.addSelectionInterval(selectionIndex, selectionIndex);
		}
		enableButtons();
		m_list.requestFocus();
	}

	/**
	 * Enable the action buttons
	 */
	public void enableButtons()
	{
		// Returns while a move action is running, so the selection changes the move causes do not
		// recompute the buttons partway through.
		if (m_bIgnoreActionUpdates)
			return;
		
		// Add needs a list selection; Remove and Delete need at least one selected table row; Add
		// All needs a non-empty list; Remove All needs at least one row. Every button also
		// requires the tab to be editable.
		m_addItemButton.setEnabled((m_list.getSelectedIndex() > -1) && isEditable());
		int[] selectedRows = m_table.getSelectedRowsFromSelectedCells();
		m_removeItemButton.setEnabled(selectedRows != null && selectedRows.length > 0 && isEditable());
		m_deleteTableRowAction.setEnabled(selectedRows != null && selectedRows.length > 0 && isEditable());
		m_addAllButton.setEnabled(m_listModel.getSize() > 0 && isEditable());
		m_removeAllButton.setEnabled(m_tableModel.getRowCount() > 0 && isEditable());
		// Move up needs exactly one selected row that is not the first, and move down needs
		// exactly one that is not the last. Example: with 3 rows and row 2 selected, only move up
		// is enabled.
		m_btnMoveUp.setEnabled(selectedRows != null && selectedRows.length == 1 && selectedRows[0] != 0 && isEditable());
		m_btnMoveDown.setEnabled(selectedRows != null && selectedRows.length == 1 
			&& selectedRows[0] != (m_table.getRowCount() - 1) && isEditable());
	}

	/**
	 * Validates pane data
	 * @return true if data is valid
	 */
	public boolean validateData()
	{
		// Any table contents are accepted.
		return true;
	}

	/**
	* Populate the object store
	*/
	public void populateStore()
		throws MdException, RemoteException
	{
		// The metadata is fetched at most once per populated state. The fetch happens only when
		// the object's FQID contains no '$', yet the store is marked populated in both cases.
		if (isStorePopulated())
			return;

		if (m_metadata.getFQID().indexOf('$') == -1)
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata,
				null, null, "", 8);

		setStorePopulated(true);
	}

	/**
	 * Copy data from model to UI
	 */
	public void moveDataToView()
		throws MdException, RemoteException
	{
		// The model is loaded first so that fillListBox can leave out names that are already rows;
		// m_cellChoices is then read back from the model.
		m_tableModel.moveDataToModel();
		m_cellChoices = m_tableModel.getCellChoices();
		// m_metadata must be a Select here as well as a Transformation for createTableModel.
		Select s = (Select) m_metadata;
		AssociationList ptList;
		if(m_sourceTable)
			ptList = s.getClassifierSources();
		else
			ptList = s.getClassifierTargets();
		
		// With no source or target table, m_columns and the list keep their previous contents and
		// the buttons are not re-evaluated.
		if (ptList.size() > 0)
		{
			DataTable pt = (DataTable) ptList.get(0);
			AssociationList columnsList = pt.getColumns();
			// Cleared first so repeated loads do not duplicate names.
			m_columns.clear();
			for(int i = 0 ; i <  columnsList.size() ; i++)
			{
				Column col = (Column) columnsList.get(i);
				String colName = col.getSASColumnName();
				m_columns.addElement(colName);
			}
			
			fillListBox();
			enableButtons();
		}
		// Loading rows fires table events that ModelListener turns into a dirty state, so the flag
		// is reset last.
		setDataChanged(false);
	}

	/**
	 * Copy data from UI to model
	 */
	public void moveDataToStore()
		throws MdException, RemoteException
	{
		// Resets the dirty flag after the model has written its rows back to the metadata.
		m_tableModel.moveDataToStore();
		setDataChanged(false);
	}

	/**
	 * Keeps the order of m_columns and drops any name equal, with case-sensitive equals, to column
	 * 0 of some row; the cost is the number of columns times the number of rows.
	 */
	protected void fillListBox() 
	{
		m_listModel.clear();
		for(int i = 0 ; i <  m_columns.size() ; i++)
		{
			String colName = (String) m_columns.get(i);
			boolean inTable = false;
			for(int j = 0 ; j < m_tableModel.getRowCount() ; j++)
			{
				String dm_colName = (String) m_tableModel.getValueAt(j, 0);
				if(dm_colName.equals(colName))
				{
					inTable = true;
					break;
				}
			}
			if(!inTable)
				m_listModel.addElement(colName);
		}
	}


	//
	// Getters / Setters
	//

	public CMetadata getMetadata()
	{
		return m_metadata;
	}

	////////////////////////////////////////////////
	// Other methods
	////////////////////////////////////////////////

	/**
	 * Adds a ChangeListener to the list of those interested in changes to this property tab.
	 * @param l ChangeListener
	 */
	public void addChangeListener(ChangeListener l)
	{
		m_listenerList.add(ChangeListener.class, l);
	}

	/**
	 * Removes a ChangeListener from the list of those interested in changes to this property tab.
	 * @param l ChangeListener
	 */
	public void removeChangeListener(ChangeListener l)
	{
		m_listenerList.remove(ChangeListener.class, l);
	}

	public void stateChanged(ChangeEvent e)
	{
		// Marks the tab changed only while it is editable.
		setDataChanged(isEditable());
	}

	/**
	 * Metadata change notifications do nothing here; the table and list are rebuilt by
	 * moveDataToView.
	 */
	public void objectsChanged(ChangeEvent e, Vector vObjects)
	{
	}

	public void objectsAdded(ChangeEvent e, Vector vObjects)
	{
	}

	public void objectsRemoved(ChangeEvent e, Vector vObjects)
	{
	}

	public void objectsCreated(ChangeEvent e, Vector vObjects)
	{
	}

	public void objectsDeleted(ChangeEvent e, Vector vObjects)
	{
	}

	public void ancestorAdded(AncestorEvent e)
	{
	}

	public void ancestorMoved(AncestorEvent e)
	{
	}

	public void ancestorRemoved(AncestorEvent e)
	{
	}


	public void MdObjectModified(MdEvent e)
	{
	}

	/**
	 * Adds the selected list items to the table when they are dropped from the list
	 */
	public void drop(DropTargetDropEvent event)
	{
		try
		{
			Vector dndObj = null;
			Transferable transfer = event.getTransferable();
			if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
			{
				dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
				if (dndObj.get(0) instanceof DNDList)
				{
					event.acceptDrop(DnDConstants.ACTION_MOVE);
					addItemsToTable();
					event.getDropTargetContext().dropComplete(true);
				}
				else
				{
					event.rejectDrop();
				}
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

	//////DND Inner Classes /////////////////////////
	class DNDList extends JList implements DragGestureListener, DragSourceListener, DropTargetListener
	{
		DragSource m_dragSource;
		DropTarget m_dropTarget;

		public DNDList(DefaultListModel dlm)
		{
			super(dlm);
		}

		public void initialize()
		{
			// The gesture recognizer allows moves only and reports to this list; the DropTarget
			// also uses this list as its listener.
			m_dragSource = new DragSource();
			m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
			m_dropTarget = new DropTarget(this, this);
		}

		// from DragGestureListener
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			// A drag starts only when exactly one name is selected; a multiple selection is moved
			// with the buttons instead.
			if (m_list.getSelectedIndices().length == 1)
			{
				// The DNDObject wraps this component, which drop handlers find as the first
				// element of the transferred Vector to identify where the drag came from.
				DNDObject DNDO = new DNDObject(this);
				m_dragSource.startDrag(dge, null, DNDO, this);
			}
		}

		// from DragSourceListener
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}

		// from DragSourceListener
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}

		// from DragSourceListener
		public void dragExit(DragSourceEvent dse)
		{
		}

		// from DragSourceListener
		public void dragOver(DragSourceDragEvent dsde)
		{
		}

		// from DragSourceListener
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}

		// from DropTargetListener
		public void drop(DropTargetDropEvent event)
		{
			try
			{
				Vector dndObj = null;
				Transferable transfer = event.getTransferable();
				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
				{
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					// Only drags from the table are accepted here, and they remove the table's
					// currently selected rows.
					if (dndObj.get(0) instanceof DNDTable)
					{
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						removeItemsFromTable();
						event.getDropTargetContext().dropComplete(true);
					}
					else
					{
						event.rejectDrop();
					}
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

		// from DropTargetListener
		public void dragEnter(DropTargetDragEvent dtde)
		{
		}

		// from DropTargetListener
		public void dragExit(DropTargetEvent dte)
		{
		}

		// from DropTargetListener
		public void dragOver(DropTargetDragEvent dtde)
		{
		}

		// from DropTargetListener
		public void dropActionChanged(DropTargetDragEvent dtde)
		{
		}
	}

	/**
	 * Ignores adjusting events. A non-empty list selection clears the table selection, so the
	 * buttons reflect one side at a time.
	 */
	class ListBoxListSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (!e.getValueIsAdjusting() && isEditable())
			{
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty())
				{
					m_table.clearSelection();
				}
				enableButtons();
			}
		}
	}

	/**
	 * When the list gains focus with nothing selected while it is editable and non-empty, the
	 * first name is selected so Add works from the keyboard.
	 */
	class ListFocusListener extends FocusAdapter
	{
		public void focusGained(FocusEvent e)
		{
			JList list = (JList) e.getComponent();
			if ((list.getSelectedIndex() == -1) && isEditable() && (list.getModel().getSize() > 0))
			{
				list.setSelectedIndex(0);
			}
			enableButtons();
		}
	}


	/**
	 * Mirror of the list listener: a non-empty table selection clears the list selection.
	 */
	class TableSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (!e.getValueIsAdjusting() && isEditable())
			{
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty())
				{
					m_list.clearSelection();
				}
				enableButtons();
			}
		}
	}


	/**
	 * Any model change, including cell edits of the sort order, marks the tab changed while it is
	 * editable.
	 */
	class ModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			setDataChanged(isEditable());
		}
	}

	/**
	 * A table that acts as both drag source and drop target: dragging one selected row starts a
	 * move, and a drop coming from the list adds the list's selected names.
	 */
	class DNDTable extends WsTable implements DragGestureListener, DragSourceListener, DropTargetListener
	{
		DragSource m_dragSource;
		DropTarget m_dropTarget;

		public DNDTable(SASSortByModel ssbm)
		{
			super(ssbm);
		}

		public void initialize()
		{
			m_dragSource = new DragSource();
			m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
			m_dropTarget = new DropTarget(this, this);
		}

		// from DragGestureListener
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			// A drag starts only when exactly one row is selected.
			if (m_table.getSelectedRowsFromSelectedCells().length == 1)
			{
				DNDObject DNDO = new DNDObject(this);
				m_dragSource.startDrag(dge, null, DNDO, this);
			}
		}

		// from DragSourceListener
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}

		// from DragSourceListener
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}

		// from DragSourceListener
		public void dragExit(DragSourceEvent dse)
		{
		}

		// from DragSourceListener
		public void dragOver(DragSourceDragEvent dsde)
		{
		}

		// from DragSourceListener
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}

		// from DropTargetListener
		public void drop(DropTargetDropEvent event)
		{
			try
			{
				Vector dndObj = null;
				Transferable transfer = event.getTransferable();
				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
				{
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					if (dndObj.get(0) instanceof DNDList)
					{
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						addItemsToTable();
						event.getDropTargetContext().dropComplete(true);
					}
					else
					{
						event.rejectDrop();
					}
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

		// from DropTargetListener
		public void dragEnter(DropTargetDragEvent dtde)
		{
		}

		// from DropTargetListener
		public void dragExit(DropTargetEvent dte)
		{
		}

		// from DropTargetListener
		public void dragOver(DropTargetDragEvent dtde)
		{
		}

		// from DropTargetListener
		public void dropActionChanged(DropTargetDragEvent dtde)
		{
		}
	}


	/**
	 * A drop target only: it creates no DragSource and its gesture handler is empty, so it just
	 * lets drops from the list land in the viewport outside the rows.
	 */
	class DNDScrollPane extends JScrollPane implements DragGestureListener, DragSourceListener, DropTargetListener
	{
		DropTarget m_dropTarget;

		public DNDScrollPane()
		{
			m_dropTarget = new DropTarget(this, this);
		}

		// from DragSourceListener
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}

		// from DragSourceListener
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}

		// from DragSourceListener
		public void dragExit(DragSourceEvent dse)
		{
		}

		// from DragSourceListener
		public void dragOver(DragSourceDragEvent dsde)
		{
		}

		// from DragSourceListener
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}

		// from DropTargetListener
		public void drop(DropTargetDropEvent event)
		{
			try
			{
				Vector dndObj = null;
				Transferable transfer = event.getTransferable();
				if (transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
				{
					dndObj = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
					if (dndObj.get(0) instanceof DNDList)
					{
						event.acceptDrop(DnDConstants.ACTION_MOVE);
						addItemsToTable();
						event.getDropTargetContext().dropComplete(true);
					}
					else
					{
						event.rejectDrop();
					}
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

		// from DragGestureListener
		public void dragGestureRecognized(DragGestureEvent dge)
		{
		}

		// from DropTargetListener
		public void dragEnter(DropTargetDragEvent dtde)
		{
		}

		// from DropTargetListener
		public void dragExit(DropTargetEvent dte)
		{
		}

		// from DropTargetListener
		public void dragOver(DropTargetDragEvent dtde)
		{
		}

		// from DropTargetListener
		public void dropActionChanged(DropTargetDragEvent dtde)
		{
		}
	}


	/**
	 * Two-column model of the chosen columns: a read-only column name and an editable enumerated
	 * sort order. As an inner class it reads and writes the tab's m_metadata, m_cellChoices,
	 * m_sourceTable and m_table directly.
	 */
	public class SASSortByModel extends WsAbstractTableModel
	{
		/**
		 * Indexed by column number, so a column outside 0 and 1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		protected boolean[] isColumnEditable = { false, true };
		public final static int COLUMN_COL = 0;
		public final static int SORTORDER_COL = 1;
		public final static int TOTAL_COLS = 2;
		protected final static int COLUMN_COL_WIDTH = 75;
		protected final static int SORTORDER_COL_WIDTH = 75;


		public SASSortByModel(Transformation inObject)
		{
			// Writes the tab's m_metadata, the same field the tab reads.
			m_metadata = inObject;
			if (m_cellChoices == null)
				m_cellChoices = new ArrayList();
			// Appends the ascending text at index 0 and the descending text at index 1, the order
			// that addItemsToTable's default choice depends on.
			m_cellChoices.add(m_sortOrderArray[0][1]);
			m_cellChoices.add(m_sortOrderArray[1][1]);

			// Sized for the visible columns plus the superclass's hidden columns.
			m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
			m_aColumns[COLUMN_COL] = new WsStringTableColumn(COLUMN_COL, bundle.getString("SASSortByPropertyTab.column.name.txt"), COLUMN_COL_WIDTH);
			m_aColumns[COLUMN_COL].setEditable(false);
			WsEnumeratedTableColumn sortOrderColumn = new WsEnumeratedTableColumn(SORTORDER_COL, bundle.getString("SASSortByPropertyTab.sortOrder.txt"), SORTORDER_COL_WIDTH);
			// The enumerated column offers exactly the strings in m_cellChoices.
			if (m_cellChoices != null && m_cellChoices.size() > 0)
				sortOrderColumn.setPossibleValues((String[]) m_cellChoices.toArray(new String[0]));
			m_aColumns[SORTORDER_COL] = sortOrderColumn;
		}

		/**
		 * Sets up no columns and no choices.
		 */
		public SASSortByModel()
		{
		}

		/**
		 * set the metadata object to get data from
		 */
		public void setMetadataObject(CMetadata inObject)
		{
			// Replaces the tab's m_metadata as well, since the field is shared.
			m_metadata = inObject;
		}

		public void populateStore()
		{
		}

		/**
		 * Copy data from mdobject to model
		 */
		public void moveDataToModel()
			throws MdException, RemoteException
		{
			// Rows are deleted from last to first so the remaining indexes stay valid during the
			// loop.
			for (int i = getRowCount() - 1; i >= 0; --i)
				deleteRow(i);

			Select s = (Select) m_metadata;
			OrderByClause obc = s.getOrderByForSelect();
			AssociationList byColumnsList;
			// Without an order-by clause an empty list is used, which yields no rows.
			if (obc == null)
			{
				byColumnsList = new AssociationList("Columns");
			}
			else
			{
				byColumnsList = obc.getColumns();
			}
			AssociationList ptList;
			if(m_sourceTable)
				ptList = s.getClassifierSources();
			else
				ptList = s.getClassifierTargets();
			
			AssociationList columnsList = null;
			if (ptList.size() > 0)
			{
				DataTable pt = (DataTable) ptList.get(0);
				columnsList = pt.getColumns();
			}
			// Rows are built only when the first source or target table has columns.
			if (columnsList != null && columnsList.size() > 0)
			{
				for (int i = 0; i < byColumnsList.size(); i++)
				{
					Column col = (Column) byColumnsList.get(i);
					for(int j = 0 ; j <  columnsList.size() ; j++)
					{
						Column clCol = (Column) columnsList.get(j);
						// Matching is by object identity, not by name, so an order-by column that
						// is not the same object as a column of that table gets no row.
						if(clCol == col)
						{
							String colName = col.getSASColumnName();
							String sortOrder = col.getSortOrder();
							String trnsSortOrder = "";
							// A stored "Ascending" shows the ascending text; any other value,
							// including null, shows the descending text.
							if(m_sortOrderArray[0][0].equals(sortOrder))
								trnsSortOrder = m_sortOrderArray[0][1];
							else
								trnsSortOrder = m_sortOrderArray[1][1];
							insertRow(colName, trnsSortOrder);
							break;	
						}
					}
				}
			}
		}

		/**
		 * Copy data from model to mdobject
		 */
		public void moveDataToStore()
			throws MdException, RemoteException
		{
			boolean change = false;
			Select s = (Select) m_metadata;
			
			OrderByClause obc = s.getOrderByForSelect();
			if(obc == null)
			{
				obc = (OrderByClause) Workspace.getMdFactory().createComplexMetadataObject((MdStore) m_metadata.getObjectStore(), (MdStore) null, "Order By Clause", "OrderByClause", m_metadata.getRepositoryID(), (String) null);
				obc.setOwningSelect(s);
			}
			AssociationList byColumns = obc.getColumns();
			if(byColumns.size() == getRowCount())
			{
				for(int i = 0 ; i < getRowCount() ; i++)
				{
					// Maps view row i to its model row, so the comparison follows the order the
					// user sees after drags and moves.
					int index = m_table.convertRowIndexToModel(i);
					String dm_colName = (String) getValueAt(index, 0);
					Column col = (Column) byColumns.get(i);
					String cl_colName = col.getSASColumnName();
					if(cl_colName.compareTo(dm_colName) != 0)
					{
						change = true;
						break;
					}
				}
			}
			else
				change = true;
				
			AssociationList ptList;
			if(m_sourceTable)
				ptList = s.getClassifierSources();
			else
				ptList = s.getClassifierTargets();
			
			// Without a source or target table nothing more is written, although a new clause has
			// already been created above.
			if (ptList.size() > 0 )
			{
				DataTable table = (DataTable) ptList.get(0);
				AssociationList allColumns = table.getColumns();
				if(change)
				{
					// Rows whose names match no column of the table are left out of the rebuilt
					// clause.
					byColumns.removeAllElements();
					for(int i = 0 ; i < getRowCount(); i++)
					{
						int index = m_table.convertRowIndexToModel(i);
						String dm_colName = (String) getValueAt(index, 0);
						for(int j = 0 ; j < allColumns.size(); j++)
						{
							Column col = (Column) allColumns.get(j);
							String cl_colName = col.getSASColumnName();
							if(cl_colName.compareTo(dm_colName) == 0)
							{
								byColumns.add(col);
								break;
							}
						}
					}
				}
				for(int i = 0 ; i < allColumns.size(); i++)
				{
					boolean inByColumns = false;
					Column col = (Column) allColumns.get(i);
					String cl_colName = col.getSASColumnName();
					String cl_sortOrder = col.getSortOrder();
					for(int j = 0 ; j < getRowCount(); j++)
					{
						int index = m_table.convertRowIndexToModel(j);
						String dm_colName = (String) getValueAt(index, 0);
						String dm_transSortOrder = (String)getValueAt(index, 1);
						String dm_sortOrder = "";
						// Reverse of the mapping in moveDataToModel: the ascending text becomes
						// "Ascending", and any other text becomes "Descending".
						if(m_sortOrderArray[0][1].equals(dm_transSortOrder))
							dm_sortOrder = m_sortOrderArray[0][0];
						else
							dm_sortOrder = m_sortOrderArray[1][0]; 
						if(cl_colName.compareTo(dm_colName) == 0)
						{
							// The sort order is written only when it is null or differs.
							if(cl_sortOrder == null || cl_sortOrder.compareTo(dm_sortOrder) != 0)
								col.setSortOrder(dm_sortOrder);
							inByColumns = true;
							break;
						}
					}							
					if(!inByColumns)
					{
						// A column that is not a row gets NONE only when its sort order is
						// non-empty, so columns with null or "" are left untouched.
						if(cl_sortOrder != null && cl_sortOrder.compareTo("") != 0)
							col.setSortOrder(WsColumnMetadataUtil.NONE);
					}
				}
			}
		}


		/**
		 * Return the number of columns in the table
		 */
		public int getColumnCount()
		{
			return TOTAL_COLS;
		}

		/**
		 * Return if the cell at (row,col) is editable
		 */
		public boolean isCellEditable(int row, int col)
		{
			// The row is ignored; editability depends only on the column.
			boolean coledit = false;
			coledit = isColumnEditable[col];
			return coledit;
		}

		/**
		 * Insert a new row to the model
		 */
		public boolean insertRow(String colName, String sortOrder)
		{
			ArrayList m = new ArrayList();
			m.add(colName);
			m.add(sortOrder);
			// Hands the two-element row to the superclass insertRow at position getRowCount() - 1
			// and returns true without checking the outcome.
			super.insertRow(getRowCount() - 1, m);
			return true;
		}

		public ArrayList getCellChoices()
		{
			// Returns the tab's shared list itself, so a caller that changes it changes the
			// choices addItemsToTable uses.
			return m_cellChoices;
		}
	}

	protected class cAddItemAction extends WsAbstractAction
	{
		public cAddItemAction()
		{
			// The key prefix selects this action's text, mnemonic and icon entries from the
			// bundle.
			super(bundle, "SASSortByPropertyTab.AddItem", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			addItemsToTable();
		}
	}

	protected class cAddAllAction extends WsAbstractAction
	{
		public cAddAllAction()
		{
			super(bundle, "SASSortByPropertyTab.AddAll", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Selects every list item and then reuses the single-add path; enableButtons enables
			// Add All only when the list is non-empty.
			m_list.setSelectionInterval(0, (m_listModel.getSize() - 1));
			addItemsToTable();
		}
	}

	protected class cRemoveItemAction extends WsAbstractAction
	{
		public cRemoveItemAction()
		{
			super(bundle, "SASSortByPropertyTab.RemoveItem", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			removeItemsFromTable();
		}
	}

	protected class cRemoveAllAction extends WsAbstractAction
	{
		public cRemoveAllAction()
		{
			super(bundle, "SASSortByPropertyTab.RemoveAll", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Selects every row and then reuses the single-remove path, so the whole batch is one
			// undo step.
			m_table.selectAll();
			removeItemsFromTable();
		}
	}

	protected class cMoveUpAction extends WsAbstractAction
	{
		public cMoveUpAction()
		{
			super(bundle, "SASSortByPropertyTab.MoveUp", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The flag stays set while the row moves up by one, so the selection events the move
			// fires do not recompute the buttons. The tab is marked changed explicitly, and the
			// buttons are recomputed once after the flag is cleared.
			m_bIgnoreActionUpdates = true;
			m_table.undoableMoveSelectedRows(-1);
			setDataChanged(true);
			m_bIgnoreActionUpdates = false;
			enableButtons();
		}
	}

	protected class cMoveDownAction extends WsAbstractAction
	{
		public cMoveDownAction()
		{
			super(bundle, "SASSortByPropertyTab.MoveDown", true);
		}

		public void actionPerformed(ActionEvent e)
		{
			m_bIgnoreActionUpdates = true;
			// Same sequence as move up, with an offset of +1 to move the row down one place.
			m_table.undoableMoveSelectedRows(1);
			setDataChanged(true);
			m_bIgnoreActionUpdates = false;
			enableButtons();
		}
	}

	// if you want to override the action
	protected WsAbstractAction createAddItemAction()
	{
		// Called from initialize before the buttons are built, so an override changes both the
		// button and its behaviour.
		return new cAddItemAction();
	}
	protected WsAbstractAction createAddAllAction()
	{
		return new cAddAllAction();
	}
	protected WsAbstractAction createRemoveItemAction()
	{
		return new cRemoveItemAction();
	}
	protected WsAbstractAction createRemoveAllAction()
	{
		return new cRemoveAllAction();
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
		* This class provides support for undoing the add/remove actions
		* of this tab.
		*/
	protected class cUndoableChange extends WAUndoable
	{
		Vector m_vector;
		String m_changeType;

		public cUndoableChange(String changeType, Vector undoVector) 
		{
			m_changeType = changeType;
			m_vector = undoVector;
		}

		public void undo() 
		{
			super.undo();
			if (m_changeType.equals("ADD"))
			  remove();
			else if (m_changeType.equals("REMOVE"))
			  add();
	   }

	   public void redo() 
	   {
			super.redo();
			if (m_changeType.equals("ADD"))
			  add();
			else if (m_changeType.equals("REMOVE"))
			  remove();
	   }

	   /**
	    * Removes the first list entry matching each recorded name and skips names that are not in
	    * the list. It then selects every table row with one of those names and moves focus to the
	    * table.
	    */
	   public void add()
	   {
			ArrayList columnNames = new ArrayList();
			for (int v = 0; v < m_vector.size(); v++)
			{
				String[] values = (String[]) m_vector.get(v);
				String colName = values[0];	 
				columnNames.add(colName);
				int index = -1;
				for (int i = 0; i < m_listModel.size(); i++)
				{
					if (((String)m_listModel.get(i)).equals(colName))
					{
						index = i;
						break;
					}    
				}
				if (index > -1)				
					m_listModel.remove(index);
			}
			TableModel tableModel = m_table.getModel();
			for (int selectionIndex = 0; selectionIndex < tableModel.getRowCount(); selectionIndex++)
			{
				String columnName = (String)tableModel.getValueAt(selectionIndex, 0) ;
				if (columnNames.contains(columnName))
					m_table.addRowSelectionInterval(selectionIndex, selectionIndex);
			}
			m_table.requestFocus();	
		}
		 
		/**
		 * Rebuilds the list from m_columns minus the current rows, then selects the recorded names
		 * that are back in the list and focuses the list.
		 */
		public void remove()
		{
			fillListBox();
			ArrayList columnNames = new ArrayList();
			for (int itemIndex = 0; itemIndex < m_vector.size(); itemIndex++)
			{
				String[] values = (String[]) m_vector.get(itemIndex);
				columnNames.add(values[0]);
			}
			ListModel listModel = m_list.getModel();
			for (int selectionIndex = 0; selectionIndex < listModel.getSize(); selectionIndex++)
			{
				String item = (String) listModel.getElementAt(selectionIndex);
				if (columnNames.contains(item))
					m_list.addSelectionInterval(selectionIndex, selectionIndex);
			}			
			m_list.requestFocus();
		}
	}
		
	protected class DeleteTableRowAction extends WsAbstractAction
	{
		public DeleteTableRowAction()
		{
			super(bundle, "SASSortByPropertyTab.Delete", true);
			// The "delete" support id ties this action to the workspace's delete menu command; it
			// does the same as the Remove button.
			setMenuSupportId("delete");
		}

		public void actionPerformed(ActionEvent e)
		{
			removeItemsFromTable();
		}
	}

	protected class TableRowModelListener implements WsTableRowModelListener
	{
		public void rowDragged(TableRowModelEvent e)
		{
			// Dragging rows changes the sort order without a model event, so the tab is marked
			// changed here.
			setDataChanged(true);
		}

		public void rowsHidden(WsTableRowModelEvent e)
		{
		}

		public void rowsShown(WsTableRowModelEvent e)
		{
		}

		public void rowsRemapped(ChangeEvent e)
		{
			// Remapped rows change the view order that moveDataToStore follows, so the tab is
			// marked changed.
			setDataChanged(true);
		}
	}
}
