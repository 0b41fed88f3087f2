// Stand-in for the ETL model framework: IModel, the set of model objects loaded for one editor, with events and undo.
package com.ralnoro.etl.models;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import com.ralnoro.metadata.remote.MdFactory;

public interface IModel
{
    void addModelListener(IModelListener listener);
    void removeModelListener(IModelListener listener);
    void setModelEventsEnabled(boolean bEnabled);
    IObject getObject(String sID);
    IObjectFactory getObjectFactory();
    String createIDForNewObject(String sParentID);
    boolean isEditable();
    UndoManager getUndoManager();
    void setUndoManager(UndoManager manager);
    boolean isUndoSupported();
    void setUndoSupported(boolean bSupported);
    void undoableEditHappened(UndoableEdit edit);
    boolean isUndoing();
    void startCompoundUndoable();
    void endCompoundUndoable();
    void discardCompoundUndoable();
    void loadFromOMR(MdFactory factory) throws java.rmi.RemoteException;
    void loadFromOMR(IPersistableObject obj, MdFactory factory) throws java.rmi.RemoteException;
    void saveToOMR(MdFactory factory) throws java.rmi.RemoteException;
    void dispose();
}
