/*
 * Builds the property dialog for a queue writer step as an ordered group of tabs. A QueueModel is
 * made from the step with "MSMQ" and false, and it feeds the message options tab. The step's
 * source table is then looked up, loaded into a columns model and shown in the columns tab.
 * General, status handling, parameter, process and notes tabs come next, and the
 * extended-attribute, advanced and authorization tabs are added last, only when advanced tabs are
 * enabled.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.prompts.visuals.PromptDesignTimePropertyTab;
import com.ralnoro.wadmin.visuals.CodeConditionPropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class QueueWriterTransformationStepView extends WorkspaceOMAView {
    private static WAdminResource bundle = WAdminResource.getBundle(QueueWriterTransformationStepView.class);

    public WAPropertyTabGroup createView() {
        // The group the superclass returns is ignored; the tabs are built from scratch in a new
        // group below.
        super.createView();
        // These three combo names are given only to the status handling tab further down.
        List CodeConditions = new ArrayList();
        CodeConditions.add("CodeActionCombo1");
        CodeConditions.add("CodeActionCombo2");
        CodeConditions.add("CodeActionCombo3");
		// m_metadata must be a TransformationStep here and in the source table lookup, or the
		// casts throw ClassCastException.
		QueueModel model = new QueueModel((TransformationStep)m_metadata,"MSMQ",false);
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(
            bundle.getString("QueueWriterTransformationStepView.GeneralTab.Title.txt"),
            new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(
            bundle.getString("QueueWriterTransformationStepView.MessageOptions.Title.txt"),
            new QueueMessageOptionsTab(model));
		// If the lookup fails, the error is shown to the user and sourceTable stays null. The view
		// is still built, and the null table goes to both the columns model and the columns tab.
		DataTable sourceTable=null;
		try{
			sourceTable = QueueUtil.getWriterSourceTable((TransformationStep)m_metadata);
		}catch(MdException ex){
            MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
		}catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		// The table is set on the model before the tab is built, so the tab gets the model already
		// loaded with that table.
		QueueColumnsModel m_colsModel = new QueueColumnsModel(true);
        m_colsModel.setMetadataTable(sourceTable);
        tabs.addTab(
			bundle.getString("QueueWriterTransformationStepView.Columns.Title.txt"),
			new QueueColumnsTab(sourceTable, m_colsModel,false,true));
        tabs.addTab(
            bundle.getString(
                "QueueWriterTransformationStepView.StatusHandlingTab.Title.txt"),
            new CodeConditionPropertyTab(m_metadata, CodeConditions));
        tabs.addTab(
            bundle.getString("QueueWriterTransformationStepView.Parameters.Title.txt"),
            new PromptDesignTimePropertyTab(m_metadata, PromptDesignTimePropertyTab.DEFAULT_PARAMETER_HELPID));
        tabs.addTab(
            bundle.getString(
                "QueueWriterTransformationStepView.ProcessTab.Title.txt"),
            new ProcessSourcePropertyTab(m_metadata,true,"Hide",false,true));
        tabs.addTab(
            bundle.getString(
                "QueueWriterTransformationStepView.NotesTab.Title.txt"),
            new WANotesPropertyTab(m_metadata));

        // The extended-attribute, advanced and authorization tabs come last, after notes, and only
        // when the advanced-tab setting allows them.
        if (getShouldShowAdvancedTabs()) {
            tabs.addTab(
                bundle.getString(
                    "QueueWriterTransformationStepView.ExtendedAttributesTab.Title.txt"),
                new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(
                bundle.getString(
                    "QueueWriterTransformationStepView.AdvancedTab.Title.txt"),
                new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }

        return tabs;
    }
}
