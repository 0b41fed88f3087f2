/*
 * Binds a ParallelOptionsPanel to a ForkTransformModel in both directions. cPanelListener pushes
 * toggle and choice edits into the model as they happen, and ModelListener pushes model events
 * back into the panel. moveDataToStore copies the text-style fields that the panel listener does
 * not handle. Bulk updates pause listening, so values the tab sets on the panel are not pushed
 * back into the model. Both listeners are attached during construction and detached in
 * saveSettingsAndCleanUp.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.ParallelOptionsPanel;
import com.ralnoro.wadmin.visuals.SASParallelMaximumConcurrentProcessesPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

public class ForkOptionsPropertyTab2 extends WAPropertyTab
{
    private static WAdminResource bundle =
            WAdminResource.getBundle(ForkOptionsPropertyTab2.class);

	public ForkOptionsPropertyTab2(ForkTransformModel model)
	{
		super();
		
		// Save the model
		m_transformModel = model;
		
		// Unlike the metadata-backed tab, this one sets its title from the resource bundle.
		setName(bundle.getString("ForkOptionsPropertyTab.Title.txt"));
		
		// Set the help topic
		setHelpTopic("options_fork_options_tab");
		
		// Must run before initialize, which attaches m_lstnPanel to the panel; in the other order
		// that field would still be null.
		createListeners();
		
		// Initialize the tab
		initialize();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#initialize()
	 */
	protected void initialize()
	{
		// Create and configure the panel
		m_pnlForkOptions = new ParallelOptionsPanel(m_transformModel.getExecutionServer(), getHelpTopic());
		// The model listener is already registered on the model in createListeners; only the panel
		// listener is attached here.
		m_pnlForkOptions.addPropertyChangeListener(m_lstnPanel);

		// Layout the panel
		setLayout(new GridBagLayout());
		add(m_pnlForkOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}

	protected void createListeners()
	{
		m_lstnPanel = new cPanelListener();
		m_lstnModel = new ModelListener();
		m_transformModel.getModel().addModelListener(m_lstnModel);
	}
	
	/**
	 * Empty because the data lives in the model, which needs no separate loading step.
	 */
	public void populateStore() throws MdException, RemoteException
	{}
	
	public void moveDataToView() throws MdException, RemoteException
	{
		// Pause notifications of data changes
		setListeningForChanges(false);
		
		// Move the data to the view
		m_pnlForkOptions.moveDataToView();
		m_pnlForkOptions.setServer(m_transformModel.getExecutionServer());
		m_pnlForkOptions.setExecuteParallel(m_transformModel.isExecuteInParallel());
		m_pnlForkOptions.setLogOutputLocation(m_transformModel.getLocationOfLogAndOutputDirectory());
		m_pnlForkOptions.setApplication(m_transformModel.getApplication());
		m_pnlForkOptions.setWorkload(m_transformModel.getWorkload());
		m_pnlForkOptions.setWaitForWhenComplete(m_transformModel.isWaitForProcessesToCompleteToContinue());
		m_pnlForkOptions.setMaximumConcurrentSetting(m_transformModel.getMaximumConcurrentProcessesSetting());
		m_pnlForkOptions.setAdditionalSignonOptions(m_transformModel.getSignonOptions());
		m_pnlForkOptions.setSignonRetries(m_transformModel.getNumberOfSignonRetries());
		
		m_transformModel.getGridSuppJobOptions();
		m_pnlForkOptions.setGridSuppJobOptions(m_transformModel.getGridSuppJobOptions());

		m_pnlForkOptions.setUnknownStatusAsError(m_transformModel.isErrorOnUnknownStatus());

		// Because we may be reviewing
		setEditable(isEditable());
		
		// Resume notifications of data changes
		setListeningForChanges(true);
        // Clears the change flag after the load, so a freshly shown tab does not count as edited.
        setDataChanged(false);
	}
		
	/**
	 * Listening is paused while setting the model. Model setters can fire events that
	 * ModelListener passes to the panel, and the panel listener then ignores them instead of
	 * writing them back. The maximum concurrent setting is copied here as well as being handled by
	 * the listener.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Move the panel values that are not pushed to the model by the
		// panel listener.
		
		setListeningForChanges(false);
		m_transformModel.setLocationOfLogAndOutputDirectory(m_pnlForkOptions.getLogOutputLocation());
		m_transformModel.setMaximumConcurrentProcessesSetting(m_pnlForkOptions.getMaximumConcurrentSetting());
		m_transformModel.setSignonOptions(m_pnlForkOptions.getAdditionalSignonOptions());
		m_transformModel.setNumberOfSignonRetries(m_pnlForkOptions.getSignonRetries());
		m_transformModel.setGridSuppJobOptions(m_pnlForkOptions.getGridSuppJobOptions());
		setListeningForChanges(true);
	}

	public boolean validateData()
	{
		return m_pnlForkOptions.validateData();
	}
	
	
    /**
     * Reapplies setExecuteParallelAndDisableChange on every call, so the enabled state of the
     * controls is refreshed whenever editability is set, including from moveDataToView.
     */
    public void setEditable(boolean editable)
	{
			super.setEditable(editable);
			m_pnlForkOptions.setEditable(editable);
			
			// Force the enabled and disabled settings
			m_pnlForkOptions.setExecuteParallelAndDisableChange();
			
	}
    
    /**
     * Detaches both listeners before the superclass cleanup. Without this the model keeps
     * m_lstnModel, which holds this tab, and keeps updating its panel.
     */
    public void saveSettingsAndCleanUp()
    {
    		m_transformModel.getModel().removeModelListener(m_lstnModel);
    		m_pnlForkOptions.removePropertyChangeListener(m_lstnPanel);
    		super.saveSettingsAndCleanUp();
    }
    
	/**
	 * Maps panel property names to model setters and ignores any other names. The Boolean casts
	 * assume those events carry Boolean values.
	 */
	private class cPanelListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent ev)
		{
			if (!isListeningForChanges())
			{
				return;
			}
			
			if (ParallelOptionsPanel.EXECUTE_PARALLEL_CHANGED.equals(ev.getPropertyName()))
			{
				m_transformModel.setExecuteInParallel(((Boolean)ev.getNewValue()).booleanValue());
			}
			else if (ParallelOptionsPanel.APPLICATION_CHANGED.equals(ev.getPropertyName()))
			{
				String application = (String)ev.getNewValue();
				// A null value, NONE or SELECT becomes an empty application. The workload below
				// maps only null and NONE.
				if(application == null || ParallelOptionsPanel.NONE.equals(application) || ParallelOptionsPanel.SELECT.equals(application))
				    application = "";
				m_transformModel.setApplication(application);
			}
			else if (ParallelOptionsPanel.WORKLOAD_CHANGED.equals(ev.getPropertyName()))
			{
				String workload = (String)ev.getNewValue();
				if(workload == null || ParallelOptionsPanel.NONE.equals(workload))
					workload = "";
				m_transformModel.setWorkload(workload);
			}
			else if (ParallelOptionsPanel.WAIT_FOR_CHANGED.equals(ev.getPropertyName()))
			{
				m_transformModel.setWaitForProcessesToCompleteToContinue(((Boolean)ev.getNewValue()).booleanValue());
			}
			else if (SASParallelMaximumConcurrentProcessesPanel.MAX_CONCURRENT_CHANGED.equals(ev.getPropertyName()))
			{
				m_transformModel.setMaximumConcurrentProcessesSetting((String)ev.getNewValue());
			}
			else if (ParallelOptionsPanel.UNKNOWN_STATUS_IS_ERROR_CHANGED.equals(ev.getPropertyName()))
			{
				m_transformModel.setErrorOnUnknownStatus(((Boolean)ev.getNewValue()).booleanValue());
			}
			
			return;
		}
	}

	/**
	 * Acts only on events whose model object is this tab's model, compared by identity. Event
	 * types are matched as exact strings, and unmatched types are ignored.
	 */
	private class ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			if (ev.getModelObject() == m_transformModel)
			{
				String type = ev.getType();

				if ("ITransform:ExecutionServerChanged".equals(type))
				{
					m_pnlForkOptions.setServer(m_transformModel.getExecutionServer());
				}
				else if ("ForkTransformModel:ExecuteinParallelChanged".equals(type))
				{
					m_pnlForkOptions.setExecuteParallel(m_transformModel.isExecuteInParallel());
				}
				else if ("ForkTransformModel:ApplicationChanged".equals(type))
				{
					m_pnlForkOptions.setApplication(m_transformModel.getApplication());
				}
				else if ("ForkTransformModel:WorkloadChanged".equals(type))
				{
					m_pnlForkOptions.setWorkload(m_transformModel.getWorkload());
				}
				else if ("ForkTransformModel:WaitForProcessesChanged".equals(type))
				{
					m_pnlForkOptions.setWaitForWhenComplete(m_transformModel.isWaitForProcessesToCompleteToContinue());
				}
				else if ("ForkTransformModel:ConcurrentProcessesChanged".equals(ev.getType()))
				{
					m_pnlForkOptions.setMaximumConcurrentSetting(m_transformModel.getMaximumConcurrentProcessesSetting());
				}
				else if ("ForkTransformModel:ErrorOnUnknownStatusChanged".equals(type))
				{
					m_pnlForkOptions.setUnknownStatusAsError(m_transformModel.isErrorOnUnknownStatus());
				}
				else if ("ForkTransformModel:LogAndOutputLocationChanged".equals(type))
				{
					m_pnlForkOptions.setLogOutputLocation(m_transformModel.getLocationOfLogAndOutputDirectory());
				}
			}
			return;
		}
		
	}
		
	/**
	 * Created in initialize and shared by both listeners.
	 */
	protected ParallelOptionsPanel m_pnlForkOptions;
    private PropertyChangeListener m_lstnPanel;
	private ForkTransformModel m_transformModel;
	private IModelListener m_lstnModel;
}
