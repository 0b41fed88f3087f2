/*
 * Builds a Swing tree of comparison results: Tree objects whose TreeType is ComparisonResult, read
 * from the workspace's check-in repository and, when it differs, its default repository. The
 * hidden root node loads its result nodes the first time its children are counted. Each result
 * node, when expanded, loads its full Tree and adds a creation date node, owner nodes, and library
 * and server nodes taken from the members of its subtrees. Result nodes share static popup
 * actions, which act on whichever result node updateWorkspaceUIComponents last made active.
 * Delete, view activity, apply and recompare each wrap the Tree in a ComparisonResultsModel, call
 * populateStore and moveDataToModel, run their operation, and dispose the model and the store in a
 * finally block; public methods catch remote and metadata exceptions and report them in message
 * dialogs.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.SASLibraryTreeNode;
import com.ralnoro.wadmin.visuals.SASLibraryView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.ResponsiblePartyTableModel;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * ComparisonResultsTreeModel displays the comparison result Trees
 * of the checkin and default repositories.
 */
public class ComparisonResultsTreeModel extends WorkspaceTreeModel
{
    /**
     * Shared by all the static nested node and action classes for icons, labels and format
     * strings; being static, it is reachable from those classes without an outer instance.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsTreeModel.class);


    public ComparisonResultsTreeModel()
    {
        // The superclass constructor needs a root, so a placeholder node is passed; until
        // initialize runs, the model's root is this placeholder rather than a DefaultRootNode.
        super(new WsTreeNode("dummy"));
        setName("ComparisonResultsTreeModel");
    }

    /**
     * Initialize the tree model.
     */
    public void initialize()
    {
        // The root is a DefaultRootNode, whose result children are fetched lazily through
        // BaseNode.getChildCount rather than here.
        WsTreeNode nodeRoot = createDefaultRootNode();
        nodeRoot.setAllowsChildren(true);
        setRoot(nodeRoot);
    }

    /**
     * Set the root tree node and the model for the root node.
     * @param node The root node
     */
    public void setRoot(WsTreeNode node)
    {
        // The node is linked to this model before the superclass publishes it as root, so it is
        // already attached when the superclass takes it.
        node.setTreeModel(this);
        super.setRoot(node);
    }

    /**
     * Create the root node added by default to this tree model.
     * @return The root node
     */
    protected WsTreeNode createDefaultRootNode()
    {
        // Factory method called by initialize; subclasses can override it to supply a different
        // hidden root.
        return new DefaultRootNode();
    }

