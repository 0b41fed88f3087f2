package com.ralnoro.wadmin.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

import javax.swing.Icon;

/**
 * A plug-in of the New Object wizard: it names a kind of object that can be made, and adds the
 * wizard pages that make it to the wizard dialog it is handed.
 */
public interface NewObjectInterface extends PluginInterface {

    /**
     * Sets the plug-in up for use; dispose is its counterpart.
     */
    public void initPlugin();

    public void dispose();

    public String getName();

    /**
     * The name can be set as well as read, which the other plug-in interfaces do not offer.
     */
    public void setName(String name);

    public String getDescription();

    public Icon getIcon();

    public String getToolTip();

    /** The folder of the New Object tree in which the plug-in is listed. */
    public String getCategory();

    /**
     * Adds the plug-in's pages and transitions to the wizard.
     *
     * @return whether the pages were added
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel);

    /** The id of the first page the plug-in added. */
    public String getInitialTabName();

    /** The ids of the pages that end the plug-in's part of the wizard. */
    public String[] getLastTabNames();
}
