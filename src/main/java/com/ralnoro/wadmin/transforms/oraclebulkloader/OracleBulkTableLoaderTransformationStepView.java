/*
 * Builds the set of property tabs for a transformation step's window and composes that window's
 * title from the step's target table. createView assembles the general, process source, mappings,
 * status handling and notes tabs, adding three further tabs only when advanced tabs are enabled.
 * getFrameTitle follows the step to its first transformation, then to that map's first target
 * table and the table's schema, appending the table name and then a DBMS name or placeholder text.
 * Metadata errors on that path are reported to the user and the remaining title parts are skipped.
 */
package com.ralnoro.wadmin.transforms.oraclebulkloader;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.CodeConditionPropertyTab;
import com.ralnoro.wadmin.visuals.MappingsPropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OracleBulkTableLoaderTransformationStepView extends WorkspaceOMAView {

    private static WAdminResource bundle = WAdminResource.getBundle(OracleBulkTableLoaderTransformationStepView.class);
  
    public WAPropertyTabGroup createView() {
        super.createView();
        // These labels go to the status-handling tab in the order 4, 5, 6, 7, 8, 1, 2, 3.
        List CodeConditions = new ArrayList();
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo4.notrans"));
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo5.notrans"));
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo6.notrans")); 
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo7.notrans"));
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo8.notrans"));
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo1.notrans"));
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo2.notrans"));
        CodeConditions.add(bundle.getString("TableLoaderTransformationStepView.CodeActionCombo3.notrans"));

        MappingsPropertyTab tabMappings = new MappingsPropertyTab((TransformationStep)m_metadata,5);  
        // The mappings tab is allowed to edit and flush non-work tables.
        tabMappings.setEditNonWorkTables(true);
        tabMappings.setFlushNonWorkTables(true);

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();

        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),new ProcessSourcePropertyTab(m_metadata,true, "Hide",false,true));
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"),tabMappings);
        tabs.addTab(bundle.getString("StatusHandlingPropertyTab.Title.txt"), new CodeConditionPropertyTab(m_metadata,CodeConditions));

        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),new WANotesPropertyTab(m_metadata));

        // The extended attributes, generic general and authorization tabs are added only when
        // advanced tabs are enabled.
        if (getShouldShowAdvancedTabs()) {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }

        return tabs;
    }
    
    
    public String getFrameTitle() {
	    	try
	    	{
    
	    		// Starts from the superclass title; metadata that is not a TransformationStep gets
	    		// that title back unchanged.
	    		String title = super.getFrameTitle();
	    		if ( m_metadata instanceof TransformationStep )
	    		{
	    			TransformationStep tStep = (TransformationStep)m_metadata;
	    
		        // Get the Target Table name
		        List	transformations=null;
		        try
		        {
		            // If this lookup fails, the error is shown and transformations stays null, so
		            // the title gets no table part.
		            transformations=tStep.getTransformations();
		        }
		        catch (MdException exc)
		        {
		           MessageUtil.displayMetadataExceptionMessage(exc,"Accessing");
		        }
		        catch (RemoteException re)
		        {
		            Workspace.handleRemoteException(re);
		        }
		    
		        if(transformations != null && !transformations.isEmpty())
		   	    	{
		   	    		// Only the first transformation is used, and it is cast to ClassifierMap.
		   	    		ClassifierMap cMap = (ClassifierMap)transformations.get(0);
		   	    		List	classifierTargets = null;
		   	    	
		   	      	try
		   	      	{
		   	      		classifierTargets=cMap.getClassifierTargets();
		   	      	}
		   	      	catch (MdException exc)
		   	      	{
		   	      		MessageUtil.displayMetadataExceptionMessage(exc,"Accessing");
		   	      	}
		   	      	catch (RemoteException re)
		   	      	{
		   	      		Workspace.handleRemoteException(re);
		   	      	}
		   	      
		   	      
		   	      	if ( classifierTargets != null && !classifierTargets.isEmpty() )
		   	      	{
		   	      		// Only the first target is used, and it is cast to PhysicalTable.
		   	      		PhysicalTable pTable = (PhysicalTable) classifierTargets.get(0);
		   	      		String tableName = pTable.getSASTableName();
		   	      		// A null or empty table name is replaced by the bundle's no-table-name
		   	      		// text.
		   	      		if ( tableName == null || tableName.length() == 0 )
		   	      			tableName = bundle.getString("TableLoaderTransformationStepView.NoTableName.txt");
		   	      		title += " : " + tableName;
	
		   	      		RelationalSchema schema = null;
	
		   	      		// Add the DBMS name if the table has a library
		   	      		try
		   	      		{
		   	      			// If the schema lookup fails, schema stays null and the no-library
		   	      			// text is appended instead of a DBMS name.
		   	      			schema = pTable.getTablePackage();
		   	      		}
		   	      		catch (MdException exc)
		   	      		{
		   	      			MessageUtil.displayMetadataExceptionMessage(exc,"Accessing");
		   	      		}
		   	      		catch (RemoteException re)
		   	      		{
		   	      			Workspace.handleRemoteException(re);
		   	      		}
		   	      
		   	      		// Starts empty, so a RemoteException in the lookup below still appends " :
		   	      		// " followed by nothing.
		   	      		String dbmsName = "";
		   	      		if ( schema != null )
		   	      		{
		   	      			try
		   	      			{
		   	      				dbmsName = TransformUtil.getDBMSProductName(pTable);
		   	      			}
		   	      			catch (MdException exc)
		   	      			{
		   	      				// A metadata error here is shown in the title as the
		   	      				// no-deployed-components text rather than reported to the user.
		   	      				dbmsName = bundle.getString("TableLoaderTransformationStepView.NoDeployedComponents.txt");
		   	      			}
		   	      			catch (RemoteException re)
		   	      			{
		   	      				Workspace.handleRemoteException(re);
		   	      			}
		   	      			// With every lookup successful the title reads base title, " : ",
		   	      			// table name, " : ", DBMS name.
		   	      			title += " : " + dbmsName;
		   	      		}
		   	      		else
		   	      		{
		   	      			title += " : " + bundle.getString("TableLoaderTransformationStepView.NoLibrary.txt");
		   	      		}
	
		   	      		// The frame title is set only when a target table was found; otherwise the
		   	      		// title is just returned.
		   	      		getFrame().setTitle(title);
		   	    	}
	    		}
	    	}
	    		return title;
	    	}
	    	catch ( RemoteException ex )
	    	{
	    		// A RemoteException that no inner handler catches is reported and null is returned
	    		// instead of a title.
	    		Workspace.handleRemoteException(ex);
	    		return null;
	    	}
    }

    
}
