/*
 * Shows the business rule flow that a business rule transform uses, with its name, description and
 * chosen version. It lets the user pick another flow through an object selector, switch versions
 * in a combo box, or open the flow's properties. Values reach the widgets through moveDataToView,
 * and through model events that BusinessRulesModelListener passes to handleModelChanged. User
 * choices go back through setBusinessRule and setFlowVersion. The listening flag is off while the
 * tab fills its own widgets. The combo's item listener forwards a selection only when its index
 * differs from m_selectedVersionIndex. The model listener registered in the constructor is removed
 * in saveSettingsAndCleanUp.
 */
package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlow;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowVersion;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This Panel is used to display attribute and description information about a
 * TransformModel
 * 
 * 
 */
public class BusinessRulesAttributesTab extends WAPropertyTab {

   private static WAdminResource bundle = WAdminResource.getBundle(BusinessRulesAttributesTab.class);

   /**
    * The transform being displayed; its owning model is both the event source and the undo scope
    * for flow changes.
    */
   private BusinessRuleTransformModel m_mdlTransform;

   private IModelListener m_lsnrModel;
   private ItemListener m_lsnItem;
   private WsAbstractAction m_actSelectPackage;

   private JLabel m_lblName;
   private JLabel m_lblDescription;
   private JLabel m_lblVersion;
   private WATextField m_txtName;
   private JScrollPane m_scrDescription;
   private WATextArea m_txtDescription;
   private JButton m_btnPackage;

   private WAComboBox m_cmbVersion;
   private WsAbstractAction m_properties;

   public BusinessRulesAttributesTab(BusinessRuleTransformModel model) {
      super();

      setName(bundle.getString("BusinessRulesAttributesTab.Name.txt"));
      this.m_mdlTransform = model;

      this.m_lsnrModel = new BusinessRulesModelListener();
      // The listener is attached to the transform's whole model, so it also hears about other
      // objects and has to filter them out.
      this.m_mdlTransform.getModel().addModelListener(m_lsnrModel);

      initialize();
      layoutWidgets();

      setHelpProduct("wdb");
      setHelpTopic("bus_rules_attr_tab");
   }

