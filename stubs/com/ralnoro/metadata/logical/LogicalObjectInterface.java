// Stand-in for the metadata server and model: LogicalObjectInterface, a repository object with the operations the folders offer.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import javax.swing.Icon;

public interface LogicalObjectInterface extends SimpleLogicalObjectInterface {
    Root getRoot();

    Icon getIcon();

    boolean isRenameAllowed() throws LogicalTypeException, RemoteException;

    boolean isDeleteAllowed() throws LogicalTypeException, RemoteException;

    boolean ischeckOutAllowed() throws LogicalTypeException, RemoteException;

    boolean isExportAllowed() throws LogicalTypeException;

    boolean isValidName(String name) throws LogicalTypeException, RemoteException;

    void refresh(Root object) throws LogicalTypeException, RemoteException;

    void rename(String name, OperationUserInteractionInterface op) throws LogicalTypeException, RemoteException;

    void delete(OperationUserInteractionInterface op) throws LogicalTypeException, RemoteException;

    void checkOut(Root project, OperationUserInteractionInterface op) throws LogicalTypeException, RemoteException;

    void move(FolderInterface folder) throws LogicalTypeException, RemoteException;
}
