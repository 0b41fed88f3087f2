/*
 * Reconciles the source tables in a transformation step's class map with the source tables a query
 * uses, matching them by FQID. Tables from the main query and from its subqueries are gathered
 * together, and every TargetTable entry is ignored. Class-map sources that no query table matches
 * are deleted from the open editor panel while before-delete handling is off. Query tables that
 * are new to the class map are then dropped into the step, with auto-map briefly turned off for
 * subquery tables. Finally the class-map metadata is updated and the object store is flushed.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains some utility methods for interfacing between the SQL model and the PFD tree view
 */
public class SQLUtil {


    /**
     * Discovers the source tables which need to be added to or removed from the PFD Class Map
     * based on the perspective of the query given.
     *
     * @param query The query to perspective from.
     */
    public static void updatePFDTables(SQLModel model, Query query) {
       
        // newPFDTables collects the DataTables to drop into the step, kept free of duplicates by
        // case-insensitive FQID; removePFDTables collects class-map sources that no query table
        // matches.
        ArrayList newPFDTables = new ArrayList();
        ArrayList removePFDTables = new ArrayList();
        ArrayList sourceTables = new ArrayList();
        sourceTables.addAll(query.getSourceTables());

        // queryTables is also kept on its own so that the add loop can later tell which new tables
        // came from a subquery.
        List queryTables = query.getSubQuerySourceTables();
        sourceTables.addAll(queryTables);
        try {
            ClassifierMap mainCM = model.getClassifierMap();
            AssociationList pfdSourceTables = mainCM.getClassifierSources();
            // size is read once, before any removal, and the add pass compares against the class
            // map as it was first read.
            int size = pfdSourceTables.size();
            boolean pfdEmpty = false;
            // With an empty class map there is nothing to remove, and each query table only has to
            // be checked against the pending add list.
            if(size == 0)
                pfdEmpty = true;
            else
                for(int i = 0; i < pfdSourceTables.size(); i++) {
                // Example: the class map holds A and B and the query uses A and C; B finds no
                // match and is queued for removal, while C is queued for adding.
                DataTable table = (DataTable)pfdSourceTables.get(i);
                boolean found = false;
                for(int j = 0; j < sourceTables.size(); j++) {
                    AbstractTable srcTable = (AbstractTable)sourceTables.get(j);
                    // Target tables are skipped here and in the add pass, so the query's target is
                    // never treated as a source.
                    if(!(srcTable instanceof TargetTable)){
                        DataTable srcDataTable = ((AbstractTable)sourceTables.get(j)).getDataTable();
                        if(srcDataTable != null && table.getFQID().equalsIgnoreCase(srcDataTable.getFQID())) {
                            found = true;
                            break;
                        }
                    }
                }
                if(!found)
                    removePFDTables.add(table);
            }
            for(int i = 0; i < sourceTables.size(); i++) {
                AbstractTable srcTable = (AbstractTable)sourceTables.get(i);
                if(!(srcTable instanceof TargetTable)){
                    DataTable table = srcTable.getDataTable();
                    // A source table that has no DataTable is neither added nor matched.
                    if(table == null) {
                        
                    }else if(pfdEmpty) {  // add to list
                        boolean doesExist = false;
                        for(int j = 0; j < newPFDTables.size(); j++) {
                            DataTable newTable = (DataTable)newPFDTables.get(j);
                            if(newTable.getFQID().equalsIgnoreCase(table.getFQID())) {
                                doesExist = true;
                                break;
                            }
                        }
                        if(!doesExist)
                            newPFDTables.add(table);
                    } else {
                        boolean doesExist = false;
                        // A table already in the class map is not added again; only a table
                        // missing from it is then checked against the pending list.
                        for(int j = 0; j < size; j++) {
                            DataTable pfdTable = (DataTable)pfdSourceTables.get(j);
                            if(pfdTable.getFQID().equals(table.getFQID())) {
                                doesExist = true;
                                break;
                            }
                        }
                        if(!doesExist) {
                            doesExist = false;
                            for(int k = 0; k < newPFDTables.size(); k++) {
                                DataTable newTable = (DataTable)newPFDTables.get(k);
                                if(newTable.getFQID().equalsIgnoreCase(table.getFQID())) {
                                    doesExist = true;
                                    break;
                                }
                            }
                            if(!doesExist)
                                newPFDTables.add(table);
                        }
                    }
                }                
            }
            // remove the PFD tables from the pfd visual tree.
            TransformationStep transStep = model.getTransformationStep();     
            // Null when no editor view is open for the step's job; removals are then skipped, but
            // additions and the metadata update still run.
            PFDPanel parentPanel = getPFDPanel(transStep);

            // Suppress the before-delete handling while the tables are removed here.
            PFDUtil.enableOnBeforeDeleteEvent(false, transStep); 

            // The finally block turns before-delete handling back on even if a deletion throws.
            try{
                if(parentPanel != null) {
                    for(int i = 0; i < removePFDTables.size(); i++) {
                        DataTable table = (DataTable)removePFDTables.get(i);
                        if(parentPanel != null) {
                            ArrayList list = new ArrayList();
                            list.add(table);
                            // remove from pfd datatables class map for further lookups for adding purpose
                            pfdSourceTables.remove(table);
                            // Each table is taken out of the classifier sources before the panel
                            // delete, so that list no longer holds it; tables are deleted one at a
                            // time in single-element lists.
                            parentPanel.pfdDeleteObjects(list, false);
                        }
                    }
                }
            }finally{
                PFDUtil.enableOnBeforeDeleteEvent(true, transStep);
            }

            for(int i = 0; i < newPFDTables.size(); i++) {
                DataTable table = (DataTable) newPFDTables.get(i);
                // When adding tables from a subquery, auto-map is turned off while the table is dropped.
                boolean isAQueryTable = false;
                // A new table counts as a subquery table when a non-target subquery source has the
                // same FQID, ignoring case.
                for(int j=0; j<queryTables.size(); j++) {
                    AbstractTable qAbsTable = (AbstractTable) queryTables.get(j);
                            
                    if(!(qAbsTable instanceof TargetTable)){
                        DataTable qTable = qAbsTable.getDataTable();

                        // A non-target subquery table without a DataTable is skipped, as with the
                        // null guard used above.
                        if(qTable != null && qTable.getFQID().equalsIgnoreCase(table.getFQID())) {
                            isAQueryTable = true;
                            break;
                        }
                    }
                }
                boolean isAutoMap = false;
                if(isAQueryTable){
                    //If automap is enabled, turn it off.
                    isAutoMap = MappingUtil.isAutoMapEnabled(transStep);
                    if(isAutoMap){
                        MappingUtil.setAutomapEnabled(transStep,false);
                    }
                }
                // Adds the table as a source of the step, using the model's object store.
                PFDUtil.dropSourceObject(transStep, table, model.getObjectStore());
                if(isAQueryTable && isAutoMap){
                    // reset the automap to its original state
                    MappingUtil.setAutomapEnabled(transStep,isAutoMap);
                }
            }
            // Runs once, after all removals and additions; the flush that follows pushes the new
            // sources to the parent store.
            mainCM.updateMetadataAll();

            // flush the new source tables added to the transformation step
            // to the parent store.
            model.getObjectStore().flushUpdatesToParentStore();
        } catch (MdException  me) {
             // In silent mode the error text is only printed to standard output, with no line
             // break; otherwise MessageUtil reports it.
             if (model.isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                com.ralnoro.workspace.MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        } catch (RemoteException re) {
            // Both catch blocks end the method, so any step after the failing call does not run.
            Workspace.handleRemoteException(re);
        }

    }

    /**
     * Finds the job that owns the step and looks up an editor view that already exists for it; it
     * returns that view's panel, or null when no such view is found.
     */
    public static PFDPanel getPFDPanel(TransformationStep mdTS) throws MdException, RemoteException{

        Job mdJob = PFDUtil.getJobForTransformationStep(mdTS);
        WAPFDEditorOMAView omaView =  (WAPFDEditorOMAView) WsViewFactory.findExistingView(mdJob, WAPFDEditorOMAView.class.getName());
        return  omaView != null ? omaView.getPFDPanel() : null;
    }
}
