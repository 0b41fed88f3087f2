/*
 * Builds the tab group shown as the property view of a Fork transformation step. Seven tabs are
 * always added in a fixed order, and the extended attribute, generic general and authorization
 * tabs follow only when advanced tabs are enabled. Every tab wraps the same metadata object, and
 * tab titles come from this class's resource bundle.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.TransformationStep;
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
 * Property view for the Fork transformation step.
 */

public class ForkTransformationStepView extends WorkspaceOMAView
{
	
	private static WAdminResource bundle = WAdminResource.getBundle(ForkTransformationStepView.class);
	
	/**
	 * @return the tab group of the view
	 */
	public WAPropertyTabGroup createView() 
	{
		// The superclass result is ignored; only the group built below is returned.
		super.createView();
		
		WAPropertyTabGroup tabs = new WAPropertyTabGroup();
		tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), 			new WAGeneralPropertyTab(m_metadata));
		// These three fork-specific tabs need a TransformationStep, so a metadata object of any
		// other type fails here with a ClassCastException.
		tabs.addTab(bundle.getString("ParameterMappingPropertyTab.Title.txt"), new ParameterMappingPropertyTab((TransformationStep) m_metadata));
		tabs.addTab(bundle.getString("ForkOptionsPropertyTab.Title.txt"),		  new ForkOptionsPropertyTab((TransformationStep) m_metadata));
		tabs.addTab(bundle.getString("ForkColumnsPropertyTab.Title.txt"),		  new ForkColumnsPropertyTab((TransformationStep) m_metadata));

		// Only one code-action key goes to the status handling tab; the capacity of 3 is just an
		// initial size.
		List lCodeConditions = new ArrayList(3);
		lCodeConditions.add("CodeActionCombo17");

		tabs.addTab(bundle.getString("StatusHandlingPropertyTab.Title.txt"),  new CodeConditionPropertyTab(m_metadata, lCodeConditions));
		tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),   new ProcessSourcePropertyTab(m_metadata,true,""));
		tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), 		  new WANotesPropertyTab(m_metadata));
		
		// Advanced tabs always come after the notes tab, with authorization last.
		if (getShouldShowAdvancedTabs())
		{
		    tabs.addTab( bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata) );
		    tabs.addTab( bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata) );
		    addAuthorizationTab(tabs, m_metadata);
        
		}    
		return tabs;
		
	}  
}
