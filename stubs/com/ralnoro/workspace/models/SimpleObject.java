// Stand-in for the host framework's models package: SimpleObject.
package com.ralnoro.workspace.models;

/** The light handle the host passes around for a repository object: its name, id and types. */
public interface SimpleObject
{
    String getName();

    String getID();

    String getMetadataType();

    String getPublicType();

    boolean isPublicObject();
}
