// Stand-in for the host framework: a tree of repository objects, with the folder and leaf icons of the look and feel and nodes made by type from the program's node classes.
package com.ralnoro.workspace;

import java.lang.reflect.Constructor;

import javax.swing.Icon;
import javax.swing.UIManager;

import com.ralnoro.metadata.remote.CMetadata;

public class WorkspaceTree extends WsTree
{
   public static Icon getClosedFolderIcon()
   {
      return UIManager.getIcon("Tree.closedIcon"); //$NON-NLS-1$
   }

   public static Icon getOpenedFolderIcon()
   {
      return UIManager.getIcon("Tree.openIcon"); //$NON-NLS-1$
   }

   public static Icon getDefaultLeafIcon()
   {
      return UIManager.getIcon("Tree.leafIcon"); //$NON-NLS-1$
   }

   /**
    * A node for the object: an instance of the class named package + the object's type + postfix
    * (com.x.JobTreeNode for a Job) made with the object, when there is one, else a WsDataTreeNode.
    */
   public static WsTreeNode createDataTreeNode(CMetadata oData, String sPackage, String sPostfix)
   {
      try
      {
         Class cls = Class.forName(sPackage + oData.getCMetadataType() + sPostfix);
         Constructor[] aCtors = cls.getConstructors();
         for (int i = 0; i < aCtors.length; i++)
         {
            Class[] aParams = aCtors[i].getParameterTypes();
            if (aParams.length == 1 && aParams[0].isInstance(oData) && WsTreeNode.class.isAssignableFrom(cls))
               return (WsTreeNode) aCtors[i].newInstance(new Object[] {oData});
         }
      }
      catch (ClassNotFoundException e)
      {
         // no node class of its own for this type
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
      }
      return new WsDataTreeNode(oData);
   }
}
