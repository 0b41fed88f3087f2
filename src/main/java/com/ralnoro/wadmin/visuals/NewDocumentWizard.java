/*
 * Plugin that registers the new-document wizard: four tabs for document information, attachments,
 * grouping and a summary. The tabs are chained by NEXT transitions in that order. The name, icon
 * and tooltip come from the class resource bundle, and the category is empty. The tab names used
 * in the transitions must match those returned by getInitialTabName and getLastTabNames.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.ImageIcon;

public class NewDocumentWizard implements NewObjectInterface
{
  protected WAWizardDialog m_wizardDialog;
	
  protected WATransitionWizardModel m_wizardModel;

  /**
   * Although bundle is declared below, it is static, so it is already loaded when these instance
   * initializers run.
   */
  protected String m_name = bundle.getString ( "NewDocumentWizard.pluginname.txt" );

  protected ImageIcon m_icon = bundle.getImageIcon ( "NewDocumentWizard.icon.image" );

  protected String m_tooltip = bundle.getString ( "NewDocumentWizard.ToolTip.txt" );

  protected String m_category = "";
  
  private static WAdminResource bundle = WAdminResource.getBundle ( NewDocumentWizard.class );
  
 
  /**
   * Retrieves a description of the Plugin.
   */
  public String getDescription()
  {
    return bundle.getString ( "NewDocumentWizard.description.txt" );
  }

  /**
   * Plugin setup and teardown do nothing; all work happens in initializeWizard.
   */
  public void initPlugin()
  {

    }

    public void dispose()
    {
    }

    /**
     * returns the name of this plugin
     */
    public String getName()
    {
      return m_name;
    }
    
    /**
     * sets the name of this plugin
     *
     * @param name the name of the plugin
     */
    public void setName(String name)
    {
      m_name = name;
    }


    /**
     * Adds each tab under a fixed internal name, then links them with a linear NEXT chain from the
     * information tab through to the finish tab. Returns true unconditionally.
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
    {
        m_wizardDialog = wizardDialog;
        m_wizardModel = wizardModel;

        //Create Information Tab
        ImageIcon image = bundle.getImageIcon("NewDocumentWizardTab1.image");
        
        m_wizardDialog.addTab(bundle.getString("NewDocumentWizardTab.Title.txt"), "NewDocWizardtab2", 
                              new NewDocumentWizardTab(), "wa_document_info.gif", image);
        
        image = bundle.getImageIcon("NewDocumentWizardTab2.image");
        m_wizardDialog.addTab(bundle.getString("NewNoteDocAttachWizardTab.Title.txt"), "NewDocWizardtab4", 
                new NewNoteDocAttachWizardTab(), "gen_attach_items.gif", image);
        
        image = bundle.getImageIcon("gen_target_location.image");
        
        GroupWizardTab groupTab = new GroupWizardTab();
        // The trailing true is an extra flag that only the grouping tab passes.
        m_wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"), "GroupingTab", 
                              groupTab, "gen_target_location.gif", image,true);
    
        image = bundle.getImageIcon("NewDocumentWizardTab3.image");
        m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewDocWizardtab5", 
                              new WizardFinishTab(), "gen_summary.gif", image);
        
        //Now setup the transitions
        
            
        String[][] transitionList = {{"NewDocWizardtab2", "NEXT", "NewDocWizardtab4"},
                                     {"NewDocWizardtab4", "NEXT", "GroupingTab"},
                                     {"GroupingTab", "NEXT", "NewDocWizardtab5"}
                                    };

        wizardModel.addTransitions(transitionList);
        m_wizardModel = wizardModel;
              
        return true;
    }
    

    /**
     * Must equal the first tab's registered name so the wizard opens on the information tab.
     */
    public String getInitialTabName()
    {
      return "NewDocWizardtab2";
    }
    
    /**
     * The finish tab is the only end point.
     */
    public String[] getLastTabNames()
    {
      String[] value = { "NewDocWizardtab5" };

      return value;
    }

  
    public javax.swing.Icon getIcon()
    {
      return m_icon;
    }

    public String getToolTip()
    {
      return m_tooltip;
    }

  
    /**
     * Retrieve the category where this Plugin should display.
     *
     * @return a String representation of the category where this Plugin should display
     */
    public String getCategory()
    {
      return m_category;
    }


}
