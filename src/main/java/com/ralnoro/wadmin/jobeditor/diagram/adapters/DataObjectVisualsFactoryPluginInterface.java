package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.data.IDataObject;

/**
 * A plug-in that can give the diagram its own adapter for a data object. It answers null for
 * objects that are not its own.
 */
public interface DataObjectVisualsFactoryPluginInterface
{
   /**
    * Callers must check for null, which is the normal answer for objects that are not this
    * plug-in's.
    */
   IDiagramNodeAdapter createNodeAdapter(IDataObject dataObject);
}
