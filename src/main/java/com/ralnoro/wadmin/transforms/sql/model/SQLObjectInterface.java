package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * An object of the SQL model that is loaded from, and stored back to, the metadata, and that
 * frees its metadata when it is disposed.
 */
public interface SQLObjectInterface {

    /**
     * Overwrites the model data with the data found on the metadata object.
     */
    void moveDataToModel() throws MdException, RemoteException;

    /**
     * Writes the model data to the metadata object.
     */
    void moveDataToStore() throws MdException, RemoteException;

    /**
     * Frees the metadata and the references held by this object.
     */
    void dispose();
}
