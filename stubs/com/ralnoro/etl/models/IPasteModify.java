// Stand-in for the ETL model framework: IPasteModify, an object that adjusts itself when it is pasted.
package com.ralnoro.etl.models;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.MdException;

public interface IPasteModify
{
    List<IObject> pasteAction() throws MdException, RemoteException;
    List<IPasteModify> getPasteChildObjects();
}
