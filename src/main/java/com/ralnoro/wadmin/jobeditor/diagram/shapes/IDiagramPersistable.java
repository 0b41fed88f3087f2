package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.job.IDesignTimeModel;

/**
 * A diagram object that is saved with the job as a piece of XML.
 */
public interface IDiagramPersistable
{
   String getId();

   /**
    * Sticky notes are copied through this XML, which PFDCopyPasteSerializer parses back into new
    * notes.
    */
   String writeToXML(IDesignTimeModel job);
}
