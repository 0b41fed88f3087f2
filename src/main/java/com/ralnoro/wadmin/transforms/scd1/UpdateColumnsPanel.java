/*
 * Builds a titled panel where the user picks the source columns that an SCD type 1 transform
 * updates, using a dual selector between an available-columns table and a selected-columns table.
 * Both table models are built from the transform model passed to the constructor, and
 * moveDataToView reloads both from it. The constructor registers a listener on the transform's
 * underlying model and builds the widgets. saveSettingsAndCleanUp disposes both table models and
 * removes that listener, so it must be called once the panel is no longer used.
 */
package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * The Update Columns panel includes the list of source columns
 * to choose the columns to update from.
 */
public class UpdateColumnsPanel extends WAPanel {
	
	private static WAdminResource bundle = WAdminResource.getBundle(UpdateColumnsPanel.class);
	private TitledBorder m_titledBorder;
	private ISCDType1TransformModel m_compareModel;
    /**
     * Compare-tables object taken from the transform model once, in the constructor; later changes
     * to which object the transform returns are not picked up here.
     */
    ICompareTables m_compare;
	UpdateColumnsSourceColumnsModel m_leftTableModel;
	UpdateColumnsTargetTableModel m_rightTableModel;
    private ModelListener	m_lsnrModel;
    
    public UpdateColumnsPanel(ISCDType1TransformModel scdType1TransformModel) {
		
		super();
        m_compareModel = scdType1TransformModel;
		// The listener is kept in a field so that saveSettingsAndCleanUp can remove the same
		// instance it registers on the next lines.
		m_lsnrModel = new ModelListener();
        m_compare = m_compareModel.getCompareTablesObject();
        m_compareModel.getModel().addModelListener(m_lsnrModel);
		// initialize creates m_titledBorder, so setBorderTitle depends on this call having run
		// first.
		initialize();
		layoutWidgets();
		setListeningForChanges(false);
	}

	@Override
	protected void initialize() {
		
		m_titledBorder = WsUIUtilities.createTitledBorder(
				bundle.getString("UpdateColumnsPanel.Title.txt"));
		setBorder(m_titledBorder);

		// Both models wrap the same transform model; the left one has no rows until moveDataToView
		// calls moveDataToModel.
		m_leftTableModel = new UpdateColumnsSourceColumnsModel(m_compareModel);
		m_rightTableModel = new UpdateColumnsTargetTableModel(m_compareModel);
		
		DefaultSelectorTable leftsidedefaultSelectorTable = new DefaultSelectorTable(m_leftTableModel);
		DefaultSelectorTable rightsidedefaultSelectorTable = new DefaultSelectorTable(m_rightTableModel);
		
		WATextArea txtAreaDesc = new WATextArea();
		txtAreaDesc.setBehavior(1);
		txtAreaDesc.setText(bundle.getString("UpdateColumnsPanel.UpdateColumnsDescription.txt"));
		txtAreaDesc.setAutosize(true);

        leftsidedefaultSelectorTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        rightsidedefaultSelectorTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The selected-columns table keeps a fixed column order with no header popup, while the
        // available-columns table can be sorted but its columns cannot be hidden or held.
        rightsidedefaultSelectorTable.setColumnHeaderPopupMenuEnabled(false);
        rightsidedefaultSelectorTable.setColumnsReorderable(false);
        leftsidedefaultSelectorTable.setSortingEnabled(true);
        leftsidedefaultSelectorTable.setColumnHidingEnabled(false);
        leftsidedefaultSelectorTable.setColumnHoldingEnabled(false);
        UpdateColumnsTableTableSelector dts = new UpdateColumnsTableTableSelector(leftsidedefaultSelectorTable, rightsidedefaultSelectorTable);

        //left and right labels
        JLabel tblLbl = (JLabel)dts.getSourceLabelComponent();
        // The mnemonic marker is stripped from the same resource string that the next two lines
        // read for the mnemonic character and its index, so the label text and its mnemonic stay
        // in step.
        tblLbl.setText(Util.getLabelWithoutMnemonic(bundle.getString("UpdateColumnsPanel.AvailableColumns.txt")));
        int sourceLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("UpdateColumnsPanel.AvailableColumns.txt"));
        int sourceLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("UpdateColumnsPanel.AvailableColumns.txt"));
        tblLbl.setDisplayedMnemonic(sourceLabelMnemonicCharacter);
        tblLbl.setDisplayedMnemonicIndex(sourceLabelMnemonicIndex);

        JLabel tblLbl2 = (JLabel)dts.getTargetLabelComponent();
        tblLbl2.setText(Util.getLabelWithoutMnemonic(bundle.getString("UpdateColumnsPanel.SelectedColumns.txt")));
        int targetLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("UpdateColumnsPanel.SelectedColumns.txt"));
        int targetLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("UpdateColumnsPanel.SelectedColumns.txt"));
        tblLbl2.setDisplayedMnemonic(targetLabelMnemonicCharacter);
        tblLbl2.setDisplayedMnemonicIndex(targetLabelMnemonicIndex);

        //turn off the target and transfer-all buttons
        dts.setTargetControlsVisible(false);
        dts.setTransferAllControlsVisible(false);

		dts.setModel(m_leftTableModel);
        
		WATextArea txtLowerAreaDesc = new WATextArea();
		txtLowerAreaDesc.setBehavior(1);
		txtLowerAreaDesc.setText(bundle.getString("UpdateColumnsPanel.UpdateColumnsLowerDescription.txt"));
		txtLowerAreaDesc.setAutosize(true);

		// Three rows, each spanning four grid columns; only the selector row has weight 1.0 and
		// fills both ways, so it takes all extra space while the two text areas stretch only
		// horizontally.
		setLayout(new GridBagLayout());
		
		add(txtAreaDesc,
                new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 0), 0, 0));

        add(dts, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

		add(txtLowerAreaDesc, 
				new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		
	}

	/**
	 * Layout is already built in initialize, so this has nothing to add.
	 */
	@Override
	protected void layoutWidgets() {
	}

	/**
	 * Set the titled border header.
	 * 
	 * @param title The title for the panel.
	 */
	public void setBorderTitle(String title) {
		m_titledBorder.setTitle(title);
	}
	@Override
	public void moveDataToView() throws MdException, RemoteException {
		
		// The available columns are loaded before the selected columns.
		m_leftTableModel.moveDataToModel();
		m_rightTableModel.moveDataToModel();
		
	}

	@Override
	public void saveSettingsAndCleanUp() {
		
		// Each model's dispose unregisters its own listener, and the next lines remove the panel's
		// listener added in the constructor.
		m_rightTableModel.dispose();
		m_leftTableModel.dispose();
        m_compareModel.getModel().removeModelListener(m_lsnrModel);

	}
	
    
    /**
     * Class to listen to changes in the etl model.
     */
    private class ModelListener implements IModelListener {

        public void modelChanged(ModelEvent ev) {

            ev.getType();

            ev.getModelObject();

        }

    }

}
