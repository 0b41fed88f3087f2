/*
 * Answers, for a loader step shown on the panel, whether the user may delete it or view its data.
 * Deletion depends on the step's own transform class and on the transform class of the last data
 * step before it. Metadata or remote errors are reported and answered with false.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformNoDeleteLoaderInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableInterface;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

public class WAPFDTransformLoaderNode extends WAPFDTransformNode
		implements WAPFDPrimitiveInterface 
	 {

	  public WAPFDTransformLoaderNode(Point loc, ImageIcon image, String sCaption,
			  WAPFDTransformLoaderNodeModel Model, 
			  PFDPanel parentPanel
			  )
	  {
	    super(loc, image, sCaption,
	    		Model, 
	    		parentPanel);
	  }

	  /** Tells whether this node may be deleted. */
	  public boolean fCanDelete()
	  {
		  try {

			  // Check if we have a forbidden transform
			  TransformationStep step = (TransformationStep)m_nodeModel.getMetadataObject();
			  // Transforms are looked up by the class name stored on the step; a hidden transform
			  // may never be deleted.
			  String classname = WAPFDNodeModel.getClassName(step);
			  TransformInterface transformInterface = TransformManager.getInstance().getTransform(classname);
			  if (transformInterface instanceof TransformHiddenInterface) {
				  return false;
			  }
			  TransformationStep previousStep = m_nodeModel.findLastDataStep(step);
			  // With no earlier data step, deletion is allowed without further checks.
			  if (previousStep == null) {
				  return true;
			  }
			  classname = WAPFDNodeModel.getClassName(previousStep);
			  transformInterface = TransformManager.getInstance().getTransform(classname);
			  // The previous step's transform decides the rest. A no-delete loader type forbids
			  // deletion, a work-table type allows it only if its work table can be recreated, and
			  // any other type allows it.
			  if (transformInterface instanceof TransformNoDeleteLoaderInterface) {
				  return false;
			  } else if ( transformInterface instanceof TransformWorkTableInterface) {
				  final TransformWorkTableInterface workInterface = (TransformWorkTableInterface)transformInterface;
				  //check if delete will render the return loader unresolvable.
				  if (step.getTransformations(false).isEmpty()) {
					  return true;
				  }
				  // Only the first transformation is checked, cast to ClassifierMap. Its first
				  // source, cast to DataTable, is passed with the previous step to
				  // recreateWorkTable, whose answer becomes the result. A map with no sources
				  // allows deletion.
				  final ClassifierMap map = (ClassifierMap)step.getTransformations(false).elementAt(0);
				  if ( map.getClassifierSources(false).size() > 0 ) {
					  DataTable table = (DataTable)map.getClassifierSources(false).get(0);
					  if ( workInterface.recreateWorkTable(table, previousStep ) ){
						  return true;
					  } else {
						  return false;
					  }
				  }

				  return true;
			  }

			  return true;

		  } catch (MdException ex)
		  {
				// Read failures are shown to the user and logged, and the node is treated as not
				// deletable.
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
				Workspace.getDefaultLogger().error("", ex);

				return false;
		  } catch (RemoteException re)
		  {
			  Workspace.handleRemoteException(re);
			  return false;
		  }

	  }
	  /** Tells whether the data of this node can be viewed. */
	  public boolean fCanViewData()
	  {
	    // Data viewing is never offered for this node.
	    return false;
	  }
	  
	  
	}
