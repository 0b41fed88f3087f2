/*
 * Shows SASTS library connection details in three text fields and a schema field. The fields are
 * filled from the library's metadata on load, nothing is written back on save, and validation
 * accepts any input.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.ServerComponent;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Shows the connection details of a SASTS library.
 */

public class SASTSConnectPanel extends LibraryDetailsPanel {
    public SASTSConnectPanel() {
        // Passes the engine name and the field labels to the base panel.
        super("SASTS", "LIBREF", "NOPROMPT", "SERVER", true);

    }

    /**
     * On load, the second field shows the first NOPROMPT or DSN property value, matched
     * case-insensitively. The third field shows the name of the first deployed component of the
     * first schema when that component is a ServerComponent. A blank schema name falls back to the
     * schema object's name.
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
        if (saveToModel) {
            // nothing is written back to the model from this panel
            return true;
        } else {
            m_textField1.setText(m_library.getLibref());
            m_textField2.setText("");
            List al = m_library.getProperties();

            for (int i = 0; i < al.size(); i++) {
                Property p = (Property) al.get(i);
                if (p.getPropertyName().equalsIgnoreCase("NOPROMPT") ||
                    p.getPropertyName().equalsIgnoreCase("DSN")) {
                    m_textField2.setText(p.getDefaultValue());
                    break;
                }
            }

            m_textField3.setText("");

            m_schemaField.setText("");
            AssociationList usingPackages = m_library.getUsingPackages();
            if (!usingPackages.isEmpty()) {
                DatabaseSchema ds = (DatabaseSchema) usingPackages.get(0);
                String sDisplayedName = ds.getSchemaName();
                if (sDisplayedName.length() < 1) {
                    sDisplayedName = ds.getName();
                }
                m_schemaField.setText(sDisplayedName);
                DeployedComponent dc = (DeployedComponent) ds.getDeployedComponents().
                                       get(0);

                if (dc instanceof ServerComponent) {
                    m_textField3.setText(dc.getName());
                }
            }
        }
        return true;
    }

    protected boolean validateLibraryMetadata() {
        return true;
    }

}
