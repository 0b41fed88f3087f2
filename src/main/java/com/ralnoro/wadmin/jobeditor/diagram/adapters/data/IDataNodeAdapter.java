package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

import javax.swing.JTable;

/**
 * Adapter of a data object node; a table's node can show its columns in a table component.
 */
public interface IDataNodeAdapter extends IDiagramNodeAdapter
{
   JTable getTableComponent();

   /**
    * Frees the component that getTableComponent gave; call it once the table is no longer shown.
    */
   void disposeTableComponent();
}
