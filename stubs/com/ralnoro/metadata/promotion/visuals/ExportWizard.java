// Stand-in for the metadata server and model: ExportWizard, writes the chosen objects to a package file.
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JFileChooser;

public class ExportWizard extends WAStandardDialog {
    private final List<CMetadata> m_objects = new ArrayList<>();
    private final List<String> m_types = new ArrayList<>();

    public ExportWizard(SimpleLogicalObjectInterface[] objects, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        super((Frame) null, title, true);
        for (TypeInterface t : types) {
            m_types.add(t.getPublicType());
        }
        for (SimpleLogicalObjectInterface o : objects) {
            if (o instanceof LogicalObjectInterface && m_types.contains(o.getTypeInterface().getPublicType())) {
                MdRepository.collect(((LogicalObjectInterface) o).getRoot(), m_objects);
            }
        }
    }

    /** Exports the component's folders with what they hold. */
    public ExportWizard(SoftwareComponent component, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        this(new LogicalObjectInterface[0], types, title);
        for (Object tree : component.mdList("SoftwareTrees")) {
            MdRepository.collect((CMetadata) tree, m_objects);
        }
    }

    /** Asks for the package file and writes the objects to it. */
    public void show() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(getTitle());
        if (chooser.showSaveDialog(getOwner()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (Writer out = new FileWriter(chooser.getSelectedFile())) {
            out.write(MdRepository.get().toXML(m_objects));
        } catch (IOException | MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
        }
    }

    public List getExportedObjects() {
        return new ArrayList(Arrays.asList(m_objects.toArray()));
    }
}
