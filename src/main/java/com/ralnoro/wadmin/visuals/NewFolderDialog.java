/*
 * Creates a folder (a Tree object) under a parent folder or a software component. The inner panel
 * fills in a unique default name and starting owner in moveDataToView. validateData requires an
 * owner and a name that is unique within it. moveDataToStore builds the Tree in a private object
 * store created during moveDataToView and makes it the dialog's metadata object. writeMetadata
 * then wraps the Tree as the SimpleObject returned by getNewFolder, and saveSettingsAndCleanUp
 * disposes of the store.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class NewFolderDialog extends WAPropertyDialog
{
    private static WAdminResource bundle     = WAdminResource.getBundle(NewFolderDialog.class);
    /**
     * Starting owner folder. When it is null, the store's default folder is used instead.
     */
    private SimpleObject          m_parentFolder;
    private cMainPanel            m_pnlMain;
    private SimpleObject          m_folder;
    /**
     * Set by moveDataToStore. writeMetadata reads its name, FQID and types, so it must be set
     * first.
     */
    private Tree                  m_newFolder;
    /**
     * Created in moveDataToView, used by makeFolder, and disposed and cleared in
     * saveSettingsAndCleanUp.
     */
    private MdObjectStore         m_store;

    public NewFolderDialog(java.awt.Frame frm)
    {
        this(frm, null);
    }

    public NewFolderDialog(java.awt.Frame frm, SimpleObject parentFolder)
    {
        super(frm, true);
        m_newFolder = null;
        m_store = null;
        m_parentFolder = parentFolder;
        setTitle(bundle.getString("NewFolderDialog.Title.txt"));                   //$NON-NLS-1$
        initialize();
        setHelpProduct("wdb");                                     //$NON-NLS-1$
        setHelpTopic("folder_wizard");                             //$NON-NLS-1$
    }

    protected void initialize()
    {
        super.initialize();

        // Create General tab
        m_pnlMain = new cMainPanel();
        setMainPanel(m_pnlMain);
        setResizable(true);
    }

    public SimpleObject getNewFolder()
    {
        return m_folder;
    }

    /**
     * Passes false to the superclass. This method disposes the dialog itself, and only when
     * bCleanUp is true, after m_folder has been built.
     */
    protected void writeMetadata(boolean bCleanUp)
    {
        super.writeMetadata(false);

        try
        {
            // If this read fails, m_folder keeps its previous value, which is null on the first
            // save.
            m_folder = new SimpleObjectImpl(m_newFolder.getName(), m_newFolder.getFQID(), m_newFolder
                    .getCMetadataType(), m_newFolder.getPublicType());
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        if (bCleanUp)
            dispose();
    }

    private class cMainPanel extends WAPanel
    {
        private static final long serialVersionUID = 1L;

        protected WAGeneralPanel  m_generalPanel;

        public cMainPanel()
        {
            initialize();
        }

        protected void initialize()
        {
            m_generalPanel = new WAGeneralPanel(null, null, false, false,
                    false, true);
            // Allows the root folder to be chosen as the owner, and checks the name as it is
            // entered.
            m_generalPanel.setAllowRootFolderSelection(true);
            m_generalPanel.enableNameValidation(true);
            setLayout(new BorderLayout());
            add(m_generalPanel, BorderLayout.CENTER);
        }

        public void moveDataToView()
        {
            try
            {
                // A new store is created, named after the dialog class; makeFolder later builds
                // the Tree in it.
                m_store = Workspace.getMdFactory().createObjectStore(null,
                        NewFolderDialog.class.getSimpleName());
                m_generalPanel.moveDataToView();
                String newName = WsMetadataNameUtil.getUniqueNameForType(
                        Tree.class.getSimpleName(),
                        bundle.getString("NewFolderDialog.DefaultFolderName.txt")); //$NON-NLS-1$
                m_generalPanel.setNameField(newName);
                // A given parent is converted into a Tree in this store; with no parent, the
                // store's default folder is used.
                Tree mdoFolder = (m_parentFolder == null) ? WsMetadataUtil
                        .getDefaultFolder(m_store)
                        : (Tree) ObjectConverter.getInstance()
                                .convertToJOMAObject(m_store, m_parentFolder);
                m_generalPanel.setOwningTree(mdoFolder);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e,
                        "Accessing"); //$NON-NLS-1$
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
            catch (ServiceException se)
            {
                MessageUtil.displayServiceExceptionMessage(se);
            }
        }

        public void moveDataToStore()
        {
            try
            {
                m_newFolder = makeFolder(m_store);
                NewFolderDialog.this.setMetadataObject(m_newFolder);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e,
                        "Accessing"); //$NON-NLS-1$
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }

        public boolean validateData()
        {
            boolean state = m_generalPanel.validateData();
            if (state == false)
                return state;
            Tree tree = null;
            // When a software component is chosen, tree stays null, so only the component is
            // checked for a duplicate name. Without a component, an owning folder is required and
            // becomes the scope of the uniqueness check.
            SoftwareComponent sc = m_generalPanel.getOwningSoftwareComponent();
            if (sc == null)
            {
                tree = m_generalPanel.getOwningTree();
                if (tree == null)
                {
                    MessageUtil.displayMessage(bundle
                            .getString("NewFolderDialog.MissingFolder.txt"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            if (tree != null)
            {
                boolean bIsUniqueName = WsMetadataNameUtil
                        .isNameUniqueInFolder(m_generalPanel
                                .getNameComponent().getText(), tree,
                                "Folder"); //$NON-NLS-1$
                if (!bIsUniqueName)
                {
                    MessageUtil
                            .displayMessage(
                                    bundle
                                            .getString("NewFolderDialog.DuplicateName.Message.txt"), //$NON-NLS-1$
                                    bundle
                                            .getString("NewFolderDialog.DuplicateName.Title.txt"), //$NON-NLS-1$
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                    return false;
                }
            }
            if (sc != null)
            {
                boolean bIsUniqueName = WsMetadataNameUtil
                        .isNameUniqueInFolder(m_generalPanel
                                .getNameComponent().getText(), sc,
                                "Folder"); //$NON-NLS-1$
                if (!bIsUniqueName)
                {
                    MessageUtil
                            .displayMessage(
                                    bundle
                                            .getString("NewFolderDialog.DuplicateName.Message.txt"), //$NON-NLS-1$
                                    bundle
                                            .getString("NewFolderDialog.DuplicateName.Title.txt"), //$NON-NLS-1$
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                    return false;
                }
            }
            return true;
        }

        public void saveSettingsAndCleanUp()
        {
            try
            {
                // Disposes only a store that is still live. Clearing the field means a later load
                // starts with a new store.
                if (m_store != null && !m_store.isDisposed())
                    m_store.dispose();
                m_store = null;
                Workspace.getWorkspace().getMdObjectFactory()
                        .dumpDetailHashMap();
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }

        /**
         * The repository ID comes from one of three places. With change management on, it is
         * characters 9 through 16 of the default repository's FQID. Otherwise it is the owning
         * tree's repository ID, or the software component's if there is no tree. validateData
         * guarantees one of the two is set.
         */
        private Tree makeFolder(MdObjectStore store) throws RemoteException,
                MdException
        {
            Tree tree = null;
            String reposID = null;
            if (Workspace.getWorkspace().isChangeManagementOn())
            {
                CMetadata repos = Workspace.getWorkspace()
                        .getDefaultRepository();
                reposID = repos.getFQID().substring(9, 17);
            }
            else
            {
                Tree owningTree = m_generalPanel.getOwningTree();
                if (owningTree != null)
                {
                    reposID = owningTree.getRepositoryID();
                }
                else
                {
                    SoftwareComponent sc = m_generalPanel
                            .getOwningSoftwareComponent();
                    reposID = sc.getRepositoryID();
                }
            }
            tree = (Tree) Workspace.getMdFactory()
                    .createComplexMetadataObject(store, null, "", //$NON-NLS-1$
                            Tree.class.getSimpleName(), reposID, null);
            // The tree type, public type and usage version are fixed for every folder made here.
            // Only the name, description and owner come from the panel.
            tree.setTreeType("BIP Folder"); //$NON-NLS-1$
            tree.setPublicType("Folder"); //$NON-NLS-1$
            tree.setUsageVersion(Folder.CURRENT_VERSION.encode());
            
            tree.setName(m_generalPanel.getNameComponent().getText());
            tree.setDesc(m_generalPanel.getDescriptionComponent().getText());
            Tree owningTree = m_generalPanel.getOwningTree();
            if (owningTree != null)
            {
                // The owning folder's FQID is also passed to WsMetadataUtil.setDefaultFolder.
                tree.setParentTree(owningTree);
                WsMetadataUtil.setDefaultFolder(owningTree.getFQID());
            }
            else
            {
                SoftwareComponent sc = m_generalPanel
                        .getOwningSoftwareComponent();
                // When there is no owning folder, the new folder is linked to the software
                // component instead of a parent tree.
                if (sc != null)
                    tree.getSoftwareComponents().add(sc);
            }
            return tree;
        }
    }
}
