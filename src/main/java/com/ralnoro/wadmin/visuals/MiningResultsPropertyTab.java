/*
 * Property tab for a mining-results step that lets the user pick one MiningResult from a tree and
 * writes that choice into the step's first ClassifierMap as a source specification. The tree
 * browses a private object store that the constructor creates and saveSettingsAndCleanUp disposes.
 * moveDataToView selects the stored mining result and remembers it as m_mdFirstMR. Tree selections
 * pass through validateData and validateModelChange, which warn before a different model replaces
 * existing output columns. moveDataToStore then swaps the source specification; when the model
 * changed, it deletes target columns and quick-maps inputs for maps that have no feature maps yet.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *	MiningResultsPropertyTab
 *
 */
public class MiningResultsPropertyTab extends WAPropertyTab
{
    private static WAdminResource bundle = WAdminResource.getBundle(MiningResultsPropertyTab.class);

    /**
     * Private store backing the selector tree and the copy made by moveDataToView; it is separate
     * from the step's own store, which moveDataToStore writes to.
     */
    protected MdObjectStore m_oStore;
    protected TransformationStep m_mdTS;
    /**
     * Mining result currently selected in the tree, or null when no MiningResult is selected.
     */
    protected MiningResult m_mdMR;
    /**
     * Mining result loaded by moveDataToView; a selection equal to it is not treated as a model
     * change.
     */
    protected MiningResult m_mdFirstMR;
    protected ObjectsSelectorTreeModel m_mdlMRSelector;
    protected WsTree m_treeMRSelector;
    protected MiningModelInfoPanel m_pnlMRInfo;
    /**
     * Columns of the last target table examined by validateModelChange; reset to null on each load
     * and on each changed selection.
     */
    protected AssociationList m_alTargetColumnObjects;


