package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class extends the New Object plugin framework for new global folders.
 */
public class NewGlobalsWizard implements NewObjectInterface, MultipleNodeInterface
{

    // Plugin Variables
    protected WAWizardDialog m_wizardDialog;
    protected WATransitionWizardModel m_wizardModel;
    protected String m_name;
    protected ImageIcon m_icon;
    protected String m_tooltip;
    protected String m_category;
    
    /**
     * Static, so it is loaded once per class and is ready before any constructor reads strings or
     * icons from it.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(NewGlobalsWizard.class);
    /**
     * Type codes set by checkGlobalSelection and read by launchGlobalWizard; only these two values
     * are ever assigned.
     */
    protected static final int LIBRARY          = 1;
    protected static final int SOURCEDESIGNER   = 3;
    
    protected int m_iType;

	public NewGlobalsWizard()
	{
		// Library is the default, so launching without a prior checkGlobalSelection call opens the
		// library wizard.
		m_iType = LIBRARY;
		// We store the plugin icon and tooltip
		m_name =  bundle.getString("NewGlobalsWizard.pluginname.txt");
		m_icon = (ImageIcon) bundle.getImageIcon("Common.ClosedTree.image");

		m_tooltip =  bundle.getString("NewGlobalsWizard.ToolTip.txt");
        // An empty category is returned as is by getCategory.
        m_category = "";
	}

	/**
	 * Returns the description of the Plugin. The Plugin framework will use this
	 * description to build the Newgroup dialog.
	 * 
	 * @return sDescription the string describing this plugin
	 */
	public String getDescription()
	{
		return bundle.getString("NewGlobalsWizard.description.txt");
	}

	/**
	 * All plugins must implement initPlugin.
	 */
	public void initPlugin()
	{

	}
    
	/**
	 * All plugins must implement dispose.
	 */
	public void dispose()
	{

	}

	/**
	 * <code>getName</code> gets the user-friendly name of a Plugin. This
	 * string will be used by the plugin framework to display the Plugin in the
	 * New object dialog.
	 * 
	 * @return the name of the object
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * <code>setName</code> allow us to modify the name of the
	 * <code>MDObject</code>.
	 * 
	 * @param name of the Metadata object
	 */
	public void setName(String name)
	{
		m_name = name;
	}

	/**
	 * <code>initializeWizard</code> stores the wizard dialog and the wizard
	 * model. No tabs are added; the actual wizard is launched through
	 * <code>launchGlobalWizard</code>.
	 * 
	 * @param wizardDialog is the tab container
	 * @param wizardModel is the state machine
	 * @returns true
	 */
	public boolean initializeWizard(
		WAWizardDialog wizardDialog,
		WATransitionWizardModel wizardModel)
	{
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;
		// No tabs or transitions are registered here. The dialog is only kept so that the plugin
		// contract is met; the real work happens in launchGlobalWizard.
		return true;
	}

	/**
	 * <code>checkGlobalSelection</code> get the type of the object to create
     * One of the following choices must have been selected :
     * Library, Source Designer
	 * @return boolean if user chose a valid option to create a new global folder
	 */
	public boolean checkGlobalSelection(String nodeName)
	{
        // The default-locale collator compares the node name with the localized labels, so the
        // match follows the user's locale rules rather than exact character equality.
        Collator collator = Collator.getInstance();
        boolean fReturn = false;
        
        // The labels compared here must be the same bundle keys that getNames returns, or a node
        // offered to the user would never match. On no match, false is returned and m_iType keeps
        // its previous value.
        if(collator.compare(nodeName, bundle.getString("NewGlobalsWizard.Name.Library.txt")) == 0)
        {
            fReturn   = true;
            m_iType   = LIBRARY; 
        }
        else if(collator.compare(nodeName, bundle.getString("NewGlobalsWizard.Name.SourceDesigner.txt")) == 0)
        {
            fReturn   = true;
            m_iType   = SOURCEDESIGNER;
        }
        return fReturn;        
	}

