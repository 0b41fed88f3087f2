package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;

import java.rmi.RemoteException;

/**
 * A transform that removes metadata of its own that is not removed together with a table of
 * its step.
 */
public interface TransformTableMetadataCleanUpInterface {

    /**
     * Errors of the metadata server pass to the caller, so the cleanup can stop part way.
     */
    public void cleanMetadata(TransformationStep step) throws MdException, RemoteException;
}
