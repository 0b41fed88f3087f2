// Stand-in for the metadata server and model: LogicalObject, a repository object with the operations the folders offer.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;
import javax.swing.Icon;

public class LogicalObject implements LogicalObjectInterface, ExportItemInterface {
    protected Root m_root;

    public LogicalObject(Root root) {
        m_root = root;
    }

    public Root getRoot() {
        return m_root;
    }

    public String getID() {
        return MdRepository.idOf(m_root);
    }

    public String getName() {
        return m_root.mdGet("Name", String.class);
    }

    public TypeInterface getTypeInterface() {
        return Factory.getInstance().type(Factory.publicTypeOf(m_root));
    }

    public Icon getIcon() {
        return getTypeInterface().getIcon(16);
    }

    private boolean isLocked() {
        return m_root.mdGet("LockedBy", String.class).length() > 0;
    }

    public boolean isRenameAllowed() {
        return !isLocked();
    }

    public boolean isDeleteAllowed() {
        return !isLocked();
    }

    public boolean ischeckOutAllowed() {
        return m_root.mdGet("ChangeState", String.class).length() == 0;
    }

    public boolean isExportAllowed() {
        return true;
    }

    /** A name has some text and no folder separator. */
    public boolean isValidName(String name) {
        return name != null && name.trim().length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    public void refresh(Root object) {
        m_root = object;
    }

    public void rename(String name, OperationUserInteractionInterface op) throws LogicalTypeException, RemoteException {
        if (!isValidName(name)) {
            throw new LogicalTypeException("Not a valid name: " + name);
        }
        m_root.mdSet("Name", name);
        save();
    }

    public void delete(OperationUserInteractionInterface op) throws LogicalTypeException {
        MdRepository.get().delete(m_root);
        save();
    }

    public void checkOut(Root project, OperationUserInteractionInterface op) throws LogicalTypeException {
        if (!ischeckOutAllowed()) {
            throw new LogicalTypeException(getName() + " is checked out already.");
        }
        m_root.mdSet("ChangeState", "Checked out to " + MdRepository.idOf(project));
        m_root.mdSet("LockedBy", System.getProperty("user.name"));
        save();
    }

    /** Null when the object may go to the folder, else why not. */
    public MoveDisallowedCause checkMoveAllowed(FolderInterface folder) {
        if (isLocked()) {
            return new MoveDisallowedCause(getName() + " is locked.");
        }
        for (Root t = folder == null ? null : folder.getRoot(); t != null; t = t.mdGet("ParentTree", Root.class)) {
            if (t == m_root) {
                return new MoveDisallowedCause(getName() + " cannot move into itself.");
            }
        }
        return null;
    }

    public MoveDisallowedCause checkMoveAllowed() {
        return isLocked() ? new MoveDisallowedCause(getName() + " is locked.") : null;
    }

    /** Takes the object out of its folders and puts it in the given one. */
    public void move(FolderInterface folder) throws LogicalTypeException {
        MoveDisallowedCause cause = checkMoveAllowed(folder);
        if (cause != null) {
            throw new LogicalTypeException(cause.toString());
        }
        Root target = folder.getRoot();
        AssociationList trees = m_root.mdList("Trees");
        for (Object t : new java.util.ArrayList(trees)) {
            ((Root) t).mdList("Members").remove(m_root);
            ((Root) t).mdList("SubTrees").remove(m_root);
        }
        trees.clear();
        // a folder stands under its parent folder alone, an object among the folder's members
        if (m_root instanceof Tree) {
            m_root.mdList("SoftwareComponents").clear();
            m_root.mdSet("ParentTree", target);
        } else {
            target.mdList("Members").add(m_root);
        }
        save();
        try {
            java.util.Map moved = new java.util.HashMap();
            moved.put(getID(), m_root.getCMetadataType());
            com.ralnoro.workspace.Workspace.getMdFactory().fireMdObjectsModified(new com.ralnoro.metadata.remote.MdFactoryEvent(this, moved));
        } catch (RemoteException e) {
            throw new LogicalTypeException(e.getMessage(), e);
        }
    }

    private void save() throws LogicalTypeException {
        try {
            MdRepository.get().save();
        } catch (MdException e) {
            throw new LogicalTypeException(e.getMessage(), e);
        }
    }
}
