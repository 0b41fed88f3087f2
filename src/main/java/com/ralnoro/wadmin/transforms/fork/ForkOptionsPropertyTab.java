/*
 * Edits the iteration options of a transformation step, which are kept as properties on the step's
 * first classifier map. populateStore fetches that map once and wraps it in a PropertyHandler for
 * the ITERATION_OPTIONS set. moveDataToView then reads each named option into the
 * ParallelOptionsPanel with change notifications paused. moveDataToStore writes the panel's values
 * back only when the tab reports an edit. m_propertyHandler is set only by a populateStore call
 * that finds at least one transformation, so both move methods depend on that call having
 * succeeded first.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.ParallelOptionsPanel;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

public class ForkOptionsPropertyTab extends WAPropertyTab
{
    /**
     * Resource bundle for this tab; NONE below is looked up from it.
     */
    private static WAdminResource bundle =
            WAdminResource.getBundle(ForkOptionsPropertyTab.class);

	/**
	 * Only stores the step and builds the view; no metadata is read here, because loading is left
	 * to populateStore.
	 */
	public ForkOptionsPropertyTab(TransformationStep metadata)
	{
		super();
		
		// Save the metadata
		m_metadata = metadata;
		
		// Set the help topic
		setHelpTopic("options_fork_options_tab");
		
		// Initialize the tab
		initialize();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#initialize()
	 */
	protected void initialize()
	{
		// Create the panel for the default server; its edits mark this tab's data as changed
		m_pnlForkOptions = new ParallelOptionsPanel(getHelpTopic());
		listenForDataChangesTo(m_pnlForkOptions);

		// Layout the panel
		setLayout(new GridBagLayout());
		// Weights of 1.0 and BOTH fill let the panel grow with the tab, anchored at the top left.
		add(m_pnlForkOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}

	/**
	 * Does nothing once the store is populated. If the step has no transformations, nothing is set
	 * and the flag stays false, so a later call tries again.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		if (isStorePopulated())
		{
			return;
		}
		AssociationList transList = m_metadata.getTransformations(false);
		if (!transList.isEmpty())
		{
			// Only the first transformation is used, and it is cast to ClassifierMap; any other
			// type throws ClassCastException.
			m_classifierMap = (ClassifierMap)transList.get(0);
			m_propertyHandler = new PropertyHandler(m_classifierMap, ITERATION_PROPERTY_SET, true);
			// The panel's own store is filled only after the handler exists, and the tab is then
			// marked populated.
			m_pnlForkOptions.populateStore();
			setStorePopulated(true);
		}
	
	}
	
	public void moveDataToView() throws MdException, RemoteException
	{
		// Pause notifications of data changes
		setListeningForChanges(false);
		
		// Move the data to the view
		m_pnlForkOptions.setExecuteParallel(m_propertyHandler.stringToBoolean(m_propertyHandler.getSpecificOptionValue(EXECUTE_PROPERTY_NAME), false));
		// The boolean options pass different second arguments to stringToBoolean: false for
		// EXECUTEPARALLEL and UNKNOWNSTATUSERROR, true for WAITFOR.
		m_pnlForkOptions.setLogOutputLocation(m_propertyHandler.getSpecificOptionValue(LOG_OUTPUT_PROPERTY_NAME));
		m_pnlForkOptions.setApplication(m_propertyHandler.getSpecificOptionValue(APPLICATION_PROPERTY_NAME));
		m_pnlForkOptions.setWorkload(m_propertyHandler.getSpecificOptionValue(WORKLOAD_PROPERTY_NAME));
		m_pnlForkOptions.setWaitForWhenComplete(m_propertyHandler.stringToBoolean(m_propertyHandler.getSpecificOptionValue(WAITFOR_PROPERTY_NAME), true));
		m_pnlForkOptions.setMaximumConcurrentSetting(m_propertyHandler.getSpecificOptionValue(MAX_CONCURRENT_PROPERTY_NAME));

		m_pnlForkOptions.setAdditionalSignonOptions(m_propertyHandler.getSpecificOptionValue(ADDITIONAL_SIGNON_OPTIONS_PROPERTY_NAME));
		
		// An empty stored value for sign-on retries shows as 3, and any other value is parsed. For
		// example, "5" gives 5, and text that is not a number throws NumberFormatException out of
		// this method.
		String strSignonRetries = m_propertyHandler.getSpecificOptionValue(SIGNON_RETRIES_PROPERTY_NAME);
		int iSignonRetries = 0;
		if("".equals(strSignonRetries))
		  iSignonRetries = 3;
		else
		  iSignonRetries = Integer.parseInt(strSignonRetries);
		
		m_pnlForkOptions.setSignonRetries(iSignonRetries);

		m_pnlForkOptions.setGridSuppJobOptions(m_propertyHandler.getSpecificOptionValue(GRID_SUPP_JOB_OPTIONS_PROPERTY_NAME));
		m_pnlForkOptions.setUnknownStatusAsError(m_propertyHandler.stringToBoolean(m_propertyHandler.getSpecificOptionValue(UNKNOWN_STATUS_ERROR_PROPERTY_NAME), false));

		// View options
		m_pnlForkOptions.moveDataToView();

		// Force the enabled and disabled settings
		m_pnlForkOptions.setExecuteParallelAndDisableChange();
		
		// Because we may be reviewing
		setEditable(isEditable());
		
		// Resume notifications of data changes
		setListeningForChanges(true);
        // Loading fires change events; clearing the flags of the panel and the tab afterwards keeps
        // a freshly loaded tab from counting as edited, and lets the panel report the next edit.
        m_pnlForkOptions.setDataChanged(false);
        setDataChanged(false);
	}
		
	/**
	 * Built by populateStore over the first classifier map; null until then.
	 */
	private PropertyHandler m_propertyHandler;
	
	/**
	 * Returns early when nothing was edited. Otherwise it lets the panel store its own data first,
	 * then writes each option back under the same names that moveDataToView reads.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		if (!hasDataChanged())
		{
			return;
		}

		// Otherwise, move the data from the view to the store
		m_pnlForkOptions.moveDataToStore();
		
		// Each stored value is a string, so booleans go through booleanToString.
		m_propertyHandler.setSpecificProperty(EXECUTE_PROPERTY_NAME, m_propertyHandler.booleanToString(m_pnlForkOptions.getExecuteParallel(), m_propertyHandler.booleanToString(false)),
				"EXECUTEPARALLEL", 
				12);
		m_propertyHandler.setSpecificProperty(LOG_OUTPUT_PROPERTY_NAME, m_pnlForkOptions.getLogOutputLocation(),
				LOG_OUTPUT_PROPERTY_NAME, 
				12);
		String application = m_pnlForkOptions.getApplication();
		// The localized "None" text, compared ignoring case, is stored as an empty string. The
		// same rule is applied to the workload below.
		if(application.equalsIgnoreCase(ForkOptionsPropertyTab.NONE))
		  application = "";
		m_propertyHandler.setSpecificProperty(APPLICATION_PROPERTY_NAME, application,
				APPLICATION_PROPERTY_NAME, 
				12);
		String workload = m_pnlForkOptions.getWorkload();
		if(workload.equalsIgnoreCase(ForkOptionsPropertyTab.NONE))
		  workload = "";
		m_propertyHandler.setSpecificProperty(WORKLOAD_PROPERTY_NAME,workload,
				WORKLOAD_PROPERTY_NAME, 
                12);
		m_propertyHandler.setSpecificProperty(WAITFOR_PROPERTY_NAME, m_propertyHandler.booleanToString(m_pnlForkOptions.getWaitForWhenComplete() , m_propertyHandler.booleanToString(true)),
				WAITFOR_PROPERTY_NAME, 
                12);
		m_propertyHandler.setSpecificProperty(MAX_CONCURRENT_PROPERTY_NAME, m_pnlForkOptions.getMaximumConcurrentSetting(),
				MAX_CONCURRENT_PROPERTY_NAME, 
                12);
		m_propertyHandler.setSpecificProperty(ADDITIONAL_SIGNON_OPTIONS_PROPERTY_NAME, m_pnlForkOptions.getAdditionalSignonOptions(),
				ADDITIONAL_SIGNON_OPTIONS_PROPERTY_NAME, 
                12);
		// This call uses the two-argument form, and the int from the panel is written as its
		// decimal text, for example 3 becomes "3".
		m_propertyHandler.setSpecificProperty(SIGNON_RETRIES_PROPERTY_NAME, Integer.toString(m_pnlForkOptions.getSignonRetries()));
		m_propertyHandler.setSpecificProperty(GRID_SUPP_JOB_OPTIONS_PROPERTY_NAME, m_pnlForkOptions.getGridSuppJobOptions(),
				GRID_SUPP_JOB_OPTIONS_PROPERTY_NAME, 
                12);
		m_propertyHandler.setSpecificProperty(UNKNOWN_STATUS_ERROR_PROPERTY_NAME, m_propertyHandler.booleanToString(m_pnlForkOptions.getUnknownStatusAsError(), m_propertyHandler.booleanToString(false)),
				UNKNOWN_STATUS_ERROR_PROPERTY_NAME, 
                12);

		// After moving the data to the model, we can mark the data as unchanged
		setDataChanged(false);
	}

	/**
	 * These keys are both read in moveDataToView and written in moveDataToStore, so renaming one
	 * breaks the round trip for values already stored.
	 */
	protected static final String ITERATION_PROPERTY_SET     = "ITERATION_OPTIONS";
	protected static final String EXECUTE_PROPERTY_NAME      = "EXECUTEPARALLEL";
	protected static final String WAITFOR_PROPERTY_NAME      = "WAITFOR";
	protected static final String LOG_OUTPUT_PROPERTY_NAME = "LOGOUTPUTLOCATION";
	protected static final String APPLICATION_PROPERTY_NAME = "APPLICATION";
    protected static final String WORKLOAD_PROPERTY_NAME = "WORKLOAD";
    protected static final String MAX_CONCURRENT_PROPERTY_NAME = "MAXIMUMCONCURRENTPROCESSES";
    protected static final String ADDITIONAL_SIGNON_OPTIONS_PROPERTY_NAME = "ADDITIONALSIGNONOPTIONS";
    protected static final String SIGNON_RETRIES_PROPERTY_NAME = "SIGNONRETRIES";
    protected static final String GRID_SUPP_JOB_OPTIONS_PROPERTY_NAME = "GRIDSUPPJOBOPTIONS";
    protected static final String UNKNOWN_STATUS_ERROR_PROPERTY_NAME = "UNKNOWNSTATUSERROR";

	/**
	 * Static fields initialize in textual order; bundle is declared before this line, so it exists
	 * when NONE is looked up. Moving NONE above bundle would dereference null.
	 */
	private static final String NONE = bundle.getString("Common.None.txt");
	/**
	 * The step given to the constructor; populateStore reads its transformations.
	 */
	private TransformationStep m_metadata;
	/**
	 * First transformation of the step; it backs m_propertyHandler.
	 */
	private ClassifierMap m_classifierMap;
    protected ParallelOptionsPanel m_pnlForkOptions;
    
	/**
	 * Validation is delegated entirely to the panel.
	 */
	public boolean validateData()
	{
		return m_pnlForkOptions.validateData();
	}
	
    /**
     * Keeps the panel's editability in step with the tab's; moveDataToView calls this to reapply
     * the current state after loading.
     */
    public void setEditable(boolean editable)
	{
			super.setEditable(editable);
			m_pnlForkOptions.setEditable(editable);
	}
	
}
