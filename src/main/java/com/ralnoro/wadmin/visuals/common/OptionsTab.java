package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 * A WA Property Tab that displays a model in IPromptModel format.
 * 
 */
public class OptionsTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(OptionsTab.class);

    protected OptionsPane    m_attrPanel = null;
    protected IPromptModel   m_model = null;
    /**
     * Help topic used when the caller passes a null or empty help map id.
     */
    protected static String  DEFAULT_HELPID = "options_tab";
    private static String    DEFAULT_HELPPRODUCT = "wdb";
    private boolean          m_bShowRequiredCheckbox = true;
    private String           m_helpClass = null;

    /**
     * Constructor.
     * 
     * @param newModel IPromptModel object
     * @param helpMapID id needed to display help text
     * @param sName tab name, typically used to identify this tab in a DualPropertyDisplay
     */

    public OptionsTab(IPromptModel newModel, String helpMapID, boolean showRequiredCheckbox, String sName)
    {
        // Uses the default help product and no custom help class loader.
        this(newModel, DEFAULT_HELPPRODUCT, helpMapID, showRequiredCheckbox, sName);
    }

    public OptionsTab(IPromptModel newModel, String helpMapID, boolean showRequiredCheckbox)
    {
        this(newModel, DEFAULT_HELPPRODUCT, helpMapID, showRequiredCheckbox, bundle.getString("OptionsTab.Name.txt"));
    }


    /**
     * Constructor.
     * 
     * @param newModel IPromptModel object
     * @param helpProduct product id needed to display help text
     * @param helpMapID id needed to display help text
     */

    public OptionsTab(IPromptModel newModel, String helpProduct, String helpMapID, boolean showRequiredCheckbox)
    {
        this(newModel, helpProduct, helpMapID, showRequiredCheckbox, bundle.getString("OptionsTab.Name.txt"));
    }


    /**
     * Constructor.
     * 
     * @param newModel IPromptModel object
     * @param helpProduct product id needed to display help text
     * @param helpMapID id needed to display help text
     * @param sName tab name, typically used to identify this tab in a DualPropertyDisplay
     */

    public OptionsTab(IPromptModel newModel, String helpProduct, String helpMapID, boolean showRequiredCheckbox, String sName)
    {                
        this(newModel, helpProduct, helpMapID, showRequiredCheckbox, sName, null);
    }


    /**
     * Constructor.
     * 
     * @param newModel IPromptModel object
     * @param helpProduct product id needed to display help text
     * @param helpMapID id needed to display help text
     * @param helpClass custom ClassLoader required for this help text
     */

    public OptionsTab(IPromptModel newModel, String helpProduct, String helpMapID, String helpClass, boolean showRequiredCheckbox)
    {
        this(newModel, helpProduct, helpMapID, showRequiredCheckbox, bundle.getString("OptionsTab.Name.txt"), helpClass);
    }
    

    /**
     * Constructor.
     * 
     * @param newModel IPromptModel object
     * @param helpProduct product id needed to display help text
     * @param helpMapID id needed to display help text
     * @param sName tab name, typically used to identify this tab in a DualPropertyDisplay
     * @param helpClass custom ClassLoader required for this help text
     */

    public OptionsTab(IPromptModel newModel, String helpProduct, String helpMapID, boolean showRequiredCheckbox, String sName, String helpClass)
    {
        m_model = newModel;  
        m_bShowRequiredCheckbox = showRequiredCheckbox;
        // Builds m_attrPanel before the help setters below, since those delegate to it and would
        // throw if it were null.
        initialize();
        if(helpMapID != null && helpMapID.length() > 0)
        {
            // An empty or null id falls back to DEFAULT_HELPID; the product below falls back to
            // DEFAULT_HELPPRODUCT the same way.
            setHelpTopic(helpMapID);
        }
        else
            setHelpTopic(DEFAULT_HELPID);
        if(helpProduct != null && helpProduct.length() > 0)
        {
            setHelpProduct(helpProduct);
        }
        else
            setHelpProduct(DEFAULT_HELPPRODUCT);

        // Set last, since only getHelpClassLoader reads it, at help display time.
        m_helpClass = helpClass;

        setName(sName);
    }


    /**
     * Performs the visual layout and other GUI initialization.  Called
     * from the constructor.
     */
    protected void initialize()
    {
        super.initialize();                               
        // A null model leaves m_attrPanel null, and the next line then throws; callers must pass a
        // model.
        if(m_model != null)
        {
            m_attrPanel = new OptionsPane(m_model, m_bShowRequiredCheckbox);
        }
        m_attrPanel.setHelpTopic(m_sHelpTopic);       
        // Edits in the inner pane are reported as changes to this tab.
        listenForDataChangesTo(m_attrPanel);      
        
        m_attrPanel.setWAUndoManager(getWAUndoManager());
        
        setLayout(new GridBagLayout());
        add(m_attrPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0,0));        
    }

    /*
     * Set the editable state of this tab and all its children
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_attrPanel.setEditable(editable);
    }

    /*
    * This method is typically used by the property display to 
    * request that contained widgets - UI elements should display
    * online help text related to the passed id.
    * 
    * @param helpid string identifier assocated with underlying help m_attrPanel
    */ 
    public void setHelpTopic(String helpid)
    {
        super.setHelpTopic(helpid);
        m_attrPanel.setHelpTopic(helpid);
    }

    /**
     * This method to set product id associated with this tab.
     * 
     * @param helpProduct string product id
     */ 
    public void setHelpProduct(String helpProduct)
    {
        super.setHelpProduct(helpProduct);
        m_attrPanel.setHelpProduct(helpProduct);
    }

    
    /**
     * This method returns the ClassLoader to be used when displaying help.
     * @return ClassLoader.
     */
    public ClassLoader getHelpClassLoader()
    {
        // Without a help class name, the inherited class loader is used; otherwise the plugin
        // loader maps the name to a loader.
        if (m_helpClass == null)
            return super.getHelpClassLoader();
            
        PluginLoader pl = Workspace.getWorkspace().getPluginLoader();
        return pl.getClassLoader(m_helpClass);
    }

    /**
    * Moves the data into the model.
    */
    public void moveDataToStore() throws MdException, RemoteException
    {
        m_attrPanel.moveDataToStore();
    }


    /**
    * Moves the data out of the model and into the visual objects.
    */    
    public void moveDataToView() throws MdException, RemoteException
    {
        // Listening is off during the load so the refresh is not treated as a user edit.
        setListeningForChanges(false);
        m_attrPanel.moveDataToView();
        setListeningForChanges(true);
    }
    

    /**
    * Override
    */
    public void saveSettingsAndCleanUp()
    {
        super.saveSettingsAndCleanUp();        
        m_attrPanel.saveSettingsAndCleanUp();
    }
    
    
    /**
     * Validates the data that has been entered by the user.
     * 
     * @return True if all data is valid.
     */
    public boolean validateData()
    {
        // validate through the attribute panel
        return m_attrPanel.validateData();        
    }
}
