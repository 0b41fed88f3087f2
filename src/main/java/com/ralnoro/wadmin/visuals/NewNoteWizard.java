/*
 * Plugs the new-note wizard into the new-object plugin framework. It supplies the wizard's name,
 * icon, tooltip and description from the resource bundle, and in initializeWizard it registers
 * four pages and the NEXT transitions between them. The pages run in the order note details,
 * attachments, grouping, summary. getInitialTabName and getLastTabNames return the first and last
 * tab keys, so they must stay in step with the keys passed to addTab and with the transition
 * table.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NewNoteWizard
    implements NewObjectInterface
{
    protected WAWizardDialog          m_wizardDialog;
    protected WATransitionWizardModel m_wizardModel;
    /**
     * These instance initializers can use bundle even though it is declared below, because static
     * fields are set when the class loads, before any instance is built.
     */
    protected String                  m_name = bundle.getString( "NewNoteWizard.pluginname.txt");
    protected ImageIcon               m_icon = bundle.getImageIcon( "NewNoteWizard.icon.image");
    protected String                  m_tooltip  = bundle.getString( "NewNoteWizard.ToolTip.txt");
    /**
     * Always empty, so getCategory returns "".
     */
    protected String                  m_category = "";
    private static WAdminResource bundle = WAdminResource.getBundle (NewNoteWizard.class);
    
    public String getDescription()
    {
        return bundle.getString( "NewNoteWizard.description.txt");
    }

    
    /**
     * No setup or teardown is needed for this plugin.
     */
    public void initPlugin()
    {
    }
    
    
    public void dispose()
    {
    }
    
    
    public String getName()
    {
        return m_name;
    }
    
    
    /**
     * Replaces the bundle-supplied name that getName returns.
     */
    public void setName( String name)
    {
        m_name = name;
    }
    
    
    /**
     * The second argument of each addTab call is the tab key that the transition table and the
     * start and end tab names refer to. Always returns true.
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
    {
        m_wizardDialog = wizardDialog;
        m_wizardModel  = wizardModel;
        
        ImageIcon image = bundle.getImageIcon( "NewNoteWizardTab1.image");
        m_wizardDialog.addTab( bundle.getString( "NewNoteWizardTab.Title.txt"), "NewNoteWizardtab2", new NewNoteWizardTab(), "wa_note_info.gif", image);

        WAPropertyTab tab = new NewNoteDocAttachWizardTab();
        image = bundle.getImageIcon( "NewNoteWizardTab2.image");
        m_wizardDialog.addTab( bundle.getString( "NewNoteDocAttachWizardTab.Title.txt"), "NewNoteWizardtab4", tab, "gen_attach_items.gif", image);
        // Only the attachment page is registered to be cleaned up when the wizard is cancelled.
        wizardDialog.addTabToCleanupOnCancel( tab);
        
        image = bundle.getImageIcon( "gen_target_location.image");
        GroupWizardTab groupTab = new GroupWizardTab ();
        m_wizardDialog.addTab (
            bundle.getString( "GroupWizardTab.Title.txt"), "GroupingTab", groupTab, "gen_target_location.gif", image, true);

        image = bundle.getImageIcon( "NewNoteWizardTab3.image");
        m_wizardDialog.addTab( bundle.getString( "FinishTab.Title.txt"), "NewNoteWizardtab5", new WizardFinishTab (), "gen_summary.gif", image);
     
        // Each row reads from-tab, action, to-tab. Only NEXT moves are listed, giving the chain
        // tab2, tab4, GroupingTab, tab5.
        String[][] transitionList =
        {
            { "NewNoteWizardtab2", "NEXT", "NewNoteWizardtab4"},
            { "NewNoteWizardtab4", "NEXT", "GroupingTab"},
            { "GroupingTab", "NEXT", "NewNoteWizardtab5"}
        };
        wizardModel.addTransitions( transitionList);
        
        m_wizardModel = wizardModel;

        return true;
    }
    
    
    public String getInitialTabName()
    {
        return "NewNoteWizardtab2";
    }
    
    
    public String[] getLastTabNames()
    {
        // A fresh array is returned on each call, so callers cannot alter the stored tab names.
        String[] value = { "NewNoteWizardtab5"};
        return value;
    }
    
    
    public Icon getIcon()
    {
        return m_icon;
    }
    
    
    public String getToolTip()
    {
        return m_tooltip;
    }
    
    
    public String getCategory()
    {
        return m_category;
    }

}
