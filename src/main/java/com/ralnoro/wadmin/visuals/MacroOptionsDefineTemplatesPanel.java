/*
 * Edits a transformation's input or output templates as two index-aligned lists, macro names and
 * prompts, shown in a two-column table. populateStore fills the lists from the transformation's
 * saved templates unless the caller has already handed lists in. moveDataToView copies the lists
 * into table rows, with change listening switched off while the rows load. The add, remove and
 * move actions and cell edits change only the table. validateData checks the rows, and
 * moveDataToStore reads them back into fresh lists that the getters then return.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The panel of the dialog that defines the input or output templates (ports) of a generated
 * transformation: one row a template, with the prompt shown at the port and the name of the
 * macro variable that the transformation's code reads. The lists are index-aligned, as
 * MacroOptionsTemplatesPanel and MacroPluginUtilities.populateAssociationProperties keep them.
 */
public class MacroOptionsDefineTemplatesPanel extends WAPanel
	{
	private static WAdminResource bundle = WAdminResource.getBundle(MacroOptionsDefineTemplatesPanel.class);

	/**
	 * isValidMacroName rejects a name of 33 or more characters.
	 */
	public final static int MAX_LENGTH_FOR_MACRO_NAMES = 32; // longest macro variable name

	/**
	 * These column indexes follow the header order in initialize and the row arrays built in
	 * moveDataToView and cAddAction.
	 */
	private static final int COLUMN_PROMPT = 0;
	private static final int COLUMN_MACRO_NAME = 1;

	private MdObjectStore m_childStore;
	/**
	 * Chooses the _INPUT or _OUTPUT prefix and the prompt format for new rows, and which saved
	 * templates populateStore reads.
	 */
	private boolean m_bIsInputTemplate;
	/**
	 * May be null; populateStore then reads nothing.
	 */
	private Prototype m_oMetadata;

	/**
	 * Parallel to m_listOfMacroPrompts by index. populateStore appends to both lists, while
	 * moveDataToStore replaces both.
	 */
	private ArrayList m_listOfMacroNames = new ArrayList();
	private ArrayList m_listOfMacroPrompts = new ArrayList();
	// Set when the caller hands in lists; otherwise the templates are read from the metadata.
	private boolean m_bListsSet = false;

	private DefaultTableModel m_mdlTemplates;
	private JTable m_tblTemplates;
	private WsAbstractAction m_actAdd;
	private WsAbstractAction m_actRemove;
	private WsAbstractAction m_actMoveUp;
	private WsAbstractAction m_actMoveDown;

	public MacroOptionsDefineTemplatesPanel(MdObjectStore childStore, boolean bIsInputTemplate, Prototype oMetadata)
		{
		m_childStore = childStore;
		m_bIsInputTemplate = bIsInputTemplate;
		m_oMetadata = oMetadata;
		initialize();
		}

	protected void initialize()
		{
		// The model starts with no rows. Every cell is editable only while the panel is editable.
		m_mdlTemplates = new DefaultTableModel(new Object[] {
				bundle.getString("MacroOptionsDefineTemplatesPanel.Column.Prompt.txt"),
				bundle.getString("MacroOptionsDefineTemplatesPanel.Column.MacroName.txt")}, 0)
			{
			public boolean isCellEditable(int row, int column)
				{
				return isEditable();
				}
			};
		m_tblTemplates = new JTable(m_mdlTemplates);
		// Single selection lets remove and move act on exactly one row.
		m_tblTemplates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Action enablement depends on the selected row, so it is recomputed on every selection
		// change.
		m_tblTemplates.getSelectionModel().addListSelectionListener(e -> setActionsEnabled());
		listenForDataChangesTo(m_tblTemplates);

		m_actAdd = new cAddAction();
		m_actRemove = new cRemoveAction();
		m_actMoveUp = new cMoveAction("MacroOptionsDefineTemplatesPanel.MoveUp", -1);
		m_actMoveDown = new cMoveAction("MacroOptionsDefineTemplatesPanel.MoveDown", 1);
		JButton btnAdd = WsUIUtilities.createTextButton(m_actAdd);
		JButton btnRemove = WsUIUtilities.createTextButton(m_actRemove);
		JButton btnMoveUp = WsUIUtilities.createTextButton(m_actMoveUp);
		JButton btnMoveDown = WsUIUtilities.createTextButton(m_actMoveDown);

		JScrollPane scrTemplates = new JScrollPane(m_tblTemplates);
		setPreferredSize(new Dimension(450, 250));
		setLayout(new GridBagLayout());
		// The table spans five grid rows in column 0 and takes all extra space. The four buttons
		// stack in column 1, rows 0 to 3.
		add(scrTemplates, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		add(btnAdd,       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		add(btnRemove,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		add(btnMoveUp,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		add(btnMoveDown,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		// With no rows and nothing selected, only Add can be enabled at this point.
		setActionsEnabled();
		}

	/**
	 * The names handed in are copied, so a cancelled dialog leaves the caller's list unchanged.
	 */
	public void setMacroNamesList(ArrayList listOfMacroNames)
		{
		m_listOfMacroNames = new ArrayList(listOfMacroNames);
		// Setting either list is enough to make populateStore skip reading the metadata.
		m_bListsSet = true;
		}

	public void setMacroPromptsList(ArrayList listOfMacroPrompts)
		{
		m_listOfMacroPrompts = new ArrayList(listOfMacroPrompts);
		m_bListsSet = true;
		}

	public ArrayList getMacroNamesList()
		{
		return m_listOfMacroNames;
		}

	public ArrayList getMacroPromptsList()
		{
		return m_listOfMacroPrompts;
		}

	/**
	 * With no lists handed in, the user-defined templates already saved on the transformation are
	 * parsed into the child store; default templates are left out.
	 */
	public void populateStore()
	throws MdException, RemoteException
		{
		super.populateStore();
		// Nothing is read when lists were handed in, when there is no transformation, or when it
		// has no saved template text.
		if (m_bListsSet || m_oMetadata == null || !hasTemplateXML())
			return;
		List templates = MacroPluginUtilities.getAssociationProperties(m_childStore, m_bIsInputTemplate, m_oMetadata);
		if (templates == null)
			return;
		for (int i = 0; i < templates.size(); i++)
			{
			AssociationProperty oProperty = (AssociationProperty) templates.get(i);
			// Default templates are skipped. A kept template adds its macro name and its property
			// name as the prompt, at the same index.
			if (!MacroPluginUtilities.isTemplateDefault(oProperty))
				{
				m_listOfMacroNames.add(MacroPluginUtilities.getMacroNameFromProperty(oProperty));
				m_listOfMacroPrompts.add(oProperty.getName());
				}
			}
		}

	/**
	 * A transformation still being created has no template text yet.
	 */
	private boolean hasTemplateXML() throws MdException, RemoteException
		{
		// Only the first property's stored text is checked; an empty property list means no
		// templates.
		if (m_oMetadata.getProperties().size() == 0)
			return false;
		TextStore textStore = ((Property) m_oMetadata.getProperties().get(0)).getStoredConfiguration();
		return textStore != null && textStore.getStoredText() != null && textStore.getStoredText().length() > 0;
		}

	public void moveDataToView()
	throws MdException, RemoteException
		{
		setListeningForChanges(false);
		// Rows are cleared first, so calling this again does not duplicate them.
		m_mdlTemplates.setRowCount(0);
		for (int i = 0; i < m_listOfMacroNames.size(); i++)
			{
			// The row count follows the names list, and a missing prompt shows as empty. For
			// example, 3 names and 2 prompts give a third row with an empty prompt.
			String sPrompt = i < m_listOfMacroPrompts.size() ? (String) m_listOfMacroPrompts.get(i) : ""; //$NON-NLS-1$
			m_mdlTemplates.addRow(new Object[] {sPrompt, m_listOfMacroNames.get(i)});
			}
		setActionsEnabled();
		setListeningForChanges(true);
		}

	public void moveDataToStore()
	throws MdException, RemoteException
		{
		// A cell still being edited is committed first; otherwise its typed value would be missing
		// from the lists.
		stopEditing();
		ArrayList names = new ArrayList();
		ArrayList prompts = new ArrayList();
		// Both lists are built from the same rows, so they always come out the same length.
		for (int i = 0; i < m_mdlTemplates.getRowCount(); i++)
			{
			prompts.add(getCellText(i, COLUMN_PROMPT));
			names.add(getCellText(i, COLUMN_MACRO_NAME));
			}
		m_listOfMacroNames = names;
		m_listOfMacroPrompts = prompts;
		setDataChanged(false);
		}

	/**
	 * Each template needs a prompt and a macro variable name that is a valid name and is used only
	 * once (case ignored); the first failure is shown and its row selected.
	 */
	public boolean validateData()
		{
		// Commits an open cell edit so the value being typed is the one checked.
		stopEditing();
		List seen = new ArrayList();
		for (int i = 0; i < m_mdlTemplates.getRowCount(); i++)
			{
			String sPrompt = getCellText(i, COLUMN_PROMPT);
			String sName = getCellText(i, COLUMN_MACRO_NAME);
			String sError = null;
			// Checks run in order: prompt, then name form, then duplicate. Only the first failing
			// row is reported.
			if (sPrompt.length() == 0)
				sError = bundle.formatString("MacroOptionsDefineTemplatesPanel.EmptyPrompt.txt", Integer.toString(i + 1));
			else if (!isValidMacroName(sName))
				sError = bundle.formatString("MacroOptionsDefineTemplatesPanel.InvalidName.txt", sName);
			else if (seen.contains(sName.toUpperCase()))
				sError = bundle.formatString("MacroOptionsDefineTemplatesPanel.DuplicateName.txt", sName);
			if (sError != null)
				{
				MessageUtil.displayMessage(sError, bundle.getString("MacroOptionsDefineTemplatesPanel.Error.title"), JOptionPane.ERROR_MESSAGE);
				m_tblTemplates.getSelectionModel().setSelectionInterval(i, i);
				m_tblTemplates.requestFocus();
				return false;
				}
			// A name is recorded only after its row passes, so each duplicate is reported against
			// its later row.
			seen.add(sName.toUpperCase());
			}
		return true;
		}

	/**
	 * A macro variable name starts with a letter or underscore, holds only letters, digits and
	 * underscores, and is at most 32 characters long.
	 */
	protected static boolean isValidMacroName(String sName)
		{
		if (sName.length() == 0 || sName.length() > MAX_LENGTH_FOR_MACRO_NAMES)
			return false;
		for (int i = 0; i < sName.length(); i++)
			{
			char c = sName.charAt(i);
			boolean bLetter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_';
			// A non-letter character fails if it is first or is not a digit. "1A" fails at index
			// 0, "A1" passes, and "A-1" fails at '-'.
			if (!bLetter && (i == 0 || c < '0' || c > '9'))
				return false;
			}
		return true;
		}

	public void setEditable(boolean bEditable)
		{
		super.setEditable(bEditable);
		setActionsEnabled();
		}

	private String getCellText(int row, int column)
		{
		Object value = m_mdlTemplates.getValueAt(row, column);
		// Null cells read as empty, and text is trimmed, so a prompt of only spaces fails
		// validation as empty.
		return value == null ? "" : value.toString().trim(); //$NON-NLS-1$
		}

	private void stopEditing()
		{
		if (m_tblTemplates.isEditing())
			m_tblTemplates.getCellEditor().stopCellEditing();
		}

	protected void setActionsEnabled()
		{
		// getSelectedRow gives -1 when nothing is selected, which disables Remove and both moves.
		int row = m_tblTemplates.getSelectedRow();
		boolean bEditable = isEditable();
		m_actAdd.setEnabled(bEditable);
		m_actRemove.setEnabled(bEditable && row >= 0);
		m_actMoveUp.setEnabled(bEditable && row > 0);
		// With 3 rows and row 2 selected, Move Up is enabled and Move Down is not.
		m_actMoveDown.setEnabled(bEditable && row >= 0 && row < m_mdlTemplates.getRowCount() - 1);
		}

	/**
	 * Adds a template with a macro name not yet used, _INPUTn or _OUTPUTn as the generated ports
	 * are named, and selects it.
	 */
	protected class cAddAction extends WsAbstractAction
		{
		public cAddAction()
			{
			super(bundle, "MacroOptionsDefineTemplatesPanel.Add");
			}

		public void actionPerformed(ActionEvent e)
			{
			// Committing the open edit first means a name being typed counts as used.
			stopEditing();
			String sPrefix = m_bIsInputTemplate ? "_INPUT" : "_OUTPUT"; //$NON-NLS-1$ //$NON-NLS-2$
			int n = m_mdlTemplates.getRowCount();
			List used = new ArrayList();
			for (int i = 0; i < n; i++)
				used.add(getCellText(i, COLUMN_MACRO_NAME).toUpperCase());
			// The search starts at the row count and compares in upper case. For example, rows
			// _INPUT0 and _INPUT2 give n=2, _INPUT2 is taken, so the new row gets _INPUT3.
			int iSuffix = n;
			while (used.contains(sPrefix + iSuffix))
				iSuffix++;
			// The prompt is numbered n+1 whatever suffix the name received.
			String sPrompt = bundle.formatString(m_bIsInputTemplate
					? "MacroOptionsDefineTemplatesPanel.NewInput.fmt.txt" //$NON-NLS-1$
					: "MacroOptionsDefineTemplatesPanel.NewOutput.fmt.txt", Integer.toString(n + 1)); //$NON-NLS-1$
			m_mdlTemplates.addRow(new Object[] {sPrompt, sPrefix + iSuffix});
			// Selecting the new last row fires the selection listener, which updates the actions.
			m_tblTemplates.getSelectionModel().setSelectionInterval(n, n);
			}
		}

	protected class cRemoveAction extends WsAbstractAction
		{
		public cRemoveAction()
			{
			super(bundle, "MacroOptionsDefineTemplatesPanel.Remove");
			}

		public void actionPerformed(ActionEvent e)
			{
			stopEditing();
			int row = m_tblTemplates.getSelectedRow();
			if (row < 0)
				return;
			m_mdlTemplates.removeRow(row);
			if (m_mdlTemplates.getRowCount() > 0)
				{
				// Selects the row that moved into the gap, or the new last row. For example,
				// removing row 2 of 3 selects row 1.
				int next = Math.min(row, m_mdlTemplates.getRowCount() - 1);
				m_tblTemplates.getSelectionModel().setSelectionInterval(next, next);
				}
			// Called directly so the actions are also updated when the table is left empty with no
			// selection.
			setActionsEnabled();
			}
		}

	/**
	 * Moves the selected template one row up or down; the order is the order of the ports.
	 */
	protected class cMoveAction extends WsAbstractAction
		{
		private int m_iStep;

		public cMoveAction(String sKey, int iStep)
			{
			super(bundle, sKey);
			m_iStep = iStep;
			}

		public void actionPerformed(ActionEvent e)
			{
			stopEditing();
			int row = m_tblTemplates.getSelectedRow();
			int target = row + m_iStep;
			// A move past either end does nothing.
			if (row < 0 || target < 0 || target >= m_mdlTemplates.getRowCount())
				return;
			m_mdlTemplates.moveRow(row, row, target);
			// The selection follows the moved row, so repeated clicks keep moving it.
			m_tblTemplates.getSelectionModel().setSelectionInterval(target, target);
			}
		}
	}
