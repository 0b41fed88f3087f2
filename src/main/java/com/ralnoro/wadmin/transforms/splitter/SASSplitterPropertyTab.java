package com.ralnoro.wadmin.transforms.splitter;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.visuals.PhysicalStoragePane;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PopMenuItem;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Property page for the SAS Splitter transform. Lists the Splitter's
 * targets and lets the user edit the row selection of the selected target.
 */
public class SASSplitterPropertyTab extends WAPropertyTab implements MdObjectListener   {

    private static WAdminResource bundle = WAdminResource.getBundle(SASSplitterPropertyTab.class);
    private cDataLocationListener lsnrDataLocation;

    private TransformationStep 	 m_tsSplitter;
	private AssociationList 	 m_vctTransforms;

	private ClassifierMap	     m_cmpSplitter;
	private ClassifierMap	     m_cmpNextStep;
	private AssociationList      m_alSourceColumns;

	private RowSelector 		 m_oRowSel;
    private DataTable 			 m_wrkSplitter;
    private DataTable 			 m_tblTarget;
	private TextStore   		 m_txsSubset;

	private cButtonListener 	 m_lsnrButtons;
	private String 				 m_rslType;
	private String 				 m_strSubsetSave;
	private String 				 m_strDescSave;

    private Frame                m_frame;
    private String               m_strTitle;

    private MdObjectStore       m_myObjectStore;

    // Target list widgets
    private JLabel				 m_lblTargets;
    private JList				 m_lstTargets;
    private JScrollPane			 m_scpTargets;

	// Middle Panel for row selection type values
    private JLabel                   m_lblRowSelType;
	private WAComboBox                m_cmbRowSelType;

	// Description area widgets
    private JLabel					m_lblDesc;
	private JScrollPane				m_scpDesc;
	private WATextArea				m_wtaDesc;

    // Subset area widgets
	private JLabel					m_lblSubset;
	private JScrollPane				m_scpSubset;
	private WATextArea				m_wtaSubset;

    // Expression Builder Button
	private JButton 				m_btnSubset;

    // Edit Data Location Button
    private JButton                 m_dataLocation;

    private boolean                 m_bUsesQuotes;
    private boolean                 m_bCaseSensitive;
    private boolean                 m_bPerTableChanges;

    private int						m_iTargetIndex;
    private int						m_iPreviousIndex;
	private int             		m_rslIndexSave;
    private int                     m_iRowSelType;

    private Vector m_vctRowSels;
    private Vector m_vctWTables;
    private Vector vTargetNames;

    /**
     * Construct a new splitter tab.
     *
     * @param metaObject   MetaObject this property tab represents.
     */
    public SASSplitterPropertyTab(TransformationStep metaObject) {
        this(metaObject, false);
    }

    /**
     * Construct a new splitter tab, hiding the edit data location
     * button if necessary.
     *
     * @param metaObject      the transformation step that this tab represents
     * @param bHideDataLocation true if the data location
     * button should be hidden
     */
    public SASSplitterPropertyTab(TransformationStep metaObject, boolean bHideDataLocation) {

        // Set Meta Object Splitter Data.
        m_tsSplitter = metaObject;
        try {

            // Listen for when the underlying metadata changes
            m_tsSplitter.addMdObjectListener(this);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }

        // Do other initialization.
        initialize();
        layoutWidgets();

        // The button is both disabled and hidden so that neither a click nor a keyboard mnemonic
        // can reach it.
        if (bHideDataLocation) {
            m_dataLocation.setEnabled(false);
            m_dataLocation.setVisible(false);
        }

    	setHelpTopic("row_selection_tab");
    }
    

