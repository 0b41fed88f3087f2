package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.model.MiningResultsTargetColumnsTableModel;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * This class is the property tab used to manage the mappings of a
 * {@link com.ralnoro.metadata.remote.TransformationStep} whose sources are
 * {@link com.ralnoro.metadata.remote.MiningResult} objects.
 */

public class MiningResultsMappingsPropertyTab extends MappingsPropertyTab
{
  /* the bundle for this class */
  private static WAdminResource bundle = WAdminResource.getBundle(MiningResultsMappingsPropertyTab.class);
  private static final boolean g_bGotoServer = true;

  protected boolean m_bHasFM = false;


  /**
   * Standard Constructor
   */
  
  public MiningResultsMappingsPropertyTab(TransformationStep oTS)
  {
    super(oTS, "MiningResults", false, false, false, false, false);
    setHelpTopic("mapping_tab_mresults");
    setHelpProduct("shared");
  }



  /**
   * Create the <code>WsTable</code> m_tblTarget, the label m_lblTarget, and the
   * JScrollPane to contain the table, m_scrTarget.
   */

protected void createTargetTable()
  {
    m_mdlTarget = new MiningResultsTargetColumnsTableModel();
    m_mdlTarget.setTransformationStep(m_oTS);
    m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);
    m_tblTarget = new WsTable(m_mdlTarget);
    m_tblTarget.setName("Required Inputs");
    removeTargetTableColumns();
    m_tblTarget.setMultipleSelectionDragEnabled(true);
    m_tblTarget.setUndoManager(m_TargetTableUndoManager);
    m_tblTarget.setTablePopupMenuRequestListener(m_lsnrTargetTablePopup);
    m_tblTarget.setViewportPopupMenuRequestListener(m_lsnrTargetTablePopup);
    m_tblTarget.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
    ((WsDefaultTableRowModel)m_tblTarget.getRowModel()).addRowModelListener(m_lsnrTargetTableRowModel);
    m_tblTarget.getActionMap().put(m_actSelectAllColumns, m_actSelectAllColumns);
    m_tblTarget.getActionMap().put(m_actDeleteColumns, m_actDeleteColumns);
    m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), m_actSelectAllColumns);
    m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDeleteColumns);

    //set the cell renderers
    ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
    // Column 7 of the target model holds the column type, which the name renderer reads.
    rdrColumnName.setTypeColumnIndex(7);
    int iColumnName = m_tblTarget.convertColumnIndexToView(0);
    TableColumn colColumnName = m_tblTarget.getColumnModel().getColumn(iColumnName);
    colColumnName.setCellRenderer(rdrColumnName);

    //set the cell editors
    int iExpression = m_tblTarget.convertColumnIndexToView(1);
    // The view index is -1 when the expression column is hidden. Index 0, meaning expression shown
    // first, also gets no dialog editor because the test is > 0.
    if (iExpression > 0)
    {
      WsDialogTableCellEditor edtExpression = new WsDialogTableCellEditor();
      edtExpression.setDialog(new cExpressionDialog());
      edtExpression.setStopEditingOnDialogClose(true);
      TableColumn colExpression = m_tblTarget.getColumnModel().getColumn(iExpression);
      colExpression.setCellEditor(edtExpression);
    }

    //restore the column order and width
    m_tblTarget.restoreSettings("MiningResultsMappingsPropertyTab." + m_sSettingsKey + ".TargetTable");

    //create the scroll pane for the target table
    m_scrTarget = new JScrollPane(m_tblTarget);
    m_scrTarget.setMinimumSize(new Dimension(50, 150));
    m_scrTarget.setPreferredSize(new Dimension(200, 200));

    //create the label for the target table
    m_lblTarget = new JLabel(bundle.getString("MiningResultsMappingsPropertyTab.TargetTables.txt"));
    m_lblTarget.setDisplayedMnemonic(bundle.getString("MiningResultsMappingsPropertyTab.TargetTables.mnem").charAt(0));
    m_lblTarget.setLabelFor(m_tblTarget);
    Dimension dimLabel = m_lblTarget.getPreferredSize();
    m_lblTarget.setMinimumSize(new Dimension(50, dimLabel.height));
    m_lblTarget.setPreferredSize(new Dimension(200, dimLabel.height));
  }


  /**
   * Update the main table label for either the Source or Target tables. This is
   * called whenever the table changes and whenever the type of the table
   * changes.
   * 
   * @param lblTable
   *          the {@link JLabel} to update
   * @param lDataTables
   *          the list of {@link DataTable} that are the current table. This can
   *          be empty if this table has no model
   * @param sKey
   *          the type of table this is (Source or Target)
   */

  protected void updateTableLabel(JLabel lblTable, List lDataTables, String sKey)
  {
    String sLabel;
    if (lDataTables.size() == 0)
    {
      //no tables
      sLabel = "";
    }
    else
    {
      //use the first table
      DataTable oDataTable = (DataTable)lDataTables.get(0);
      String sDataTable = TransformationTargetColumnsTableModel.getDataTableDisplayName(oDataTable);
      sLabel = bundle.formatString("MiningResultsMappingsPropertyTab." +  sKey + "Table.fmt", sDataTable);
    }
    lblTable.setText(sLabel);
    return;
  }



  /**
   * Validate the data in the model before moving it to the store.  Returns true
   * if the data was validated and false if there was an error.  An error message
   * will be displayed if there is an error.<br>
   * 
   * This will check:
   * <ol>
   * <li>The mapping type for every column in the target table.  If it is
   *     unmapped, a warning will be displayed.</li>
   * <li>The user defined EP expression for every column in the target table.</li>
   * <li>The order of the combined tables.  If this tab obscures the
   *     original order, a warning will be displayed to ask if the new order
   *     should be saved.</li>
   * </ol>
   * 
   * @return true if the data was validated and false otherwise.
   */

  public boolean validateData()
  {
    //stop cell editing on any open cells
    if (!m_tblTarget.stopCellEditing())
    {
      return false;
    }
    
    boolean bRequiredInputsMapped = true;
    int iExpressionCol = m_tblTarget.convertColumnIndexToView(1);
    String sDerived = TransformationTargetColumnsTableModel.getViewMappingTypeString(2);
    String sUnmapped = TransformationTargetColumnsTableModel.getViewMappingTypeString(0);
    int nRows = m_mdlTarget.getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++)
    {
      String sMappingType = (String)m_mdlTarget.getValueAt(iRow, 6);
      if (sMappingType.equals(sUnmapped))
      {
        //if there is an unmapped columns, all required inputs are not mapped.
        bRequiredInputsMapped = false;
      }

      //check the expression for tokenizable items
      String sExpression = (String)m_mdlTarget.getValueAt(iRow, 1);
      // An empty expression is fine except on a derived row, which has nothing else to compute
      // from. In that case validation stops and the expression cell is opened for editing.
      if (sExpression.trim().length() == 0)
      {
        //no expression - OK unless the mapping is derived
        if (sMappingType.equals(sDerived))
        {
          //derived w/o expression - Error
          MessageUtil.displayMessage(bundle.getString("MiningResultsMappingPropertyTab.DerivedRequiresExpressionError.txt"),
                                     JOptionPane.ERROR_MESSAGE);
          //select the row/column
          iRow = m_tblTarget.convertRowIndexToView(iRow);
          m_tblTarget.selectCell(iRow, iExpressionCol);
          //edit the expression cell
          m_tblTarget.editCellAt(iRow, iExpressionCol);
          return false;
        }
      }
      else if (sExpression.trim().length() != 0)
      {
        //there is an expression, check for tokenizable items
        if (!autoMapColumnsFromExpression(iRow, sExpression, true))
        {
          //select the row/column
          iRow = m_tblTarget.convertRowIndexToView(iRow);
          m_tblTarget.selectCell(iRow, iExpressionCol);
          return false;
        }
      }
    }
    if (!bRequiredInputsMapped)
    {
      //the user needs to make sure that all required inputs are mapped
      MessageUtil.displayMessage(bundle.getString("MiningResultsMappingPropertyTab.AllRequiredInputsMustBeMapped.txt"),
                                 JOptionPane.WARNING_MESSAGE);
    }
    // The save-order question is asked only when the user reordered rows and the view no longer
    // matches the original order. Yes falls through to store the row mappings. No
    // accepts without storing the order. Closing the dialog or answering Cancel cancels validation.
    if (m_bOrderChanged && !m_tblTarget.isOriginalOrder())
    {
      //the user should be asked if they want to save the new order
      int eAnswer = MessageUtil.displayMessage(bundle.getString("MiningResultsMappingPropertyTab.SaveOrderMessage.txt"),
                                               bundle.getString("MiningResultsMappingPropertyTab.SaveOrderTitle.txt"),
                                               JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
      switch (eAnswer)
      {
        case JOptionPane.CLOSED_OPTION:
          //dialog closed - cancel validation
          return false;
        case JOptionPane.YES_OPTION:
          //save the row mappings below
          break;
        case JOptionPane.NO_OPTION:
          return true;
        case JOptionPane.CANCEL_OPTION:
          return false;
        default:
          return false;
      }
    }
    
    WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblTarget.getRowModel();
    m_mdlTarget.setRowMappings(mdlRows.getRowMappings());

    return true;
  }



  /**
   * Validate the types for a mapping from the source table to the target table.
   * This returns one of the strings "DifferentTypes", "ShorterTarget", or
   * {@code null}.  Returns {@code null} if the mapping is valid.  This is used
   * in the model to check requests to make new mappings.
   * 
   * @param iSource the row from the source to map
   * @param iTarget the row from the target to map
   * @return the constant indicating the problem or {@code null} if the mapping is valid
   */

  protected String validateMapping(int iSource, int iTarget)
  {
    //mapping must be between same type columns
    String sSourceType = (String)m_mdlSource.getValueAt(iSource, 4);
    String sTargetType = (String)m_mdlTarget.getValueAt(iTarget, 7);
    // A mapping is rejected unless the types match exactly and the target length is at least the
    // source length. For example, source length 20 into target length 10 gives "ShorterTarget".
    if (!sSourceType.equals(sTargetType))
    {
      return "DifferentTypes";
    }
    //target length has to be >= source
    Integer iSourceLength = (Integer)m_mdlSource.getValueAt(iSource, 5);
    Integer iTargetLength = (Integer)m_mdlTarget.getValueAt(iTarget, 8);
    if (iSourceLength.intValue() > iTargetLength.intValue())
    {
      return "ShorterTarget";
    }
    return null;
  }



  /**
   * Move the data from the {@link TransformationStep} to the Models and Panel.  This
   * is called whenever the properties window has a new {@link com.ralnoro.metadata.remote.CMObject}.
   * 
   * @throws MdException
   */

  public void moveDataToView()
    throws MdException, RemoteException
  {
    // This is reset before reading rows. Later it records whether any stored FeatureMap exists,
    // which decides whether to fall back to automatic name mapping.
    m_bHasFM = false;

    //cancel cell editing
    m_tblTarget.cancelCellEditing();

    //turn off listening
    setListeningForChanges(false);
    
    //clear out the drawing panel
    m_pnlMappings.removeAllMappings();

    //move the source columns and tables to the workspace
    m_mdlSource.moveDataToModel();

    //move the target columns and tables to the workspace
    m_mdlTarget.moveDataToModel();

    //update the title from the source table
    List lSourceTables = m_mdlSource.getDataTables();
    if (!m_bMultipleSources)
    {
      updateTableLabel(m_lblSource, lSourceTables, "Source");
    }

    //need to know if any of the source tables need to be quoted
    m_bUsesQuotes = false;
    m_bCaseSensitive = false;
    int nSourceTables = lSourceTables.size();
    for (int iSourceTable = 0; iSourceTable < nSourceTables; iSourceTable++)
    {
      DataTable oSourceTable = (DataTable)lSourceTables.get(iSourceTable);
      // Quoting is all or nothing. One source table that needs quotes makes every expression
      // tokenized as quoted and case sensitive.
      if (DBMSNamesPropertyHandler.needQuotes(oSourceTable))
      {
        m_bUsesQuotes = true;
        m_bCaseSensitive = true;
        break;
      }
    }

    //get the target tables to set the title with the table name
    List lTargetTables = m_mdlTarget.getDataTables();
    if (!m_bMultipleTargets)
    {
      updateTableLabel(m_lblTarget, lTargetTables, "Target");
    }

    //determine if the target tables are editable from their CMMT
    int nTargetTables;
    m_bEditableTargetTables = true;
    nTargetTables = lTargetTables.size();
    for (int iTargetTable = 0; iTargetTable < nTargetTables; iTargetTable++)
    {
      DataTable oTargetTable = (DataTable)lTargetTables.get(iTargetTable);
      // Physical and relational target tables fix their column definitions. If any target table is
      // one of these, the name, table, description, type and length columns become read-only for
      // all rows.
      if (oTargetTable.getCMetadataType().equals("PhysicalTable") || oTargetTable.getCMetadataType().equals("RelationalTable"))
      {
        m_bEditableTargetTables = false;
        break;
      }
    }
    m_mdlTarget.getColumn(3).setEditable(m_bEditableTargetTables);
    m_mdlTarget.getColumn(0).setEditable(m_bEditableTargetTables);
    m_mdlTarget.getColumn(2).setEditable(m_bEditableTargetTables);
    m_mdlTarget.getColumn(7).setEditable(m_bEditableTargetTables);
    m_mdlTarget.getColumn(8).setEditable(m_bEditableTargetTables);

    //add the mappings from the FMs in the CMs
    FeatureMap oFM;
    AssociationList alSourceColumns;
    Column oSourceColumn;
    WsMapping map;
    int nTargetColumns = m_mdlTarget.getRowCount();
    for (int iTargetColumn = 0; iTargetColumn < nTargetColumns; iTargetColumn++)
    {
      oFM = (FeatureMap)m_mdlTarget.getValueAt(iTargetColumn, 12);
      if (oFM != null)
      {
        m_bHasFM = true;
        //find the row that matches the FM's FS
        alSourceColumns = oFM.getFeatureSources();
        int nSourceColumns = alSourceColumns.size();
        for (int iSourceColumn = 0; iSourceColumn < nSourceColumns; iSourceColumn++)
        {
          oSourceColumn = (Column)alSourceColumns.get(iSourceColumn);
          // A stored source column is matched to a source row by identity in column 8. Columns
          // that are no longer in the source model are skipped silently, and only the first
          // matching row is used.
          int[] aRows = m_mdlSource.findRows(8, oSourceColumn);
          if (aRows.length >= 1)
          {
            map = new WsMapping(aRows[0], iTargetColumn, oFM);
            m_pnlMappings.addMapping(map);
          }
        }
      }
    }

    //select the first rows of each table
    if (nTargetColumns > 0)
    {
      m_tblTarget.selectCell(0, 0);
    }
    if (m_tblSource.getRowCount() > 0)
    {
      m_tblSource.selectCell(0, 0);
      m_tblSource.requestFocus();
    }
    //if no FMs were found, map by name
    if (!m_bHasFM)
    {
      setListeningForChanges(true);
      quickMap();
    }

    //the first (original order) sort is more than enough to make sure the
    //target list is in exact the same order as the OO.
    m_tblTarget.clearSortMemory();
    
    setListeningForChanges(true);
  }



  /**
   * Move the data from the tables to the {@link TransformationStep}.  This does the
   * reverse operation of {@link #moveDataToView}.
   * If there is no new data, this immediately returns
   * 
   * @throws MdException
   */

  public void moveDataToStore()
    throws MdException, RemoteException
  {
    // Nothing is written unless the tab is dirty. The flag is set by the target model listener
    // only while listening is on, so changes made during loading never count.
    if (!hasDataChanged())
    {
      //no new data needs to be refreshed in the store
      return;
    }

    //save the tables and columns to the store
    m_mdlTarget.moveDataToStore();

    String sUnmapped = TransformationTargetColumnsTableModel.getViewMappingTypeString(0);
    String sOneToOne = TransformationTargetColumnsTableModel.getViewMappingTypeString(1);
    String sManyToOne = TransformationTargetColumnsTableModel.getViewMappingTypeString(3);
    String sOneToOneRole = "ONETOONE";
    String sDerivedRole = "DERIVED";
    String sManyToOneRole = "MANYTOONE";

    //save the FMs.
    MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
    MdObjectStore store = (MdObjectStore)m_oTS.getObjectStore();
    List lTargetTables = new ArrayList();
    List lClassifierMaps = new ArrayList();

    //get the CMs from the TS and the associated {FM, ExpressionTS}
    AssociationList alCMs = m_oTS.getTransformations(false);
    int nCMs = alCMs.size();
    AssociationList[] aFMLists = new AssociationList[nCMs];
    List[] aOldFMLists = new List[nCMs];
    int iCM;
    for (iCM = 0; iCM < nCMs; iCM++)
    {
      ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
      aFMLists[iCM] = oCM.getFeatureMaps(false);
      aOldFMLists[iCM] = new ArrayList(aFMLists[iCM]);
      // Each list is emptied and rebuilt from the target rows below. aOldFMLists keeps a snapshot,
      // so any FeatureMap that is not re-added can still be deleted or restored in the final loop.
      aFMLists[iCM].removeAllElements();
      //determine the target tables from the source tables
      AssociationList alSourceSpecifications = oCM.getSourceSpecifications();
      int nMiningResults = alSourceSpecifications.size();
      for (int iMiningResult = 0; iMiningResult < nMiningResults; iMiningResult++)
      {
        Root oRoot = (Root)alSourceSpecifications.get(iMiningResult);
        if (oRoot instanceof MiningResult)
        {
          MiningResult oMiningResult = (MiningResult)oRoot;
          AssociationList alRequiredInputTables = oMiningResult.getTransformationSources();
          if (!alRequiredInputTables.isEmpty())
          {
            lTargetTables.add(alRequiredInputTables.get(0));
            lClassifierMaps.add(oCM);
          }
        }
      }
    }
    FeatureMap oFM;
    AssociationList alSourceColumns;
    Column oSourceColumn;
    WsMapping map;

    //update all the FMs from the target list
    String sExpression, sParsedExpression;
    int nRows = m_mdlTarget.getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++)
    {
      String sMappingType = (String)m_mdlTarget.getValueAt(iRow, 6);
      if (!sMappingType.equals(sUnmapped))
      {
        //set the FM to the model and create a new one if the model doesn't have one already
        Column oTarget = (Column)m_mdlTarget.getValueAt(iRow, 11);
        oFM = (FeatureMap)m_mdlTarget.getValueAt(iRow, 12);
        if (oFM == null)
        {
          //this is a new mapping
          oFM = (FeatureMap)factory.createComplexMetadataObject(store, sMappingType, "FeatureMap", m_oTS.getRepositoryID());
          oFM.getFeatureTargets(false).add(oTarget);
          m_mdlTarget.setValueAt(oFM, iRow, 12);
        }
        //if the name of the FM is different, update it
        if (!oFM.getName().equals(sMappingType))
        {
          oFM.setName(sMappingType);
        }
        //update the role of the FM to match the selected type
        String sRole;
        if (sMappingType.equals(sOneToOne))
        {
          sRole = sOneToOneRole;
        }
        else if (sMappingType.equals(sManyToOne))
        {
          sRole = sManyToOneRole;
        }
        else
        {
          sRole = sDerivedRole;
        }
        if (!oFM.getTransformRole().equals(sRole))
        {
          oFM.setTransformRole(sRole);
        }
        //for every column in the FS make sure that they are mapped
        alSourceColumns = oFM.getFeatureSources(false);
        // The sources are rebuilt from the drawn mappings every time. The FeatureMap therefore
        // holds exactly the source columns shown in the panel, and a mapping deleted in the panel
        // drops its column here.
        alSourceColumns.removeAllElements();
        List lMappings = m_pnlMappings.findMappingsForRow(iRow, false);
        int nMappings = lMappings.size();
        for (int iMapping = 0; iMapping < nMappings; iMapping++)
        {
          map = (WsMapping)lMappings.get(iMapping);
          oSourceColumn = (Column)m_mdlSource.getValueAt(map.getSource(), 8);
          alSourceColumns.add(oSourceColumn);
        }
        //update the EP expression
        sExpression = (String)m_mdlTarget.getValueAt(iRow, 1);
        TextStore oExpression = (TextStore)oFM.getSourceCode();
        if (sExpression.length() > 0)
        {
          //use the parser to tokenize the string
          sParsedExpression = ExpressionParser.tokenizeString(sExpression, alSourceColumns, oFM, m_bUsesQuotes, m_bCaseSensitive);
          if (oExpression == null)
          {
            //there is a EP expression, so create a new one
            oExpression = (TextStore)factory.createComplexMetadataObject(store, "FeatureMapExpression", "TextStore", m_oTS.getRepositoryID());
            oExpression.setTextRole("FeatureMapExpression");
            oExpression.setStoredText(sParsedExpression);
            oFM.setSourceCode(oExpression);
          }
          else if (!oExpression.getStoredText().equals(sParsedExpression))
          {
            //update the expression
            oExpression.setStoredText(sParsedExpression);
          }
        }
        else if (oExpression != null)
        {
          //remove the expression object
          store.removeObjectFromStore(oExpression, null);
          //remove the substitution variables
          store.removeObjectsFromStore(oFM.getSubstitutionVariables());
        }
        //add the FMs to the right lists
        int iTargetTable = lTargetTables.indexOf(oTarget.getTable());
        ClassifierMap oCM = (ClassifierMap)lClassifierMaps.get(iTargetTable);
        // Re-resolving the ClassifierMap's position in alCMs turns the parallel-list index into
        // the slot of aFMLists and aOldFMLists. A ClassifierMap with several MiningResults gets
        // the same slot for each of them.
        iCM = alCMs.indexOf(oCM);
        aFMLists[iCM].add(oFM);
        if (aOldFMLists[iCM].contains(oFM))
        {
          aOldFMLists[iCM].remove(oFM);
        }
      }
      else
      {
        //the mapping type is unmapped, so the FM should be null
        m_mdlTarget.setValueAt(null, iRow, 12);
      }
    }
    // The FeatureMaps left in the old snapshots are no longer backed by a target row.
    // Non-user-defined ones are deleted together with their SourceCode and SubstitutionVariables.
    // User-defined ones are put back, so they are kept even though no row maps them.
    for (iCM = 0; iCM < nCMs; iCM++)
    {
      int nFMs = aOldFMLists[iCM].size();
      for (int iFM = 0; iFM < nFMs; iFM++)
      {
        oFM = (FeatureMap)aOldFMLists[iCM].get(iFM);
        if (oFM.getIsUserDefined() == 0)
        {
          //remove the fm
          store.removeObjectFromStore(oFM, "<FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap>");
        }
        else
        {
          aFMLists[iCM].add(oFM);
        }
      }
    }

    //set to unchanged from store
    setDataChanged(false);
    m_bOrderChanged = false;
    return;
  }



  /**
   * Sets whether or not this tab should allow editing of the mappings.
   * 
   * @param bEditable true to enable editing or false otherwise
   */
  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);
    m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
    m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
    //the target table is always read only
    m_tblTarget.setEditable(false);
    updateActions();
  }



  /**
   * Save the settings of the source and target tables
   */
  
  public void saveSettingsAndCleanUp()
  {
    m_tblSource.saveSettings("MiningResultsMappingsPropertyTab." + m_sSettingsKey + ".SourceTable");
    m_tblTarget.saveSettings("MiningResultsMappingsPropertyTab." + m_sSettingsKey + ".TargetTable");
    return;
  }



  /**
   * Update all the actions in the tab.  This is called after the type of
   * action or type of the source or target changes or after a cell editor
   * is opened.
   */

  protected void updateActions()
  {
    if (m_bIgnoreActionUpdates)
    {
      return;
    }

    boolean bEditable = isEditable();
    boolean bFirst = false;
    boolean bLast = false;
    boolean bNoMappings = true;
    int[] aSelectedSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
    int[] aSelectedTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();
    int nSelectedSourceRows = aSelectedSourceRows.length;
    int nSelectedTargetRows = aSelectedTargetRows.length;
    int nTargetRows = m_tblTarget.getRowCount();
    int nSourceRows = m_tblSource.getRowCount();

    //determine if the selected target rows are the first and/or last row
    for (int iSelectedTargetRow = 0; iSelectedTargetRow < nSelectedTargetRows; iSelectedTargetRow++)
    {
      int iTarget = aSelectedTargetRows[iSelectedTargetRow];
      if (iTarget == 0)
      {
        bFirst = true;
      }
      if (iTarget == nTargetRows - 1)
      {
        bLast = true;
      }
      if (bFirst && bLast)
      {
        break;
      }
    }
    
    // The already-mapped check runs only for exactly one target, and it converts the selected
    // indexes to model rows in place. The new-mapping action needs a single target anyway.
    if (nSelectedTargetRows == 1)
    {
      //determine if any selected source is already mapped to the selected target
      m_tblSource.convertRowIndexesToModel(aSelectedSourceRows);
      m_tblTarget.convertRowIndexesToModel(aSelectedTargetRows);
      WsMapping map = new WsMapping(0, aSelectedTargetRows[0]);
      for (int iSelectedSourceRow = 0; iSelectedSourceRow < nSelectedSourceRows; iSelectedSourceRow++)
      {
        map.setSource(aSelectedSourceRows[iSelectedSourceRow]);
        if (m_pnlMappings.mappingExists(map))
        {
          bNoMappings = false;
          break;
        }
      }
    }
    int nMappings = m_pnlMappings.getMappingsCount();
    int nSelectedMappings = m_pnlMappings.getSelectedMappings().size();
    boolean bNewMapping;
    // Many-to-one editing allows any number of selected sources of one or more. Otherwise exactly
    // one source must be selected.
    if (m_bMultipleSourceColumnsEnabled)
    {
      bNewMapping = nSelectedSourceRows >= 1;
    }
    else
    {
      bNewMapping = nSelectedSourceRows == 1;
    }

    m_actNewColumn.setEnabled(false);
    //new mappings exist if
    //  the tables are editable
    //  and the panel is not expanded
    //  and the allowed number of sources is selected
    //  and exactly one target is selected
    //  and none of the selected sources is already mapped to the target
    m_actNewMapping.setEnabled(bEditable && !m_bExpanded && bNewMapping && nSelectedTargetRows == 1 && bNoMappings);
    //delete mappings exists if
    //  the tables are editable
    //  and the panel is not expanded
    //  and there is at least 1 mapping selected
    m_actDeleteMappings.setEnabled(bEditable && !m_bExpanded && nSelectedMappings > 0);
    m_actDeleteColumns.setEnabled(false);
    m_actCommonDelete.setEnabled(m_actDeleteMappings.isEnabled() || m_actDeleteColumns.isEnabled());
    //select all mappings exists if
    //  the tables are editable
    //  and the panel is not expanded
    //  and the there are at least 1 mappings
    m_actSelectAll.setEnabled(bEditable && !m_bExpanded && nMappings >= 1);
    //select all columns exists if
    //  the tables are editable
    //  and the panel is not expanded
    //  and the target table has at least 1 column
    m_actSelectAllColumns.setEnabled(bEditable && !m_bExpanded && nTargetRows >= 1);
    //quick map exists if
    //  the tables are editable
    //  and the panel is not expanded
    //  and there is at least 1 source column
    m_actQuickMap.setEnabled(bEditable && !m_bExpanded && nSourceRows > 0);
    //expression, import and quick propagate are never available in this tab
    m_actExpression.setEnabled(false);
    m_actImport.setEnabled(false);
    m_actQuickPropagate.setEnabled(false);
    return;
  }



  /**
   * Object selector panel with an additional combo to choose the target tables.
   */

  protected class cExtendedObjectsSelector extends com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel
  {
    private List m_lTargetTables;
    private WAComboBox m_cmbTargetTables;
    private JLabel m_lblTargetTables;

    /** The standard constructor
     * 
     * @param lTargetTables the list of target tables to show
     */

    public cExtendedObjectsSelector(List lTargetTables)
    {
      super(Workspace.getWorkspace().getUserContext(), 4);
      m_lTargetTables = lTargetTables;

      //create the combo of target table
      m_cmbTargetTables = new WAComboBox();
      m_cmbTargetTables.addItem(bundle.getString("MiningResultsMappingsPropertyTab.cExtendedObjectsSelector.All.txt"));
      int nTargetTables = m_lTargetTables.size();
      for (int iTargetTable = 0; iTargetTable < nTargetTables; iTargetTable++)
      {
        DataTable oTargetTable = (DataTable)m_lTargetTables.get(iTargetTable);
        String sTargetTable = MiningResultsTargetColumnsTableModel.getDataTableDisplayName(oTargetTable);
        m_cmbTargetTables.addItem(sTargetTable);
      }
      m_lblTargetTables = WsUIUtilities.createLabelForComponent(m_cmbTargetTables,
                                                                bundle,
                                                                "MiningResultsMappingsPropertyTab.cExtendedObjectsSelector.TargetTables");

      //layout the target list in the first row
      add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 10, 10), 0, 0));
      add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 0, 10, 0), 0, 0));
      return;
    }

    /**
     * Returns the targets tables currently selected in the combo.
     * 
     * @return a list of the currently selected {@link DataTable}
     */

    public List getSelectedTables()
    {
      //if "All" is selected, the all tables are returned, otherwise return the single 
      //selected table.
      if (m_cmbTargetTables.getSelectedIndex() == 0)
      {
        // This returns the list the selector was given, not a copy.
        return m_lTargetTables;
      }
      List lTargetTables = new ArrayList(1);
      // Combo index 0 is the "All" entry, so every table sits one place after its list index. For
      // example, combo index 2 gives m_lTargetTables[1].
      lTargetTables.add(m_lTargetTables.get(m_cmbTargetTables.getSelectedIndex() - 1));
      return lTargetTables;
    }

  }


  /**
   * Custom table model listener for the target table.
   */

  protected class cTargetTableModelListener implements TableModelListener
  {

    /**
     * Standard Constructor
     */

    protected cTargetTableModelListener()
    {
      super();
      return;
    }



    /**
     * Set the dirty flag if the model changes at all.  If the expression,
     * table, type or length changes, the row is updated as well.
     */

    public void tableChanged(TableModelEvent e)
    {
      //changed from the store
      if (isListeningForChanges())
      {
        // The row updates below run even when not listening, so derived cells stay consistent
        // while data is loading.
        setDataChanged(true);
      }

      if (e.getType() == TableModelEvent.UPDATE)
      {
        int iRow = e.getFirstRow();
        int iCol = e.getColumn();
        // Column 1 is the expression, 3 the table, 4 the description, and 7 and 8 the type and
        // length.
        switch (iCol)
        {
          case 1:
            //the expression should set the mapping type
            updateMappingType(iRow);
            String sExpression = (String)m_mdlTarget.getValueAt(iRow, 1);
            //update the checkmarks to match the tokenized items
            autoMapColumnsFromExpression(iRow, sExpression, false);
            break;
          case 3:
            //the table changed, so update the table description
            try
            {
              String sTable = (String)m_mdlTarget.getValueAt(iRow, iCol);
              List lTables = m_mdlTarget.getDataTables();
              int nTables = lTables.size();
              for (int iTable = 0; iTable < nTables; iTable++)
              {
                DataTable tbl = (DataTable)lTables.get(iTable);
                if (TransformationTargetColumnsTableModel.getDataTableDisplayName(tbl).equals(sTable))
                {
                  m_mdlTarget.setValueAt(tbl.getDesc(),
                                         iRow, 4);
                  break;
                }
              }
            }
            catch (RemoteException ex)
            {
              Workspace.handleRemoteException(ex);
            }
            break;
          // A type or length that makes the row's mappings illegal is rolled back. The undo is
          // deferred because the model is still dispatching this event.
          case 7:
          case 8:
            if (!updateMappingType(iRow))
            {
              //if the change is not legal, undo the change
              Runnable run = new Runnable()
              {
                public void run()
                {
                  //undo the last change
                  m_TargetTableUndoManager.undo();
                  return;
                }
              };
              SwingUtilities.invokeLater(run);
            }
            break;
          default:
        }
      }
      return;
    }
  }

}
