package com.ralnoro.wadmin.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

import javax.swing.Icon;

/**
 * A plug-in of the source designer (the register-tables wizard): it handles the libraries of one
 * or more engines and adds the pages that connect to a library and register its tables.
 */
public interface SourceDesignerInterface extends PluginInterface {

    /**
     * Sets the plug-in up for use; dispose is its counterpart.
     */
    public void initPlugin();

    public void dispose();

    public String getName();

    public String getDescription();

    /**
     * The icon and tool tip belong to the plug-in's entry in the source designer tree.
     */
    public Icon getIcon();

    public String getToolTip();

    /** The folder of the source designer tree in which the plug-in is listed. */
    public String getCategory();

    /** Whether the plug-in handles libraries of the engine. */
    public boolean isEngineSupported(String engineName);

    /** Whether the plug-in's pages take the engine from the library instead of asking for it. */
    public void setUseEngineType(boolean useEngineType);

    /** Adds the plug-in's pages and transitions to the wizard. */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel);

    /** Whether the plug-in's pages were already added to the wizard. */
    public boolean getTransitionsAdded();

    /** The id of the first page the plug-in added. */
    public String getInitialTabName();

    /** Hands a property to one of the plug-in's pages, counted from 1 in the order they are shown. */
    public void setTabProperty(int tabConstant, String propertyName, Object propertyValue);
}