    /**
     * Create the various GUI components for the tab.
     */
    protected void initialize() {
        // The dialog title is loaded once and reused for every storage editor dialog opened from
        // this tab.
        m_strTitle = bundle.getString("SASSplitterPropertyTab.DataLocation.Title.txt");

        // This is the listener for the button clicks
        m_lsnrButtons = new cButtonListener();
        lsnrDataLocation = new cDataLocationListener();

		// -1 marks that no target has been loaded yet. doDataExchange uses this to decide that the
		// first retrieval is needed.
		m_iTargetIndex = -1;
		m_iPreviousIndex = -1;
        m_bPerTableChanges = false;

        // List of the Splitter targets
        m_lstTargets = new JList<Object>();
        m_lstTargets.setToolTipText(bundle.getString("RowSelectionProperty.List.TargetsTooltip.txt"));
        m_scpTargets = new JScrollPane(m_lstTargets);
        m_scpTargets.setPreferredSize(new Dimension(200, 400));
        m_scpTargets.setMinimumSize(new Dimension(150, 100));
        m_lstTargets.addListSelectionListener(new cTargetListener());

        // Label for the targets list
        m_lblTargets = new JLabel(bundle.getString("RowSelectionProperty.Label.Targets.txt"));
        m_lblTargets.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Targets.mnem").charAt(0));
        m_lblTargets.setLabelFor(m_lstTargets);

        // Row Selection Type ComboBox
        m_cmbRowSelType = new WAComboBox();
        m_cmbRowSelType.setToolTipText(bundle.getString("RowSelectionProperty.Combo.RowTooltip.txt"));
        m_cmbRowSelType.addItem(bundle.getString("RowSelectionProperty.Choice.ALL.txt"));
        m_cmbRowSelType.addItem(bundle.getString("RowSelectionProperty.Choice.WHERE.txt"));
        m_cmbRowSelType.addItem(bundle.getString("RowSelectionProperty.Choice.DATASTEP.txt"));
        m_cmbRowSelType.addItemListener(new cComboItemListener());

        m_lblRowSelType = new JLabel(bundle.getString("RowSelectionProperty.Label.Row.txt"));
        m_lblRowSelType.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Row.mnem").charAt(0));
        m_lblRowSelType.setLabelFor(m_cmbRowSelType);

        // Description Text Area
        m_wtaDesc = new WATextArea(" ");
        m_wtaDesc.setToolTipText(bundle.getString("RowSelectionProperty.WATextArea.DescTooltip.txt"));
        m_wtaDesc.setLineWrap(true);
        m_wtaDesc.setWrapStyleWord(true);
        m_scpDesc = new JScrollPane(m_wtaDesc);
        m_lblDesc = new JLabel(bundle.getString("RowSelectionProperty.Label.Desc.txt"));
        m_lblDesc.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Desc.mnem").charAt(0));
        m_lblDesc.setLabelFor(m_wtaDesc);
        listenForDataChangesTo(m_wtaDesc);
        // Edits are sent to the tab's undo manager. That manager's history is discarded whenever
        // dirty state is reset.
        m_wtaDesc.getDocument().addUndoableEditListener(new WAGUndoableEditListener());

        // Subset Condition Text Area
        m_wtaSubset = new WATextArea(" ");
        m_wtaSubset.setToolTipText(bundle.getString("RowSelectionProperty.WATextArea.SubsetTooltip.txt"));
        m_wtaSubset.setLineWrap(true);
        m_wtaSubset.setWrapStyleWord(true);
        m_scpSubset = new JScrollPane(m_wtaSubset);
        m_lblSubset = new JLabel(bundle.getString("RowSelectionProperty.Label.Select.txt"));
        m_lblSubset.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Select.mnem").charAt(0));
        m_lblSubset.setLabelFor(m_wtaSubset);
        listenForDataChangesTo(m_wtaSubset);
        m_wtaSubset.getDocument().addUndoableEditListener(new WAGUndoableEditListener());

        // Button to start the Expression Builder
        m_btnSubset = new JButton(bundle.getString("RowSelectionProperty.Button.Subset.txt"));
        m_btnSubset.setToolTipText(bundle.getString("RowSelectionProperty.Button.SubsetTooltip.txt"));
        m_btnSubset.setMnemonic(bundle.getString("RowSelectionProperty.Button.Subset.mnem").charAt(0));
        m_btnSubset.addActionListener(m_lsnrButtons);

        // Button to start the Physical Storage Editor
        m_dataLocation = new JButton(bundle.getString("RowSelectionProperty.Button.DataLocation.txt"));
        m_dataLocation.setMnemonic(bundle.getString("RowSelectionProperty.Button.DataLocation.mnem").charAt(0));
        m_dataLocation.setToolTipText(bundle.getString("RowSelectionProperty.Button.DataLocation.ToolTip.txt"));
        m_dataLocation.addActionListener(lsnrDataLocation);

        m_frame = Workspace.getWorkspace();
    }


