// Stand-in for the host framework: a wizard that designs new metadata objects.
package com.ralnoro.workspace;

import java.awt.Frame;

public abstract class AbstractDesigner extends WAWizardDialog
{
   public static final String DEFAULT_HELP_PRODUCT = "wdb";

   public AbstractDesigner(Frame owner, String sTitle)
   {
      super(owner, sTitle, true);
   }
}
