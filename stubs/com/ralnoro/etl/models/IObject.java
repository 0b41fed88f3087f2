// Stand-in for the ETL model framework: IObject, any object of a model.
package com.ralnoro.etl.models;

import com.ralnoro.workspace.models.SimpleObject;

public interface IObject extends SimpleObject
{
    String getID();
    IModel getModel();
    String getName();
    void setName(String sName);
    String getDescription();
    void setDescription(String sDescription);
    String getPublicType();
    String getUserProperty(String sName);
    void setUserProperty(String sName, String sValue);
    boolean isComplete();
    boolean isChanged();
    void setChanged(boolean bChanged);
    void dispose();
}
