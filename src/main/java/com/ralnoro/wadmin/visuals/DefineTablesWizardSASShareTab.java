/*
 * On save, swaps the wizard's SCHEMA entry for the library's database schema when the library is
 * marked as a DBMS libname, then defers to the shared SAS tab exchange.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAWizardDialog;

import java.rmi.RemoteException;

public class DefineTablesWizardSASShareTab extends DefineTablesWizardSASTab
{
  public DefineTablesWizardSASShareTab() {
    super();
    setHelpTopic("define_tables_win");
  }
  
  @Override
  public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
  {
    // On save, the top-level ancestor must be a WAWizardDialog holding a SASLibrary under SCHEMA.
    // If getIsDBMSLibname is positive, the first using package, which must exist, replaces it only
    // when that package is a DatabaseSchema.
    if (bSaveToModel)
    {
      WAWizardDialog      myParent = (WAWizardDialog)getTopLevelAncestor();
      SASLibrary          iServerLibrary = (SASLibrary)myParent.getWizardData("SCHEMA");
      if ( iServerLibrary.getIsDBMSLibname() > 0 )
      {
        RelationalSchema iSchema = (RelationalSchema)iServerLibrary.getUsingPackages().get(0);
        if ( iSchema instanceof DatabaseSchema )
        {
            myParent.addWizardData("SCHEMA", iSchema);
        }
      }
    }
    // Runs after the swap, so the superclass sees the replaced SCHEMA entry. Its result is ignored
    // and true is returned.
    super.doDataExchange(bSaveToModel);
    return  true;
  }

}
