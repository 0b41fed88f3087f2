/*
 * A diagram node for a transform, carrying its mode, its run and validation status with messages,
 * and automatic control-flow membership.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A diagram node that shows a transform.
 */
public interface ITransformNode extends IDiagramNode
{
   boolean isAutomaticAddToControlFlow();

   void setMode(int eMode);

   void setRunStatus(int eStatus);

   void setValidateStatus(int eStatus);

   void setRunStatusMessages(String[] messages);

   void setValidateStatusMessages(String[] messages);
}
