// Stand-in for the metadata server and model: the XML interface of the local repository (no network).
package com.ralnoro.metadata.remote;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.util.List;
import java.util.Map;
import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MdOMIServer implements IOMI {
    private final OMIUtil m_util;

    public MdOMIServer(OMIUtil util) {
        m_util = util;
    }

    /** Lists the objects of the type that the options' XMLSELECT admits, as elements with their id and name. */
    public int GetMetadataObjects(String repositoryId, String type, StringHolder objects, String namespace, int flags,
            String options) {
        StringBuilder out = new StringBuilder("<Objects>");
        for (Object o : OMIUtil.subset(null, type, options)) {
            MdObjectImpl impl = MdObjectImpl.of(o);
            out.append('<').append(impl.getCMetadataType()).append(" Id=\"").append(impl.getFQID())
                    .append("\" Name=\"").append(OMIUtil.clean(impl.mdGet("Name", String.class))).append("\"/>");
        }
        objects.value = out.append("</Objects>").toString();
        return 0;
    }

    /** Answers with each requested object: its attributes, and its associations as elements of ids and names. */
    public int GetMetadata(String inMetadata, StringHolder outMetadata, String namespace, int flags, String options) {
        try {
            Element request = OMIUtil.parse(inMetadata).getDocumentElement();
            StringBuilder out = new StringBuilder();
            appendObjects(request, out);
            outMetadata.value = out.toString();
            return 0;
        } catch (MdException e) {
            outMetadata.value = "";
            return 1;
        }
    }

    private void appendObjects(Element e, StringBuilder out) {
        String id = e.getAttribute("Id");
        CMetadata o = id.length() == 0 ? null : MdRepository.get().getObject(id);
        if (o == null) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    appendObjects((Element) n, out);
                }
            }
            return;
        }
        MdObjectImpl impl = MdObjectImpl.of(o);
        out.append('<').append(impl.getCMetadataType()).append(" Id=\"").append(id).append('"');
        for (Object entry : impl.getAttrs().entrySet()) {
            Map.Entry a = (Map.Entry) entry;
            if (a.getValue() != null && !(a.getValue() instanceof CMetadata)) {
                out.append(' ').append(a.getKey()).append("=\"").append(OMIUtil.clean(a.getValue().toString())).append('"');
            }
        }
        out.append('>');
        for (Object entry : impl.getAssocs().entrySet()) {
            Map.Entry a = (Map.Entry) entry;
            out.append('<').append(a.getKey()).append('>');
            for (Object member : (List) a.getValue()) {
                MdObjectImpl m = MdObjectImpl.of(member);
                out.append('<').append(m.getCMetadataType()).append(" Id=\"").append(m.getFQID()).append("\" Name=\"")
                        .append(OMIUtil.clean(m.mdGet("Name", String.class))).append("\"/>");
            }
            out.append("</").append(a.getKey()).append('>');
        }
        out.append("</").append(impl.getCMetadataType()).append('>');
    }
}