	/**
	 * <code>launchGlobalWizard</code> is call to launch
     * the wizard associated with the metadata object to create.
	 * 
	 */
	public void launchGlobalWizard()
	{
		// Each call builds a new wizard dialog from the current type code; nothing is cached
		// between launches.
		try
		{
			Workspace work = Workspace.getWorkspace();
            WAWizardDialog wizard = null;
			
			if (m_iType == LIBRARY)
				wizard = new LibraryWizard(work, work.getDefaultRepository().getFQID());
			else if (m_iType == SOURCEDESIGNER)
				wizard = new SourceDesigner(work, bundle.getString("SourceDesigner.Title"));
            wizard.show();
		}
		catch (RemoteException ex)
		{
			// Only remote failures are caught here, for example when fetching the default
			// repository FQID; they are handed to the workspace handler.
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * <code>launchGlobalWizard</code> is call to launch
     * the wizard associated with the metadata object to create.
     * If the given object is a <code>Tree</code>, it is passed to the
     * Source Designer as the parent group.
	 * 
	 */
	public void launchGlobalWizard(Object object)
	{
		try
		{
            // Only a Tree argument is passed on, and only to the Source Designer. The library
            // wizard ignores it, and any non-Tree argument, including null, falls back to the
            // no-argument launch.
            if(object instanceof Tree)
            {
                Tree groupTree = (Tree) object;
    			Workspace work = Workspace.getWorkspace();
                WAWizardDialog wizard = null;
    			
    			if (m_iType == LIBRARY)
    				wizard = new LibraryWizard(work, work.getDefaultRepository().getFQID());
    			else if (m_iType == SOURCEDESIGNER)
    				wizard = new SourceDesigner(work, bundle.getString("SourceDesigner.Title"),
                                                 groupTree);
    			wizard.show();
            }
            else
            {
                this.launchGlobalWizard();
            }
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}


	/**
	 * <code>getInitialTabName</code>.
	 * 
	 * @return the initial tab name
	 */
	public String getInitialTabName()
	{
		// Empty tab names match initializeWizard, which adds no tabs.
		return "";
	}

	/**
	 * <code>getLastTabNames</code>.
	 * 
	 * @return the final tab name
	 */
	public String[] getLastTabNames()
	{
		// A one-element array holding an empty name, not an empty array.
		String[] value = {
		""};
		return value;
	}

	/**
	 * <code>getIcon</code> returns the icon associated with the Plugin. This
	 * will be used in the plugin dialog.
	 * 
	 * @return the icon associated with it.
	 */
	public Icon getIcon()
	{
		return m_icon;
	}

	/**
	 * <code>getToolTip</code> returns the tool-tip associated with the Plugin.
	 * This will be used in the plugin dialog.
	 * 
	 * @return the tool-tip associated with it.
	 */
	public String getToolTip()
	{
		return m_tooltip;
	}

	/**
	 * <code>getCategory</code> returns the category of this Plugin. It allows
	 * us to categorize the Plugins based on this category grouping.
	 * 
	 * @return a string describing the category.
	 */
	public String getCategory()
	{
		return m_category;
	}

	/**
	 * <code>getNames</code>.
	 * 
	 * @return names the string describing this Multi Node Plugin
	 */
	public ArrayList getNames()
	{
		// The three lists below and getDescriptions must keep the same order, Library first and
		// Source Designer second, because each position describes the same node. The capacity of 8
		// is only a sizing hint.
		ArrayList names = new ArrayList(8);
		names.add( bundle.getString("NewGlobalsWizard.Name.Library.txt"));
		names.add( bundle.getString("NewGlobalsWizard.Name.SourceDesigner.txt"));
		return names;
	}

	/**
	 * <code>getToolTips</code>.
	 * 
	 * @return the tool-tips of this Multi Node Plugin
	 */
	public ArrayList getToolTips()
	{
		ArrayList names = new ArrayList(8);
		names.add( bundle.getString	("NewGlobalsWizard.ToolTip.Library.txt"));
		names.add( bundle.getString	("NewGlobalsWizard.ToolTip.SourceDesigner.txt"));
        return names;
	}

	/**
	 * <code>getIcons</code>.
	 * 
	 * @return icons returning an ArrayList of the icons for
	 *         this Multi Node Plugin
	 */
	public ArrayList getIcons()
	{
		ArrayList names = new ArrayList(8);
		names.add(bundle.getImageIcon("NewGlobalsWizard.Library.image"));
		names.add(bundle.getImageIcon("NewGlobalsWizard.SourceDesigner.image"));
		return names;
	}

    /**
	 * <code>getDescriptions</code>.
	 * 
	 * @return the descriptions of this Multi Node Plugin
	 */
	public ArrayList getDescriptions()
	{
		ArrayList names = new ArrayList(8);
		names.add( bundle.getString("NewGlobalsWizard.description.Library.txt"));
		names.add( bundle.getString("NewGlobalsWizard.description.SourceDesigner.txt"));
		return names;
	}
}
