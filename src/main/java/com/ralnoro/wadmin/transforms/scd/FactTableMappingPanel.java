/*
 * Provides a Swing panel that edits one fact table mapping of a fact-table transform: a source
 * column taken from the transform's first data source, a target column from its first data target,
 * a pair of translation-table columns, and an action string. The constructor builds and lays out
 * the widgets; populateStore then creates the object store that moveTranslationMappingToView
 * converts columns into, so it has to run before moveDataToView for that conversion to use a
 * store. moveDataToView fills the combos, shows or creates the mapping, and only then attaches the
 * listeners. From then on, listeners copy user edits into the mapping, and a model listener copies
 * changes to that mapping back into the widgets until saveSettingsAndCleanUp detaches them and
 * disposes the store.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.facttable.FactTableTransformModel;
import com.ralnoro.etl.models.job.transforms.facttable.IFactTableMapping;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.SelectedColumnPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FactTableMappingPanel extends WAPanel {

    /**
     * Resource bundle that supplies every label, tooltip, mnemonic and error message shown by this
     * panel.
     */
    private final static WAdminResource bundle = WAdminResource.getBundle(FactTableMappingPanel.class);
    
    /**
     * These indices must match the order in which initialize adds the three action items;
     * moveActionIfUnavailableToView and ActionIfUnavailableListener use them to translate between
     * combo positions and the stored action strings "Move row to error table", "Abort job" and
     * "None".
     */
    private final static int ACTION_MOVE_ROW_TO_ERROR_TABLE_INDEX   = 0;
    private final static int ACTION_ABORT_JOB_INDEX                 = 1;
    private final static int ACTION_NONE_INDEX                      = 2;

    private JLabel                              m_lblSourceColumn;
    private JLabel                              m_lblTargetColumn;
    private JLabel                              m_lblActionIfUnavailable;
    private WAComboBox                          m_cmbSourceColumn;
    private WAComboBox                          m_cmbTargetColumn;
    private WAComboBox                          m_cmbActionIfUnavailable;
    /**
     * Parallel to the source combo's items: item i of the combo is the name of
     * m_aSourceColumns[i], which lets the listener turn a selected index back into a column. It
     * stays null until moveDataToView finds a table source.
     */
    private IColumn[]                           m_aSourceColumns;
    /**
     * Parallel to the target combo's items in the same way as m_aSourceColumns.
     */
    private IColumn[]                           m_aTargetColumns;
    /**
     * The listener instances are created once and kept in fields so that saveSettingsAndCleanUp
     * can remove exactly the objects that moveDataToView added.
     */
    private ActionListener                      m_lsrSourceColumn;
    private ActionListener                      m_lsrTargetColumn;
    private ActionListener                      m_lsrActionIfUnavailable;
    private ChangeListener                      m_lsrTranslation;
    private IModelListener                      m_lsrModel;
    /**
     * Holds two column fields, index 0 for the translation "from" column and index 1 for the "to"
     * column, both labelled in initialize.
     */
    private SelectedColumnPanel                 m_pnlTranslation;

    /**
     * Created by populateStore and disposed in saveSettingsAndCleanUp; it stays null if
     * populateStore never ran.
     */
    private MdObjectStore                       m_store;
    private FactTableTransformModel            m_xfmFact;
    /**
     * May be null when the panel is built for a new mapping; moveDataToView then creates one
     * through the transform.
     */
    private IFactTableMapping                  m_mapFact;
    /**
     * Model owning the transform; used for undo control, compound undo steps, object lookup and
     * change notification.
     */
    private IModel                              m_model;

    /**
     * factMapping may be null; in that case a mapping is created during moveDataToView rather than
     * here.
     */
    public FactTableMappingPanel(FactTableTransformModel factTransform, 
        IFactTableMapping factMapping) {

        m_xfmFact = factTransform;
        m_mapFact = factMapping;
        m_model = m_xfmFact.getModel();
        
        // initialize must run first because layoutWidgets adds the labels, combos and panel that
        // it creates.
        initialize();
        layoutWidgets();
        
    }
    
    /**
     * Creates the widgets and listeners.
     */
    protected void initialize() {
        
        m_cmbSourceColumn = new WAComboBox();
        m_cmbTargetColumn = new WAComboBox();
        m_cmbActionIfUnavailable = new WAComboBox();

        m_lblSourceColumn = WsUIUtilities.createLabelForComponent(
            m_cmbSourceColumn, 
            bundle.getString("FactTableMappingPanel.SourceColumn.txt")); //$NON-NLS-1$
            
        m_lblTargetColumn = WsUIUtilities.createLabelForComponent(
            m_cmbTargetColumn, 
            bundle.getString("FactTableMappingPanel.TargetColumn.txt")); //$NON-NLS-1$
            
        m_lblActionIfUnavailable = WsUIUtilities.createLabelForComponent(
            m_cmbActionIfUnavailable, 
            bundle.getString("FactTableMappingPanel.ActionIfUnavailable.txt")); //$NON-NLS-1$
            
        // Added in the order move, abort, none, so the indices 0, 1 and 2 in the ACTION_ constants
        // refer to these items.
        m_cmbActionIfUnavailable.addItem(bundle.getString("FactTableMappingPanel.MoveAct.txt"));
        m_cmbActionIfUnavailable.addItem(bundle.getString("FactTableMappingPanel.AbortAct.txt"));
        m_cmbActionIfUnavailable.addItem(bundle.getString("FactTableMappingPanel.NoneAct.txt"));
            
        m_pnlTranslation = new SelectedColumnPanel(1);
        // Two column fields are needed, one for the translation "from" column and one for the "to"
        // column, matching the indices used in setColumnLabel and getColumn.
        m_pnlTranslation.setNumberOfColumnFields(2);
        m_pnlTranslation.setColumnSelectorDialogTitle(bundle.getString("FactTableMappingPanel.ColSelection.title.txt")); //$NON-NLS-1$
        m_pnlTranslation.setColumnSelectorDialogDescription(bundle.getString("FactTableMappingPanel.ColSelection.desc.txt")); //$NON-NLS-1$
        m_pnlTranslation.setSelectButtonToolTip(bundle.getString("FactTableMappingPanel.ColSelector.tip")); //$NON-NLS-1$
        m_pnlTranslation.setTableLabel(bundle.getString("FactTableMappingPanel.TranslationTable.txt"),
            bundle.getString("FactTableMappingPanel.TranslationTable.mnem").charAt(0)); //$NON-NLS-1$
        m_pnlTranslation.setColumnLabel(0, 
            bundle.getString("FactTableMappingPanel.TranslationFromColumn.txt"),
            bundle.getString("FactTableMappingPanel.TranslationFromColumn.mnem").charAt(0)); //$NON-NLS-1$
        m_pnlTranslation.setColumnLabel(1, 
            bundle.getString("FactTableMappingPanel.TranslationToColumn.txt"),
            bundle.getString("FactTableMappingPanel.TranslationToColumn.mnem").charAt(0)); //$NON-NLS-1$


        // Listeners are only created here; moveDataToView attaches them after the view has been
        // filled.
        m_lsrSourceColumn = new SourceColumnListener();
        m_lsrTargetColumn = new TargetColumnListener();
        m_lsrActionIfUnavailable = new ActionIfUnavailableListener();
        m_lsrTranslation = new TranslationMappingListener();
        m_lsrModel = new ModelListener();
    }

    /**
     * Lays out the widgets on the panel.
     */
    protected void layoutWidgets() {

        // Four rows on a two-column grid: labels in column 0, inputs in column 1, and the
        // translation panel spanning both columns in row 2. Inputs carry weight x 1.0, so extra
        // width goes to them.
        setLayout(new GridBagLayout());

        add(m_lblSourceColumn, new GridBagConstraints(
                            0,                              // Grid x
                            0,                              // Grid y
                            1,                              // Grid width
                            1,                              // Grid height
                            0.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.NONE,        // Fill
                            new Insets(0,0,5,5),            // Insets
                            0, 0));                         // ipadx, ipady

        add(m_cmbSourceColumn, new GridBagConstraints(
                            1,                              // Grid x
                            0,                              // Grid y
                            1,                              // Grid width
                            1,                              // Grid height
                            1.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.HORIZONTAL,  // Fill
                            new Insets(0,0,5,0),            // Insets
                            0, 0));                         // ipadx, ipady

        add(m_lblTargetColumn, new GridBagConstraints(
                            0,                              // Grid x
                            1,                              // Grid y
                            1,                              // Grid width
                            1,                              // Grid height
                            0.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.NONE,        // Fill
                            new Insets(0,0,5,5),            // Insets
                            0, 0));                         // ipadx, ipady

        add(m_cmbTargetColumn, new GridBagConstraints(
                            1,                              // Grid x
                            1,                              // Grid y
                            1,                              // Grid width
                            1,                              // Grid height
                            1.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.HORIZONTAL,  // Fill
                            new Insets(0,0,5,0),            // Insets
                            0, 0));                         // ipadx, ipady

        // Grid width 2 lets the translation panel use the full width under the label and combo
        // columns.
        add(m_pnlTranslation, new GridBagConstraints(
                            0,                              // Grid x
                            2,                              // Grid y
                            2,                              // Grid width
                            1,                              // Grid height
                            1.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.HORIZONTAL,  // Fill
                            new Insets(0,0,5,0),            // Insets
                            0, 0));                         // ipadx, ipady

        // The last row has no bottom inset, since nothing follows it.
        add(m_lblActionIfUnavailable, new GridBagConstraints(
                            0,                              // Grid x
                            3,                              // Grid y
                            1,                              // Grid width
                            1,                              // Grid height
                            0.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.NONE,        // Fill
                            new Insets(0,0,0,5),            // Insets
                            0, 0));                         // ipadx, ipady

        add(m_cmbActionIfUnavailable, new GridBagConstraints(
                            1,                              // Grid x
                            3,                              // Grid y
                            1,                              // Grid width
                            1,                              // Grid height
                            1.0,                            // Weight x
                            0.0,                            // Weight y
                            GridBagConstraints.WEST,        // Anchor
                            GridBagConstraints.HORIZONTAL,  // Fill
                            new Insets(0,0,0,0),            // Insets
                            0, 0));                         // ipadx, ipady


    }

    public void populateStore() throws MdException, RemoteException { 
        
        // The store is owned by this panel; saveSettingsAndCleanUp disposes it.
        m_store = Workspace.getMdFactory().createObjectStore(null, 
                                                          "FactTableMappingPanel:Translation Columns");
        // The translation panel gets the same store that moveTranslationMappingToView converts
        // columns into.
        m_pnlTranslation.setStore(m_store);
    }

    /**
     * Fills the combos from the transform's data source and target, then shows the existing
     * mapping or creates a default one. Listeners are attached last, so none of the programmatic
     * updates made here reach the mapping through them.
     */
    public void moveDataToView() throws MdException, RemoteException {

        // Saved so that the finally block can restore the caller's undo setting, whatever happens
        // inside the try.
        boolean bUndo = m_model.isUndoSupported();
        
        setListeningForChanges(false);
        // Undo is turned off so that filling the view and creating a default mapping are not
        // recorded as undoable user edits.
        m_model.setUndoSupported(false);

        try {

            // get a list of the Source tables columns and add them to our combo box
            IDataObject[] aSources = m_xfmFact.getDataSources();
            // Only the first data source is used, and only when it is a table; otherwise
            // m_aSourceColumns stays null and the source combo stays empty.
            if (aSources != null && aSources.length != 0 && aSources[0] instanceof ITable) {
                m_aSourceColumns = ((ITable)aSources[0]).getColumns();
                if (m_aSourceColumns != null) {
                    // loop through and add into our combo box
                    for (int i=0; i < m_aSourceColumns.length; i++) {
                        // Names are added in array order, so combo index i always corresponds to
                        // m_aSourceColumns[i].
                        m_cmbSourceColumn.addItem(m_aSourceColumns[i].getName());
                    }
                }
            }
            
            // get a list of the Target tables columns and add them to our combo box
            IDataObject[] aTargets = m_xfmFact.getDataTargets();
            // Same rule as for sources: only the first target, and only when it is a table.
            if (aTargets != null && aTargets.length != 0 && aTargets[0] instanceof ITable) {                
                m_aTargetColumns = ((ITable)aTargets[0]).getColumns();
                 if (m_aTargetColumns != null) {
                    // loop through and add into our combo box
                    for (int i=0; i < m_aTargetColumns.length; i++) {
                        m_cmbTargetColumn.addItem(m_aTargetColumns[i].getName());
                    }
                }
            }
            
            // An existing mapping is shown by selecting the names of its columns and its stored
            // translation pair and action.
            if (m_mapFact != null) {
                
                moveSourceColumnToView();
                moveTargetColumnToView();
                moveTranslationMappingToView();
                moveActionIfUnavailableToView();
            } 
            else {
                
                // A new mapping defaults to the first source column, the first target column and
                // the move-to-error-table action. It reads index 0 of both column arrays, so it
                // needs a table source and a table target with at least one column each.
                m_mapFact = m_xfmFact.createNewFactTableMapping();
                m_mapFact.setSourceColumn(m_aSourceColumns[0]);
                m_mapFact.setTargetColumn(m_aTargetColumns[0]);
                m_mapFact.setAction("Move row to error table");
            }
            
            // Attaching listeners only after the selections above are made keeps those selections
            // from being written back into the mapping.
            m_cmbSourceColumn.addActionListener(m_lsrSourceColumn);
            m_cmbTargetColumn.addActionListener(m_lsrTargetColumn);
            m_cmbActionIfUnavailable.addActionListener(m_lsrActionIfUnavailable);
            m_pnlTranslation.addChangeListener(m_lsrTranslation);
            m_model.addModelListener(m_lsrModel);

        } finally {
            
            // Runs on success and on exceptions alike, so listening and the caller's undo setting
            // are always restored.
            setListeningForChanges(true);
            m_model.setUndoSupported(bUndo);
        }
    }

    /**
     * Validate Transform mapping object
     */       
     public boolean validateData() { 
        
        // Checks run in order, and the first failure shows its message and returns false: the
        // translation from-column must be set, the to-column must be set, and the fact target
        // column's type must equal the translation to-column's type. It needs m_mapFact, which is
        // set once moveDataToView has run.
        if (m_mapFact.getTranslationSourceColumn() == null) {
            MessageUtil.displayMessage(bundle.getString("FactTableMappingPanel.FromColError.txt"),
                JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
        if (m_mapFact.getTranslationTargetColumn() == null) {
            MessageUtil.displayMessage(bundle.getString("FactTableMappingPanel.ToColError.txt"),
                JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
        // Example: if the target column and the translation to-column report different types, the
        // mismatch message is shown even though both translation columns are chosen.
        if ( m_mapFact.getTargetColumn().getType() !=
            m_mapFact.getTranslationTargetColumn().getType() ) {
                
            MessageUtil.displayMessage(bundle.getString("FactTableMappingPanel.MisMatchType.txt"),
                JOptionPane.ERROR_MESSAGE);
                
            return false;
        }
        
        return true;    
     }

    /*
     * Set editable or not
     * @param bEditable The editable flag
     */
    public void setEditable(boolean bEditable) {
        
        // All four inputs follow the flag, so a read-only panel cannot change source, target,
        // translation or action.
        m_cmbSourceColumn.setEnabled(bEditable);
        m_cmbTargetColumn.setEnabled(bEditable);
        m_pnlTranslation.setEditable(bEditable);
        m_cmbActionIfUnavailable.setEnabled(bEditable);
        
        super.setEditable(bEditable);
    }

    /**
     * Save settings.  This method is invoked when the panel is no longer needed;
     * it removes the listeners and disposes the object store.
     */
    public void saveSettingsAndCleanUp() {

        try {
            
            // The same instances added in moveDataToView are removed, so the mapping and model no
            // longer hear from or update this panel.
            m_cmbSourceColumn.removeActionListener(m_lsrSourceColumn);
            m_cmbTargetColumn.removeActionListener(m_lsrTargetColumn);
            m_cmbActionIfUnavailable.removeActionListener(m_lsrActionIfUnavailable);
            m_pnlTranslation.removeChangeListener(m_lsrTranslation);
            m_model.removeModelListener(m_lsrModel);
            
            // The null check covers a panel whose populateStore was never called.
            if (m_store != null) {
                m_store.dispose();
            }
        } 
        catch (RemoteException e) {
            // A remote failure is passed to the workspace handler, and cleanup still goes on to
            // the superclass.
            Workspace.handleRemoteException(e);
        }
    
        super.saveSettingsAndCleanUp();
    }

    public IFactTableMapping getFactTableMapping() {
        // After moveDataToView completes this is never null, because that method creates a mapping
        // when none was given.
        return m_mapFact;
        
    }

    
    /**
     * Move the tables source columns data to view.
     */
    private void moveSourceColumnToView() {
        // Selection is by name, so the combo shows whichever item has the same text as the
        // mapping's source column.
        m_cmbSourceColumn.setSelectedItem(m_mapFact.getSourceColumn().getName());
    }
    
    /**
     * Move the tables target columns data to view.
     */
    private void moveTargetColumnToView() {
        m_cmbTargetColumn.setSelectedItem(m_mapFact.getTargetColumn().getName());
    }

    /**
     * Reflect the translation mapping into the view.
     */
    private void moveTranslationMappingToView() {

        // Either translation column may be null for a mapping that has no translation yet; a null
        // column is passed to the panel as null.
        IColumn sourceColumn = m_mapFact.getTranslationSourceColumn();
        IColumn targetColumn = m_mapFact.getTranslationTargetColumn();
        Column sourceMetadataColumn = null;
        Column targetMetadataColumn = null;

        try {

            if (sourceColumn != null) {
                // The model column is converted into a metadata Column held in m_store, which is
                // the kind of object the translation panel's fields hold.
                sourceMetadataColumn = (Column) ObjectConverter.getInstance().convertToJOMAObject(
                    m_store, sourceColumn);
            }

            if (targetColumn != null) {
                targetMetadataColumn = (Column) ObjectConverter.getInstance().convertToJOMAObject(
                    m_store, targetColumn);
            }

            // Both fields are set only after both conversions succeed; if either conversion
            // throws, the panel keeps its previous columns.
            m_pnlTranslation.setColumn(0, sourceMetadataColumn);
            m_pnlTranslation.setColumn(1, targetMetadataColumn);

        } catch (MdException me) {
            // Metadata errors are reported to the user instead of propagating, so a failed refresh
            // does not stop the caller.
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");

        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Move unavailable action data to view.
     */
    private void moveActionIfUnavailableToView() {        
        
        // Any string other than "Abort job" or "None", including null, selects the
        // move-to-error-table item, which matches the default used for new mappings.
        String sUnavailableAction = m_mapFact.getAction();
        
        if ("Abort job".equals(sUnavailableAction)) {
            m_cmbActionIfUnavailable.setSelectedIndex(ACTION_ABORT_JOB_INDEX);
        }
        else if ("None".equals(sUnavailableAction)) {
            m_cmbActionIfUnavailable.setSelectedIndex(ACTION_NONE_INDEX);
        }
        else {
            m_cmbActionIfUnavailable.setSelectedIndex(ACTION_MOVE_ROW_TO_ERROR_TABLE_INDEX);
        }
    }
    

    /**
     * Listener for source column.  This is called when the user selects a source
     * column from the combo box.
     */
    private class SourceColumnListener implements ActionListener {

        /**
         * @see ActionListener#actionPerformed
         */
        public void actionPerformed(ActionEvent e) {
            
            if (m_mapFact != null) {
                // Index maps straight into m_aSourceColumns because both were filled in the same
                // order in moveDataToView.
                m_mapFact.setSourceColumn(m_aSourceColumns[m_cmbSourceColumn.getSelectedIndex()]);
            }
        }
    }

    /**
     * Listener for target column.  This is called when the user selects a target
     * column from the combo box.
     */
    private class TargetColumnListener implements ActionListener {

        /**
         * @see ActionListener#actionPerformed
         */
        public void actionPerformed(ActionEvent e) {
            
            if (m_mapFact != null) {
                // Same index-to-array mapping as for the source column, using m_aTargetColumns.
                m_mapFact.setTargetColumn(m_aTargetColumns[m_cmbTargetColumn.getSelectedIndex()]);
            }
        }
    }

    /**
     * Listener for the action if target column unavailable combo. This is called when the user
     * selects a different action to do when a target column is not available
     */
    private class ActionIfUnavailableListener implements ActionListener {

        /**
         * @see ActionListener#actionPerformed
         */
        public void actionPerformed(ActionEvent e) {
            
            if (m_mapFact == null) 
                return;
                
            // Index 1 stores "Abort job", index 2 stores "None", and any other index, including 0,
            // stores "Move row to error table".
            int index = m_cmbActionIfUnavailable.getSelectedIndex();
            
            if ( index == ACTION_ABORT_JOB_INDEX )
                m_mapFact.setAction("Abort job");
            else if ( index == ACTION_NONE_INDEX )
                m_mapFact.setAction("None");
            else
                m_mapFact.setAction("Move row to error table");
        }
    }

    /**
     * This Listener will be notifed when the user changes the
     * translation source or target column. When this occurs, we will
     * localize the column and it's parent table if it is not already.
     */
    private class TranslationMappingListener
        implements ChangeListener {

        /**
         * A change event has been declared.  Process it.
         *
         * @param e The ChangeEvent
         */
        public void stateChanged(ChangeEvent e) {

            // Nothing is done until both translation fields hold a column; a half-chosen pair
            // leaves the mapping unchanged.
            Column sourceMetadataColumn = m_pnlTranslation.getColumn(0);
            Column targetMetadataColumn = m_pnlTranslation.getColumn(1);
            OMRAdapter omr = null;
            // Captured before the method turns undo off, so the finally block restores the
            // caller's setting.
            boolean bUndo = m_model.isUndoSupported();
            
            if (sourceMetadataColumn == null || targetMetadataColumn == null) {
                return;
            }
                
            // Started after the null check, so the early return above needs no matching end; every
            // path past here reaches endCompoundUndoable in finally.
            m_model.startCompoundUndoable();

            try {
                
                IColumn oldTargetColumn = m_mapFact.getTranslationTargetColumn();
                IColumn oldSourceColumn = m_mapFact.getTranslationSourceColumn();
                
                // If the new source and target columns are the same as the old.
                if ((oldTargetColumn != null) && oldTargetColumn.getID().equals(targetMetadataColumn.getFQID())
                    && (oldSourceColumn != null) && oldSourceColumn.getID().equals(sourceMetadataColumn.getFQID())) {
                    // Choosing the same source and target columns again is a no-op.
                    return;
                }
                
                // Create an OMR Adapter for generating the new model objects.
                omr = new OMRAdapter(m_model, Workspace.getMdFactory(), "FactTableMappingPanel:loading translation columns");

                // The translation table is taken from the source column's table, and both columns
                // are attached to it further down.
                DataTable translationMetadataTable = sourceMetadataColumn.getTable();
                String sourceColumnID = sourceMetadataColumn.getFQID();
                String targetColumnID = targetMetadataColumn.getFQID();
                String translationTableID = translationMetadataTable.getFQID();

                // create the columns
                IColumn sourceColumn = (IColumn)m_model.getObject(sourceColumnID);

                if (sourceColumn == null) {
                    sourceColumn = m_model.getObjectFactory().createColumn(sourceColumnID);
                }

                IColumn targetColumn = (IColumn)m_model.getObject(targetColumnID);

                if (targetColumn == null) {
                    targetColumn = m_model.getObjectFactory().createColumn(targetColumnID);
                }

                // create the table
                ITable translationTable = (ITable)m_model.getObject(translationTableID);

                if (translationTable == null) {

                    // A table whose metadata type is "ExternalTable" becomes an external table;
                    // any other type becomes a physical table.
                    if ("ExternalTable".equals(translationMetadataTable.getCMetadataType())) {
                        translationTable = m_model.getObjectFactory().createExternalTable(translationTableID);
                    }
                    else {
                        translationTable = m_model.getObjectFactory().createPhysicalTable(translationTableID);
                    }
                }

                // load the columns with missing information from the OMR
                m_model.setUndoSupported(false);

                // Each object is first registered with the adapter through populateFor, and only
                // then loads its details with loadFromOMR.
                omr.populateFor(sourceColumn);
                omr.populateFor(targetColumn);
                omr.populateFor(translationTable);

                sourceColumn.loadFromOMR(omr);
                targetColumn.loadFromOMR(omr);
                translationTable.loadFromOMR(omr);

                // glue the columns and table together
                sourceColumn.setTable(translationTable);
                targetColumn.setTable(translationTable);
            
                // save the translation columns in the model
                m_model.setUndoSupported(bUndo);

                // This is the only write to the mapping in this method; any failure above skips
                // it, leaving the old translation pair in place.
                m_mapFact.createNewTranslationMapping(sourceColumn, targetColumn);
            } 
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            } 
            catch (MdException me) {
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            } 
            finally {
            
                // Ends the compound step and restores undo on every path, including the no-op
                // return and both exception handlers.
                m_model.endCompoundUndoable();
                m_model.setUndoSupported(bUndo);
                
                if (omr != null) {
                    omr.dispose();
                }
            }
        }
    }

    /**
     * Model listener.
     */
    private class ModelListener implements IModelListener {
    
        /**
         * Invoked when the Etl Model changes. Updates the UI in response to changes
         * of the fact table mapping.
         */
        public void modelChanged(ModelEvent e) {
        
            // Events for any other model object are ignored; only events whose object equals this
            // panel's mapping are considered.
            IObject eventObject = e.getModelObject();

            // Are we a listener on this event
            if ( (m_mapFact != null) && (m_mapFact.equals(eventObject)) ) {
                // Each of the four event types refreshes just the matching part of the view; other
                // event types on the mapping are ignored.
                String sType = e.getType();              
                
                // What's changed?
                if ("Mapping:SourceColumnAdded".equals(sType)) {
                    moveSourceColumnToView();
                }
                else if ("Mapping:TargetColumnAdded".equals(sType)) {
                    moveTargetColumnToView();
                }
                else if ("IFactTableMapping:TranslationMappingChanged".equals(sType)) {
                    moveTranslationMappingToView();
                }
                else if ("IFactTableMapping:ActionChanged".equals(sType)) {
                    moveActionIfUnavailableToView();
                }
            }
        }
    }

}