    /**
     * Layout the various GUI components for the tab.
     */
    protected void layoutWidgets() {
        setLayout(new GridBagLayout());
        add(m_lblTargets, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_scpTargets, new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        add(m_lblRowSelType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        add(m_cmbRowSelType, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        add(m_lblDesc, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        add(m_scpDesc, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));
        add(m_lblSubset, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        add(m_scpSubset, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));
        add(m_dataLocation, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        add(m_btnSubset, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    }

    /**
     * Rejects subset code containing a line longer than 255 characters.
     *
     * @see WAPropertyTab#validateData()
     */
    public boolean validateData() {
        // Line length is checked only for WHERE and DATASTEP (index 1 or 2), because the subset
        // text is disabled for ALL. A line of 256 characters fails, and the message gives its
        // 1-based line number.
        if (m_cmbRowSelType.getSelectedIndex() != 0)
        {
            // Lines are split on newline characters only.
            String[] lines = m_wtaSubset.getText().split("\\n");

            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 255) {
                    SASCodeGeneration.displayLineLengthMessage(lines[i], i + 1);
                    return false;
                }
            }
        }
        return true;
    }

	/**
	 * Retrieves data from the specified MetaData object or model and displays
	 * the retrieved data onscreen when <i>bSaveToModel</i> is false.
	 * Saves data to a MetaData object or model with data from onscreen
	 * widgets when <i>bSaveToModel</i> is true.
	 * @param bSaveToModel  whether to save data to the model or to retrieve data from the model
	 *
     * @see WAPropertyTab#doDataExchange(boolean)
     */
    public boolean doDataExchange (boolean bSaveToModel) throws MdException, RemoteException
    {
        try
        {
			// If no SAS Splitter transforms, then no data transfer, so exit.
            if (m_tsSplitter.getTransformations().size() < 1)
                return (true);

            if (!(bSaveToModel))
            {
     			// if no data are yet retrieved...
   			    if (m_iTargetIndex == -1)
		        {
                    // Get all Classifier Maps associated with selected Splitter
					m_vctTransforms = m_tsSplitter.getTransformations();

					// The number of Classifier Maps is the number of selected Splitter targets.
					int j;
					int numMaps = m_vctTransforms.size();

                    // Create a Vector for the RowSelectors
    	            m_vctRowSels = new Vector(numMaps);

                    // Create and load a Vector with the names of the Classifier Maps
                    // for this Splitter transform.
                    // Set initial names of targets to "<undefined>" so that targets
                    // without a name do not show up as "null" entries.
    	            m_vctWTables = new Vector(numMaps);
                    vTargetNames = new Vector(numMaps);
                    for (j = 0; j < numMaps; j++){
                        // Placeholders are put in every slot so that set(j, ...) below and
                        // index-based lookups stay aligned with the classifier map order, even for
                        // maps that have no target.
                        m_vctWTables.add(j, "<undefined>");
                        vTargetNames.add(j, "<undefined>");
                        m_vctRowSels.addElement(null);
                    }

                    // Set flag that states whether or not there is enough information
			        // to at least enable this property tab.
                    boolean metadataComplete = true;

                    // Iterate through the Classifier Maps
			        for (j = 0; j < numMaps; j++){

        		        // Get the next Classifier Map.
        		        m_cmpSplitter = (ClassifierMap) m_vctTransforms.get(j);

                        // Get the Row Selector
    		           	m_oRowSel = m_cmpSplitter.getAssociatedRowSelector();

                        // Keep an existing Row Selector for this target.
                        if (m_oRowSel != null)
                            m_vctRowSels.setElementAt(m_oRowSel, j);

                        // A Classifier Map without a target leaves the metadata incomplete.
                        if (m_cmpSplitter.getClassifierTargets(false).size() > 0)
                        {
                            m_wrkSplitter = (DataTable) m_cmpSplitter.getClassifierTargets(false).get(0);
                            m_vctWTables.set(j, m_wrkSplitter);

                            // The display name is chosen in this order: a PhysicalTable's own
                            // name; then the next step's non-WorkTable target name; then the next
                            // step's name. If there is no downstream map, the WorkTable name is
                            // joined with its SAS table name.
                            if (m_wrkSplitter.getCMetadataType().equalsIgnoreCase("PhysicalTable"))
                            {
                                // A physical table target is listed by its own name.
                                vTargetNames.set(j, m_wrkSplitter.getName());
                            }
                            else
                            {
                                // The name of the step that is processed next.  This will
                                // be used to name the target in the display.
                                AssociationList lstSourceCM = m_wrkSplitter.getSourceClassifierMaps(false);

                                if ((lstSourceCM != null) && (lstSourceCM.size() > 0))
                                {
                                    m_cmpNextStep = (ClassifierMap) lstSourceCM.get(0);
                                    if (m_cmpNextStep.getClassifierTargets(false).size() > 0)
                                    {
                                        m_tblTarget = (DataTable)m_cmpNextStep.getClassifierTargets(false).get(0);

                                        // If the next step's target is not a WorkTable, use
                                        // its name, otherwise use the next step's name.
                                        if (!(m_tblTarget instanceof WorkTable))
                                            vTargetNames.set(j, m_tblTarget.getName());
                                        else
                                            getStepName(j);
                                    }
                                    else
                                        getStepName(j);
                                }
                                else
                                    vTargetNames.set(j, m_wrkSplitter.getName() + "- " + ((WorkTable)m_wrkSplitter).getSASTableName());
                            }
                        }
                        else
                            metadataComplete = false;
					}

					if (numMaps > 0)
					{
                        // Set the variable names of table sources from the current
                        // step because they are the possible choices for column
                        // mappings.
                        m_cmpSplitter = (ClassifierMap) m_vctTransforms.get(0);
                        if (m_cmpSplitter.getClassifierSources().size() > 0)
                        {
                            DataTable tblSource = (DataTable) m_cmpSplitter.getClassifierSources().get(0);

                            // Save whether or not the expression will need quotes.
                            m_bUsesQuotes = DBMSNamesPropertyHandler.needQuotes(tblSource);
                            // Case sensitivity follows the quoting rule: names that need quotes
                            // are also matched case-sensitively.
                            m_bCaseSensitive = m_bUsesQuotes;

                            m_alSourceColumns = tblSource.getColumns();
                        }
                        else
                            metadataComplete = false;
                    }
                    else
                        metadataComplete = false;

                    if (vTargetNames.size() > 0)
                    {
                        // May have altered names based on next step user defined name if set.
                        m_lstTargets.setListData(vTargetNames);

                        // Only enable the tab by default if there is enough information
                        // to populate all the necessary controls.
                        if (metadataComplete)
                        {
                            // Always select the first target by default.
                            m_lstTargets.setSelectedIndex(0);
                            return true;
                        }
                        else
                        {
                            // With incomplete metadata the targets are listed but everything is
                            // disabled. Because of this, the save branch below is skipped.
                            setEditable(false);
                            m_lstTargets.setEnabled(false);
                        }
                    }
        		} // end of new data retrieval
            }	//	end retrieval section
            else
            {
            	//	save data section
                if (m_lstTargets.isEnabled()){

                    // Tokenize the Expression before saving.
                    String sExpression = m_wtaSubset.getText();
                    // The expression is stored tokenized against the source columns and
                    // detokenized when it is loaded. Raw text is never stored.
                    sExpression = ExpressionParser.tokenizeString(
                        sExpression, m_alSourceColumns, m_cmpSplitter, m_bUsesQuotes, m_bCaseSensitive);

                    m_txsSubset.setStoredText(sExpression);

                    m_oRowSel.setDesc(m_wtaDesc.getText());
                }
            }   //  end saving section
        }
	    finally
	    {
    	    // Reset change tracking after every data exchange
	        setDataChanged(false);
            waum.discardAllEdits();
            m_bPerTableChanges = false;
        }

        return (true);
    }


    /**
     * This will get the name of the step that will be processed next and
     * will use that as the name for this target.
     *
     * @param   index   The current target number within the splitter.
     * @throws  MdException
     * @throws  RemoteException
     */
    private void getStepName(int index) throws MdException, RemoteException
    {
        // Only the first associated step is used for the name. If the next map has no steps, the
        // slot keeps its earlier value.
        List steps = m_cmpNextStep.getSteps();

        if ((steps != null) && (steps.size() > 0))
        {
            TransformationStep tsNext = (TransformationStep) steps.get(0);
            String strNextStepName = tsNext.getName();
            vTargetNames.set(index, strNextStepName);
        }
    }

    /**
     * Sets/Clears this tab for editing.
     * @param   bEditable   true => editing is allowed, false => not editable
     */
    public void setEditable(boolean bEditable) {
        // The targets list is left out on purpose so that a read-only tab can still be browsed per
        // target.
        super.setEditable(bEditable);
        m_cmbRowSelType.setEnabled(bEditable);
        m_wtaDesc.setEnabled(bEditable);
        m_wtaSubset.setEnabled(bEditable);
        m_btnSubset.setEnabled(bEditable);
        m_dataLocation.setEnabled(bEditable);
    }


    /**
     * Refreshes the tab when the underlying metadata changes.
     * @param   e   mdevent from server
     */
    public void MdObjectModified(MdEvent e)   {
        try {

            // Just repopulate the entire property tab
            // because the information is often spread across
            // different MetaObjects (ComplexRef objects)
            refresh();
        }
        catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }


    /**
     * The Listener to react when an UndoableEdit is made in a text gui component.
     */
    class WAGUndoableEditListener implements UndoableEditListener{
        public void undoableEditHappened(UndoableEditEvent e){
            getWAUndoManager().addEdit (e.getEdit());
        }
    }


    /**
     *  The listener interface for receiving actions on the
     *  Data Location button.
     */
    class cDataLocationListener implements ActionListener
    {
        /**
         * Invoked when the button is pressed.
         * @param   e   Event fired from Data Location button.
         */
        public void actionPerformed(ActionEvent e) {
           editDataLocation();
        }
    }


    /**
     *  The listener interface for receiving actions on the
     *  Subset Data button.
     */
    class cButtonListener implements ActionListener
    {
        /**
         * Invoked when the button is pressed.
         * @param   e   Event fired from Subset button.
         */
        public void actionPerformed(ActionEvent e) {

            // The expression builder opens only when a target is selected, and its result replaces
            // the subset text only on OK (return value 1).
            m_iTargetIndex = m_lstTargets.getSelectedIndex();
            if (m_iTargetIndex > -1)
            {
                ExpressionBuilderTab splitExpressionBuilder =
                    new ExpressionBuilderTab(m_tsSplitter, false, false, false);

                splitExpressionBuilder.setExpression(m_wtaSubset.getText());
                splitExpressionBuilder.setUseQuotes(m_bUsesQuotes);

                WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
                    bundle.getString("ColumnMappingsPropertyTab.ExpressionBuilder.Title.txt"), true,
                    splitExpressionBuilder);
                splitExpressionBuilder.setHelpProduct("expbuild");
                splitExpressionBuilder.setHelpTopic("expbuildwindow");
                dialog.setResizable(true);
                dialog.show();

                if (dialog.getReturnValue() == WAStandardDialog.OK) {

        		    m_wtaSubset.setText(splitExpressionBuilder.getExpression());
                }
            }

        }  // end actionPerformed.
    }

    /**
     *  This will listen for events on the Row Selection Type combo box.
     */
    class cComboItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent ie)
        {
            // Only SELECTED events are handled, so the deselect half of each change is ignored.
            if ((ie.getSource() == m_cmbRowSelType) && (ie.getStateChange() == ItemEvent.SELECTED))
            {
                setRowSelType();
                repaint();
            }
        }
    }