   public void initialize() {
      this.m_txtName = new WATextField();
      this.m_txtName.setToolTipText(bundle.getString("BusinessRulesAttributesTab.TextField.Name.ToolTip.txt"));
      this.m_txtName.setEditable(false);
      this.m_lblName = WsUIUtilities.createLabelForComponent(this.m_txtName,
                  bundle.getString("BusinessRulesAttributesTab.Label.Name.txt"));

      this.m_actSelectPackage = new SelectPackageAction();
      this.m_btnPackage = new JButton(this.m_actSelectPackage);
      // Makes the package button a square whose side is the name field's preferred height, so the
      // two line up.
      this.m_btnPackage.setPreferredSize(new Dimension(
            this.m_txtName.getPreferredSize().height, this.m_txtName.getPreferredSize().height));

      this.m_txtDescription = new WATextArea();
      // The description is read-only, capped at 200 characters and wrapped at word boundaries in a
      // 5-row by 30-column area without a horizontal scroll bar.
      this.m_txtDescription.setEditable(false);
      this.m_txtDescription.setMaxCharacters(200);
      this.m_txtDescription.setLineWrap(true);
      this.m_txtDescription.setWrapStyleWord(true);
      this.m_txtDescription.setRows(5);
      this.m_txtDescription.setColumns(30);
      this.m_scrDescription = new JScrollPane(this.m_txtDescription,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      WsUIUtilities.adjustScrollPanePreferredSize(this.m_scrDescription);

      this.m_lblDescription = WsUIUtilities.createLabelForComponent(this.m_txtDescription,
                  bundle.getString("BusinessRulesAttributesTab.Label.Description.txt"));
      this.m_txtDescription.setToolTipText(bundle.getString("BusinessRulesAttributesTab.TextField.Description.ToolTip.txt"));

      this.m_properties = new cPropertiesAction();
      
      this.m_cmbVersion = new WAComboBox(true, false);
      this.m_cmbVersion.setRenderer(new VersionRenderer());
      // Versions are ordered by UVComparator and drawn by VersionRenderer, which marks the rule's
      // default version.
      this.m_cmbVersion.setSortComparator(new UVComparator());
      this.m_lsnItem = new VersionSelectionListener();
      // The item listener is kept in a field so saveSettingsAndCleanUp can remove it.
      this.m_cmbVersion.addItemListener(this.m_lsnItem);
      this.m_lblVersion = WsUIUtilities.createLabelForComponent(this.m_cmbVersion,
            bundle.getString("BusinessRulesAttributesTab.Label.Version.txt"));
   }

   protected void layoutWidgets() {
      this.setLayout(new GridBagLayout());

      // Row 0 holds name label, name field, package button, version label, version combo and
      // properties button in columns 0 to 5; only the name field has horizontal weight, so it
      // alone stretches.
      this.add(m_lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      this.add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.add(m_btnPackage, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      this.add(m_lblVersion, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      this.add(m_cmbVersion, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
      this.add(new JButton(this.m_properties), new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      this.add(m_lblDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
      this.add(m_scrDescription, new GridBagConstraints(1, 1, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

      // An empty panel with full weight in both directions soaks up leftover space and keeps the
      // two rows at the top left.
      this.add(new JPanel(), new GridBagConstraints(1, 2, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   public void moveDataToView() throws MdException, RemoteException {
      // Model events raised while the fields are filled are ignored by the listener; the finally
      // block turns listening back on even when reading metadata throws.
      this.setListeningForChanges(false);
      try {
         // Name and description are only written when a rule is set.
         if (m_mdlTransform.getBusinessRule() != null) {
            m_txtName.setText(m_mdlTransform.getBusinessRule().getName());
            m_txtDescription.setText(m_mdlTransform.getBusinessRule().getDescription());

         }
         // The combo is rebuilt first because refreshSelectedVersion selects among its items and
         // updateActions depends on the rule it reflects.
         initialVersionCombox();
         refreshSelectedVersion();
         updateActions();
      } finally {
         this.setListeningForChanges(true);
      }
   }

   private void refreshSelectedVersion(){
      if (m_mdlTransform.getBusinessRule() == null){
         return;
      }
      // When the transform has no version of its own, the rule's default version is shown.
      if (m_mdlTransform.getBusinessRuleVersion() == null) { 
         setSelectedVersion(m_mdlTransform.getBusinessRule().getDefaultVersion()); 
      } else { 
         setSelectedVersion(m_mdlTransform.getBusinessRuleVersion()); 
      }
   }
   
   
   private void initialVersionCombox(){
      m_cmbVersion.removeAllItems();
      // Resetting the recorded index to -1 means the next selection at any row differs from it;
      // with no rule the combo stays empty.
      m_selectedVersionIndex = -1;
      if (m_mdlTransform.getBusinessRule() == null){
         return; 
      }
      
      // All versions are added before one is selected; the transform's own version wins, else the
      // rule's default.
      for (IBusinessRuleFlowVersion version : m_mdlTransform.getBusinessRule().getVersions()) {
         m_cmbVersion.addItem(version);
      }
      
      IBusinessRuleFlowVersion selected = m_mdlTransform.getBusinessRuleVersion();
      setSelectedVersion(selected != null ? selected : m_mdlTransform.getBusinessRule().getDefaultVersion());
   }
   
   /**
    * Combo index recorded by setSelectedVersion, or -1 after a rebuild; VersionSelectionListener
    * compares the current index against it.
    */
   private int m_selectedVersionIndex = -1;
   private int getSelectedVersionIndex(){
      return m_selectedVersionIndex;
   }
   
   private void setSelectedVersion(IBusinessRuleFlowVersion version){
      m_cmbVersion.setSelectedItem(version);
      // The index is read back from the combo after selecting, so a later selection of the same
      // row is not passed on to the model.
      m_selectedVersionIndex = m_cmbVersion.getSelectedIndex();
   }
   
   protected void updateActions() {
      // Package selection and the version combo are off when the tab is read-only or the transform
      // uses user-written code; the combo also needs a rule to list versions from.
      boolean actionEnabled = (isEditable() && !m_mdlTransform.isUsingUserWrittenCode());
      this.m_actSelectPackage.setEnabled(actionEnabled);

      this.m_cmbVersion.setEnabled(actionEnabled && (m_mdlTransform.getBusinessRule() != null));
   }

   public void saveSettingsAndCleanUp() {
      super.saveSettingsAndCleanUp();
      
      // Both listeners are removed so the model no longer calls into this tab once it is closed.
      m_cmbVersion.removeItemListener(m_lsnItem);
      m_mdlTransform.getModel().removeModelListener(m_lsnrModel);
   }
   
   
   private class cPropertiesAction extends WsAbstractAction {

      public cPropertiesAction() {
         super(bundle, "BusinessRulesAttributeTab.cPropertiesAction", 0);
      }

      public void actionPerformed(ActionEvent e) {
         IBusinessRuleFlow flow = m_mdlTransform.getBusinessRule();
         // Does nothing when no flow is set.
         if (flow != null){
            AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), flow);   
         }
      }
   }
   

   private class BusinessRulesModelListener implements IModelListener {

      public void modelChanged(ModelEvent ev) {
         // Events are dropped while the tab is filling its own widgets.
         if (!isListeningForChanges()) {
            return;
         }

         String type = ev.getType();
         // An unknown-changes event forces a full reload, with metadata and remote failures
         // reported through the workspace instead of thrown.
         if (type == "ModelController:UnknownChanges") {
            try {
               moveDataToView();
            } catch (MdException ex) {
               MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            } catch (RemoteException re) {
               Workspace.handleRemoteException(re);
            }
            return;
         }

         IObject object = ev.getModelObject();
         // Only events about this transform itself are handled.
         if (object != m_mdlTransform) {
            return;
         }

         handleModelChanged(ev);
      }
   }

   protected void handleModelChanged(ModelEvent ev) {
      String type = ev.getType();

      // The earlier listening state is restored rather than forced on, so a call made while
      // listening is already off leaves it off.
      boolean bWasListeningForChanges = isListeningForChanges();
      setListeningForChanges(false);
      try {
         // A new rule refreshes name, description and the version list, and re-evaluates
         // enablement because the combo needs a rule; a version change only moves the combo
         // selection.
         if ("BusinessRuleTransformModel:BusinessRuleChanged".equals(type)) {
            if (m_mdlTransform.getBusinessRule() != null){
               m_txtName.setText(this.m_mdlTransform.getBusinessRule().getName());
               m_txtDescription.setText(this.m_mdlTransform.getBusinessRule().getDescription());    
            }
            initialVersionCombox();
            updateActions();
         } else if ("BusinessRuleTransformModel:BusinessRuleVersionChanged".equals(type)) {
            refreshSelectedVersion();
         }
      } finally {
         this.setListeningForChanges(bWasListeningForChanges);
      }
   }

   private class SelectPackageAction extends WsAbstractAction {

      public SelectPackageAction() {
         super(bundle, "BusinessRulesAttributesTab.SelectPackageAction", 0);
      }

      public void actionPerformed(ActionEvent e) {
         String sTitle = bundle.getString("BusinessRulesAttributesTab.PackageSelector.title.txt");
         ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), -1);
         // Selection is optional, so OK with nothing chosen clears the rule; only business rule
         // flows can be seen, listed or chosen.
         pnl.setSelectionOptional(true);
         pnl.setSelectableTypes(new String[] { "BusinessRuleFlow" });
         pnl.setVisibleTypes(new String[] { "BusinessRuleFlow" });
         pnl.setInventoryTypes(new String[] { "BusinessRuleFlow" });
         pnl.setAdditionalHierarchyModel(null);
         WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
         dlg.setResizable(true);
         dlg.show();
         if (dlg.getReturnValue() == WAStandardDialog.OK) {
            SimpleObject simpleObject = pnl.getSelectedObject();
            // Setting the rule and its version form one undo step; the finally block always closes
            // the group and disposes the adapter, even when loading fails.
            m_mdlTransform.getModel().startCompoundUndoable();
            OMRAdapter load = null;
            try {
               if (simpleObject != null){
                  // The adapter exists only for a real selection; it turns the chosen object into
                  // a flow, whose default version is then loaded and set.
                  load = new OMRAdapter(m_mdlTransform.getModel(), Workspace.getMdFactory(), "load business rule");
                  SimpleObject[] so = new SimpleObject[] { simpleObject };
                  IBusinessRuleFlow flow = (IBusinessRuleFlow)load.acquireObject(ObjectConverter.getInstance().convertToJOMAObject(load.getOMRStore(), so[0]));
                  m_mdlTransform.setBusinessRule(flow);
                  
                  setFlowVersion(flow.getDefaultVersion());
               }else {
                  m_mdlTransform.setBusinessRule(null);  
               }
               
            } catch (MdException me) {
               MessageUtil.displayMetadataExceptionMessage(me, "Reading");
            } catch (RemoteException re) {
               Workspace.handleRemoteException(re);
            } finally {
               if (load != null){
                  load.dispose();   
               }
               m_mdlTransform.getModel().endCompoundUndoable();
            }
         }
      }
   }
   
   private void setFlowVersion(IBusinessRuleFlowVersion version){
      // The version's content is loaded before it is set on the transform; load failures are
      // reported but the version is still set, and null skips loading.
      if(version != null){
         try {
            version.loadFromOMR();
         } catch (RemoteException e) {
            Workspace.getWorkspace();
            Workspace.handleRemoteException(e);
         } catch (ServiceException e) {
            Workspace.getWorkspace();
            Workspace.handleServiceException(e);
         }
      }
      m_mdlTransform.setBusinessRuleVersion(version);   
   }
   
   private class VersionSelectionListener implements ItemListener {
      public void itemStateChanged(ItemEvent ev) {
         // Only SELECTED events count, since the combo also fires DESELECTED for the old item.
         if (ev.getStateChange() == ItemEvent.SELECTED) {
            int iSelect = m_cmbVersion.getSelectedIndex();
            if (iSelect != getSelectedVersionIndex()){
               setFlowVersion((IBusinessRuleFlowVersion)m_cmbVersion.getSelectedItem());
            }
         }
      }
   }   

   private class VersionRenderer extends DefaultListCellRenderer {

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
         // The default renderer supplies colours and plain text; version items then get their own
         // text.
         super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

         if ((value != null) && (value instanceof IBusinessRuleFlowVersion)) {
            IBusinessRuleFlowVersion version = (IBusinessRuleFlowVersion) value;
            // Versions are matched to the rule's default by their version value, not by identity;
            // on a match the text comes from the default-version format string with the item's
            // toString as its argument.
            if (version.getVersion().equals(version.getRule().getDefaultVersion().getVersion())){
               setText(bundle.formatString(
                     "BusinessRulesAttributesTab.VersionDefault.txt", 
                     version.toString()));
            } else {
               setText(version.toString());
            }
         }
         return this;
      }
   }
   
   private class UVComparator implements Comparator<IBusinessRuleFlowVersion>{
      public int compare(IBusinessRuleFlowVersion o1, IBusinessRuleFlowVersion o2) {
         // Delegates to the versions' own compareTo, which gives the order the combo sorts by.
         return o1.compareTo(o2);
      }
   }   

}
