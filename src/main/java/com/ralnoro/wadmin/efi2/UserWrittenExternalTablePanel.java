package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.OMRExternalFile;
import com.ralnoro.wadmin.visuals.SourceCodePanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.EFIDataModel;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * This class provides user interface elements to allow the user to create a
 * user-written external table.
 * <p>
 * Besides the source code panel this object only adds the code required to
 * display the metadata in <code>EFIDataModel</code>.  All other user
 * interface and data handling code exists in other objects.
 * <p>
 * Note that this code and panel only handle metadata.
 * @see <code>EFIDataModel</code>
 * @see <code>SourceCodePanel</code>
 */
public class UserWrittenExternalTablePanel extends WsDescriptionWizardTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(UserWrittenExternalTablePanel.class);

    /**
     * The stored TableDataModel object; this comes from the EFIDataModel
     * object.
     */
    private EFIDataModel m_mdlTable;

    /**
     * The user interface panel used to allow user-written sql code to be
     * entered into the tab.
     * @see <code>SourceCodePanel</code>
     */
    private SourceCodePanel m_pnlSource;

    /**
     * The flag for moveDataToView to know whether to actually restore the
     * view.  When back button on wizard is pressed this is set to True, so
     * moveDataToView leaves the view unchanged; moveDataToStore sets it
     * back to False.
     * @see <code>onBack</code>
     * @see <code>moveDataToView</code>
     * @see <code>moveDataToStore</code>
     */
    private boolean m_preserveView;

    /**
     * Creates the user-written external table tab.  Note that the result of
     * this code stores the <code>EFIDataModel</code> object that is used to
     * retrieve the values displayed by the tab, and also used to store the
     * values changes in the user interface panels.
     * @see <code>EFIDataModel</code>
     */
    public UserWrittenExternalTablePanel(EFIDataModel mdlTable){
        //  Set the description
        super(bundle.getString("UserWrittenExternalTablePanel.Description.txt"));
        m_mdlTable = mdlTable;
        m_preserveView = false;

        setHelpProduct("wdb");
        setHelpTopic("source_code_external");

        initialize();
    }

    /**
     * Builds the source code panel and fills the whole tab with it. Called once from the
     * constructor, so m_pnlSource is set before any data exchange uses it.
     */
    protected void initialize(){
        //  Displays the information for user-written sql code
        m_pnlSource = new SourceCodePanel(bundle.getString("UserWrittenExternalTablePanel.MetadataSourceCodeName.txt"),  //$NON-NLS-1$
                                          bundle.getString("UserWrittenExternalTablePanel.MetadataSourceCodeDescription.txt"));    //$NON-NLS-1$

        setLayout(new BorderLayout());
        add(m_pnlSource, BorderLayout.CENTER);
    }

    /**
     * Transfer data between user interface and object store.  If
     * <code>bSaveToModel</code> is set to false, this method will
     * transfer from the store to the user interface.  If it is set
     * to true, the method will transfer from the user interface to the
     * metadata store.
     * <p>
     * This calls the methods in <code>EFIDataModel</code>, passing in the
     * ExternalFile object.  The object's basic information (name,
     * description, etc.) is transferred to the ExternalFile before the
     * view is updated.
     * @see <code>EFIDataModel</code>
     * @see <code>SourceCodePanel</code>
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
    {

        // Loading the view is also where the wizard's master object gets created or brought in
        // line with the general panel's current name, description and folder. It runs each time
        // the tab is shown, so every branch below has to be safe to repeat.
        if(bSaveToModel == false){
        /*******************************************************************
         *
         * DATA MODEL: If the external file object does NOT exist yet, we first
         * create it and add it to the EFI data model via
         * dlgWizard.addWizardData().
         *
         */
            WAWizardDialog dlgWizard = (WAWizardDialog)this.getTopLevelAncestor();
            MdObjectStore store = (MdObjectStore)dlgWizard.getWizardData("OBJECTSTORE"); //$NON-NLS-1$
            WAGeneralPanel panel = (WAGeneralPanel)dlgWizard.getWizardData("GENERALPANEL"); //$NON-NLS-1$
            Tree mdoFolder = panel.getOwningTree();
            // The chosen folder is published as "GROUP" on every load, so later tabs see the
            // latest choice even when the master object already exists.
            dlgWizard.addWizardData("GROUP", mdoFolder); //$NON-NLS-1$

            //  If the object doesn't exist, create it and store
            if(dlgWizard.getWizardData("MASTEROBJECT") == null){ //$NON-NLS-1$

                String sContainerID = null;
                if ( Workspace.getWorkspace().isChangeManagementOn() ){
	                // Under change management, objects are made in the default repository.
	                // Characters 9 to 16 of its FQID are taken as the container id, so the FQID
	                // must be at least 17 characters long.
	                sContainerID = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
                }
                else {
                	// Without change management, the object goes into the same repository as the
                	// owning folder, taken from the first 8 characters of the folder's FQID.
                	sContainerID = mdoFolder.getFQID().substring(0, 8);
                }

                ExternalTable table = (ExternalTable)Workspace.getMdFactory().createComplexMetadataObject(
                        store, panel.getNameComponent().getText(), "ExternalTable",sContainerID);
                //  Set the description
                table.setDesc(panel.getDescriptionComponent().getText());
                table.setPublicType("ExternalFile"); //$NON-NLS-1$
                table.setUsageVersion(OMRExternalFile.CURRENT_VERSION.encode());
                table.getTrees().add(mdoFolder);

                //  We have created an object - stuff it in the wizard data
                //  Represents the ExternalFile as the master object
                m_mdlTable = (ExternalTableDataModel)dlgWizard.getWizardData("EFIDATAMODEL");
                // The shared data model is taken from wizard data rather than the constructor
                // argument. Marking it as new, user-written and holding this table must happen
                // before "MASTEROBJECT" is set, so later loads take the update branch.
                m_mdlTable.setCreateNewTable(true);
                m_mdlTable.setExternalTable(table);
                m_mdlTable.setUserWritten(true);
                dlgWizard.addWizardData("MASTEROBJECT", table); //$NON-NLS-1$
                // Records the container id so other parts of the wizard and the source code panel
                // create their objects in the same repository as the table.
                dlgWizard.addWizardData("IDTOMAKEOBJECTSIN", sContainerID); //$NON-NLS-1$

                //Change the id value for the object store in the SourceCodePanel
                m_pnlSource.setFQIDofRepositoryToMakeTheObjectIn(sContainerID);

            } else {
                //  Update the current object
                ExternalTable oldtable = (ExternalTable)dlgWizard.getWizardData("MASTEROBJECT");

	            // Only without change management can the repository follow the folder. Under
	            // change management the table stays where it was created, and only its folder link
	            // is updated.
	            if ( ! Workspace.getWorkspace().isChangeManagementOn() ){
	                // Need to check if the repository has changed so we should move this to a new repository, same as the tree
	                String sTreeRepositoryID = mdoFolder.getFQID().substring(0, 8);
	                String sTableRepositoryID = oldtable.getFQID().substring(0, 8);
	                // The folder was moved to another repository since the table was created. The
	                // old store contents are dropped and a fresh table is made in the folder's
	                // repository instead of moving the old one.
	                if (!sTreeRepositoryID.equalsIgnoreCase(sTableRepositoryID)) {

	                    //	Make sure the maps are cleared
	                    store.clearObjectsFromStore();
	    // Create a new object in new repository as selected
	                  ExternalTable newtable = (ExternalTable)Workspace.getMdFactory().createComplexMetadataObject(
	                		  store, panel.getNameComponent().getText(), "ExternalTable", sTreeRepositoryID);
	                  newtable.setPublicType("ExternalFile"); //$NON-NLS-1$
	                  newtable.setUsageVersion(OMRExternalFile.CURRENT_VERSION.encode());
	                  newtable.getTrees().add(mdoFolder);

	                  //  We have created an object - stuff it in the wizard data
	                  //  Represents the ExternalFile as the master object
	                  m_mdlTable = (ExternalTableDataModel)dlgWizard.getWizardData("EFIDATAMODEL");
	                  m_mdlTable.setCreateNewTable(true);
	                  m_mdlTable.setExternalTable(newtable);

	                  // Replaces the master object and container id so that later steps and the
	                  // source code panel use the new repository.
	                  dlgWizard.addWizardData("MASTEROBJECT", newtable); //$NON-NLS-1$
	                  dlgWizard.addWizardData("IDTOMAKEOBJECTSIN", sTreeRepositoryID); //$NON-NLS-1$

	                  //Change the id value for the object store in the SourceCodePanel
	                  m_pnlSource.setFQIDofRepositoryToMakeTheObjectIn(sTreeRepositoryID);
	                  // Points oldtable at the new table so the name and description update below
	                  // applies to the object the wizard now holds.
	                  oldtable = newtable; // so the rest is done consistently

	                } else { // 	Make sure that the user gets saved to the table in the same repository, but they could change trees
		                String strNewOwningTree=panel.getOwningTree().getFQID();
		                String strExistingOwningTree= ((Tree)oldtable.getTrees().get(0)).getFQID();
		                // This compares references, not string contents, so the folder list may be
		                // rebuilt even when the FQIDs are equal. Rebuilding with the same folder
		                // leaves the same single entry.
		                if(strNewOwningTree != strExistingOwningTree){
		                	//remove the previous tree from the table and then add the new tree
		                	oldtable.getTrees().removeAllElements();
		                	oldtable.getTrees().add(panel.getOwningTree());
		                }
	                }
	            } else { // 	Make sure that the user gets saved to the table in the same repository, but they could change trees
	                String strNewOwningTree=panel.getOwningTree().getFQID();
	                String strExistingOwningTree= ((Tree)oldtable.getTrees().get(0)).getFQID();
	                // As above: a reference comparison. A table that has no folders would make
	                // get(0) throw before this check is reached.
	                if(strNewOwningTree != strExistingOwningTree){
	                	//remove the previous tree from the table and then add the new tree
	                	oldtable.getTrees().removeAllElements();
	                	oldtable.getTrees().add(panel.getOwningTree());
	                }
	            }

                // Name and description are copied on every load, so edits made on the general
                // panel after the table was created still reach it.
                oldtable.setName(panel.getNameComponent().getText());
                oldtable.setDesc(panel.getDescriptionComponent().getText());

            }

            // The view is filled only after the master object and data model are in place, because
            // moveDataToView reads the external table's object store.
            moveDataToView();
        }
        else {
            moveDataToStore();
        }

        return true;
    }

    /**
     * Method called when the user presses the "Next" button on the wizard
     * dialog.  This method will attempt to update the values for the data
     * model object, using the user interface this panel provides.  This is
     * trapped to assure updates occur before proceeding to the next tab.
     */
    public void onNext()
    {
         // Store failures are reported to the user and not rethrown, so the wizard still moves on
         // to the next tab.
         try {
             moveDataToStore();
         } catch(MdException e){
             MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
         } catch(RemoteException re){
             Workspace.handleRemoteException(re);
         }

     }

    /**
     * Marks the view to be preserved when the tab is shown again.
     */
    public void onBack()
    {
        // The next moveDataToView does nothing, so text the user has not yet stored is kept when
        // they come back to this tab.
        m_preserveView = true;
    }

    public void populateStore() throws MdException, RemoteException
    {
        m_mdlTable.populateStore();
    }


    /**
     * Update the display with the contents of the data model.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Set by onBack; moving back and forward shows what was last on screen rather than
        // reloading it from the model.
        if (m_preserveView) {
            return;
        }
        // Change tracking is off while the panel is filled, so loading from the model does not
        // count as a user edit.
        setListeningForChanges(false);
        //	Get the metadata object store and the user written code text
        m_pnlSource.setMetadataStore((MdObjectStore)m_mdlTable.getExternalTable().getObjectStore());
        Text text = m_mdlTable.getUserWrittenSourceCodeText();
        // With no stored text, the panel keeps whatever metadata object it already had.
        if(text != null){
            m_pnlSource.setMetadataObject(text);
        }
        m_pnlSource.doDataExchange(false);

        setListeningForChanges(true);
    }

    /**
     * Update the data model from the source code panel, storing the
     * panel's source code text object in the table data model.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // After a store, the next load refreshes from the model again.
        m_preserveView = false;
        Text text = m_mdlTable.getUserWrittenSourceCodeText();
        // The panel first writes its editor contents into its text object. That object, which may
        // be new, is then handed to the model. The value read on the line above is replaced.
        m_pnlSource.doDataExchange(true);
        text = m_pnlSource.getTextObject();
        m_mdlTable.setUserWrittenSourceCodeText(text);
    }

    public boolean validateData(){
        return(m_pnlSource.validateData());
    }

    public void setEditable(boolean bEditable)
    {
        //	Call the superclass to set the value over all tab components to read only
        super.setEditable(bEditable);

        //	Apply the same setting to the source code panel
        m_pnlSource.setEditable(bEditable);
    }

}
