/*
 * Builds a property tab that shows the business-rule input mappings above the output target panel
 * in a vertical split pane, and passes the tab's lifecycle calls on to both child panels. The
 * constructor creates both children before initialize() places them in the layout. doLayout()
 * restores the divider position once from the workspace app defaults, and saveSettingsAndCleanUp()
 * writes it back under the same key. Storing, editability, cleanup and validation go to the
 * superclass first, then the mappings tab, then the target panel.
 */
package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class BusinessRuleInputOutputTab extends WAPropertyTab {

   // Messages localization bundle
   private final static WAdminResource bundle =
         WAdminResource.getBundle(BusinessRuleInputOutputTab.class);

   /**
    * Key under which the divider location is read in doLayout and saved in saveSettingsAndCleanUp,
    * so a reopened tab keeps the last split.
    */
   private final static String SPLIT_DETAILS_PANE_DIV_LOC = "BusinessRuleSplitPanelLocation";
   private BusinessRuleTransformModel _transform;
   private BusinessRuleMappingsTab _brMappings;
   private BusinessRuleTargetPanel _targetPanel;
   private JSplitPane m_splitPane;
   /**
    * Set by the first doLayout so the stored divider location is applied only once; later layouts
    * keep whatever position the user has dragged to.
    */
   private boolean m_layoutComplete;

   /**
    * Creates the tab for the given transform.
    */
   public BusinessRuleInputOutputTab(BusinessRuleTransformModel transform,MappingsTab.Configuration config) {

      setName(bundle
            .getString("BusinessRuleInputOutputTab.Name.txt"));

      _transform = transform;
      // Both children must exist before initialize() runs, because it adds them to the split pane
      // halves.
      _brMappings  = new BusinessRuleMappingsTab(_transform, config);
      _targetPanel = new BusinessRuleTargetPanel(_transform);
      initialize();
   }

   protected void initialize() {
      super.initialize();
      JPanel top = new JPanel();
      top.setLayout(new GridBagLayout());
      JLabel lbltop = WsUIUtilities.createLabelForComponent(_brMappings,bundle.getString("BusinessRuleInputOutputTab.Inputs.txt"));
      // Zero weights keep the caption row at its preferred height, so all spare height in the top
      // half goes to the mappings grid in row 1.
      top.add(lbltop,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    	         GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
      top.add(
    		  _brMappings,
    		  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
    	               GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
      JPanel bottom = new JPanel();
      bottom.setLayout(new GridBagLayout());
      JLabel lblbottom = WsUIUtilities.createLabelForComponent(_brMappings,bundle.getString("BusinessRuleInputOutputTab.Outputs.txt"));
      bottom.add(lblbottom,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    	         GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
      bottom.add(
    		  _targetPanel,
        		  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        	               GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
      
      setLayout(new GridBagLayout());
      // Continuous layout is on, so both halves are redrawn while the divider is being dragged.
      m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);//portrait
      m_splitPane.setTopComponent(top);
      m_splitPane.setBottomComponent(bottom);
      add(m_splitPane,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
    	               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   public void doLayout() {

      if (! m_layoutComplete) {
         final WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
         // With no saved value the divider starts 300 pixels from the top.
         m_splitPane.setDividerLocation(appDefaults.getPropertyInt(SPLIT_DETAILS_PANE_DIV_LOC,
               300));
         // A weight of 0.5 shares any later change in tab height equally between the two halves.
         m_splitPane.setResizeWeight(0.5);
         m_layoutComplete = true;
      }

      super.doLayout();
   }

   /**
    * This method copies data from the view to the data store
    */
   public void moveDataToStore() throws RemoteException, MdException {
      super.moveDataToStore();
      _brMappings.moveDataToStore();
      _targetPanel.moveDataToStore();
   }

   /**
    * This method copies data from the data store to the view.
    */
   public void moveDataToView() {
	  _brMappings.moveDataToView();
      _targetPanel.moveDataToView();
   }

   /**
    * @see WAPropertyTab#setEditable(boolean)
    */
   public void setEditable(final boolean isEditable) {
      super.setEditable(isEditable);
      _brMappings.setEditable(isEditable);
      _targetPanel.setEditable(isEditable);
   }



   /**
    * @see WAPropertyTab#saveSettingsAndCleanUp()
    */
   public void saveSettingsAndCleanUp() {
      super.saveSettingsAndCleanUp();

      // Save Splitter Size.
      final WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
      // The divider is saved before the children clean up.
      appDefaults.setPropertyInt(SPLIT_DETAILS_PANE_DIV_LOC, m_splitPane.getDividerLocation());
      _brMappings.saveSettingsAndCleanUp();
      _targetPanel.saveSettingsAndCleanUp();
   }

   /**
    * @see WAPropertyTab#validateData()
    */
   public boolean validateData() {
      // The && chain short-circuits: if the superclass check fails, neither child is validated,
      // and if the mappings fail, the target panel is not checked.
      return super.validateData() && _brMappings.validateData() && _targetPanel.validateData();
   }

}
