package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WsTreeNode;

/**
 * A leaf of the process library tree: one transformation. A generated transformation stands for
 * its template's metadata, which may be renamed and deleted.
 */
public class ProcessLibTransformNode extends WsTreeNode
{
   protected TransformInterface m_transform;

   public ProcessLibTransformNode(TransformInterface transform)
   {
      super(transform.getName(), transform.getIcon());
      m_transform = transform;
      setAllowsChildren(false);
      setDragSource(true);
      // Dragging the node carries the transformation itself.
      setDragObject(transform);
      // Only generated transformations (MacroPlugin) can be deleted or renamed. The others are
      // fixed.
      boolean bGenerated = transform instanceof MacroPlugin;
      setDeleteable(bGenerated);
      setRenameable(bGenerated);
   }

   public TransformInterface getTransformationObject()
   {
      return m_transform;
   }

   public CMetadata getMetadata()
   {
      // Only a generated transformation has metadata of its own.
      if (m_transform instanceof MacroPlugin)
         return ((MacroPlugin) m_transform).getMetadata();
      return super.getMetadata();
   }
}
