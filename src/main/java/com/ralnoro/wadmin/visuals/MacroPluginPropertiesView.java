package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.wadmin.prompts.visuals.PromptDesignTimePropertyTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The property sheet of a generated transformation: the same pages as the MacroPluginWizard that
 * creates it (general, source code, options and transform properties), then notes and the
 * advanced tabs. Source code and ports live in the transformation's GetXML template, so saving
 * them rewrites that template and raises the prototype's version, which marks the steps of jobs
 * made from the older template as out of date.
 */
public class MacroPluginPropertiesView extends WorkspaceOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(MacroPluginPropertiesView.class);

   /**
    * Matches a whole TextStore start tag with its attributes; \b keeps names such as TextStores
    * out.
    */
   private static final Pattern TEXTSTORE_TAG = Pattern.compile("<TextStore\\b[^>]*>"); //$NON-NLS-1$
   /**
    * The value cannot hold a double quote, so the match ends at the attribute's closing quote.
    */
   private static final Pattern STORED_TEXT = Pattern.compile("StoredText=\"[^\"]*\""); //$NON-NLS-1$
   /**
    * DOTALL lets the port block span lines; the reluctant match stops at the first closing
    * UsingPrototype.
    */
   private static final Pattern PORTS = Pattern.compile("<UsingPrototype><Prototype Name=\"PFDTEMPLATE\">.*?</UsingPrototype>", Pattern.DOTALL); //$NON-NLS-1$
   private static final Pattern TARGETS = Pattern.compile("<ClassifierTargets>.*?</ClassifierTargets>", Pattern.DOTALL); //$NON-NLS-1$

   public MacroPluginPropertiesView()
   {
   }

   public WAPropertyTabGroup createView()
   {
      super.createView();

      // This view is built only for prototypes, so the metadata is cast once for all tabs.
      Prototype prototype = (Prototype) m_metadata;
      WAPropertyTabGroup tabs = new WAPropertyTabGroup();
      tabs.addTab(bundle.getString("MacroPluginWizard.General.Title"), new cGeneralTab(prototype)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("MacroPluginWizard.Editor.Title"), new cSourceCodeTab(prototype)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("MacroPluginWizard.Options.Title"), new PromptDesignTimePropertyTab(m_metadata, "trans_gen_sascode_options")); //$NON-NLS-1$ //$NON-NLS-2$
      tabs.addTab(bundle.getString("MacroOptionsTransformPropertiesTab.title"), new cTransformPropertiesTab(prototype)); //$NON-NLS-1$
      tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata)); //$NON-NLS-1$

      if (getShouldShowAdvancedTabs())
      {
         tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata)); //$NON-NLS-1$
         tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata)); //$NON-NLS-1$
         addAuthorizationTab(tabs, m_metadata);
      }
      return tabs;
   }

   /**
    * The code of the transformation: the StoredText of the SASCODE text store in its GetXML
    * template; empty when there is none. The attribute is read as written, so the line breaks
    * that an XML parser would turn into spaces are kept.
    */
   private static String getSourceCode(Prototype prototype) throws MdException, RemoteException
   {
      String sGetXML = MacroPluginUtilities.getGetXML(prototype);
      if (sGetXML == null)
         return ""; //$NON-NLS-1$
      Matcher m = TEXTSTORE_TAG.matcher(sGetXML);
      while (m.find())
      {
         String sTag = m.group();
         // The role is found by a plain substring test on the start tag.
         if (sTag.indexOf("TextRole=\"SASCODE\"") > -1) //$NON-NLS-1$
         {
            Matcher mText = STORED_TEXT.matcher(sTag);
            // A SASCODE store without StoredText gives empty code.
            if (!mText.find())
               return ""; //$NON-NLS-1$
            String sValue = mText.group();
            // Strips StoredText=" and the closing quote, then unescapes, e.g. StoredText="a &lt;
            // b" gives a < b.
            return StringEscapeUtils.unescapeXml(sValue.substring("StoredText=\"".length(), sValue.length() - 1)); //$NON-NLS-1$
         }
      }
      return ""; //$NON-NLS-1$
   }

   /**
    * Writes the code into the StoredText of the SASCODE text store of the GetXML template.
    */
   private static void setSourceCode(Prototype prototype, String sCode) throws MdException, RemoteException
   {
      String sGetXML = MacroPluginUtilities.getGetXML(prototype);
      if (sGetXML == null)
         return;
      // The code is passed through cleanStringForXML before it goes inside the quotes;
      // getSourceCode unescapes it on reading.
      String sStoredText = "StoredText=\"" + Workspace.getMdFactory().getOMIUtil().cleanStringForXML(sCode) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
      Matcher m = TEXTSTORE_TAG.matcher(sGetXML);
      while (m.find())
      {
         String sTag = m.group();
         if (sTag.indexOf("TextRole=\"SASCODE\"") > -1) //$NON-NLS-1$
         {
            // quoteReplacement keeps $ and \ in the code literal; a tag without StoredText is left
            // unchanged.
            String sNewTag = STORED_TEXT.matcher(sTag).replaceFirst(Matcher.quoteReplacement(sStoredText));
            // Only the first SASCODE store is rewritten; without one, nothing is written.
            MacroPluginUtilities.setGetXML(prototype, sGetXML.substring(0, m.start()) + sNewTag + sGetXML.substring(m.end()));
            return;
         }
      }
   }

   /**
    * Rewrites the ports of the GetXML template from the templates panel, as the wizard writes
    * them: the association properties right after the TransformationStep start tag, and one work
    * table a minimum output as the classifier targets.
    */
   private static void updatePorts(Prototype prototype, MacroOptionsTemplatesPanel panel) throws MdException, RemoteException
   {
      String sGetXML = MacroPluginUtilities.getGetXML(prototype);
      if (sGetXML == null)
         return;
      String sPorts = MacroPluginUtilities.populateAssociationProperties(prototype, panel).toString();
      Matcher m = PORTS.matcher(sGetXML);
      // An existing port block is replaced; otherwise the ports go right after the
      // TransformationStep start tag.
      if (m.find())
         sGetXML = sGetXML.substring(0, m.start()) + sPorts + sGetXML.substring(m.end());
      else
      {
         int iStart = sGetXML.indexOf('>', sGetXML.indexOf("<TransformationStep")) + 1; //$NON-NLS-1$
         sGetXML = sGetXML.substring(0, iStart) + sPorts + sGetXML.substring(iStart);
      }

      // The name is escaped because it is written inside an attribute.
      String sName = Workspace.getMdFactory().getOMIUtil().cleanStringForXML(prototype.getName());
      List outputNames = panel.getListOfMacroNames(false);
      StringBuffer sbTargets = new StringBuffer("<ClassifierTargets>"); //$NON-NLS-1$
      // One work table per minimum output, e.g. a minimum of 2 with names [A] gives Desc A and
      // Desc _OUTPUT1.
      for (int g = 0; g < panel.getMinOutputs(); g++)
      {
         String sOutput = outputNames != null && outputNames.size() > g ? (String) outputNames.get(g) : "_OUTPUT" + g; //$NON-NLS-1$
         sbTargets.append("<WorkTable Name=\"").append(sName).append("\" Desc=\"").append(sOutput).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      sbTargets.append("</ClassifierTargets>"); //$NON-NLS-1$
      m = TARGETS.matcher(sGetXML);
      // Targets are replaced only when the template already has a ClassifierTargets block; none is
      // added otherwise.
      if (m.find())
         sGetXML = sGetXML.substring(0, m.start()) + sbTargets + sGetXML.substring(m.end());
      MacroPluginUtilities.setGetXML(prototype, sGetXML);
   }

   /**
    * Name, description, owning folder and process library folder of the transformation. The
    * template carries the name and description too, so it is brought up to date with them.
    */
   protected class cGeneralTab extends WAPropertyTab
   {
      private Prototype m_prototype;
      private MacroGeneralPanel m_pnlGeneral;

      public cGeneralTab(Prototype prototype)
      {
         m_prototype = prototype;
         setHelpProduct("wdb"); //$NON-NLS-1$
         setHelpTopic("trans_gen"); //$NON-NLS-1$
         m_pnlGeneral = new MacroGeneralPanel(prototype);
         listenForDataChangesTo(m_pnlGeneral);
         setLayout(new BorderLayout());
         add(m_pnlGeneral, BorderLayout.CENTER);
      }

      public void populateStore() throws MdException, RemoteException
      {
         m_pnlGeneral.populateStore();
         super.populateStore();
      }

      public void moveDataToView() throws MdException, RemoteException
      {
         m_pnlGeneral.moveDataToView();
         setDataChanged(false);
      }

      public void moveDataToStore() throws MdException, RemoteException
      {
         m_pnlGeneral.moveDataToStore();
         // Runs after the panel has stored the new name and description, so the template takes
         // them.
         TransformManager.updateTransformNameAndDescription(m_prototype);
         setDataChanged(false);
      }

      public boolean validateData()
      {
         return m_pnlGeneral.validateData();
      }

      public void setEditable(boolean bEditable)
      {
         super.setEditable(bEditable);
         m_pnlGeneral.setEditable(bEditable);
      }
   }

   /**
    * The code that the transformation generates, in a code editor.
    */
   protected class cSourceCodeTab extends WAPropertyTab
   {
      private Prototype m_prototype;
      private CodeEditor m_editor;

      public cSourceCodeTab(Prototype prototype)
      {
         m_prototype = prototype;
         setHelpProduct("wdb"); //$NON-NLS-1$
         setHelpTopic("trans_gen_sascode"); //$NON-NLS-1$
         m_editor = new CodeEditor(Workspace.getWorkspace().getCodeEditorDefaults());
         m_editor.setPreferredSize(new Dimension(200, 100));
         listenForDataChangesTo(m_editor.getEditorPane());
         setLayout(new BorderLayout());
         add(m_editor, BorderLayout.CENTER);
      }

      public void moveDataToView() throws MdException, RemoteException
      {
         // Listening is off so loading the code does not mark the tab changed.
         setListeningForChanges(false);
         m_editor.setText(getSourceCode(m_prototype));
         setListeningForChanges(true);
         setDataChanged(false);
      }

      public void moveDataToStore() throws MdException, RemoteException
      {
         // Unchanged code is not written, so the version is not raised by saves made on other
         // tabs.
         if (!hasDataChanged())
            return;
         setSourceCode(m_prototype, m_editor.getText());
         // The version is raised only after the new code is in the template.
         MacroPluginUtilities.updatePrototypeVersion(m_prototype);
         setDataChanged(false);
      }

      public void setEditable(boolean bEditable)
      {
         super.setEditable(bEditable);
         // The editor takes read-only, the inverse of editable.
         m_editor.SetReadOnly(!bEditable);
      }

      public void saveSettingsAndCleanUp()
      {
         if (m_editor != null)
            m_editor.cleanup();
         super.saveSettingsAndCleanUp();
      }
   }

   /**
    * Inputs, outputs and their templates; a change rewrites the ports of the template.
    */
   protected class cTransformPropertiesTab extends WAPropertyTab
   {
      private Prototype m_prototype;
      private MacroOptionsTransformPropertiesPanel m_pnlTransformProperties;

      public cTransformPropertiesTab(Prototype prototype)
      {
         m_prototype = prototype;
         setHelpProduct("wdb"); //$NON-NLS-1$
         setHelpTopic("trans_gen_transform_props"); //$NON-NLS-1$
         m_pnlTransformProperties = new MacroOptionsTransformPropertiesPanel(prototype);
         listenForDataChangesTo(m_pnlTransformProperties);
         setLayout(new BorderLayout());
         add(m_pnlTransformProperties, BorderLayout.CENTER);
      }

      public void populateStore() throws MdException, RemoteException
      {
         m_pnlTransformProperties.populateStore();
         super.populateStore();
      }

      public void moveDataToView() throws MdException, RemoteException
      {
         m_pnlTransformProperties.moveDataToView();
         setDataChanged(false);
      }

      public void moveDataToStore() throws MdException, RemoteException
      {
         // An unchanged tab leaves the ports and the version alone.
         if (!hasDataChanged())
            return;
         // The panel stores its lists first, since updatePorts reads them, and the version is
         // raised last.
         m_pnlTransformProperties.moveDataToStore();
         updatePorts(m_prototype, m_pnlTransformProperties.getTemplatesPanel());
         MacroPluginUtilities.updatePrototypeVersion(m_prototype);
         setDataChanged(false);
      }

      public boolean validateData()
      {
         return m_pnlTransformProperties.validateData();
      }

      public void setEditable(boolean bEditable)
      {
         super.setEditable(bEditable);
         m_pnlTransformProperties.setEditable(bEditable);
      }
   }
}
