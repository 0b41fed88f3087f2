package com.ralnoro.wadmin.transforms.scd;

import javax.swing.DefaultListModel;

/**
 * SortedColumnListModel implements a sorted list model for column items.
 * 
 * @see com.ralnoro.wadmin.transforms.scd.ColumnItem
 */
public class SortedColumnListModel extends DefaultListModel {

   /*** Methods ***/

   /**
    * Adds an element to this sorted list model. Since this is a sorted list model, no position information is
    * required. This method validates the incoming argument to be an instance of ColumnItem, in which case it
    * inserts it at its sorted position using the superclass. Note that since it is being sorted,
    * one can only add instances of the right type to the list.
    * 
    * @param object The ColumnItem instance to add contents into this list model.
    */
   public void addElement( Object object ) {
      // Only ColumnItem instances can be added.
      if ( !( object instanceof ColumnItem ) ) {
         // Anything other than a ColumnItem is rejected before insertion, so every stored element
         // can be cast to ColumnItem during the scan.
         throw new IllegalArgumentException( "Illegal argument for SortedListModel.addElement; " //$NON-NLS-1$
                                             + "expecting ColumnItem, got: " + object.getClass().getName() ); //$NON-NLS-1$
      }

      // The object provided is a ColumnItem object. Add it in the right position.
      ColumnItem newItem = (ColumnItem)object;
      int i = 0;
      // Get to the right location.
      for ( i = 0; i < getSize(); i++ ) {
         ColumnItem item = (ColumnItem)get( i );
         if ( item.compareTo( newItem ) > 0 ) {
            break;
         }
      }

      // Found the spot to add the object into. Add it.
      super.add( i, newItem );
   } // addElement


   /**
    * Adding an object at a specific index location is not supported by this class since we keep the list sorted at all
    * times. A call to this method will result in an UnsupportedOperationException.
    * 
    * @param i the index into the list of object elements.
    * @param object the Object instance to be added.
    */
   public void add( int i, Object object ) {
      // Adding at an index is refused so that callers cannot break the sort order. addElement is
      // the only way to insert.
      throw new UnsupportedOperationException( "Adds at specific index positions not supported for SortedListModel" );
   } // add

} // SortedColumnListModel