	/**
	 * Constructor
	 *
	 * @param TransformationStep mdTS
	 */
	public MiningResultsPropertyTab(TransformationStep mdTS)
	{
		super();

		m_mdTS = mdTS;

		try
		{
			// If the store can't be created, the error is handled and m_oStore stays null, yet
			// initialize still runs with it.
			m_oStore = Workspace.getMdFactory().createObjectStore(); 
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		
		initialize();
        
        // Register context-sensitive help
        setHelpProduct("wdb");
        setHelpTopic("mining_results_query_tab");
	}


	protected void initialize()
	{
		// The tree shows only MiningResult objects under one inventory node titled from the
		// bundle, and single selection allows only one mining result at a time.
		m_mdlMRSelector = new ObjectsSelectorTreeModel(m_oStore);
		String[] aTypes = { "MiningResult" };
		m_mdlMRSelector.setTypesToShow(aTypes);

		String[] titles = new String[1];
		titles[0] = bundle.getString("MiningResultsPropertyTab.AllMiningResults.Title.txt");
		m_mdlMRSelector.setTreesToShow(2);
		m_mdlMRSelector.addInventoryNodes(titles, aTypes);

		m_treeMRSelector = new WsTree(m_mdlMRSelector);
		m_treeMRSelector.setEditable(false);
		m_treeMRSelector.setDefaultActionEnabled(false);
		m_treeMRSelector.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Selection changes reach cTreeSelectionListener, which updates the info panel and marks
		// the tab changed.
		m_treeMRSelector.getSelectionModel().addTreeSelectionListener(new cTreeSelectionListener());
		m_mdlMRSelector.addListenersToTree(m_treeMRSelector);
		JScrollPane scrObjectSelector = new JScrollPane(m_treeMRSelector);
		scrObjectSelector.setPreferredSize(new Dimension(200, 200));

		javax.swing.JLabel lblSelect = WsUIUtilities.createLabelForComponent(m_treeMRSelector, bundle, "MiningResultsPropertyTab.treeMRSelector");

		m_pnlMRInfo = new MiningModelInfoPanel(true);

		// The label sits in row 0; the tree fills row 1, column 0, in both directions, and the
		// info panel beside it stretches horizontally only.
		setLayout(new GridBagLayout());
		add(lblSelect,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(scrObjectSelector,
				new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
		add(m_pnlMRInfo,
				new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	}


	public void populateStore() throws MdException, RemoteException
	{
		// Nothing is preloaded; the tab only marks its store as populated.
		setStorePopulated(true);
	}
	
	
	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is off while the tree selection is set from code, so cTreeSelectionListener
		// does not mark the tab changed because of the load itself.
		setListeningForChanges(false);

		m_alTargetColumnObjects = null;
		
		List lSourceSpecs = getSourceSpecList();
		if (lSourceSpecs != null)
		{
			// Only the first MiningResult among the source specifications is shown. It is copied
			// into the tab's store and also recorded as the original choice.
			for (int i = 0; i < lSourceSpecs.size(); i++)
			{
				CMetadata mdSourceSpec = (CMetadata)lSourceSpecs.get(i);
				if (mdSourceSpec instanceof MiningResult)
				{
					m_mdMR = (MiningResult)Workspace.getMdFactory().createComplexMetadataObject(m_oStore,mdSourceSpec);
					m_mdFirstMR = m_mdMR;
					WsTreeNode tnNodeToSelect = m_mdlMRSelector.find(m_mdMR, true);
					// If the result isn't found in the tree, no node is selected, but the info
					// panel still shows it.
					if (tnNodeToSelect != null)
					{
						TreeNode[] aPath = m_mdlMRSelector.getPathToRoot(tnNodeToSelect);
						TreePath tpPath = new TreePath(aPath);
						m_treeMRSelector.setSelectionPath(tpPath);
					}
					m_pnlMRInfo.setMiningResult(m_mdMR);
					break;
				}
			}
		}

		setListeningForChanges(true);
	}
	
    
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Nothing is written unless a selection has marked the tab changed.
		if(hasDataChanged())
		{ 
			List lSourceSpecs = getSourceSpecList();
			if (lSourceSpecs == null)
			{
				return;
			}
			// Walks backwards so that removing an entry does not shift entries not yet visited.
			// Every MiningResult spec is removed, so none remain when the user cleared the
			// selection.
			for (int i = lSourceSpecs.size() - 1; i >= 0; i--)
			{
				if (lSourceSpecs.get(i) instanceof MiningResult)
				{
				    lSourceSpecs.remove(i);
				}
			}
			if (m_mdMR != null) //user selected a mining result
			{
				// The selected result is recreated in the step's own store, not the tab's, and its
				// attributes are copied in before it is added back as a source specification.
				MiningResult newMiningResult =
						(MiningResult)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)m_mdTS.getObjectStore(), m_mdMR);
				MdStoreUtil.copyObjectAttributes(m_mdMR, newMiningResult, 2);
				// Only a model different from the one loaded triggers column deletion and
				// remapping.
				if (!m_mdMR.equals(m_mdFirstMR))
				{
					AssociationList alCMs = m_mdTS.getTransformations();
					int nCMs = alCMs.size();
					for (int iCM = 0; iCM < nCMs; iCM++)
					{
						ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
						List lTargetTables = oCM.getClassifierTargets();
						int nTargetTables = lTargetTables.size();
						for (int iTargetTable = 0; iTargetTable < nTargetTables; iTargetTable++)
						{
							//delete output columns but output tables are kept
							DataTable oTargetTable = (DataTable)lTargetTables.get(iTargetTable);
							AssociationList alTargetColumnObjects = oTargetTable.getColumns();
							// The old columns are copied first because the association is emptied
							// before each column is removed from the step's store.
							List alOldTargetColumnObjects = new ArrayList(alTargetColumnObjects);
							int nTargetColumnObjects = alOldTargetColumnObjects.size();
							alTargetColumnObjects.removeAllElements();
							for (int iTargetColumnObject = 0; iTargetColumnObject < nTargetColumnObjects; iTargetColumnObject++)
							{
								Column oTargetColumnObject = (Column)alOldTargetColumnObjects.get(iTargetColumnObject);
								((MdObjectStore)m_mdTS.getObjectStore()).removeObjectFromStore(oTargetColumnObject, "<Column/>");
							}
						}
						AssociationList alFMs = oCM.getFeatureMaps();
						// Quick mapping happens only for maps that have no feature maps yet.
						if (alFMs.isEmpty())
						{
							//quick map
							DataTable oSource = null, oRequiredInputTable = null;
							AssociationList alSources = oCM.getClassifierSources();
							int nSources = alSources.size();
							// Keeps the last source of the map; with no sources, oSource stays
							// null and no mapping is done.
							for (int iSource = 0; iSource < nSources; iSource++)
							{
								oSource = (DataTable)alSources.get(iSource);
							}
							// Server lookup is switched on only while the result's required input
							// tables are fetched, and switched off again afterwards.
							newMiningResult.getObjectStore().setIsGotToServerForMetadata(true);
							AssociationList alRequiredInputTables = newMiningResult.getTransformationSources();
							newMiningResult.getObjectStore().setIsGotToServerForMetadata(false);
							if (!alRequiredInputTables.isEmpty())
							{
								// The first required input table becomes the mapping target passed
								// to quickMap.
								oRequiredInputTable = (DataTable)alRequiredInputTables.get(0);
								oRequiredInputTable.getColumns();
							}
							if (oSource != null && oRequiredInputTable != null)
							{
								MappingUtil.quickMap(oSource, oRequiredInputTable, oCM);
							}
						}
					}
				}
				// Added after the removal loop, so the step ends with exactly one MiningResult
				// spec: the newly created copy.
				lSourceSpecs.add(newMiningResult);
			}
			
			// Clearing the flag keeps a second call from writing the same change again.
			setDataChanged(false);
		}

	}

