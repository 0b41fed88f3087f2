package com.ralnoro.wadmin.run;

import java.util.EventObject;

/**
 * Tells that a property of a run model changed; the type is one of RunModel's change names.
 */
public class RunModelEvent extends EventObject
{
   private String m_sType;

   public RunModelEvent(RunModel source, String sType)
   {
      super(source);
      // The type is kept as given, and no constructor checks it.
      m_sType = sType;
   }

   public String getType()
   {
      return m_sType;
   }

   public RunModel getRunModel()
   {
      // The cast holds because the only constructor takes a RunModel.
      return (RunModel) getSource();
   }
}
