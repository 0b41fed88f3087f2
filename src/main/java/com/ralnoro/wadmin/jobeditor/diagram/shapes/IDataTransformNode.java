/*
 * Adds to a transform node what a data transform shows on the diagram: run and validation status
 * with their messages, the input and output port groups, and the work tables drawn as composite
 * nodes inside it. Through ICollapsibleShape it can also be collapsed or expanded.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;

/**
 * A diagram node that shows a transform with data inputs and outputs.
 */
public interface IDataTransformNode extends ITransformNode, ICollapsibleShape
{
   void setDatabasePushDown(boolean bDatabasePushDown);

   void setMode(int eMode);

   int getMode();

   void setRunStatus(int eStatus);

   int getRunStatus();

   void setRunStatusMessages(String[] messages);

   String[] getRunStatusMessages();

   void setValidateStatus(int eStatus);

   int getValidateStatus();

   void setValidateStatusMessages(String[] messages);

   String[] getValidateStatusMessages();

   void refresh(ModelEvent ev);

   /**
    * Here an object maps to an array of port indexes, where IDiagramNode gives a single port for
    * it.
    */
   int[] getInputPortIndexes(IObject obj);

   int[] getOutputPortIndexes(IObject obj);

   java.awt.Point getUpperLeftPoint();

   boolean isForceShowPorts();

   com.ralnoro.graphics.components.pfd.PFDPortGroup getInputPortGroup();

   com.ralnoro.graphics.components.pfd.PFDPortGroup getOutputPortGroup();

   int getNumWorkTables();

   void addWorkTable(com.ralnoro.graphics.components.pfd.PFDCompositeNode node);

   void addWorkTable(int iIndex, com.ralnoro.graphics.components.pfd.PFDCompositeNode node);

   void removeWorkTable(com.ralnoro.graphics.components.pfd.PFDCompositeNode node);

   void updateCollapsedLinks();
}
