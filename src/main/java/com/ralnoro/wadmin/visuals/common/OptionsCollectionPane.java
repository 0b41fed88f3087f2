/*
 * Shows a collection of prompt models as options panels. createMainRunTimePanel builds one
 * OptionsTab when the collection holds a single model, or a WATabbedPanel with one titled
 * OptionsTab per model when it holds several, and the result is kept in m_pnlPrompt. The
 * two-argument constructor builds that panel at once under a GridBagLayout, while setPromptModel
 * swaps it later under a BorderLayout and then loads the view. Editing state, help topic, cleanup,
 * validation and data moves are each forwarded to m_pnlPrompt when it exists. Remote, connection,
 * service and metadata failures while building are shown to the user instead of being thrown.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.impl.PhysicalTablePromptModelCollection;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 * A UI panel that displays a model in PhysicalTablePromptModelCollection format.  This 
 * class consists of a collection of OptionsTab objects.
 * 
 */
public class OptionsCollectionPane extends WAPanel
{
    
    /**
     * Current child panel, or null when there is no collection, the collection has no models, or
     * building it failed.
     */
    private WAPanel m_pnlPrompt;
    private PhysicalTablePromptModelCollection m_promptModel;       

    /**
     * Set only by the constructor and passed to each OptionsTab that createMainRunTimePanel makes.
     */
    private boolean m_bShowRequiredCheckbox = false;
    
    /**
     * Constructor.
     */
    public OptionsCollectionPane(boolean bShowRequiredCheckbox)
    {        
        m_bShowRequiredCheckbox = bShowRequiredCheckbox;
        setLayout(new BorderLayout());        
    }    

    /**
     * Constructor.
     * 
     * @param model PhysicalTablePromptModelCollection object.
     */
    public OptionsCollectionPane(PhysicalTablePromptModelCollection model, boolean showRequiredCheckbox)
    {
        // The one-argument constructor runs first so the flag and BorderLayout are in place before
        // initialize replaces the layout with a GridBagLayout.
        this(showRequiredCheckbox);
        m_promptModel = model;   
        initialize();        
    }

    public void setPromptModel(PhysicalTablePromptModelCollection model) 
    {
        // Identity check: passing the same instance does nothing, so the view is not reloaded,
        // while an equal but distinct collection is rebuilt.
        if(m_promptModel == model)
            return;
        if(m_pnlPrompt != null)
        {
            // The old panel is removed and cleaned up before the model changes, so passing null
            // simply leaves the pane empty.
            remove(m_pnlPrompt);
            m_pnlPrompt.saveSettingsAndCleanUp();
            m_pnlPrompt = null;
        }
        m_promptModel = model;
        if(m_promptModel != null)
        {
            try
            {      
                m_pnlPrompt = createMainRunTimePanel();
                // Needed because initialize may have installed a GridBagLayout, which rejects the
                // String constraint BorderLayout.CENTER.
                setLayout(new BorderLayout());
                if(m_pnlPrompt != null)
                    add(m_pnlPrompt, BorderLayout.CENTER);
                // Lays out the new child before moveDataToView fills it with the model's values.
                validate();
                moveDataToView();
            }
            catch(RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
            catch (ServerConnectionException e)
            {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }
            catch (ServiceException e)
            {
                MessageUtil.displayServiceExceptionMessage(e);    
            }
            catch(MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            }
        }
    }    
    /**
     * Init.
     */
    public void initialize()
    {
        try
        {
            m_pnlPrompt = createMainRunTimePanel();            
            // Unlike setPromptModel, the child gets full weights with a 5-pixel inset at the
            // bottom and right.
            setLayout(new GridBagLayout());
            if(m_pnlPrompt != null)
                add(m_pnlPrompt, new
                    GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(0, 0, 5, 5), 0, 0));
        }
        catch(RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
        catch (ServerConnectionException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);            
        }
        catch(MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
    }    
    /**
     * Return the value stored in the model.
     * 
     * @return The value.
     */
    public PhysicalTablePromptModelCollection getModel()
    {
        return m_promptModel;
    }
    
    /**
     * Builds the visual interface: a single OptionsTab for one model, or a
     * tabbed panel of OptionsTab objects for several.
     * 
     * @return A panel, or null if there are no models.
     * 
     * @throws MdException
     * @throws RemoteException
     * @throws ServerConnectionException
     * @throws ServiceException
     */
    protected WAPanel createMainRunTimePanel() throws RemoteException, MdException, ServerConnectionException, ServiceException
    {
        IPromptModelCollection collection = this.getModel();
        WAPanel panel = null;
        if(collection != null)
        {
            // Titles and help topics are read at the same index as each model, so those arrays
            // must be at least as long as this one; three models give tabs titled getTitles()[0]
            // to getTitles()[2].
            IPromptModel[] aModels = collection.getModels();
            if(aModels != null && aModels.length > 0)
            {
                if(aModels.length > 1)
                {
                    panel = new WATabbedPanel();
                    for(int i=0; i < aModels.length; i++)
                        ((WATabbedPanel)panel).addTab(collection.getTitles()[i] , 
                                                      new OptionsTab(aModels[i], collection.getHelpTopics()[i], m_bShowRequiredCheckbox));
                }
                else
                {
                    panel = new OptionsTab(aModels[0], collection.getHelpTopics()[0], m_bShowRequiredCheckbox);
                }            
                // The new panel copies this pane's current editable state; later changes arrive
                // through setEditable.
                panel.setEditable(isEditable());
            }            
        }        
        return panel;
    }    
    

    /**
     * Returns the help topic associated with this panel.
     */
    public String getHelpTopic()
    {
        // Returns null when no panel has been built.
        return m_pnlPrompt != null ? m_pnlPrompt.getHelpTopic() : null;     
    }
    /**
     * Override
     */
    public void saveSettingsAndCleanUp()
    {
        // The pane's own settings are saved before the child's.
        super.saveSettingsAndCleanUp();
        if(m_pnlPrompt != null)
            m_pnlPrompt.saveSettingsAndCleanUp();
    }
    /**
     * The editable state of the display can be set by this function.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        if(m_pnlPrompt != null)
            m_pnlPrompt.setEditable(editable);
    }

    /*
     * Moves the data into the model.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        if(m_pnlPrompt != null)
            m_pnlPrompt.moveDataToStore();        
    }

    /*
     * Moves the data out of the model and into the visual objects.
     */    
    public void moveDataToView() throws MdException, RemoteException
    {
        // Listening is off while the controls are filled so the load is not picked up as a change;
        // the finally block turns it back on even when loading throws.
        setListeningForChanges(false);
        try
        {
            if(m_pnlPrompt != null)
                m_pnlPrompt.moveDataToView();
        }
        finally
        {
            setListeningForChanges(true);
        }
    }

    /**
     * Validates the data that has been entered by the user.
     * 
     * @return Always true.
     */
    public boolean validateData()
    {
        // The child's result is ignored, so this method returns true even when validation fails.
        if(m_pnlPrompt != null)
            m_pnlPrompt.validateData();
        return true;
    }
}
