// Stand-in for the metadata server and model: MdOMRConnection, the open repository and who opened it.
package com.ralnoro.metadata.remote;

import java.util.HashMap;
import java.util.Map;

public class MdOMRConnection {
    private final Map m_credentials = new HashMap();

    public MdOMRConnection(String host, String port, String user) {
        m_credentials.put("host", host);
        m_credentials.put("port", port);
        m_credentials.put("user", user);
    }

    /** The XML interface of the repository. */
    public com.ralnoro.meta.SASOMI.IOMI getCMRHandle() {
        return new MdOMIServer(new OMIUtil(null));
    }

    public Map getCredentialMap() {
        return m_credentials;
    }
}
