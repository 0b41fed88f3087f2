/*
 * A tree folder node that lists the metadata objects of one type in one repository as its
 * children. getListOfObjects queries the server using the add filter, when one is set. It then
 * queries again with the remove filter and drops each match, by FQID, from the first result.
 * addChildren turns each object into a child through createChild, which uses the tree model's node
 * factory or falls back to WorkspaceTree. isValidParentFor checks the repository and type, and
 * when a filter is set it reruns the same query to confirm the object is in the list.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.model.tree.InventoryMetadataObjectsFolderNode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;

import java.rmi.RemoteException;
import java.util.List;

public class InventoryTreeNode extends InventoryMetadataObjectsFolderNode
{
	protected String m_sReposId;
	protected String m_sType;
	protected String m_sAddXMLSelect;
	protected String m_sRemoveXMLSelect;
	/**
	 * Kept in step with the superclass by setAllowsGrandChildren.
	 */
	protected boolean m_bAllowsGrandChildren;

	public InventoryTreeNode(String sName, String sType, String sReposId)
	{
		this(sName, sType, sReposId, null);
	}
	
	public InventoryTreeNode(String sName, String sType, String sReposId, String sXMLSelect)
	{
		this(sName, sType, sReposId, sXMLSelect, null);
	}
	   
	/**
	 * A null add or remove filter means that filtering step is skipped.
	 */
	public InventoryTreeNode(String sName, String sType, String sReposId, String sAddXMLSelect, String sRemoveXMLSelect)
	{
		super(sName, sType, sReposId);
		
		m_sType = sType;
		m_sReposId = sReposId;
		m_sAddXMLSelect = sAddXMLSelect;
		m_sRemoveXMLSelect = sRemoveXMLSelect;
	}

	/**
	 * A null list, from a failed query, leaves the node without children; any object for which
	 * createChild returns null is skipped.
	 */
	public void addChildren()
	{
		List lObjects = getListOfObjects();
		
		if (lObjects == null)
			return;
		
		int nObjects = lObjects.size();
		
		for (int iObject = 0; iObject < nObjects; iObject++)
		{
			CMetadata oData = (CMetadata)lObjects.get(iObject);
			
			WsTreeNode nodeChild = createChild(oData);
			
			if (nodeChild != null)
				addChild(nodeChild);
		}
	}
	
	/**
	 * Returns null after reporting an MdException. On a RemoteException it returns whatever
	 * lObjects holds by then: null if the first query failed, or the unfiltered list if the second
	 * query failed.
	 */
	protected List getListOfObjects()
	{
		int fFlags;
		String sOptions;
		List lObjects = null;

		try
		{
			if (m_sAddXMLSelect == null)
			{
				fFlags = 264;
				sOptions = "";
			}
			else
			{
				// same flags as above plus the XMLSELECT filter flag
				fFlags = 392;
				sOptions = generateXMLSelectOptionString(m_sAddXMLSelect);
			}

			lObjects =
				Workspace.getMdFactory().getOMIUtil().getMetadataObjects(getRepositoryFQID(),
																		 m_sType,
																		 fFlags,
																		 sOptions);
			// For each object matched by the remove filter, only the first entry in the main list
			// with the same FQID is removed; the break also stops the loop before the shifted
			// indices are used.
			if (m_sRemoveXMLSelect != null)
			{
				List lRemoveObjects =
					Workspace.getMdFactory().getOMIUtil().getMetadataObjects(getRepositoryFQID(),
																			 m_sType,
																			 128,
																			 generateXMLSelectOptionString(m_sRemoveXMLSelect));

				int nRemoveObjects = lRemoveObjects.size();

				for (int iRemoveObject = 0; iRemoveObject < nRemoveObjects; iRemoveObject++)
				{
					String sRemoveFQID = ((CMetadata)lRemoveObjects.get(iRemoveObject)).getFQID();

					int nObjects = lObjects.size();

					for (int iObject = 0; iObject < nObjects; iObject++)
					{
						CMetadata oData = (CMetadata)lObjects.get(iObject);

						if (oData.getFQID().equals(sRemoveFQID))
						{
							// Removes the entry in place, so the list returned by
							// getMetadataObjects must be modifiable.
							lObjects.remove(iObject);
							break;
						}
					}
				}
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			return null;
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		return lObjects;
	}

	/**
	 * Wraps the search text as is, e.g. a search of X becomes <XMLSELECT Search="X"/>.
	 */
	protected String generateXMLSelectOptionString(String sXMLSelect)
	{
		StringBuffer sOptions = new StringBuffer();

		sOptions.append("<XMLSELECT Search=\"");
		sOptions.append(sXMLSelect);
		sOptions.append("\"/>");

		return sOptions.toString();
	}	
	
	public void setAllowsGrandChildren(boolean bAllowsGrandChildren)
	{
		super.setAllowsGrandChildren(bAllowsGrandChildren);
		
		m_bAllowsGrandChildren = bAllowsGrandChildren;
	}
	
	/**
	 * True only when this folder holds SASLibrary objects and the candidate is a PhysicalTable.
	 */
	public boolean isValidAncestorFor(CMetadata oMetadata)
	{
		try
		{
			return m_sType.equals("SASLibrary") && oMetadata.getCMetadataType().equals("PhysicalTable");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			
			return false;
		}
	}
	
	public boolean isValidParentFor(CMetadata oMetadata)
	{
		try
		{
			// Drops the first nine characters of the repository FQID before comparing it with the
			// object's repository ID; a shorter FQID throws StringIndexOutOfBoundsException.
			if (!getRepositoryFQID().substring(9).equals(oMetadata.getRepositoryID()))
				return false;
			
			if (! m_sType.equals(oMetadata.getCMetadataType()))
				return false;
			
			// Without filters, matching repository and type is enough; with a filter, the server
			// is queried again on each call.
			if ((m_sAddXMLSelect == null) && (m_sRemoveXMLSelect == null))
				return true;
			
			String sFQID = oMetadata.getFQID();
			List lObjects = getListOfObjects();
			
			if (lObjects == null)
				return false;
			
			int nObjects = lObjects.size();
			
			for (int iObject = 0; iObject < nObjects; iObject++)
			{
				CMetadata oData = (CMetadata)lObjects.get(iObject);
				
				if (oData.getFQID().equals(sFQID))
					return true;
			}
			
			return false;
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			
			return false;
		}
	}
	
	/**
	 * Returns null if the factory throws, after reporting the error. The metadata must be a Root
	 * when a factory is present, or the cast fails.
	 */
	public WsTreeNode createChild(CMetadata oMetadata)
	{
		WsNodeFactory factory = getTreeModel().getNodeFactory();
		
		WsTreeNode nodeChild = null;
		
		if (factory != null)
		{
			try
			{
				nodeChild = factory.createObjectNode((Root)oMetadata, this);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}
		else
			nodeChild =
				WorkspaceTree.createDataTreeNode(oMetadata, "com.ralnoro.wadmin.visuals.", "TreeNode");
		
		// If the factory call failed, nodeChild is still null and is returned as such.
		if (nodeChild != null)
			nodeChild.setAllowsChildren(allowsGrandChildren());
		
		return nodeChild;
	}
}
