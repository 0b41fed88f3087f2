package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.IPasteModify;

/**
 * A sticky note placed on the job editor diagram.
 */
public interface IDiagramStickyNote extends IPersistableShape, IPasteModify
{
   /**
    * When a note is pasted, pasteAction runs on it before it is placed on the diagram.
    */
   String getName();

   void setName(String sName);

   void setNoteStyleContext(String sStyleContext);

   String getNoteStyleContext();

   boolean isCollapsed();

   void setCollapsed(boolean bCollapsed);

   void expand();
}
