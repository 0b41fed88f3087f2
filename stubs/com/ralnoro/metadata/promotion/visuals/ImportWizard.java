// Stand-in for the metadata server and model: ImportWizard, reads a package file into a folder as new objects.
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JFileChooser;

public class ImportWizard extends WAStandardDialog {
    private final Root m_target;
    private final TypeInterface[] m_types;
    private final Map m_imported = new LinkedHashMap();
    private String m_repositoryID;
    private int m_returnValue = CANCEL;

    public ImportWizard(Tree target, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        this((Root) target, types, title);
    }

    public ImportWizard(SoftwareComponent target, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        this((Root) target, types, title);
    }

    private ImportWizard(Root target, TypeInterface[] types, String title) {
        super((Frame) null, title, true);
        m_target = target;
        m_types = types;
    }

    /** The repository that the imported objects go to. */
    public void changeRepositoryID(String repositoryID) {
        m_repositoryID = repositoryID;
    }

    /** Asks for a package file and makes its objects in the target; objects of no folder join the target folder; a file that is no package is reported. */
    public void show() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(getTitle());
        if (chooser.showOpenDialog(getOwner()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Map<String, CMetadata> made = MdRepository.get().importObjects(chooser.getSelectedFile(), m_target);
            for (Map.Entry<String, CMetadata> e : made.entrySet()) {
                m_imported.put(e.getKey(), MdRepository.idOf(e.getValue()));
            }
            m_returnValue = OK;
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
    }

    public int getReturnValue() {
        return m_returnValue;
    }

    public boolean objectsWereImported() {
        return !m_imported.isEmpty();
    }

    /** The ids of the new objects by their ids in the package. */
    public Map getTargetObjectIDs() {
        return m_imported;
    }
}
