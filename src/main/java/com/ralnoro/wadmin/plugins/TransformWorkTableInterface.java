package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;

import java.rmi.RemoteException;

/**
 * A transform that makes the work tables of its steps itself.
 */
public interface TransformWorkTableInterface {

    /** Makes the work table that stands for the table as a target of the map. */
    public WorkTable makeWorkTable(DataTable table, ClassifierMap map) throws MdException, RemoteException;

    /** Whether the work table can be made again for the step once the table is removed. */
    public boolean recreateWorkTable(DataTable table, TransformationStep step) throws MdException, RemoteException;
}