    /**
     *  The listener interface for receiving actions on the
     *  targets JList.
     */
    class cTargetListener implements ListSelectionListener
    {
            /**
             * Invoked when the JList selection changes.
             * @param   e   Event fired from the targets list.
             */
            public void valueChanged(ListSelectionEvent e) {

                // Ignore intermediate events while the user is still dragging the selection. Only
                // the final selection loads a target.
                if (e.getValueIsAdjusting())
                    return;

                // Turn off Listening for Changes
                setListeningForChanges(false);

                try
                {
                    m_iTargetIndex = m_lstTargets.getSelectedIndex();

                    // Reselecting the same index does nothing here. This keeps the unsaved text of
                    // the current target from being reloaded over itself.
                    if (m_iTargetIndex != m_iPreviousIndex)
                    {
                        // If the subset data gui component has been manually changed, then
                        // the contents need to be cataloged.
        				if (m_iPreviousIndex > -1)
        				{
                            // The outgoing target's edits are written back only when the text
                            // differs from the snapshot taken when that target was shown. This
                            // flushes per-target edits into metadata before the text areas are
                            // overwritten for the new target.
                            if (m_strSubsetSave.compareTo(m_wtaSubset.getText()) != 0)
                            {
                                String sExpression = m_wtaSubset.getText();
                                sExpression = ExpressionParser.tokenizeString(
                                    sExpression, m_alSourceColumns, m_cmpSplitter,
                                    m_bUsesQuotes, m_bCaseSensitive);

                                m_txsSubset.setStoredText(sExpression);
                                m_bPerTableChanges = true;
                            }

            				if (m_strDescSave.compareTo(m_wtaDesc.getText()) != 0)
                            {
                                m_oRowSel.setDesc(m_wtaDesc.getText());
                                m_bPerTableChanges = true;
                            }
        				}

                        // If the row selector has been populated, then get it,
                        // get the where source, and populate the subset text area.
                        if ((m_vctRowSels.size() > 0) && (m_iTargetIndex < m_vctRowSels.size()))
                            m_oRowSel = (RowSelector) m_vctRowSels.get(m_iTargetIndex);
                        else
                            m_oRowSel = null;

                        // If the row selector has not been populated, then it must be
                        // created along with the text store.
                        m_cmpSplitter = (ClassifierMap) m_vctTransforms.get(m_iTargetIndex);
                        // A target with no stored RowSelector gets a new one with a "Where Source"
                        // TextStore, and it defaults to "All Rows". The new selector is cached by
                        // index so that returning to the target reuses it.
                        if (m_oRowSel == null)
                        {
                            // Get the ID of the default repository
                            String reposID = Workspace.getWorkspace()
                                                 .getDefaultRepository()
                                                 .getFQID()
                                                 .substring(9);

                            // Create the RowSelector
                            m_oRowSel = (RowSelector) Workspace.getMdFactory().createComplexMetadataObject(
                                (MdObjectStore) m_tsSplitter.getObjectStore(), null,
                                "Where Clause", "RowSelector", reposID);
                            m_cmpSplitter.getAssociatedRowSelectors().add(m_oRowSel);

                            // Create the TextStore
                            TextStore src = (TextStore) Workspace.getMdFactory().createComplexMetadataObject(
                                (MdObjectStore) m_tsSplitter.getObjectStore(), null,
                                "Where Source", "TextStore", reposID);
                            // Existing source codes are flushed so that the new TextStore is the
                            // selector's only source code.
                            m_oRowSel.getSourceCodes().flushAll();
                            m_oRowSel.getSourceCodes().add(src);

                            m_vctRowSels.setElementAt(m_oRowSel, m_iTargetIndex);

                            // Set Default Description Information
                            m_wtaDesc.setText(" ");

                            // Since this is a new row selector for this target, then
                            // re-initialize to default which is to Select All.
                            m_oRowSel.setRowsSelected ("All Rows");
                        }
                        else
                        	m_wtaDesc.setText(m_oRowSel.getDesc());

                		// Set up Text Store
            			m_txsSubset = (TextStore) m_oRowSel.getSourceCode();

                        if (m_txsSubset != null)
                        {
                            String sExpression = m_txsSubset.getStoredText();
                            // The stored text is detokenized against the current target's
                            // classifier map.
                            sExpression = ExpressionParser.detokenizeString(
                                sExpression, m_cmpSplitter, m_bUsesQuotes);

                            m_wtaSubset.setText(sExpression);
                        }
                        else
                        {
                            // When the selector has no source code, a TextStore is created in a
                            // child object store of the selector's own store. The repository
                            // prefix is the first 8 characters of the selector's fully qualified
                            // ID.
                            String sRepository = m_oRowSel.getFQID().substring(0,8);
                            MdObjectStore m_myOwningStore = (MdObjectStore)m_oRowSel.getObjectStore();

                            m_myObjectStore = Workspace.getMdFactory().createObjectStore(m_myOwningStore);
                            m_txsSubset = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(
                                m_myObjectStore, m_myOwningStore, "TextStore", "TextStore", sRepository);

                            m_oRowSel.setSourceCode(m_txsSubset);

                            m_wtaSubset.setText("");
                        }

                        m_strSubsetSave = m_wtaSubset.getText();
                        m_strDescSave = m_wtaDesc.getText();

                        m_rslType = m_oRowSel.getRowsSelected();
                        // Rows-selected values are mapped to combo indexes by first character
                        // only: "1" or "R" (as in "Row Selection Conditions") select WHERE (index
                        // 1), "U" (as in "User Defined Statements") selects DATASTEP (index 2),
                        // and anything else, including "All Rows", falls back to ALL (index 0). An
                        // empty string here would throw, because charAt(0) has no character to
                        // read.
                        switch (m_rslType.charAt(0)){
                            case '1':
                            case 'R':
                                m_rslIndexSave = 1; // 'Where'
                                break;
                            case 'U':
                                m_rslIndexSave = 2; // 'DataStep'
                                break;
                            default:
                                m_rslIndexSave = 0; // 'All'
                                break;
                        }

                        // Select the stored row selection type; if it is already
                        // selected, update the components directly.
                        if (m_cmbRowSelType.getSelectedIndex() != m_rslIndexSave)
                            m_cmbRowSelType.setSelectedIndex(m_rslIndexSave);
                        else
                            // Make sure all components are enabled or disabled.
                            setRowSelType();

                        // This needs to stay on the inside of the if statement
                        m_iPreviousIndex = m_iTargetIndex;

                    }  // end if this a target change

                    // Turn Listening for Changes back on
                    setListeningForChanges(true);

                    // If there is a change to the subset or desc data gui components
                    // then do not reset the dataChanged and discardAllEdits values.
                    if (!m_bPerTableChanges)
                    {
                        setDataChanged(false);
                        waum.discardAllEdits();
                    }

                } // End Try
                catch (MdException mde){
                    setListeningForChanges(true);
                    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                } catch (RemoteException re) {
                    setListeningForChanges(true);
                    Workspace.handleRemoteException(re);
                }
            }

    }  // end of class


