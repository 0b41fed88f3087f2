package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.ILibrary;

/**
 * Shows a library on the job diagram.
 */
public class LibraryAdapter extends TypedDataAdapter
{
   public LibraryAdapter(ILibrary object)
   {
      // Library is both the port data type and the icon type; message keys start with
      // LibraryAdapter.
      super(object, "Library", "Library", "LibraryAdapter"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
