/*
 * Builds the property tab group for a data validation transformation step. It starts with a
 * general tab, then one DataValidationPropertyTab each for Invalid, Missing, Duplicate and Custom,
 * followed by code condition, process source, mappings and notes tabs. Extended attribute, generic
 * general and authorization tabs are added only when advanced tabs are to be shown. Every tab gets
 * the same metadata object, and tabs appear in the order they are added.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class DataValidationTransformationStepView extends WorkspaceOMAView {

   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationTransformationStepView.class);

   public WAPropertyTabGroup createView(){

      WAPropertyTabGroup tabs = new WAPropertyTabGroup();

      List CodeConditions = new ArrayList();
      // Add the custom "No Transformation" code condition
      CodeConditions.add(bundle.getString("DataValidation.CodeCondition.notrans"));

      tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
      // The type strings passed here must match the names DataValidationPropertyTab checks. Each
      // of these tabs resolves its rules from the first transformation when this metadata reports
      // the type TransformationStep.
      tabs.addTab(bundle.getString("DataValidation.InvalidTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Invalid"));
      tabs.addTab(bundle.getString("DataValidation.MissingTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Missing"));
      tabs.addTab(bundle.getString("DataValidation.DuplicateTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Duplicate"));
      tabs.addTab(bundle.getString("DataValidation.CustomTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Custom"));
      // The code condition tab gets the one-entry list built above as its extra choices.
      tabs.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(m_metadata, CodeConditions));
      tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
      // The cast requires m_metadata to be a TransformationStep, or it throws ClassCastException.
      tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)m_metadata));
      tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

      // The three advanced tabs are appended after the notes tab, with authorization last.
      if (getShouldShowAdvancedTabs())
      {
         tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
         tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

        // Incorporate Authorization tab
        addAuthorizationTab(tabs, m_metadata);
      }

      return tabs;

   }

}