    /**
     * Implement or override this function so that when a node is selected in a panel,
     * the validation can be performed.
     *
     * This method calls validateModelChange and the panel will revert to the original
     * selection if the model change is invalid.
     *
     * @return java.lang.Boolean
     */
    public boolean validateData()
    {
		// Ignored while data is loaded into the view. A rejected change has already been undone in
		// the tree by validateModelChange, so only an accepted selection updates the panel and
		// sets the changed flag. If validation throws, the selection counts as valid, and the
		// method returns true in every case.
		if (isListeningForChanges())
		{
			boolean Valid = true;
			
			try {
				Valid = validateModelChange();
			}
			catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me,"Accessing");
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}

            //only update the tree and panel if the user wants the validated item
            if (Valid)
            {
                updateInfoPanel();
                setDataChanged(true);
            }

		}

        return true;
    }

	
	public boolean validateModelChange()
    throws MdException, RemoteException
    {
        // Returns true unless the user declines the warning. No warning is raised when nothing is
        // selected, the node is not a MiningResult, it equals the originally loaded result, or
        // there are no output columns.
        WsTreeNode tnSelectedMR = m_treeMRSelector.getSelectedNode();
        if (tnSelectedMR != null)
        {
	        CMetadata mdSelectedObject = tnSelectedMR.getMetadata();
	        if (mdSelectedObject != null && mdSelectedObject instanceof MiningResult)
	        {
	        	MiningResult mdMR = (MiningResult)mdSelectedObject;
	    		if (!mdMR.equals(m_mdFirstMR))
	    		{
	    			AssociationList alCMs = m_mdTS.getTransformations();
					m_alTargetColumnObjects = null;
	    			int nCMs = alCMs.size();
	    			// Only the columns of the last target table of the last ClassifierMap remain;
	    			// for example, target tables with 3 and then 0 columns leave an empty list and
	    			// no warning.
	    			for (int iCM = 0; iCM < nCMs; iCM++)
	    			{
	    				ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
	    				List lTargetTables = oCM.getClassifierTargets();
	    				int nTargetTables = lTargetTables.size();
	    				for (int iTargetTable = 0; iTargetTable < nTargetTables; iTargetTable++)
	    				{
	    					DataTable oTargetTable = (DataTable)lTargetTables.get(iTargetTable);
	    					m_alTargetColumnObjects = oTargetTable.getColumns();
	    				}
	    			}
	    
	    			// If the step has no target table, m_alTargetColumnObjects is still
	    			// null here and there are no output columns to warn about.
	    			if (m_alTargetColumnObjects != null && !m_alTargetColumnObjects.isEmpty())
	    			{
			       		int eAnswer = MessageUtil.displayMessage(bundle.getString("MiningResultsPropertyTab.ChangedMiningResultsModelMessage.txt"),
			    	        	        					 bundle.getString("MiningResultsPropertyTab.ChangedMiningResultsModelTitle.txt"),
			    	        	        					 JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
			    		// On No, the tree returns to the original result, or to no selection if
			    		// there was none, and false is returned.
			    		if (eAnswer != JOptionPane.YES_OPTION)
			    		{
			    			if (m_mdFirstMR != null)
			    			{
			    				WsTreeNode tnNodeToSelect = m_mdlMRSelector.find(m_mdFirstMR, true);
			    				TreeNode[] aPath = m_mdlMRSelector.getPathToRoot(tnNodeToSelect);
			    				TreePath tpPath = new TreePath(aPath);
			    				m_treeMRSelector.setSelectionPath(tpPath);
			    			}
			    			else
			    			{
			    				m_treeMRSelector.clearSelection();
			    			}
			    			return false;
			    		}
	    			}
	    		}
	        }
        }
        
        return true;

    }
    
    
	/**
	 * Indicates whether user can edit information on the panel.
	 * Editable controls may include the info panel, the tree, and and associated buttons.
	 */
	public void setEditable(boolean bEditable)
	{
		// The tree follows the tab's editable state, so a read-only tab can't change the
		// selection.
		super.setEditable(bEditable);
		m_treeMRSelector.setEnabled(bEditable);
	}


	/**
	 * If a tab has any property settings that are not managed
	 * by the ObjectsSelectorTreeModel, those settings must be
	 * saved here.
	 * Also, any clean up must be done here.
	 *
	 */
	public void saveSettingsAndCleanUp()
	{
		try
		{
			// Disposes the tab's private store; the step's own store is not touched.
			m_oStore.dispose();
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}


	/**
	 * Only the first ClassifierMap's source specifications are used. The result is null when the
	 * step has no transformations, and both callers check for that.
	 */
	protected List getSourceSpecList() throws MdException, RemoteException
	{
		List lTransformations = m_mdTS.getTransformations();
		if (!lTransformations.isEmpty())
		{
			ClassifierMap map = (ClassifierMap)lTransformations.get(0);
			return map.getSourceSpecifications();
		}
		return null;
	}


	/**
	 * Update information panel with properties for the selected mining result
	 */
	protected void updateInfoPanel()
	{
		try
		{
            // Keeps m_mdMR in step with the tree: it becomes the selected MiningResult, or null,
            // which also clears the info panel.
            WsTreeNode tnSelectedMR = m_treeMRSelector.getSelectedNode();
            if (tnSelectedMR != null)
            {
                CMetadata mdSelectedObject = tnSelectedMR.getMetadata();
				if (mdSelectedObject != null && mdSelectedObject instanceof MiningResult)
				{
					m_mdMR = (MiningResult)mdSelectedObject;				
					m_pnlMRInfo.setMiningResult(m_mdMR);
					return;
				}
            }

            m_mdMR = null;
			m_pnlMRInfo.setMiningResult(null);
		}
		catch(MdException mde)
		{
			MessageUtil.displayMetadataExceptionMessage(mde,"Accessing");
		}
		catch(RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}


	 /**
	  * Reacts only while listening, so selections made from code in moveDataToView are ignored.
	  * User clicks update the info panel and mark the tab changed.
	  */
	 protected class cTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Value changed.
		 *
		 * @param event javax.swing.event.TreeSelectionEvent
		 *
		 */
		public void valueChanged(TreeSelectionEvent event)
		{
			if (isListeningForChanges()) {
				updateInfoPanel();
				setDataChanged(true);
			}
		}
	}

}
