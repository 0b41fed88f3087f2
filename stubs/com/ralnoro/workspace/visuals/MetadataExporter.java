// Stand-in for the host framework's visuals package: MetadataExporter, the metadata export wizard; in place of the metadata bridge it writes one format, the repository's own XML.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The metadata export wizard: writes the tables and libraries of a folder (the FOLDER wizard data,
 * else the default folder), with their parts (columns, an external file's file), to a file in
 * the repository's own XML, its one format.
 */
public class MetadataExporter extends WAWizardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(MetadataExporter.class);

    /** True when there is no format to export to; the repository's own XML is always there. */
    public boolean m_noTypes = false;

    public MetadataExporter(Frame owner, String sTitle)
    {
        super(owner, sTitle, true);
    }

    public void show()
    {
        try
        {
            SimpleObject folder = (SimpleObject) getWizardData("FOLDER");
            CMetadata tree = folder != null ? MdRepository.get().getObject(folder.getID())
                : WsMetadataUtil.getDefaultFolder(Workspace.getMdFactory().createObjectStore());
            if (tree == null)
            {
                MessageUtil.displayMessage(bundle.getString("MetadataExporter.NoFolder.txt"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            List<CMetadata> objects = new ArrayList<CMetadata>();
            for (Object o : tree.mdList("Members"))
                if (o instanceof DataTable || o instanceof RelationalSchema)
                    MdRepository.collect((CMetadata) o, objects);
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(getTitle());
            if (chooser.showSaveDialog(getOwner()) != JFileChooser.APPROVE_OPTION)
                return;
            try (Writer out = new FileWriter(chooser.getSelectedFile()))
            {
                out.write(MdRepository.get().toXML(objects));
            }
        }
        catch (IOException | MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing"); //$NON-NLS-1$
        }
    }
}