    public void editDataLocation() {
        m_iTargetIndex = m_lstTargets.getSelectedIndex();
        if (m_iTargetIndex > -1)
        {
            // The stored element is cast to DataTable. A slot still holding the "<undefined>"
            // placeholder opens no editor. With an empty vector, the
            // previous table is reused.
            if (m_vctWTables.size()>0)
            {
                Object oTable = m_vctWTables.get(m_iTargetIndex);
                if (!(oTable instanceof DataTable))
                    return;
                m_wrkSplitter = (DataTable)oTable;
            }

            PhysicalStoragePane m_pnlWorkLocation = new PhysicalStoragePane (m_wrkSplitter, false, false);
            // The storage editor is opened without going to the server.
            m_pnlWorkLocation.setfGoToServer (false);
            WAStandardDialog m_dlgWorkLocation = new WAStandardDialog (m_frame,
                                                                       m_strTitle,
                                                                       true, m_pnlWorkLocation);
            m_dlgWorkLocation.show();
        }
    }


    public void popupMenuRequested(MouseEvent e) {
        // Create the popup menu.
        JMenuItem mnuAdvanced = new PopMenuItem(bundle, "RowSelectionProperty.Button.DataLocation",
            "editDataLocation", this);

        JPopupMenu mnuPop = new JPopupMenu();
        mnuPop.add(mnuAdvanced);

        // Find where the mouse was pressed
        mnuPop.show((Component)e.getSource(), e.getX(), e.getY()); //display the popup menu
    }


