package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;

/**
 * An adapter that explains to the user why a link to one of its ports was refused.
 */
public interface ISourceInvalidMessage
{
   /**
    * The text shown when a link from oSource to input port nIndex was refused.
    */
   String getInvalidConnectInputMessage(IObject oSource, int nIndex);

   String getInvalidConnectOutputMessage(IObject oTarget, int nIndex);
}