    /**
     * Expand Trees to allow icons to reflect status.
     */
    protected void populateObjects(List lObjects)
    {
        // Both catches sit outside the loop, so the first metadata or remote failure stops the
        // processing of every remaining object in the list.
        try
        {
            for (int iObject=0; iObject<lObjects.size(); iObject++)
            {
                // Every element is cast to Root, and null entries are skipped; objects of any type
                // other than Tree or SASLibrary are left untouched.
                Root mdo = (Root) lObjects.get(iObject);
                if (mdo != null)
                {
                    String sType = mdo.getCMetadataType();
                    if (sType.equals("Tree"))
                    {
                        // get TreeType for node icon
                        // based on type of comparison result
                         ((Tree)mdo).setTreeType(getMetadataSimple("Tree", mdo.getFQID(), "TreeType"));
                    }
                    else if (sType.equals("SASLibrary"))
                    {
                        // Only the Trees association of the library is expanded.
                        List lAssocs = new ArrayList(1);
                        lAssocs.add("Trees");

                        // Each Tree reached through the library also loads its ParentTree;
                        // ResultNode.isValidParentFor compares that parent's FQID with the result
                        // node's FQID.
                        String sTemplate = 
                            "<Templates><Tree><ParentTree/></Tree></Templates>";

                        int fFlags = 268;
                        
                        // The flag value is passed to getMetadataAllDepths as it stands, together
                        // with the association list and the template above.
                        Workspace.getMdFactory().getOMIUtil().
                            getMetadataAllDepths(mdo, null, lAssocs, sTemplate, fFlags);
                    }
                }
            }
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }



    /**
     * Overridden to manually remove unwanted children
     * from the hidden root node.
     * @param lObjects The objects checked-in
     */
    protected void handleObjectsCheckedIn(ArrayList lObjects)
    {
        try
        {
            // remove Trees in the project repository
            String sProjectRepositoryId = Workspace.getWorkspace().getProjectRepositoryId();

            WsTreeNode nodeRoot = (WsTreeNode) getRoot();
            // The loop runs backwards, so removing a child does not shift the indices of the
            // children still to be visited; with three children, removing index 2 leaves indices 0
            // and 1 unchanged.
            for (int iChild=nodeRoot.getChildCount()-1; iChild>=0; iChild--)
            {
                WsTreeNode nodeChild = (WsTreeNode) nodeRoot.getChildAt(iChild);
                String sFQID = nodeChild.getFQID();
                // A child is removed when the first eight characters of its FQID equal the project
                // repository id, so the id is compared as an eight-character prefix; children with
                // a null FQID are always kept.
                if ((sFQID != null) && (sFQID.subSequence(0,8).equals(sProjectRepositoryId)) )
                {
                    removeChild(nodeChild);
                }
            }   // next child

            // The superclass handling runs only after pruning, so it sees just the children that
            // remain.
            super.handleObjectsCheckedIn(lObjects);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * DefaultRootNode represents the hidden root node added to the tree model by default.
     */
    protected static class DefaultRootNode extends BaseNode
    {
        public DefaultRootNode()
        {
            // The root has an empty name and no icon.
            super("", null);
            // Unsorted, so the results keep the order in which addChildren adds them: those from
            // the check-in repository first, then those from the default repository.
            setSorted(false);
        }

        /**
         * Defer reading child nodes until expanded by the user.
         */
        public void addChildren()
        {
            // BaseNode.getChildCount sets this flag before it calls addChildren; setting it here
            // as well marks the node as loaded when addChildren is called directly, so a later
            // count does not load a second time.
            try
            {
                // expand right away
                setHasExpanded(true);

                // A temporary store holds the fetched Trees and is disposed in the finally block
                // whether or not reading fails; each node receives the object made by
                // createSimpleMetadataObject, not the Tree held in the store.
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTreeModel");
                try
                {
                    String sCheckinRepositoryFQID = Workspace.getWorkspace().getCheckinRepository().getFQID();
                    String sDefaultRepositoryFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();

                    // first look in CheckinRepository
                    List lRepositoryFQIDs = new ArrayList(2);
                    lRepositoryFQIDs.add(sCheckinRepositoryFQID);
                    // When both repositories have the same FQID, the list holds one entry, so the
                    // same results are not queried twice or added as duplicate nodes.
                    if (!sCheckinRepositoryFQID.equals(sDefaultRepositoryFQID))
                    {
                        lRepositoryFQIDs.add(sDefaultRepositoryFQID);
                    }

                    // The XMLSELECT option limits the query to Trees whose TreeType attribute is
                    // ComparisonResult.
                    StringBuffer sbOptions = new StringBuffer();
                    sbOptions.append("<XMLSELECT Search=\"*[@TreeType='");
                    sbOptions.append("ComparisonResult");
                    sbOptions.append("']\"/>");

                    // get trees and start building the comparison result nodes
                    int fFlags = 67109256;

                    // One subset query runs for each repository in the list, in list order.
                    for (int iRepository=0; iRepository<lRepositoryFQIDs.size(); iRepository++)
                    {
                        String sRepositoryFQID = (String) lRepositoryFQIDs.get(iRepository);

                        List lResults = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
                                    store, sRepositoryFQID, "Tree", fFlags, sbOptions.toString());

                        for (int iResult=0; iResult<lResults.size(); iResult++)
                        {
                            Root mdoResult = (Tree) lResults.get(iResult);
                            addChild(createChild(Workspace.getMdFactory().createSimpleMetadataObject(mdoResult)));
                        }   // next result
                    }   // next repository
                }
                catch (MdException ex)
                {
                    // The catch lies outside both loops, so a failure in the second repository
                    // keeps the nodes already added from the first.
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                }
                finally
                {
                    store.dispose();
                }
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }


        /**
         * Create a child node to hold a comparison result.
         *
         * @param mdo The comparison result
         * @return The child node
         */
        public WsTreeNode createChild(CMetadata mdo)
        {
            return new ResultNode(mdo);
        }

        /**
         * Indicate whether the comparison result within
         * the single metadata obj is a valid parent for
         * other nodes. Only ComparisonResult are valid.
         *
         * @param mdo The metadata object
         * @return True or false
         */
        public boolean isValidParentFor(CMetadata mdo)
        {
            try
            {
                // The type is checked before the cast, so only Tree objects reach getTreeType; any
                // other type returns false.
                if (!mdo.getCMetadataType().equals("Tree")) return false;
                Tree mdoTree = (Tree) mdo;
                return mdoTree.getTreeType().equals("ComparisonResult");
            }
            catch (RemoteException ex)
            {
                // After the remote failure is reported, the object is treated as not belonging
                // under this root.
                Workspace.handleRemoteException(ex);
                return false;
            }               
        }
    }


    /**
     * ResultNode represents the parent node of a ComparisonResult Tree.
     */
    protected static class ResultNode extends WsDataTreeNode
    {
        /**
         * These actions are static, so every ResultNode shares them; their handlers act on
         * s_nodeActive, not on the node whose popup menu was opened.
         */
        private static WsAbstractAction s_actComparison = new cComparisonAction();
        private static WsAbstractAction s_actViewDifferences = new cViewDifferencesAction();
        private static WsAbstractAction s_actViewActivity = new cViewActivityAction();
        private static WsAbstractAction s_actApply = new cApplyAction();
        private static WsAbstractAction s_actRecompare = new cRecompareAction();

        /**
         * Set by updateWorkspaceUIComponents to the active result node and reset to null on
         * deactivation; the action handlers read it to find the Tree to work on.
         */
        private static ResultNode s_nodeActive;


        public ResultNode(CMetadata mdoResult)
        {
            super(mdoResult);
            setIcon(bundle.getImageIcon("ComparisonResultsTreeModel.Tree.image"));
            // Unsorted, so the children keep the order in which addChildren adds them: the date,
            // then the owners, then the libraries and servers.
            setSorted(false);
        }

        public JPopupMenu getPopupMenu(WAdminResource aBundle)
        {
            // The four comparison actions are added after the inherited menu items and a
            // separator; s_actComparison is not added here.
            JPopupMenu mnuPopup = super.getPopupMenu(aBundle);
            mnuPopup.addSeparator();
            mnuPopup.add(s_actViewDifferences);
            mnuPopup.add(s_actViewActivity);
            mnuPopup.add(s_actApply);
            mnuPopup.add(s_actRecompare);
            return mnuPopup;
        }


        /**
         * Edit the options of this comparison result.
         *
         * @return A newly created and opened view
         */
        public WsOMAView onProperties()
        {
            try
            {
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTreeModel.Properties");
                // The full Tree is loaded into a store of its own, and the options panel is built
                // from a ComparisonResultsModel over that Tree.
                Tree mdoTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, getMetadata());

                ComparisonResultsModel mdl = new ComparisonResultsModel(mdoTree);
                ComparisonResultsOptionsPanel pnlOptions = new ComparisonResultsOptionsPanel(mdl, false);

                // The boolean passed to the dialog constructor, like the false passed to the
                // options panel, is used as it stands.
                WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), bundle.getString("ComparisonResultsTreeModel.OptionDialog.title.txt"), true);

                dlg.setMainPanel(pnlOptions);
                dlg.setMetadataObject(mdoTree);
                dlg.show();
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }

            // no view created
            return null;
        }


        /**
         * Delete this comparison result.
         */
        public void delete()
        {
            try
            {
                 // collect the main objects
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTreeModel.Delete");
                Tree mdoTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, getMetadata());


                ComparisonResultsModel mdl = new ComparisonResultsModel(mdoTree);

                try
                {
                    // The model must be populated and loaded in this order before delete can run;
                    // a failure in any step skips the steps after it.
                    mdl.populateStore();
                    mdl.moveDataToModel();
                    mdl.delete();
                }
                catch (MdException ex)
                {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
                catch (ComparisonResultsException e)
                {
                    // For exception type 2, the user sees the exception's message in a yes/no
                    // prompt; yes removes only the comparison result's Tree objects through
                    // deleteComparisonResultTreeObjects, and no leaves everything as it is.
                    if (e.getExceptionType() == 2)
                    {
                        int choice = MessageUtil.displayMessage(
                                                    bundle.formatString("ComparisonResultsTreeModel.DeleteError.txt",
                                                                        e.getLocalizedMessage()),
                                                                        JOptionPane.ERROR_MESSAGE,
                                                                        JOptionPane.YES_NO_OPTION);
                        if (choice == JOptionPane.YES_OPTION)
                        {
                            // delete the tree nodes after all
                            try
                            {
                                mdl.deleteComparisonResultTreeObjects();
                            }
                            catch (MdException ex)
                            {
                                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                            }
                            catch (RemoteException re)
                            {
                                Workspace.handleRemoteException(re);
                            }
                        }
                    }
                    else
                    {
                        // Any other exception type is only shown as an error message.
                        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    }
                }
                catch (WsAppServerCodeException e)
                {
                    // Application server code errors are shown in the model's log dialog, with the
                    // exception's message.
                    mdl.showSASLogDialog(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                finally
                {
                    // The model is disposed before the store it was built on, on every path out of
                    // the try.
                    mdl.dispose();
                    store.dispose();
                }
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }   // End of Delete



        /**
         * Defer reading child nodes until expanded by the user.
         */
        public void addChildren()
        {
            try
            {
                // expand right away
                setHasExpanded(true);

                // This store holds the fully loaded Tree only while the child nodes are built, and
                // is disposed in the finally block.
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTreeModel:ResultNode.createChild");
                try
                {
                    Tree mdoResult = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, getMetadata());

                    // The template loads the Tree's time stamps, members, subtrees and responsible
                    // parties, and each party's persons, which are everything the loops below
                    // read.
                    StringBuffer sbTemplate = new StringBuffer();
                    sbTemplate.append("<Templates>");
                    sbTemplate.append("<Tree><TimeStamps/><Members/><SubTrees/><ResponsibleParties/></Tree>");
                    sbTemplate.append("<ResponsibleParty><Persons/></ResponsibleParty>");
                    sbTemplate.append("</Templates>");

                    // get trees and start building the comparison result nodes
                    int fFlags = 67109132;
                    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(mdoResult, null, null, sbTemplate.toString(), fFlags);
        
                    // created date
                    DateNode nodeDate = new DateNode(
                                        bundle.getString("ComparisonResultsTreeModel.CreatedDateNode.txt"),
                                        createDate(mdoResult.getMetadataCreated()));
                    addChild(nodeDate);

                    // owner
                    List lParties = mdoResult.getResponsibleParties();
                    for (int iParty=0; iParty<lParties.size(); iParty++)
                    {
                        ResponsibleParty mdoParty = (ResponsibleParty) lParties.get(iParty);
                        String role = mdoParty.getRole();
                        
                        // Only parties whose role is exactly OWNER get a node, and a null role is
                        // skipped; the first person is shown, or null is passed when the party has
                        // none, which PartyNode displays as the missing text.
                        if (role != null && role.equals("OWNER")) {
                           List lPersons = mdoParty.getPersons();
                           Person mdoPerson = lPersons.isEmpty() ? null : (Person) lPersons.get(0);
                           addChild(new PartyNode(mdoParty, mdoPerson));
                        }
                    }   // next party
                    

                    List lSubTrees = mdoResult.getSubTrees();
                    for (int iSubTree=0; iSubTree<lSubTrees.size(); iSubTree++)
                    {
                        Tree mdoTree = (Tree) lSubTrees.get(iSubTree);
                        // The subtree's TreeType names how its libraries are used and is passed to
                        // setLibraryUse for each library member.
                        String sTreeType = mdoTree.getTreeType();

                        List lMembers = mdoTree.getMembers();
                        for (int iMember=0; iMember<lMembers.size(); iMember++)
                        {
                            Root mdoMember = (Root) lMembers.get(iMember);

			    		    String sMemberType = mdoMember.getCMetadataType();
                            if (sMemberType.equals("SASLibrary"))
                            {

				    		    // The cast holds because createChild returns a LibraryNode for
				    		    // SASLibrary objects.
				    		    LibraryNode nodeLibrary = (LibraryNode) createChild(Workspace.getMdFactory().createSimpleMetadataObject(mdoMember));
                                addChild(nodeLibrary);
                                // The node is added before it is named, because setLibraryUse
                                // calls setName, and setName calls getTreeModel().nodeChanged on
                                // this node.
                                nodeLibrary.setLibraryUse(sTreeType);
                                nodeLibrary.setLogicalObject(Factory.getInstance().getObject(mdoMember));

                            }
                            else if (sMemberType.equals("ServerComponent"))
                            {
                                // Server members get a ServerNode named after the member; members
                                // of any other type get no node.
                                addChild(createChild(mdoMember));
                            }

                        }   // next member
                    }   // next tree
                }
                catch (LogicalTypeException ex)
                {
                    // Each of these catches stops filling the node, and the children already added
                    // stay in place.
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (MdException ex)
                {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                }
                finally
                {
                    store.dispose();
                }
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }   // End of addChildren


        /**
         * Create a child node to hold a library
         * or server of the comparison result.
         *
         * @param mdo The metadata object
         * @return The child node
         */
        public WsTreeNode createChild(CMetadata mdo)
        {
            try
            {
                String sType = mdo.getCMetadataType();
                if (sType.equals("SASLibrary"))
                {
                    // create the library node
                    WsTreeNode nodeLibrary = new LibraryNode(mdo);
                    // Library nodes under a result are leaves, so they never expand.
                    nodeLibrary.setAllowsChildren(false);
                    return nodeLibrary;
                }
                else if (sType.equals("ServerComponent"))
                {
                    // create the server node
                    return new ServerNode(mdo.getName());
                }
                else
                {
                    // Any type other than a library or a server gives no node, and neither does a
                    // remote failure.
                    return null;
                }
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }

        /**
         * Indicate whether the comparison result within
         * the single metadata obj is a valid parent for
         * other nodes. Only SASLibrary are valid.
         *
         * @param mdo The metadata object
         * @return True or false
         */
        public boolean isValidParentFor(CMetadata mdo)
        {
            try
            {
                String sType = mdo.getCMetadataType();
                if (sType.equals("SASLibrary"))
                {
                    try
                    {
                        // A library belongs under this result when any of its Trees has a
                        // ParentTree whose FQID equals this node's FQID; the Trees and ParentTree
                        // come from the template in populateObjects, and a library with no Trees
                        // returns false.
                        List lTrees = ((SASLibrary)mdo).getTrees();
                        for (int iTree=0; iTree<lTrees.size(); iTree++)
                        {
                            Tree mdoParent = ((Tree)lTrees.get(iTree)).getParentTree();
                            if ((mdoParent != null) && mdoParent.getFQID().equals(getFQID()))
                            {
                                return true;
                            }
                        }
                        return false;
                    }
                    catch (MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return false;
            }               
        }   // end of isValidParentFor

        /**
         * Only the selected node can have enabled actions.
         *
         * @param bActive Whether this node is selected
         */
        public void updateWorkspaceUIComponents(boolean bActive)
        {
            // Because the actions are shared, deactivating any result node disables them for all
            // result nodes; when selection moves, the last call wins, so s_nodeActive stays set
            // only if the old node is deactivated before the new one is activated.
            s_actComparison.setActive(bActive);
            s_actViewDifferences.setActive(bActive);
            s_actViewActivity.setActive(bActive);
            s_actApply.setActive(bActive);
            s_actRecompare.setActive(bActive);
            // The properties action comes from the superclass and is toggled along with the shared
            // actions.
            m_actProperties.setActive(bActive);

            s_nodeActive = bActive ? this : null;
        }

        /**
         * The default action shows differences
         */
        public void doDefaultAction()
        {
            // Opens the same DifferencesView that the View Differences menu action opens, but for
            // this node instead of s_nodeActive.
            WsViewFactory.showView(getMetadata(), DifferencesView.class);
        }


        protected static class cComparisonAction extends WsAbstractAction
        {
            public cComparisonAction()
            {
                // Unlike the other actions, no bundle key is given; only the menu support id and
                // the hidable flag are set.
                setMenuSupportId("comparisonmenu");
                setHidable(true);
            }

            public void actionPerformed(ActionEvent ev)
            {
            }
        }


        protected static class cViewDifferencesAction extends WsAbstractAction
        {
            public cViewDifferencesAction()
            {
                super(bundle, "ComparisonResultsTreeModel.Action.ViewDifferences", 2);
                setMenuSupportId("compviewdifferences");
                setHidable(true);
            }

            public void actionPerformed(ActionEvent ev)
            {
                // Reads s_nodeActive, so it depends on a result node having been activated through
                // updateWorkspaceUIComponents.
                WsViewFactory.showView(s_nodeActive.getMetadata(), DifferencesView.class);
            }
        }


        protected static class cViewActivityAction extends WsAbstractAction
        {
            public cViewActivityAction()
            {
                super(bundle, "ComparisonResultsTreeModel.Action.ViewActivity", 1);
                setMenuSupportId("compviewactivity");
                setHidable(true);
            }

            public void actionPerformed(ActionEvent ev)
            {
                try
                {
                    // collect the main objects
                    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTreeModel.ViewActivity");
                    Tree mdoTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, s_nodeActive.getMetadata());

                    ComparisonResultsModel mdl = new ComparisonResultsModel(mdoTree);

                    try
                    {
                        // Same populate-then-load order as delete, followed by viewActivityLog;
                        // metadata errors are labelled "Reading" here, not "Accessing".
                        mdl.populateStore();
                        mdl.moveDataToModel();
                        mdl.viewActivityLog();
                    }
                    catch (MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    }
                    catch (ComparisonResultsException ex)
                    {
                        // for error
                        MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    }
                    finally
                    {
                        mdl.dispose();
                        store.dispose();
                    }
                }
                catch (RemoteException ex)
                {
                    Workspace.handleRemoteException(ex);
                }
            }
        }


        protected static class cApplyAction extends WsAbstractAction
        {
            public cApplyAction()
            {
                super(bundle, "ComparisonResultsTreeModel.Action.Apply", 2);
                setMenuSupportId("compapplychanges");
                setHidable(true);
            }

            public void actionPerformed(ActionEvent ev)
            {
                try
                {
                    // collect the main objects
                    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTreeModel.Apply");
                    Tree mdoTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, s_nodeActive.getMetadata());

                    ComparisonResultsModel mdl = new ComparisonResultsModel(mdoTree);

                    try
                    {
                        // Apply follows the same load sequence, and it can also fail with a
                        // ServiceException, which gets its own message handler.
                        mdl.populateStore();
                        mdl.moveDataToModel();
                        mdl.apply();
                    }
                    catch (MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                    }
                    catch (ComparisonResultsException e)
                    {
                        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    }
                    catch (WsAppServerCodeException e)
                    {
                        mdl.showSASLogDialog(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    }
                    catch (ServiceException se)
                    {
                        MessageUtil.displayServiceExceptionMessage(se);
                    }
                    finally
                    {
                        mdl.dispose();
                        store.dispose();
                    }
                }
                catch (RemoteException ex)
                {
                    Workspace.handleRemoteException(ex);
                }
            }
        }


        protected static class cRecompareAction extends WsAbstractAction
        {
            public cRecompareAction()
            {
                super(bundle, "ComparisonResultsTreeModel.Action.Recompare", 2);
                setMenuSupportId("comprecompare");
                setHidable(true);
            }

            public void actionPerformed(ActionEvent ev)
            {
                try
                {
                    // collect the main objects
                    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
                                                                                     "ComparisonResultsTreeModel.Recompare");
                    Tree mdoTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, s_nodeActive.getMetadata());

                    ComparisonResultsModel mdl = new ComparisonResultsModel(mdoTree);

                    try
                    {
                        mdl.populateStore();
                        mdl.moveDataToModel();

                        // The recomparison runs through OpRequestUI, which shows the progress
                        // message and title from the bundle and has its status bar progress turned
                        // off.
                        OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
                                bundle.getString("ComparisonResultsTreeModel.Recomparison.ProgressIndicator.Message.txt"),
                                bundle.getString("ComparisonResultsTreeModel.Recomparison.ProgressIndicator.Title.txt"));
                        request.setDelayBeforeProgressCancelDialog(500);
                        request.setProgressShownOnStatusBar(false);

                        RecomparisonRunnable recomparisonRunnable = new RecomparisonRunnable(mdl);
                        request.execute(recomparisonRunnable);

                        // The outcome is read from the runnable after execute returns: a cancelled
                        // login shows nothing more; an application server error shows the log with
                        // the saved message; success shows the plain log; any other failure was
                        // already reported by the runnable.
                        if (!recomparisonRunnable.loginCanceled())
                        {
                            if (recomparisonRunnable.showSASLogWithErrors())
                            {
                                mdl.showSASLogDialog(recomparisonRunnable.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
                            }
                            else if (recomparisonRunnable.wasSuccessful())
                            {
                                mdl.showSASLogDialog();
                            }
                        }
                    }
                    catch (ComparisonResultsException e)
                    {
                        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    }
                    catch (MdException e)
                    {
                        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                    }
                    finally
                    {
                        mdl.dispose();
                        store.dispose();
                    }
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                }
            }
        }
    }   // End of ResultNode


    /**
     * DateNode shows the date when a comparison result was created.
     */
    protected static class DateNode extends WsTreeNode
    {
        /**
         * One shared formatter, with medium date and medium time styles in the default locale, is
         * used by every DateNode.
         */
        private static DateFormat s_fmtDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

        public DateNode(String sDescription, Date date)
        {
            // The label is the description followed directly by the formatted date, with no
            // separator added, so any separator must be part of the bundle text.
            super(sDescription+s_fmtDate.format(date));
            setIcon(bundle.getImageIcon("ComparisonResultsTreeModel.TimeStamp.image"));
            setAllowsChildren(false);
        }
    }


    /**
     * Create a tree node for an owner.
     */
    protected static class PartyNode extends WsTreeNode
    {
        public PartyNode(ResponsibleParty mdoParty, Person mdoPerson)
        {
            // The name starts empty; if the remote lookup below fails, it stays empty and no icon
            // is set.
            super("");
            try
            {
                // The label is filled from the party's view role and the person's name, or the
                // bundle's missing text when there is no person.
                setName(bundle.formatString("ComparisonResultsTreeModel.PartyNode.fmt",
                            ResponsiblePartyTableModel.getViewRole(mdoParty),
                            mdoPerson != null ? mdoPerson.getName() : bundle.getString("ComparisonResultsTreeModel.Missing.txt")));
                setIcon(bundle.getImageIcon("ComparisonResultsTreeModel.Person.image"));
                setAllowsChildren(false);
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }
    }   // End of PartyNode


    /**
     * Create a tree node for a Server.
     */
    protected static class ServerNode extends WsTreeNode
    {
        public ServerNode(String sName)
        {
            super(sName);
            // The icon is the generic type icon for ServerComponent, and the boolean flag is
            // passed to getTypeIcon as it stands.
            setIcon(WAdminResource.getTypeIcon("ServerComponent", true));
            setAllowsChildren(false);
        }
    }   // end of ServerNode


    /**
     * LibraryNode needs to reflect whether its library
     * is a results library or a target library.
     */
    protected static class LibraryNode extends SASLibraryTreeNode
    {
        /**
         * Format key chosen by setLibraryUse: CompResultLibrary picks the results library format
         * and CompResultTarget the target library format; any other use leaves the key unchanged.
         */
        private String sResourceKey;

        public LibraryNode(CMetadata mdoLibrary)
        {
            super(mdoLibrary);
            // Libraries shown under a comparison result cannot be deleted from this tree, and
            // their properties open in SASLibraryView.
            setDeleteable(false);
            setPropertiesViewClass(SASLibraryView.class);
        }

        /**
         * Sets the resource key and name based on the library's use.
         * @param sUse Whether this is a comparison or results library
         */
        public void setLibraryUse(String sUse)
        {
            try
            {
                if (sUse.equals("CompResultLibrary"))
                {
                    sResourceKey = "ComparisonResultsTreeModel.ResultsLibraryNode.fmt.txt";

                }
                else if (sUse.equals("CompResultTarget"))
                {
                    sResourceKey = "ComparisonResultsTreeModel.TargetLibraryNode.fmt.txt";
                }
                // The argument is ignored by the overridden setName below; the call is made so the
                // label is rebuilt with the newly chosen key.
                setName(getMetadata().getName());
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }

        /**
         * Overridden to not change the library name.
         */
        public void setName(String sName)
        {
            try
            {
                // The label is always rebuilt from sResourceKey and the library's metadata name,
                // and the sName argument is never used; m_sName is written directly and the model
                // is then told that this node changed.
                m_sName = bundle.formatString(sResourceKey, getMetadata().getName());
                getTreeModel().nodeChanged(this);
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }

        public boolean isRenameable()
        {
            // Renaming is refused because the label is always derived from the metadata name.
            return false;
        }
    }   // End of LibraryNode


    protected static abstract class BaseNode extends WsTreeNode
    {
        public BaseNode(String sName, Icon icon)
        {
            super(sName);
            setIcon(icon);
        }

        /**
         * Defer child nodes addition until
         * the children are first counted.
         */
        public int getChildCount()
        {
            // The flag is set before addChildren runs, so any getChildCount reached while children
            // are being added returns the current count instead of starting another load.
            if (!hasExpanded())
            {
                setHasExpanded(true);
                addChildren();
            }
            return super.getChildCount();
        }

        /**
         * Add children to this node
         */
        public abstract void addChildren();
    }

    private static Date createDate(String sSecondsSince1Jan1960)
    {
        // The string is parsed as a double, so fractional seconds are kept; text that is not a
        // number throws NumberFormatException to the caller.
        return createDate(Double.parseDouble(sSecondsSince1Jan1960));
    }

    private static Date createDate(double secondsSince1Jan1960)
    {
        // 315619200 is seconds between 1-Jan-1960 and 1-Jan-1970
        double secondsSince1Jan1970 = secondsSince1Jan1960 - 315619200.0;
        // For example, 315619201.25 gives 1.25 seconds after the Java epoch, which is 1250
        // milliseconds; 315619200 gives Date(0); the long cast truncates toward zero, so 0.0009
        // seconds becomes 0.
        long millisecondsSince1Jan1970 = (long)(secondsSince1Jan1970*1000);
        return new Date(millisecondsSince1Jan1970);
    }


    /**
     * Fetches one attribute of the object with the given type and FQID and returns the first value
     * as a String; it assumes the returned list has at least one entry.
     */
    private static String getMetadataSimple(String sType, String sFQID, String sAttr)
                        throws MdException, RemoteException
    {
        // get property
        List lAttrs = new ArrayList();
        lAttrs.add(sAttr);

        List lValues = Workspace.getMdFactory().getOMIUtil().getMetadataSimple(
                            sType, sFQID, lAttrs);
        return (String) lValues.get(0);
    }


    /**
     * Runs reCompare inside OpRequestUI.execute and records the outcome in flags that
     * cRecompareAction reads once execute returns.
     */
    protected static class RecomparisonRunnable
        implements Runnable
    {
        private ComparisonResultsModel m_comparisonModel;
        private boolean m_showSASLog;
        private boolean m_wasSuccessful;
        private boolean m_loginCanceled;
        private String m_errorMessage;


        public RecomparisonRunnable( ComparisonResultsModel comparisonModel )
        {
            m_comparisonModel = comparisonModel;
            m_showSASLog = false;

            // Starts as true, and is changed only by the result of reCompare or by a caught
            // ComparisonResultsException or MdException.
            m_wasSuccessful = true;
            m_loginCanceled = false;
        }


        public void run()
        {
            try
            {
                m_wasSuccessful = m_comparisonModel.reCompare();
            }
            catch (ComparisonResultsException e)
            {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                m_wasSuccessful = false;
                // Exception types 5 and 4 are treated as a cancelled login, so the action shows
                // neither log dialog after this message.
                if (( e.getExceptionType() == 5) ||
                        ( e.getExceptionType() == 4))
                {
                    m_loginCanceled = true;
                }
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                m_wasSuccessful = false;
            } catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException e)
            {
                // The message is not shown here; it is saved so that the action can show it in the
                // log dialog, and showSASLogWithErrors is checked before wasSuccessful, so this
                // case shows the error log.
                m_errorMessage = e.getLocalizedMessage();
                m_showSASLog = true;
            }
        }


        public boolean showSASLogWithErrors()
        {
            return m_showSASLog;
        }


        public boolean wasSuccessful()
        {
            return m_wasSuccessful;
        }


        public boolean loginCanceled()
        {
            return m_loginCanceled;
        }


        public String getErrorMessage()
        {
            return m_errorMessage;
        }
    }   // End of RecomparisonRunnable


}   // End of ComparisonResultsTreeModel
