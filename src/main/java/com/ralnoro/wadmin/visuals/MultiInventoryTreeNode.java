package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A folder node whose children are the objects of several metadata types in one repository, each
 * type optionally narrowed by an XMLSELECT search. An object is listed once, under its first
 * type.
 */
public class MultiInventoryTreeNode extends WsTreeNode
{
   protected String m_sRepositoryFQID;
   /**
    * The three lists run in parallel: index i holds a type, its search and its exclude search,
    * with null meaning none. Only the addType overloads keep them in step.
    */
   protected final List m_lTypes = new ArrayList();
   protected final List m_lXMLSelects = new ArrayList();
   protected final List m_lExcludeSelects = new ArrayList();
   protected boolean m_bEditable = true;

   public MultiInventoryTreeNode(String sName, String sRepositoryFQID)
   {
      super(sName);
      m_sRepositoryFQID = sRepositoryFQID;
      setAllowsChildren(true);
   }

   public void setRepositoryFQID(String sRepositoryFQID)
   {
      m_sRepositoryFQID = sRepositoryFQID;
   }

   public String getRepositoryFQID()
   {
      return m_sRepositoryFQID;
   }

   /** Lists the objects of the metadata type, those that the search selects when one is given. */
   public void addType(String sMetadataType, String sXMLSelect)
   {
      addType(sMetadataType, sXMLSelect, null);
   }

   /**
    * Lists the objects of the metadata type that the first search selects (all when null), leaving
    * out those that the second search selects.
    */
   public void addType(String sMetadataType, String sXMLSelect, String sXMLExcludeSelect)
   {
      m_lTypes.add(sMetadataType);
      m_lXMLSelects.add(sXMLSelect);
      m_lExcludeSelects.add(sXMLExcludeSelect);
   }

   /** Lists the objects of the logical type's metadata type. */
   public void addType(TypeInterface type)
   {
      // Skips a type that is already listed, whatever searches it was added with. The string
      // overloads never check and can add duplicates.
      if (!m_lTypes.contains(type.getMetadataType()))
         addType(type.getMetadataType(), null);
   }

   public void setIsEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   /**
    * Reads the types in the order added. Objects already listed under an earlier type, or selected
    * by the type's exclude search, are skipped. A read error stops the loop, keeps the children
    * added so far, and is reported instead of thrown.
    */
   public void addChildren()
   {
      Set setFQIDs = new HashSet();
      try
      {
         for (int iType = 0; iType < m_lTypes.size(); iType++)
         {
            String sXMLSelect = (String) m_lXMLSelects.get(iType);
            String sExclude = (String) m_lExcludeSelects.get(iType);
            // The exclude set is rebuilt for each type, so an exclude search only hides objects
            // from its own type's list.
            Set setExcluded = new HashSet();
            if (sExclude != null)
            {
               List lExcluded = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(m_sRepositoryFQID,
                     (String) m_lTypes.get(iType), 392, "<XMLSELECT Search=\"" + sExclude + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
               for (int i = 0; i < lExcluded.size(); i++)
                  setExcluded.add(((CMetadata) lExcluded.get(i)).getFQID());
            }
            String sOptions = sXMLSelect == null ? "" : "<XMLSELECT Search=\"" + sXMLSelect + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(m_sRepositoryFQID,
                  (String) m_lTypes.get(iType), sXMLSelect == null ? 264 : 392, sOptions);
            for (int iObject = 0; iObject < lObjects.size(); iObject++)
            {
               CMetadata oData = (CMetadata) lObjects.get(iObject);
               // The && short-circuits before setFQIDs.add for an excluded object. Its FQID stays
               // unrecorded, so a later type can still list it.
               if (!setExcluded.contains(oData.getFQID()) && setFQIDs.add(oData.getFQID()))
               {
                  WsTreeNode nodeChild = createChild(oData);
                  // A null node leaves the object out, but its FQID is already recorded, so later
                  // types will not list it either.
                  if (nodeChild != null)
                     addChild(nodeChild);
               }
            }
         }
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }

   /** The node of an object: made by the tree's node factory, else by the object's type. */
   protected WsTreeNode createChild(CMetadata oData) throws MdException, RemoteException
   {
      // With no tree model, or a model without a factory, the node comes from createDataTreeNode
      // using this package prefix and the TreeNode suffix.
      WsNodeFactory factory = getTreeModel() != null ? getTreeModel().getNodeFactory() : null;
      if (factory != null)
         return factory.createObjectNode((Root) oData, this);
      return WorkspaceTree.createDataTreeNode(oData, "com.ralnoro.wadmin.visuals.", "TreeNode"); //$NON-NLS-1$ //$NON-NLS-2$
   }
}
