// Stand-in for the host framework: a page format with a title, the name of the print job.
package com.ralnoro.workspace;

import java.awt.print.PageFormat;

public class WsTitledPageFormat extends PageFormat
{
   private final String m_sTitle;

   public WsTitledPageFormat(String sTitle)
   {
      m_sTitle = sTitle;
   }

   public String getTitle()
   {
      return m_sTitle;
   }
}
