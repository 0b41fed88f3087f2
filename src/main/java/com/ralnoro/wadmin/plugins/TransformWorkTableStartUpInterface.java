package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;

import java.rmi.RemoteException;

/**
 * A transform that makes the work table of a new step itself.
 */
public interface TransformWorkTableStartUpInterface {

    /**
     * Errors of the metadata server pass to the caller instead of giving a null table.
     */
    public WorkTable makeWorkTable(TransformationStep step) throws MdException, RemoteException;
}
