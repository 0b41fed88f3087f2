package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WsAppServerCodeException;

import java.rmi.RemoteException;

/**
 * The differences between an imported source and the objects of a target location, as the
 * differences view shows them. Objects are named by FQID and metadata type; attribute values come
 * as {source value, target value}, compared objects and associations as rows of {FQID, type,
 * location}, where the location is "S" for the source only, "T" for the target only, or both.
 */
public interface DifferencesInterface {

    /**
     * Returns the object store the compared objects are read into.
     */
    public MdObjectStore getStore( );

    /**
     * Returns the FQID of the group that new objects go to, or an empty string if none.
     */
    public String getGroupForNewObjects( );

    /**
     * Returns the date and time the comparison was last updated.
     */
    public String getLastComparisonUpdatedDate( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException;

    /**
     * Returns the compared top-level objects as rows of {FQID, type, location, code}.
     */
    public String[][] getComparedObjects( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException;

    /**
     * Returns the names of the attributes compared for the metadata type.
     */
    public String[] getAttributes( String sType );

    /**
     * Returns the names of the associations compared for the metadata type.
     */
    public String[] getAssociations( String sType );

    /**
     * Returns true if the object differs between source and target.
     */
    public boolean hasObjectChanged( String sFQID, String sType )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException;

    /**
     * Returns true if the attribute of the object differs between source and target.
     */
    public boolean hasAttributeChanged( String sFQID, String sType, String sAttribute )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException;

    /**
     * Returns true if the association of the object differs between source and target.
     */
    public boolean hasAssociationChanged( String sFQID, String sType, String sAssociation )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException;

    /**
     * Returns the {source value, target value} of the attribute of the object.
     */
    public String[] getAttributeValues( String sFQID, String sType, String sAttribute )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException;

    /**
     * Returns the objects of the association of the object as rows of {FQID, type, location}.
     */
    public String[][] getAssociation( String sFQID, String sType, String sAssociation )
            throws WsAppServerCodeException, MdException, RemoteException,
            ComparisonResultsException;

    /**
     * Releases the resources held for the comparison.
     */
    public void dispose( );
}