    public void setRowSelType()
    {
		try {
		    m_iRowSelType = m_cmbRowSelType.getSelectedIndex();
			switch (m_iRowSelType){
			    case 0:	// 'ALL'
					m_wtaSubset.setEnabled(false);
					m_btnSubset.setEnabled(false);
                	m_lblSubset.setText(bundle.getString("RowSelectionProperty.Choice.ALL.txt"));
					// The first branch and the other two both write the rows-selected value
					// straight to metadata. m_oRowSel must therefore be set before the combo
					// fires, which happens once a target has been selected.
					m_oRowSel.setRowsSelected ("All Rows");
					break;
			    case 1:	// 'WHERE'
					m_wtaSubset.setEnabled(isEditable());
					m_btnSubset.setEnabled(isEditable());
                    m_lblSubset.setText(bundle.getString("RowSelectionProperty.Label.Select.txt"));
                    m_lblSubset.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Select.mnem").charAt(0));
					m_oRowSel.setRowsSelected ("Row Selection Conditions");
					break;
			    case 2:	// 'DATASTEP'
					m_wtaSubset.setEnabled(isEditable());
					m_btnSubset.setEnabled(isEditable());
                    m_lblSubset.setText(bundle.getString("RowSelectionProperty.Label.DataStep.txt"));
                    m_lblSubset.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.DataStep.mnem").charAt(0));
					m_oRowSel.setRowsSelected ("User Defined Statements");
					break;
                default:
                    break;
			}

			// A type change is marked dirty only when it differs from the type loaded for this
			// target. Updating the saved index keeps a repeated SELECTED event from counting
			// twice.
			if (m_iRowSelType != m_rslIndexSave)
            {
                setDataChanged(true);
                m_bPerTableChanges = true;
				m_rslIndexSave = m_iRowSelType;
            }
		} catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
	}


}
