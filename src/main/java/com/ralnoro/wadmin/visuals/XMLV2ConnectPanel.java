package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ContentLocation;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * The <code>XMLV2ConnectPanel</code> class provides user interface for XMLV2 engine library details.
 */
public class XMLV2ConnectPanel extends LibraryDetailsPanel {

    /**
     * Creates and initializes new XML Engine details.
     */
    public XMLV2ConnectPanel() {
        // Passes the engine name and the three option keywords this panel edits; the trailing
        // false is forwarded unchanged to the base panel.
        super("XMLV2", "LIBREF", "PATH", "XMLMAP", false); 
    }

    /**
     * Performs the data transfer from the library to the user interface.
     * 
     * @param bSave specifies the direction and must be <code>true</code> if
     *        data is transferred from the user interface to the library.
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException 
     * @return true if the transfer could be performed successfully, otherwise false (e.g., 
     *         if the data has errors).
     */
    public boolean doDataExchange(boolean bSave)
        throws MdException, RemoteException
    {
        // Only the load direction does work; saving returns true without writing anything back to
        // the library.
        if (bSave == false) {
            clearAllFields();

            //--- libref panel specific ----
            m_textField1.setText(m_library.getLibref());

            //--- path panel specfic ----
            String sXMLpath = "";
            String sXMLmap = "";                     
            
            // A File with role XMLLibraryFile supplies the path, and one with role XMLLibraryMap
            // supplies the map; a Directory wins outright and stops the scan.
            AssociationList usingPackages = m_library.getUsingPackages();
            for (int i=0; i < usingPackages.size(); i++) {
                ContentLocation cl = (ContentLocation) usingPackages.get(i);

                if (cl instanceof File) {
                    if (((File) cl).getTextRole().equalsIgnoreCase("XMLLibraryFile")) {
                        sXMLpath = ((File) cl).getFileName();
                    } else {
                        if (((File) cl).getTextRole().equalsIgnoreCase("XMLLibraryMap")) {
                            sXMLmap = ((File) cl).getFileName();
                        }
                    }
                } else if (cl instanceof Directory) {
                    sXMLpath = ((Directory) cl).getDirectoryName();
                    // A null directory name means the association was not fully loaded, so the
                    // object is fetched again from metadata before the name is read a second time.
                    if (sXMLpath == null) {
                        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(cl, null, null, "", 8);
                        sXMLpath = ((Directory) cl).getDirectoryName();
                    }
                    // For a directory-based library the map name is read from the option string,
                    // not from a File association.
                    String sOptions = LibraryUtil.getLibraryProperty(m_library, "OptionString");
                    if (sOptions.length() > 0) {
                        sXMLmap = getXMLmapFromOptions(sOptions);
                    }
                    break;
                }
            }

            m_textField2.setText(sXMLpath);
            m_textField3.setText(sXMLmap);

            return (true);
        } else {
            return true;
        }
    }

    private String getXMLmapFromOptions(String strOptionString) {
        // The keyword match ignores case; the 6 added next is the length of "XMLMAP". For "xmlmap
        // = mymap other" this returns "MYMAP", the first space-separated token after the equals
        // sign, in upper case.
        int iKeyWordStart = strOptionString.toUpperCase().indexOf("XMLMAP");
        if (iKeyWordStart > -1) {
            int iCharAfterKeyWord = iKeyWordStart + 6;
            
            String strFollowsKeyWord = strOptionString.substring(iCharAfterKeyWord).trim();
            // A keyword that is not followed by "=" yields an empty string, as does a missing
            // keyword.
            if (strFollowsKeyWord.startsWith("=")) {
                String strMapSpec = strFollowsKeyWord.substring(1).trim();
                String[] result = strMapSpec.split(" ");
                if (result.length > 0) {
                    return result[0].toUpperCase();
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
    
    protected boolean validateLibraryMetadata() {

        return true;
    }
}
