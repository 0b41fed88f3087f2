package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTablesTransformModel;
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
 * Allows the user to map columns to Match Keys for Left and Right tables 
 *
 */
public class MatchKeysPanel extends WAPanel   {

  private static WAdminResource bundle =
      WAdminResource.getBundle(MatchKeysPanel.class);
  private TitledBorder m_titledBorder;

  private ICompareTablesTransformModel m_compareModel;
  
  CompareTablesSourceColumnsModel m_leftTableModel;
  MatchKeyTargetTableModel m_rightTableModel;
  
  /**
   * Construct MatchKeysPanel for the specified ICompareTablesTransformModel
   * 
   * @param compareTablesModel the compare tables transform model
   */
  public MatchKeysPanel(
                        ICompareTablesTransformModel compareTablesModel) {
    
    m_compareModel = compareTablesModel;
    
    initialize();
    layoutWidgets();
    
    // Listening is on once setup is done, so the user's edits count as changes.
    setListeningForChanges(true);
  }
  
  /**
   * Initialize all data members
   */
  protected void initialize() {
    
    String title = bundle.getString("MatchKeysPanel.Title.txt");
    m_titledBorder = WsUIUtilities.createTitledBorder( title);

    this.setBorder( m_titledBorder);

    m_leftTableModel = new CompareTablesSourceColumnsModel(m_compareModel);
    m_rightTableModel = new MatchKeyTargetTableModel(m_compareModel);
    
    DefaultSelectorTable leftsidedefaultSelectorTable = new DefaultSelectorTable(
        m_leftTableModel);
    DefaultSelectorTable rightsidedefaultSelectorTable = new DefaultSelectorTable(
        m_rightTableModel);
    
    //
    // Explanation text area
    //
    WATextArea txtAreaDesc = new WATextArea();
    // 1 is a constant passed to the workspace text area as it stands.
    txtAreaDesc.setBehavior(1);
    txtAreaDesc.setText(bundle.getString("MatchKeysPanel.MatchKeysDescription.txt"));
    txtAreaDesc.setAutosize(true);
    
    leftsidedefaultSelectorTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    rightsidedefaultSelectorTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    rightsidedefaultSelectorTable.setColumnHeaderPopupMenuEnabled(false);
    rightsidedefaultSelectorTable.setColumnsReorderable(false);
    leftsidedefaultSelectorTable.setSortingEnabled(true);
    leftsidedefaultSelectorTable.setColumnHidingEnabled(false);
    leftsidedefaultSelectorTable.setColumnHoldingEnabled(false);
    TableTableSelector dts = new TableTableSelector(leftsidedefaultSelectorTable,
        rightsidedefaultSelectorTable);
    
    // The label text is stripped of its mnemonic marker, and the marker's character and index are
    // set separately. This way the resource string carries both the label and its keyboard
    // shortcut.
    JLabel tblLbl = (JLabel)dts.getSourceLabelComponent();
    tblLbl.setText(Util.getLabelWithoutMnemonic(bundle.getString("MatchKeysPanel.AvailableColumns.txt")));
    int sourceLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("MatchKeysPanel.AvailableColumns.txt"));
    int sourceLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("MatchKeysPanel.AvailableColumns.txt"));
    tblLbl.setDisplayedMnemonic(sourceLabelMnemonicCharacter);
    tblLbl.setDisplayedMnemonicIndex(sourceLabelMnemonicIndex);
    
    JLabel tblLbl2 = (JLabel)dts.getTargetLabelComponent();
    tblLbl2.setText(Util.getLabelWithoutMnemonic(bundle.getString("MatchKeysPanel.SelectedColumns.txt")));
    int targetLabelMnemonicCharacter = Util.getDisplayedMnemonic(bundle.getString("MatchKeysPanel.SelectedColumns.txt"));
    int targetLabelMnemonicIndex = Util.getDisplayedMnemonicIndex(bundle.getString("MatchKeysPanel.SelectedColumns.txt"));
    tblLbl2.setDisplayedMnemonic(targetLabelMnemonicCharacter);
    tblLbl2.setDisplayedMnemonicIndex(targetLabelMnemonicIndex);
    
    dts.setTargetControlsVisible(true);
    dts.setTransferAllControlsVisible(false);
    // The selector's constructor already adopts the left table's model. This call assigns the same
    // model again and fires another sourceListModel change.
    dts.setModel(m_leftTableModel);
    
    this.setLayout( new GridBagLayout());
    
    // The description spans the full width and does not grow vertically. The selector below takes
    // all extra space in both directions.
    this.add(txtAreaDesc, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    this.add(dts, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
   
  }

  /**
   * Layout the widgets initialized within this panel
   */
  protected void layoutWidgets() {

  }

  /**
   * Sets the border title for this panel
   * 
   * @param title the new border title
   */
  public void setBorderTitle( String title) {
    this.m_titledBorder.setTitle( title);
  }

  /**
   * Read data from the compare tables model to display in the view
   * 
   * @throws MdException if there are problems with the metadata
   * @throws RemoteException if there are problems communicating with the
   *           middle-tier.
   */
  public void moveDataToView() throws MdException, RemoteException {

    // Despite the method names, both table models reload from the compare-tables model here to
    // fill the view.
    m_leftTableModel.moveDataToModel();
    
    m_rightTableModel.moveDataToModel();
  }

  /**
   * Both table models are disposed here, so the panel cannot display data again after this call.
   */
  public void saveSettingsAndCleanUp() {

    m_rightTableModel.dispose();
    m_leftTableModel.dispose();
  }
  
}
