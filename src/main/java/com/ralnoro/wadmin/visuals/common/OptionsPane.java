package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.PromptDataProvider;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.visuals.swing.PromptPropertiesPanel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A UI panel that displays a model in IPromptModel format.  It
 * wraps a PromptPropertiesPanel object.
 * 
 */
public class OptionsPane extends WAPanel
{   
    private static final WAdminResource bundle = WAdminResource.getBundle(OptionsPane.class);
    
    private PromptPropertiesPanel    m_pnlPrompt;
    protected IPromptModel           m_promptModel;    
    /**
     * Defaults to true, but both constructors overwrite it with the caller's value.
     */
    protected boolean                m_bShowRequiredCheckbox = true;

    protected LoggerFactoryInterface  m_logger;
    
    /**
     * Constructor.
     */
    public OptionsPane(boolean bShowRequiredCheckbox)
    {        
        m_bShowRequiredCheckbox = bShowRequiredCheckbox;
        // BorderLayout lets setPromptModel add panels at CENTER; initialize switches to
        // GridBagLayout.
        setLayout(new BorderLayout());        
    }
    
    /**
     * Constructor.
     * 
     * @param model IPromptModel object.
     */
    public OptionsPane(IPromptModel model, boolean showRequiredCheckbox)
    {
        this(showRequiredCheckbox);
        m_promptModel = model;   
        initialize();        
    }
    
    public void setPromptModel(IPromptModel model) 
    {
        if(m_promptModel == model)
            return;
        if(m_pnlPrompt != null)
        {
            // Pending edits are committed to the old model's PromptValues before its panel is
            // closed and removed.
            validateData();
            m_pnlPrompt.onClose();
            remove(m_pnlPrompt);
        }
        // A null model leaves the old panel field set but detached; validateData and
        // moveDataToView still act on it.
        m_promptModel = model;
        if(m_promptModel != null)
        {
            try
            {      
                m_pnlPrompt = createMainRunTimePanel();
                if(getLayout() instanceof GridBagLayout)
                    add(m_pnlPrompt, new
                        GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                           new Insets(0, 0, 5, 5), 0, 0));
                else
                    add(m_pnlPrompt, BorderLayout.CENTER);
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
            // m_promptModel must be non-null here, since createMainRunTimePanel reads it without a
            // check.
            m_pnlPrompt = createMainRunTimePanel();            
            setLayout(new GridBagLayout());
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
     * Return the IPromptModel value stored in the model.
     * 
     * @return The IPromptModel value.
     */
    public IPromptModel getModel()
    {
        return m_promptModel;
    }
    
    /**
     * Builds the visual interface as a PromptPropertiesPanel over the
     * model's prompt values and data provider.
     * 
     * @return A panel.
     * 
     * @throws MdException
     * @throws RemoteException
     * @throws ServerConnectionException
     * @throws ServiceException
     */
    protected PromptPropertiesPanel createMainRunTimePanel() throws RemoteException, MdException, 
                 ServerConnectionException, ServiceException
    {
        // get the PromptValues from the model.
        PromptValuesInterface values = m_promptModel.getPromptValues();
        
        // get the data provider
        PromptDataProvider dataProvider = m_promptModel.getDataProvider();
        
        // create the panel
        PromptPropertiesPanel panel = new PromptPropertiesPanel(values, dataProvider, Locale.getDefault());
        
        // The panel shows only this model's definitions, not child group panels.
        panel.setShowRequiredCheckBox(m_bShowRequiredCheckbox);
        panel.setShowChildGroupPanels(false);        
        // Reset buttons are shown per definition only when the pane is editable; setEditable keeps
        // this in step.
        panel.setShowResetPerDefinition(isEditable());
        
        // Fixed 400 x 400 preferred size so the panel gets room inside a tabbed or grid layout.
        panel.setPreferredSize(new Dimension(400, 400));
        
        return panel;        
    }    
    
    /**
     * Override
     */
    public void saveSettingsAndCleanUp()
    {
        super.saveSettingsAndCleanUp();        
        // onClose releases the wrapped PromptPropertiesPanel; OptionsPane itself holds nothing
        // else.
        if(m_pnlPrompt != null)
            m_pnlPrompt.onClose();
    }
    /**
     * The editable state of the display can be set by this function.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        if(m_pnlPrompt != null)
        {
            m_pnlPrompt.setEditable(editable);
            m_pnlPrompt.setShowResetPerDefinition(editable);
        }
    }

    /*
     * Moves the data into the model.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        //no op
    }
    
    /*
     * Moves the data out of the model and into the visual objects.
     */    
    public void moveDataToView() throws MdException, RemoteException
    {
        setListeningForChanges(false);
        try
        {
            if(m_pnlPrompt != null)
            {            
                // The prompt values are swapped in first, then each definition is refreshed against
                // them.
                m_pnlPrompt.setPromptValues(m_promptModel.getPromptValues());
                // Arrays.asList never returns null, so the null check never fails; a null array would
                // throw here instead.
                List refreshDefs = Arrays.asList(m_promptModel.getPromptDefinitionValues());
                if(refreshDefs != null)
                {
                    int size = refreshDefs.size();
                    for(int i=0; i < size; i++)
                    {
                        m_pnlPrompt.refresh(((IPromptDefinitionValue)refreshDefs.get(i)).getDefinition());
                    }   
                }
            }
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
        // cause data to be committed to PromptValues
        if(m_pnlPrompt != null)
            m_pnlPrompt.commitChanges();

        // Values are committed to PromptValues directly, so moveDataToStore has nothing to do.
        // m_pnlPrompt is null when panel creation failed; there is then nothing to commit.
        return true;
    }    
}
