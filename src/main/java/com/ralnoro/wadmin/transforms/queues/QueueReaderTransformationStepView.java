/*
 * Builds the property tabs for a queue reader transformation step. It wraps the step's metadata in
 * a QueueModel switched to reader mode, then adds the general, message options, columns, status
 * handling, parameters, process and notes tabs in that order. The columns tab is fed from the
 * model's reader target table, and the status handling tab gets three code action combo names. The
 * extended attributes, advanced and authorization tabs are appended only when
 * getShouldShowAdvancedTabs returns true.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.prompts.visuals.PromptDesignTimePropertyTab;
import com.ralnoro.wadmin.visuals.CodeConditionPropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The view class for a QueueReaderTransformationStep
 */
public class QueueReaderTransformationStepView extends WorkspaceOMAView
{
  private static WAdminResource bundle = WAdminResource.getBundle(QueueReaderTransformationStepView.class);
	/**
	 * constructor.
	 */
	public QueueReaderTransformationStepView() {
		// Empty constructor.
	}

	/**
	 * Defines the property tabs of the view. Tabs within the group are added
	 * in the order shown below; the advanced tabs are only added when they
	 * should be shown.
	 */
	@Override
	public WAPropertyTabGroup createView() {
		// The superclass result is discarded; the group returned is the one built below.
		super.createView();
    // These identifiers are passed unchanged to the CodeConditionPropertyTab added for status
    // handling.
    List CodeConditions = new ArrayList();

    CodeConditions.add("CodeActionCombo1");
    CodeConditions.add("CodeActionCombo2");
    CodeConditions.add("CodeActionCombo3");

    // The model gets the literal queue type "MSMQ" and a true flag, and reader mode is set before
    // any tab receives the model.
    QueueModel model = new QueueModel ((TransformationStep)m_metadata, "MSMQ", true);
    model.setReader (true);

		WAPropertyTabGroup tabs = new WAPropertyTabGroup();
		tabs.addTab(bundle.getString("QueueReaderTransformationStepView.GeneralTab.Title.txt"),new WAGeneralPropertyTab(m_metadata));
    // The column model is created with false and handed only to the columns tab, together with the
    // reader target table.
    QueueColumnsModel m_colsModel = new QueueColumnsModel(false);
    tabs.addTab(bundle.getString("QueueReaderTransformationStepView.MessageOptions.Title.txt"),new QueueMessageOptionsTab(model));
    tabs.addTab(bundle.getString("QueueReaderTransformationStepView.Columns.Title.txt"),new QueueColumnsTab (model.getReaderTargetTable(), m_colsModel, true, false));
    tabs.addTab(bundle.getString("QueueReaderTransformationStepView.StatusHandlingTab.Title.txt"),new CodeConditionPropertyTab(m_metadata, CodeConditions));
    tabs.addTab(bundle.getString("QueueReaderTransformationStepView.Parameters.Title.txt"),new PromptDesignTimePropertyTab(m_metadata, PromptDesignTimePropertyTab.DEFAULT_PARAMETER_HELPID));
    tabs.addTab(bundle.getString("QueueReaderTransformationStepView.ProcessTab.Title.txt"),new ProcessSourcePropertyTab(m_metadata, true, "Hide", false, true));
		tabs.addTab(bundle.getString("QueueReaderTransformationStepView.NotesTab.Title.txt"),new WANotesPropertyTab(m_metadata));
							
		// Any tab added here follows the notes tab, so the tab order above stays fixed.
		if(getShouldShowAdvancedTabs())
		{
			tabs.addTab(bundle.getString("QueueReaderTransformationStepView.ExtendedAttributesTab.Title.txt"),new WAExtAttrPropertyTab(m_metadata));
		    tabs.addTab(bundle.getString("QueueReaderTransformationStepView.AdvancedTab.Title.txt"),new WsGenericGeneralPropertyTab(m_metadata));
		    addAuthorizationTab (tabs, m_metadata);
	    }

		return tabs;
	}

}
