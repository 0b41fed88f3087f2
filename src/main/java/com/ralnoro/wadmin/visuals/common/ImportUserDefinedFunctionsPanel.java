/*
 * Builds a Swing panel that imports user-defined functions from a chosen library into a chosen
 * function category, through a shared UserDefinedFunctionsModel. The category combo is filled from
 * function definitions read from built-in resources and optional XML files, and its item listener
 * pushes each selection into the model. The browse dialog on the library field sets the model's
 * library and, when that library's DBMS type supports function sets, refills the source side of a
 * dual list with the model's function set types. Preview and Import both need a library, a
 * non-empty container and at least one chosen type. Both split the chosen types into a native flag
 * plus a list of the other types. Preview runs directly and lists the function names in a dialog,
 * while Import hands the work to a Runnable run under a cancellable progress request and then
 * reports the imported count.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.expression.Category;
import com.ralnoro.workspace.visuals.expression.PropertiesFunctionsModel;
import com.ralnoro.workspace.visuals.expression.UserDefinedFunction;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ImportUserDefinedFunctionsPanel extends WAPanel
   {
   /**
    * Shared resource bundle for every label, tooltip, message, icon and action key used by this
    * panel and its inner classes.
    */
   private static WAdminResource bundle = (WAdminResource)WAdminResource.getBundle(ImportUserDefinedFunctionsPanel.class);
   /**
    * Single source of state for the panel: the container and library are set here, and Preview and
    * Import read them back from it.
    */
   private UserDefinedFunctionsModel m_udfModel;
   private DualListSelector m_dlsFunctionSets;
   /**
    * Function set types offered by the current library, refilled by loadFunctionSetTypes.
    */
   private DefaultListModel m_lstFunctionSetTypesSource;
   /**
    * Types the user has moved across; Preview and the import Runnable read only this list.
    */
   private DefaultListModel m_lstFunctionSetTypesTarget;
   private DualListener m_lsnrFunctionSetTypes;
   private OpRequestUI m_request;
   private JLabel m_lblContainer;
   private WAComboBox m_cmbContainer;
   private PropertiesFunctionsModel m_mdlCategories;
   /**
    * Category names in the order getCategories returns them, used to fill the combo.
    */
   private ArrayList m_lCategories;
   private ItemListener m_lsnItem;
   private JLabel m_lblLibrary;
   private WsAbstractBrowsableTextField m_txtLibrary;
   private ILibrary m_oLibrary;
   private JButton m_btnPreview;
   private WsAbstractAction m_actPreview;
   private JButton m_btnImport;
   private WsAbstractAction m_actImport;

   /**
    * initialize must run before layoutWidgets, because the layout adds the components that
    * initialize creates.
    */
   public ImportUserDefinedFunctionsPanel()
      {
      initialize();
      layoutWidgets();
      setHelpProduct("wdb");
      setHelpTopic("user_def_function");
      }
      
   protected void initialize()
      {
      m_udfModel = new UserDefinedFunctionsModel();
      m_cmbContainer = new WAComboBox();
      m_cmbContainer.setEditable(true);
      m_lblContainer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbContainer, bundle, "ImportUserDefinedFunctionsPanel.Label.Container");
      // Category names come only from what loadCategories manages to read; files that fail are
      // skipped, so the combo may hold fewer entries.
      m_mdlCategories = loadCategories();
      m_lCategories = new ArrayList();
      Category category;
      for (int iCategory = 0; iCategory < m_mdlCategories.getCategories().length; iCategory++)
         {
         category = m_mdlCategories.getCategories()[iCategory];
         m_lCategories.add(category.getName());
         }
      m_cmbContainer.addItems(m_lCategories);
      m_lsnItem = new cItemListener();
      m_cmbContainer.addItemListener(m_lsnItem);
      // With no categories the container stays unset, and Preview and Import then show the
      // need-category-and-library message.
      if (m_lCategories.size() > 0)
         {
         m_cmbContainer.setSelectedIndex(0);
         // Setting the container directly keeps the model in step with the first category even if
         // selecting index 0 raises no item event, for example when that item is already selected.
         m_udfModel.setContainer((String)m_lCategories.get(0));
         }
      m_txtLibrary = new cLibraryTextField();
      m_txtLibrary.getBrowseButton().setToolTipText(bundle.getString("ImportUserDefinedFunctionsPanel.cLibraryTextField.Browse.tip"));
      // On this subclass setEditable(false) also turns the browse button off (false && isEnabled()
      // is false), so the next line must turn it back on or no library could ever be chosen.
      m_txtLibrary.setEditable(false);
      // Enabled on the button itself, because cLibraryTextField.setEnabled(true) would leave it
      // off once isEditable reports false.
      m_txtLibrary.getBrowseButton().setEnabled(true);
      m_lblLibrary = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLibrary, bundle, "ImportUserDefinedFunctionsPanel.LibraryLabel");
      m_lstFunctionSetTypesSource = new DefaultListModel();
      m_lstFunctionSetTypesTarget = new DefaultListModel();
      m_lsnrFunctionSetTypes = new DualListener();
      m_lstFunctionSetTypesTarget.addListDataListener(m_lsnrFunctionSetTypes);
      m_lstFunctionSetTypesSource.addListDataListener(m_lsnrFunctionSetTypes);
      m_dlsFunctionSets = new DualListSelector();
      m_dlsFunctionSets.setPreferredSize(new Dimension(100, 125));
      m_dlsFunctionSets.setDragAndDropEnabled(false);
      m_dlsFunctionSets.setAlternatingSingleButtonStyle(false);
      // The source model starts empty and is filled only after a supported library is picked.
      m_dlsFunctionSets.setModel(m_lstFunctionSetTypesSource);
      m_dlsFunctionSets.setTargetModel(m_lstFunctionSetTypesTarget);
      m_actPreview = new PreviewAction();
      m_actImport = new ImportAction();
      m_btnPreview = new JButton(m_actPreview);
      m_btnImport = new JButton(m_actImport);
      setPreferredSize(new Dimension(450, 500));
      }

   /**
    * Lays the panel out as a single GridBag column: label, combo, library panel, button row, then
    * a weighted empty panel.
    */
   protected void layoutWidgets()
      {
      JPanel btnPanel;
      JPanel panFunctionSets;
      setLayout(new GridBagLayout());
      panFunctionSets = new JPanel();
      TitledBorder titledBorder = WsUIUtilities
         .createTitledBorder(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSetsPanel.title.txt"));
      panFunctionSets.setBorder(titledBorder);
      panFunctionSets.setLayout(new GridBagLayout());
      panFunctionSets.add(m_dlsFunctionSets, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(m_lblContainer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      add(m_cmbContainer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 0, 0));
      JPanel panLibFunctions = new JPanel();
      panLibFunctions.setLayout(new GridBagLayout());
      TitledBorder border = WsUIUtilities.createTitledBorder(bundle.getString("ImportUserDefinedFunctionsPanel.LibFunctionsPanel.title.txt"));
      panLibFunctions.setBorder(border);
      panLibFunctions.add(m_lblLibrary, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
      panLibFunctions.add(m_txtLibrary, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panLibFunctions.add(panFunctionSets, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH, new Insets(5, 0, 10, 00), 0, 0));
      // This empty panel takes the spare vertical weight inside the library panel, so the rows
      // above it keep their size.
      panLibFunctions.add(new JPanel(), new GridBagConstraints(0, 3, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
      add(panLibFunctions, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
      btnPanel = new JPanel();
      btnPanel.setLayout(new GridBagLayout());
      btnPanel.add(m_btnPreview, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      btnPanel.add(m_btnImport, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      add(btnPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 10), 0, 0));
      // This weighted filler takes the panel's spare height, keeping the real rows packed at the
      // top.
      add(new JPanel(), new GridBagConstraints(0, 4, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
      }

   /**
    * Does nothing without a library. Otherwise it replaces both lists: the source gets the model's
    * types in their returned order and the target is emptied, so choices made for an earlier
    * library are not carried over.
    */
   private void loadFunctionSetTypes()
      {
      ArrayList types = new ArrayList();
      try
         {
         if (m_udfModel.getLibrary() != null)
            {
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            // The result is cast, so getFunctionSetTypes must return an ArrayList whose entries
            // are Strings, or the cast and the loop below throw.
            types = (ArrayList)m_udfModel.getFunctionSetTypes();
            if (m_lstFunctionSetTypesSource.size() > 0)
               {
               m_lstFunctionSetTypesSource.clear();
               }
            if (m_lstFunctionSetTypesTarget.size() > 0)
               {
               m_lstFunctionSetTypesTarget.clear();
               }
            for (int iType = 0; iType < types.size(); iType++)
               {
               m_lstFunctionSetTypesSource.addElement((String)types.get(iType));
               }
            }
         }
      finally
         {
         // Runs in the finally block, so the default cursor comes back even if getFunctionSetTypes
         // throws.
         setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
         }
      }

   /**
    * Builds the category model from up to four sources, in order: the built-in Functions resource
    * under the SQL. prefix, then the files named by two optional system properties, then the
    * user-defined functions file. Each file failure is logged as a warning and the categories
    * loaded so far are kept.
    */
   private PropertiesFunctionsModel loadCategories()
      {
      PropertiesFunctionsModel mdl = new PropertiesFunctionsModel();
        
      //read the standard SQL function resource file    
      mdl.load(new WAdminResource(
         com.ralnoro.workspace.visuals.expression.ExpressionPanel.class, "Functions"), "SQL.");
      
      //If an additional functions xml file has been added, it should be loaded in addition to the standard ones
      String sExtraFunctions = System.getProperty("ExpressionPanelAdditionalFunctionsPath");
      // A bad path only logs an invalid-path warning through FileNotFoundException, and a read
      // failure only logs an error-reading warning; neither stops the later sources from loading.
      if (sExtraFunctions != null)
         { 
         try
            {
            InputStream strmExtra = new FileInputStream(sExtraFunctions);
            try {
               mdl.loadXML(strmExtra);
               }
            catch (IOException ex) {
               Workspace.getDefaultLogger().warn(
                  "Error reading categories:" + ex.getLocalizedMessage());
               }
            }
         catch (FileNotFoundException ex) {
            Workspace.getDefaultLogger().warn(
               "Invalid path specified for categories: " + ex.getLocalizedMessage());
            }
         }
      
      //If a teradata specific functions xml file has been added, it should be loaded in addition to the standard ones
      String sTeradataFunctions = System.getProperty("ExpressionPanelTeradataFunctionsPath");   
      
      // Same handling as the previous file: an absent property skips it, and a missing or
      // unreadable file only logs a warning.
      if (sTeradataFunctions != null)
         { 
         try
            {
            InputStream strmExtra = new FileInputStream(sTeradataFunctions);
            try {
               mdl.loadXML(strmExtra);
               }
            catch (IOException ex) {
               Workspace.getDefaultLogger().warn(
                  "Error reading categories:" + ex.getLocalizedMessage());
               }
            }
         catch (FileNotFoundException ex) {
            Workspace.getDefaultLogger().warn(
               "Invalid path specified for categories: " + ex.getLocalizedMessage());
            }
         }
            
      
      //If an additional user-defined xml file has been added, it should be loaded in addition to the standard ones
      String sUDFunctionsFileName = System.getProperty("UserDefinedFunctionsPath");
      // Without the property, the file name falls back to UserDefinedFunctions.xml under the
      // workspace's application data path.
      if (sUDFunctionsFileName == null)
         {        
         Workspace.getWorkspace();
         sUDFunctionsFileName = Workspace.getAppDataFilePath("UserDefinedFunctions.xml");
         }
        
      // Skips the load when neither the property nor the fallback yields a path.
      if (sUDFunctionsFileName != null)
         { 
         try
            {
            InputStream strmUDFs = new FileInputStream(sUDFunctionsFileName);
            try {
               mdl.loadXML(strmUDFs);
               }
            catch (IOException ex) {
               Workspace.getDefaultLogger().warn(
                  "Error reading additional expression panel functions:" + ex.getLocalizedMessage());
               }
            }
         catch (FileNotFoundException ex) {
            Workspace.getDefaultLogger().warn(
               "Invalid path specified for additional expression panel functions: " + ex.getLocalizedMessage());
            }
         }
      
      return mdl;
      }

   /**
    * Returns false, after showing an error dialog, only when a library is set and its DBMS type
    * supports neither model-manager nor native function sets. A null library counts as valid. For
    * example, a library supporting native sets only returns true.
    */
   private boolean isValidLibrary()
      {
      if ((m_udfModel.getLibrary() != null) && 
      	  ((!m_udfModel.getLibrary().getDBMSType().isModelManagerFunctionSetsSupported()) && 
      	  (!m_udfModel.getLibrary().getDBMSType().isNativeFunctionSetsSupported()))) 
         {
         String errMsg = bundle.getString("ImportUserDefinedFunctionsPanel.UnSupportedLibrarySelected.Error.txt");
         String title = bundle.getString("ImportUserDefinedFunctionsPanel.UnSupporedLibrarySelected.Title.txt");
         MessageUtil.displayMessage(errMsg, title, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
         return false;
         }
      return true;
      }
      
   /**
    * Keeps the text part disabled and read-only at all times; the enabled and editable state of
    * the whole field lives only in the browse button.
    */
   private class cLibraryTextField extends WsAbstractBrowsableTextField
      {
      public void setEnabled(boolean bEnabled)
         {
         m_txt.setEnabled(false);
         // The button is on only when bEnabled is true and the field is editable. Because
         // isEditable reports the button state, once the button is off this method alone cannot
         // turn it back on.
         m_btn.setEnabled(bEnabled && isEditable());
         }

      public boolean isEnabled()
         {
         return m_btn.isEnabled();
         }

      public void setEditable(boolean bEditable)
         {
         m_txt.setEditable(false);
         m_btn.setEnabled(bEditable && isEnabled());
         }

      public boolean isEditable()
         {
         // isEnabled and isEditable both report the browse button's state, so the two flags cannot
         // differ.
         return m_btn.isEnabled(); //always allow editing if the browse button is enabled
         }

      protected Border createTextFieldBorder()
         {
         //use a wider left inset when the XP theme is active
         if (WsUIUtilities.isXPThemeActive())
            {
            return new EmptyBorder(1, 5, 1, 0);
            }
         else
            {
            return new EmptyBorder(1, 1, 1, 0);
            }
         }
      
      /**
       * Opens a modal selector with the current library preselected. On OK it stores the pick in
       * the model, shows the name, and reloads the types when the library is supported. Exceptions
       * from setLibrary are reported in message dialogs but do not stop the text and list updates
       * below.
       */
      protected void showDialog()
         {
         ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 2);
         pnl.setSelectedObject(m_udfModel.getLibrary());
         // Selection is optional, so OK with nothing picked returns null and takes the branch that
         // clears the text.
         pnl.setSelectionOptional(true);
         pnl.setHelpProduct("shared");
         pnl.setHelpTopic("select_library_win");
         String sTitle = bundle.getString("ImportUserDefinedFunctionsPanel.cLibraryTextField.LibrarySelector.title.txt");
         WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
         dlg.setResizable(true);
         dlg.show();
         if (dlg.getReturnValue() == WAStandardDialog.OK)
            {
            // The wait cursor goes on the enclosing window, which may be absent; the finally block
            // restores it on every path.
            Window parent = SwingUtilities.getWindowAncestor(this);
            try {
               if (parent != null)
                  {
                  parent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                  }
               SimpleObject lib = pnl.getSelectedObject();
               try
                  {
                  m_udfModel.setLibrary(lib);
                  }
               catch (MdException exc)
                  {
                  MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                  }
               catch (RemoteException re)
                  {
                  Workspace.handleRemoteException(re);
                  }
               catch (WsAppServerCodeException exc)
                  {
                  MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
                  }
               catch (WsAppServerFailException exc)
                  {
                  MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
                  }
               catch (WsAppServerLibraryException exc)
                  {
                  MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(), exc.getLocalizedMessage());
                  }
               if (lib != null)
                  {
                  m_txtLibrary.setText(lib.getName());
                  // An unsupported library shows its name and an error, but both lists keep
                  // whatever they held before.
                  if (isValidLibrary()) loadFunctionSetTypes();                  
                  }
               else
                  {
                  // setLibrary was still called with the null selection above, but the type lists
                  // are left unchanged.
                  m_txtLibrary.setText(null);
                  }
                  
            } finally {
               if (parent != null)
                  {
                  parent.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                  }
            }
            }
         }
      }      
   
   private class DualListener implements ListDataListener
      {
      public void contentsChanged(ListDataEvent e)
         {
          //no-op
         }

      public void intervalAdded(ListDataEvent e)
         {
          //no-op
         }

      public void intervalRemoved(ListDataEvent e)
         {
         //no-op
         }
      }

   private class cItemListener implements ItemListener
      {
      /**
       * Reads the combo's current selection rather than the event item, so every item event for
       * one change stores the same value; the cast requires that value to be a String.
       */
      public void itemStateChanged(ItemEvent e)
         {
         WAComboBox cmBox = (WAComboBox)e.getSource(); 
         Object item = cmBox.getSelectedItem();
         m_udfModel.setContainer((String)item);
         }
      }

   private class PreviewAction extends WsAbstractAction
      {
      public PreviewAction()
         {
         super(bundle, "ImportUserDefinedFunctionsPanel.Preview", 0);
         }
 
      /**
       * Checks in this order: library and non-empty container, then at least one chosen type. Only
       * then does it ask the model for the function sets and show their display names in a
       * Close-only dialog.
       */
      public void actionPerformed(ActionEvent e)
         {
         if (!(m_udfModel.getLibrary() == null) && 
         	 !(m_udfModel.getContainer() == null || m_udfModel.getContainer().equals("")))
            {
            
            if (m_lstFunctionSetTypesTarget.size() == 0)
               {
               MessageUtil.displayMessage(bundle.getString("ImportUserDefinedFunctionModel.Warning.NeedTypesSelected.txt"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
               return;
               }
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            try
               {
                  List sets = null;
                  List typesSelected = new ArrayList();
                  // Splits the chosen types: the native entry becomes a flag and the rest go to
                  // the list. For example, targets [Native, X, Y] give true and [X, Y]; [Native]
                  // alone gives true and an empty list; [X] gives false and [X].
                  boolean bNative = m_lstFunctionSetTypesTarget.contains(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt"));
                  if ((m_lstFunctionSetTypesTarget.size() > 1) || 
         	         ((m_lstFunctionSetTypesTarget.size() == 1) && 
         	         (!(m_lstFunctionSetTypesTarget.contains(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt"))))))
                     {
                     String target;
                     Enumeration targetList = m_lstFunctionSetTypesTarget.elements();
                     while (targetList.hasMoreElements())
                        {
                        target = (String)targetList.nextElement();
                        if (!target.equals(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt")))
                           {
                           typesSelected.add(target);
                           }
                        }
                     }
                  // Runs on the calling thread under the wait cursor; a null result shows no
                  // dialog.
                  sets = m_udfModel.previewFunctionSets(bNative, typesSelected);
                  if (sets != null)
                     {
                     List names = new ArrayList();
                     UserDefinedFunction func;
                     for (int iSet = 0; iSet < sets.size(); iSet++)
                        {
                        // Every element returned by previewFunctionSets must be a
                        // UserDefinedFunction, or this cast throws.
                        func = (UserDefinedFunction)sets.get(iSet);
                        names.add(func.getDisplayName());
                        }
                     Object[] aSets = names.toArray();
                     PreviewPanel pnlFunctions = new PreviewPanel(aSets);
                     String sTitle = bundle.getString("ImportUserDefinedFunctionsPanel.PreviewDialog.Title.txt");
                     WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true);
                     dlg.setCloseButtonVisible(true);
                     dlg.setCancelButtonVisible(false);
                     dlg.setOKButtonVisible(false);
                     dlg.setHelpButtonVisible(false);
                     dlg.setMainPanel(pnlFunctions);
                     dlg.setResizable(true);
                     dlg.show();
                     }
               } 
            finally   
               {
               // Restores the cursor even when the preview call or the dialog throws.
               setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
               }
            }
         else
            {
            MessageUtil.displayMessage(bundle.getString("ImportUserDefinedFunctionModel.Warning.NeedCategoryandLibrary.txt"),
               JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            }
         } 
      }

   private class ImportAction extends WsAbstractAction
      {
      public ImportAction()
         {
         super(bundle, "ImportUserDefinedFunctionsPanel.Import", 0);
         }
 
      /**
       * Applies the same checks as Preview, then runs the import through a progress request whose
       * message names the container and library. It reports the imported count only after the
       * request returns normally.
       */
      public void actionPerformed(ActionEvent e)
         {
         if (!(m_udfModel.getLibrary() == null) && 
         	 !(m_udfModel.getContainer() == null || m_udfModel.getContainer().equals("")))
            {
            
            if (m_lstFunctionSetTypesTarget.size() == 0)
               {
               MessageUtil.displayMessage(bundle.getString("ImportUserDefinedFunctionModel.Warning.NeedTypesSelected.txt"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
               return;
               }
            
            OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
               bundle.formatString("ImportUserDefinedFunctionsPanel.ImportProgressIndicator.Message.txt", 
               m_udfModel.getContainer(), m_udfModel.getLibrary().getName()),
               bundle.getString("ImportUserDefinedFunctionsPanel.ImportProgressIndicator.Title.txt"));

            // The delay value is passed through to OpRequestUI unchanged.
            request.setDelayBeforeProgressCancelDialog(200);
            cBacgroundThread backgroundThread = new cBacgroundThread(request);
            try
               {
               // An InterruptedException from this call skips the completion message and returns
               // quietly.
               request.executeWithCancel(backgroundThread);
               // The count is read from the model after the Runnable has run importFunctionSets,
               // so it reflects that import.
               String sMessage = bundle.formatString("ImportUserDefinedFunctionsPanel.ImportComplete.txt", Integer.valueOf(m_udfModel.getNumberOfUDFsImported()));
               m_udfModel.showSASLog(sMessage);
               }
            catch (InterruptedException ex)
               {
               return;
               }
            }
          else
            {
            MessageUtil.displayMessage(bundle.getString("ImportUserDefinedFunctionModel.Warning.NeedCategoryandLibrary.txt"),
               JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            }
         }
      }

   /**
    * Read-only list of the previewed function names, in a scroll pane with a label above it.
    */
   private class PreviewPanel extends WAPanel
      {
      private Object[] m_aFunctions;
      private JLabel m_lblUDFs;
      private JList m_lUDFs;
      private JScrollPane m_spUDFs;

      public PreviewPanel(Object[] aFunctions)
         {
         m_aFunctions = aFunctions;
         initialize();
         }

      protected void initialize()
         {
         // The JList is built from the array once, so the panel shows a fixed snapshot of the
         // preview.
         m_lUDFs = new JList(m_aFunctions);
         m_lUDFs.setCellRenderer(new cListCellRenderer());
         m_spUDFs = new JScrollPane(m_lUDFs);
         m_spUDFs.setPreferredSize(new Dimension(250, 300));
         m_lblUDFs = WsUIUtilities.createLabelAndToolTipForComponent(m_lUDFs, bundle, "PreviewPanel.Label.UserDefinedFunctions");
         setLayout(new BorderLayout());
         add(m_lblUDFs, BorderLayout.NORTH);
         add(m_spUDFs, BorderLayout.CENTER);
         }

      private class cListCellRenderer extends DefaultListCellRenderer
         {
         /**
          * Reuses the default rendering for colours and selection, then replaces the text with the
          * value and sets a compound icon holding the bundle's function image. The value must be a
          * String, which holds here because the list is built from display names.
          */
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Icon icon;
            WsCompoundIcon iconCompound = new WsCompoundIcon();
            iconCompound.setIconGap(1);
            icon = bundle.getIcon("PreviewPanel.Function.image");
            iconCompound.addIcon(icon);
            setText((String)value);
            // Leaves the cell without an icon when the compound icon ends up empty.
            if (iconCompound.getIconCount() == 0)
               {
               setIcon(null);
               }
            else 
               {
               setIcon(iconCompound);
               }
            return this;
            }
         }
      }

   private class cBacgroundThread implements Runnable
      {
      private OpRequestUI m_request;
    
      public cBacgroundThread(OpRequestUI request)
         {
         m_request = request;
         }
    
      /**
       * Renames the current thread to ImportUDFs, then reads the chosen types again and asks the
       * model to import them. It returns without importing when no type is chosen.
       */
      public void run()
         {
         Thread.currentThread().setName("ImportUDFs");
         
         if (m_lstFunctionSetTypesTarget.size() == 0) return;
                  
         List sets = null;
         List typesSelected = new ArrayList();
         // Uses the same split as Preview: [Native, X] gives bNative true and typesSelected [X],
         // while [X] gives false and [X].
         boolean bNative = m_lstFunctionSetTypesTarget.contains(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt"));
         if ((m_lstFunctionSetTypesTarget.size() > 1) || 
         	((m_lstFunctionSetTypesTarget.size() == 1) && 
         	(!(m_lstFunctionSetTypesTarget.contains(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt"))))))
            {
            String target;
            Enumeration targetList = m_lstFunctionSetTypesTarget.elements();
            while (targetList.hasMoreElements())
               {
               target = (String)targetList.nextElement();
               if (!target.equals(bundle.getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt")))
                  {
                  typesSelected.add(target);
                  }
               }
            }
         // The model keeps the result; ImportAction later reads it through
         // getNumberOfUDFsImported.
         m_udfModel.importFunctionSets(bNative, typesSelected);
         }
      }
   }
