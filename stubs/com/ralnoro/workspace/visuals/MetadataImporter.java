// Stand-in for the host framework's visuals package: MetadataImporter, the metadata import wizard; in place of the metadata bridge it reads one format, the repository's own XML.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JFileChooser;

/**
 * The metadata import wizard: reads a file of the repository's own XML, its one format, into a
 * folder (the GROUP wizard data, else the default folder) as new objects.
 */
public class MetadataImporter extends WAWizardDialog
{
    /** True when there is no format to import from; the repository's own XML is always there. */
    public boolean m_noTypes = false;

    public MetadataImporter(Frame owner, String sTitle, boolean bModal)
    {
        super(owner, sTitle, bModal);
    }

    public void show()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(getTitle());
        if (chooser.showOpenDialog(getOwner()) != JFileChooser.APPROVE_OPTION)
            return;
        try
        {
            CMetadata target = (CMetadata) getWizardData("GROUP");
            if (target == null)
                target = WsMetadataUtil.getDefaultFolder(Workspace.getMdFactory().createObjectStore());
            if (target == null)
                target = MdRepository.get().getFoldersRoot();
            // the folder and the new objects are reloaded where they are shown
            Map changed = new LinkedHashMap();
            changed.put(target.getFQID(), target.getCMetadataType());
            for (CMetadata o : MdRepository.get().importObjects(chooser.getSelectedFile(), target).values())
                changed.put(o.getFQID(), o.getCMetadataType());
            MdFactory factory = Workspace.getMdFactory();
            factory.fireMdObjectsModified(new MdFactoryEvent(factory, changed));
        }
        catch (MdException | java.rmi.RemoteException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
        }
    }
}
