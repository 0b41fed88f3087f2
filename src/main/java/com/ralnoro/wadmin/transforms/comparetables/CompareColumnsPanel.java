package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTablesTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Prompt the user for the column(s) the transform will
 * use in order to compare or determine which rows
 * have changed.
 *
 * @see WAPanel
 */
public class CompareColumnsPanel extends WAPanel
/***************************************/
{
	/**
	 * The resource bundle is looked up through MatchKeysPanel's class, so every key below must
	 * exist in that bundle.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(MatchKeysPanel.class);

	private TitledBorder m_titledBorder;

	// Hold on to the Compare Tables model
	private ICompareTablesTransformModel m_compareModel;

	// Hold on to the Compare Tables object
	ICompareTables m_compare;

	// Model for source table table selection
	CompareTablesSourceColumnsModel m_leftTableModel;

	// Model for "target" table selection
	CompareTablesTargetTableModel m_rightTableModel;

	// Check box for comparing on digest column action
	cCompareToDigestCheckBoxAction m_actCompareToDigest;

	// Combo box to list columns
	WAComboBox m_cmbColumn;

	// Browse column button
	cBrowseColumnsTextField m_browseColumns;

	JLabel m_tblLbl2;

	// Compare to Digest Column Checkbox
	private JCheckBox m_chkCompareToDigest;
	//Listens to the model
	private ModelListener m_lsnrModel;

	/****************************************/
	public CompareColumnsPanel(ICompareTablesTransformModel compareTablesModel)
	/****************************************/
	{
		// The listener is registered before initialize so model events reach the panel from the
		// start; saveSettingsAndCleanUp removes it, and without that call the model keeps a
		// reference to the panel.
		super();
		m_compareModel = compareTablesModel;
		m_lsnrModel = new ModelListener();
		m_compare = m_compareModel.getCompareTablesObject();
		m_compareModel.getModel().addModelListener(m_lsnrModel);
		initialize();
		layoutWidgets();
		// Setup and the first data load must not mark the panel as changed.
		setListeningForChanges(false);
	}

	/**
	 * Creates the subcomponents of the panel and lays them out.
	 */
	/****************************************/
	protected void initialize()
	/****************************************/
	{
		m_titledBorder = WsUIUtilities.createTitledBorder(bundle.getString("CompareColumnsPanel.Title.txt"));

		setBorder(m_titledBorder);

		// Create a source fields table model and selection model
		m_leftTableModel = new CompareTablesSourceColumnsModel(m_compareModel);
		m_rightTableModel = new CompareTablesTargetTableModel(m_compareModel);

		DefaultSelectorTable leftsidedefaultSelectorTable = new DefaultSelectorTable(m_leftTableModel);
		DefaultSelectorTable rightsidedefaultSelectorTable = new DefaultSelectorTable(m_rightTableModel);

		WATextArea txtAreaDesc = new WATextArea();
		txtAreaDesc.setBehavior(1);
		txtAreaDesc.setText(bundle.getString("CompareColumnsPanel.CompareColumnsDescription.txt"));
		txtAreaDesc.setAutosize(true);

		leftsidedefaultSelectorTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		rightsidedefaultSelectorTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		rightsidedefaultSelectorTable.setColumnHeaderPopupMenuEnabled(false);
		rightsidedefaultSelectorTable.setColumnsReorderable(false);
		leftsidedefaultSelectorTable.setSortingEnabled(true);
		leftsidedefaultSelectorTable.setColumnHidingEnabled(false);
		leftsidedefaultSelectorTable.setColumnHoldingEnabled(false);

		CompareTablesTableTableSelector dts = new CompareTablesTableTableSelector(leftsidedefaultSelectorTable,rightsidedefaultSelectorTable);
		JLabel tblLbl = (JLabel)dts.getSourceLabelComponent();
		tblLbl.setText(Util.getLabelWithoutMnemonic(bundle.getString("CompareColumnsPanel.AvailableColumns.txt")));
		int sourceLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("CompareColumnsPanel.AvailableColumns.txt"));
		int sourceLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("CompareColumnsPanel.AvailableColumns.txt"));
		tblLbl.setDisplayedMnemonic(sourceLabelMnemonicCharacter);
		tblLbl.setDisplayedMnemonicIndex(sourceLabelMnemonicIndex);

		m_tblLbl2 = (JLabel)dts.getTargetLabelComponent();
		// The label text depends on whether the digest column is in use, so m_tblLbl2 must be
		// assigned before this call.
		setTargetTableLabel(m_compare.compareToDigestColumn());

		dts.setTargetControlsVisible(true);
		dts.setTransferAllControlsVisible(false);
		dts.setModel(m_leftTableModel);


        // The checkbox is watched for data changes, so toggling it marks the tab dirty once
        // listening is on.
        m_actCompareToDigest = new cCompareToDigestCheckBoxAction();
        m_chkCompareToDigest = WsUIUtilities.createCheckBox(m_actCompareToDigest);
        listenForDataChangesTo(m_chkCompareToDigest);
		m_browseColumns = new cBrowseColumnsTextField();

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.add(m_chkCompareToDigest, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0));
		topPanel.add(m_browseColumns, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));

        this.setLayout(new GridBagLayout());
        this.add(txtAreaDesc, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));
        this.add(dts, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,5,0), 0, 0));

        this.add(topPanel, new GridBagConstraints(0,2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
                  GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
	}

	/**
	 * Position widgets inside the panel.
	 */
	/****************************************/
	protected void layoutWidgets()
	/****************************************/
	{
	}

	/****************************************/
	public void setBorderTitle(String title)
	/****************************************/
	{
		m_titledBorder.setTitle(title);
	}

	/**
	 * Moves data from the compare tables object into the view.
	 */
	/**************************************************************************/
	public void moveDataToView() throws MdException, RemoteException
	/**************************************************************************/
	{
		// Move data into the model
		m_leftTableModel.moveDataToModel();
		m_rightTableModel.moveDataToModel();

		m_chkCompareToDigest.setSelected(m_compare.compareToDigestColumn());
		// setEditable is called before setEnabled, and both set the browse button; the digest flag
		// wins, so browsing is possible only when comparing to a digest column.
		m_browseColumns.setEditable(true);
		m_browseColumns.setEnabled(m_compare.compareToDigestColumn());
		IColumn digestColumn = m_compare.getDigestColumn();
		//If there is a digest column, show its name.
		if(digestColumn != null) {
			m_browseColumns.setText(digestColumn.getName());
		}
	}

	/**
	 * Cleans up the columns model. Reimplement if necessary
	 */
	/**************************************************************************/
	public void saveSettingsAndCleanUp()
	/**************************************************************************/
	{
		// Both table models drop their model listeners here, along with the panel's own listener.
		m_rightTableModel.dispose();
		m_leftTableModel.dispose();
		m_compareModel.getModel().removeModelListener(m_lsnrModel);
	}

	/****************************************/
	protected void setTargetTableLabel(boolean digestSelected)
	/****************************************/
	{
		if(digestSelected) {
			m_tblLbl2.setText(Util.getLabelWithoutMnemonic(bundle.getString("CompareColumnsPanel.SelectedColumnsWithoutMapping.txt")));
			int targetLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("CompareColumnsPanel.SelectedColumnsWithoutMapping.txt"));
			int targetLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("CompareColumnsPanel.SelectedColumnsWithoutMapping.txt"));
			m_tblLbl2.setDisplayedMnemonic(targetLabelMnemonicCharacter);
			m_tblLbl2.setDisplayedMnemonicIndex(targetLabelMnemonicIndex);
		} else {
			m_tblLbl2.setText(Util.getLabelWithoutMnemonic(bundle.getString("CompareColumnsPanel.SelectedColumns.txt")));
			int targetLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("CompareColumnsPanel.SelectedColumns.txt"));
			int targetLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("CompareColumnsPanel.SelectedColumns.txt"));
			m_tblLbl2.setDisplayedMnemonic(targetLabelMnemonicCharacter);
			m_tblLbl2.setDisplayedMnemonicIndex(targetLabelMnemonicIndex);

		}

	}

	/**
	 * Shows dialog that asks the user for a destination
	 * table column. Returns null if the column was not
	 * chosen or no column found.
	 */
	/****************************************/
	protected IColumn[] promptForColumn()
	/****************************************/
	{
		//Make sure that the user actually has selected a comparison table
		if(m_compare.getComparisonTable() == null) {
			// Without a comparison table there is nothing to choose from, so the dialog is never
			// shown and null is returned.
			MessageUtil.displayMessage(bundle.getString("CompareColumnsPanel.NoComparisonTable.txt"), JOptionPane.INFORMATION_MESSAGE);
		   	return null;
	   	}
		//Initialize the string
		String title = bundle.formatString("CompareColumnsPanel.SelectColumn.Title.txt", m_compare.getComparisonTable().getName());
		//Create column selector panel
		ColumnSelectorPanel colSelector = new ColumnSelectorPanel(m_compare.getComparisonTable(), bundle.getString("CompareColumnsPanel.SelectColumn.Desc.txt"), false);
		//Create our column hidden list
		List hiddenColumns = new ArrayList();
		IPhysicalTable compTable = m_compare.getComparisonTable();
		//Get all the columns from that table
		IColumn allColumns[] = compTable.getColumns();
		//Iterate through all the columns
		for(int i = 0; i < allColumns.length; i++) {
			IColumn col = allColumns[i];
			//If it is a hidden column
			if(col.getType() == 1) {
				//And add it to our hidden column list
				hiddenColumns.add(col);
			}
		}
		//And add the hidden columns
		colSelector.hideColumns(hiddenColumns);
		//Create the dialog
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), title, true, colSelector);
		dialog.setResizable(true);
		//Show the dialog
		dialog.show();
		// A return value of OK is taken as confirmation; any other close yields null.
		if (dialog.getReturnValue() == WAStandardDialog.OK) {
			return colSelector.getSelectedColumns();
		}
		return null;
	}

	//If the user just checks this check box, we will try to find the DIGEST_VALUE column from the table.
	//If we find it, it is returned for the convenience of our user. If not, nothing happens.
	/****************************************/
	protected IColumn findPossibleDigestColumn()
	/****************************************/
	{
		//Get the comparison table
		IPhysicalTable compareTable = m_compare.getComparisonTable();
		//No comparison table selected yet
		if(compareTable == null) {
			return null;
		}
		//Extract list of columns
		IColumn tCols[] = compareTable.getColumns();
		//Iterate through the columns
		for(int i = 0;  i < tCols.length; i ++) {
			IColumn tCol = tCols[i];
			//And check their names
			if(tCol.getName().equalsIgnoreCase("DIGEST_VALUE")) {
				//If it is the column we are looking for, return it
				return tCol;
			}
		}
		//Otherwise return null
		return null;
	}

	/**
	 * Does the compare to the Digest column checkbox column availability.
	 */
	/****************************************/
	protected class cCompareToDigestCheckBoxAction extends WsAbstractToggleAction
    /****************************************/
	{
		/****************************************/
		public cCompareToDigestCheckBoxAction()
		/****************************************/
		{
			super(bundle, "CompareColumnsPanel.CompareCheckBox", 0);
		}

		/****************************************/
		public void actionPerformed(ActionEvent e)
		/****************************************/
		{
			// This local shadows the field and re-reads the object from the model, so the action
			// acts on the model's current compare object.
			ICompareTables m_compare = m_compareModel.getCompareTablesObject();
			m_compare.setCompareToDigestColumn(m_chkCompareToDigest.isSelected());
			m_browseColumns.setEditable(true);
			m_browseColumns.setEnabled(m_chkCompareToDigest.isSelected());
			//If they checked it and and if there are no digest fields
			if(m_chkCompareToDigest.isSelected() && m_compare.getDigestColumn() == null) {
				IColumn digestColumn = findPossibleDigestColumn();
				if(digestColumn != null) {
					m_browseColumns.setText(digestColumn.getName());
					m_compare.setDigestColumn(digestColumn);
				}
			}
			// The label shown over the selected list depends on the checkbox, so it is refreshed
			// after every toggle.
			setTargetTableLabel(m_chkCompareToDigest.isSelected());
		} // end of actionPerformed(ActionEvent) method
	}

	/****************************************/
	private class ModelListener implements IModelListener
	/****************************************/
	{
		/****************************************/
		public void modelChanged(ModelEvent ev)
		/****************************************/
		{
			String sType;
			IObject obj;
			sType = ev.getType();
			obj = ev.getModelObject();
			// Event types are compared with ==, so this matches only when the model passes the
			// same interned string constant; an equal but separately built string falls through.
			if(sType == "CompareTables:CompareToDigestColumnChanged") {
				if(obj instanceof ICompareTables) {
					IColumn selectedColumn = ((ICompareTables)obj).getDigestColumn();
					if(selectedColumn != null) {
						m_browseColumns.setText(selectedColumn.getName());
					}
					else {
						// A cleared digest column empties the text so no stale name stays on
						// screen.
						m_browseColumns.setText("");
					}
				}
			}
			else if(sType == "CompareTables:CompareToDigestChanged") {
				if(obj instanceof ICompareTables) {
					boolean b_compareToDigest = ((ICompareTables)obj).compareToDigestColumn();
					m_chkCompareToDigest.setSelected(b_compareToDigest);
					setTargetTableLabel(b_compareToDigest);
					//We don't want to edit this string, it is just taken from user
					m_browseColumns.setEditable(true);
					// This reads the panel's field m_compare rather than obj, so it reflects the
					// object held since construction.
					m_browseColumns.setEnabled(m_compare.compareToDigestColumn());
				}
			}
		}
	}

	// Launches a dialog for users to select an existing column
	/****************************************/
	protected class ChooseColumnAction extends WsAbstractAction
	/****************************************/
	{
		/** CTOR **/
		/****************************************/
		public ChooseColumnAction()
		/****************************************/
		{
			super(bundle, "CompareColumnsPanel.ChooseColumnAction.Browse", 0);
		}

		/****************************************/
		public void actionPerformed(ActionEvent e)
		/****************************************/
		{
			// Create a column selection dialog
			com.ralnoro.etl.models.data.IColumn[] compCol = promptForColumn();
			// Only the first selected column is used as the digest column.
			if (compCol != null && compCol.length > 0) {
				com.ralnoro.etl.models.data.IColumn col = compCol[0];
				// Use the chosen column as the digest column
				m_compare.setDigestColumn(col);
			}
		} // end of actionPerformed(ActionEvent) method
	}

	/****************************************/
	private class cBrowseColumnsTextField extends WsAbstractBrowsableTextField
	/****************************************/
	{
		public void setEnabled(boolean bEnabled)
		{
			// The text part always stays enabled whatever is passed; only the browse button
			// follows bEnabled, and isEnabled reports the button's state.
			m_txt.setEnabled(true);
			m_btn.setEnabled(bEnabled);
		}

		public boolean isEnabled()
		{
			return m_btn.isEnabled();
		}

		public void setEditable(boolean bEditable)
		{
			// The text is never directly editable; the name is set only from a chosen or found
			// column, and the flag only drives the browse button.
			m_txt.setEditable(false);
			m_btn.setEnabled(bEditable);
		}

		public boolean isEditable()
		{
			return m_btn.isEnabled();
		}

		/****************************************/
		protected Border createTextFieldBorder()
		/****************************************/
		{
			// Under the XP theme the text gets a wider left inset.
			if (WsUIUtilities.isXPThemeActive())
				return new EmptyBorder(1, 5, 1, 0);
			else
				return new EmptyBorder(1, 1, 1, 0);
		}

		/****************************************/
		protected void showDialog()
		/****************************************/
		{
			// Create a column selection dialog
			com.ralnoro.etl.models.data.IColumn[] compCol = promptForColumn();
			if (compCol != null && compCol.length > 0) {
				com.ralnoro.etl.models.data.IColumn col = compCol[0];
				// Show the chosen column and use it as the digest column
				m_browseColumns.setText(col.getName());
				m_compare.setDigestColumn(col);
			}
		} // end of showDialog() method
	}
}
