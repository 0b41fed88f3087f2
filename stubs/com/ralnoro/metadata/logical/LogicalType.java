// Stand-in for the metadata server and model: LogicalType, one kind of logical object and its factory.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.rmi.RemoteException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class LogicalType implements TypeInterface, ObjectFactoryInterface {
    private final String m_publicType;

    public LogicalType(String publicType) {
        m_publicType = publicType;
    }

    public String getMetadataType() {
        return Factory.metadataTypeOf(m_publicType);
    }

    public String getPublicType() {
        return m_publicType;
    }

    /** The public type in words: "PhysicalTable" reads "Physical Table". */
    public String getDisplayType() {
        return m_publicType.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    /** A blank placeholder of the asked size; the type's art is missing. */
    public Icon getIcon(int size) {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }

    public ObjectFactoryInterface getObjectFactory() {
        return this;
    }

    public LogicalObjectInterface createItemFromMetadataObject(Root object) throws LogicalTypeException {
        return Factory.getInstance().object(object);
    }

    /**
     * The actions the type offers for an object: for a folder, the stored-process type offers the
     * making of a new stored process in it; other types offer none of their own.
     */
    public Action[] getActions(LogicalObjectInterface object, Root metadata, Object context) {
        if ("StoredProcess".equals(m_publicType) && metadata instanceof Tree) {
            return new Action[] { new NewStoredProcess((Tree) metadata) };
        }
        return new Action[0];
    }

    /** Asks for the new stored process's name (one is required) and saves it in the folder. */
    private static class NewStoredProcess extends AbstractAction {
        private final Tree m_folder;

        NewStoredProcess(Tree folder) {
            super("New Stored Process");
            m_folder = folder;
        }

        public void actionPerformed(ActionEvent e) {
            String name = "";
            while (name.trim().length() == 0) {
                name = JOptionPane.showInputDialog(Workspace.getWorkspace(), "Name:", "New Stored Process",
                        JOptionPane.PLAIN_MESSAGE);
                if (name == null) {
                    return;
                }
                if (name.trim().length() == 0) {
                    MessageUtil.displayMessage("A stored process needs a name.", JOptionPane.ERROR_MESSAGE);
                }
            }
            try {
                Root process = Workspace.getMdFactory().createComplexMetadataObject(m_folder.getObjectStore(),
                        name.trim(), "ClassifierMap", m_folder.getRepositoryID());
                process.setPublicType("StoredProcess");
                process.getTrees().add(m_folder);
                process.updateMetadataAll();
            } catch (MdException | RemoteException ex) {
                MessageUtil.displayMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public String toString() {
        return getDisplayType();
    }
}
