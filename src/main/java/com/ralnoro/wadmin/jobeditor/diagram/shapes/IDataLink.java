package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A link that carries data from one node to another.
 */
public interface IDataLink extends IDiagramLink
{
   int getNumberOfRows();

   void setNumberOfRows(int iNumberOfRows);

   /**
    * Paired with getNumberOfRows.
    */
   int getStartingRow();

   void setStartingRow(int iStartingRow);
}
