// Stand-in for the metadata server and model: OMIUtil, the XML requests and queries answered from the local repository.
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OMIUtil {
    private static final Pattern TERM = Pattern.compile("@(\\w+)\\s*(!=|=|\\?)\\s*'([^']*)'");
    private final MdFactory m_factory;

    public OMIUtil(MdFactory factory) {
        m_factory = factory;
    }

    public String getFoundationReposID() throws java.rmi.RemoteException {
        return MdRepository.get().getRepositoryID();
    }

    /** The repositories: the one local repository. */
    public List getRepositories() throws MdException, java.rmi.RemoteException {
        List list = new ArrayList();
        list.add(MdRepository.get().getRepositoryObject());
        return list;
    }

    public Document parseXML(String xml) throws MdException, java.rmi.RemoteException {
        return parse(xml);
    }

    static Document parse(String xml) throws MdException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new MdException(e);
        }
    }

    public Document parseXML(java.net.URL url) throws MdException, java.rmi.RemoteException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString());
        } catch (Exception e) {
            throw new MdException(e);
        }
    }

    public String formatXML(String xml) throws MdException, java.rmi.RemoteException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(parseXML(xml)), new StreamResult(out));
            return out.toString();
        } catch (MdException e) {
            throw e;
        } catch (Exception e) {
            throw new MdException(e);
        }
    }

    public String cleanStringForXML(String s) throws java.rmi.RemoteException {
        return clean(s);
    }

    static String clean(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** A GetMetadata request for one object with the named attributes. */
    public String createGetXMLString(String type, String id, String repositoryID, List attributes) throws java.rmi.RemoteException {
        StringBuilder xml = new StringBuilder("<GetMetadata><Metadata><").append(type).append(" Id=\"").append(cleanStringForXML(id)).append('"');
        for (int i = 0; attributes != null && i < attributes.size(); i++) {
            xml.append(' ').append(attributes.get(i)).append("=\"\"");
        }
        return xml.append("/></Metadata><Ns>SAS</Ns><Flags>0</Flags><Options/></GetMetadata>").toString();
    }

    /** Objects of the type, of every type when it is "Root", that match the options' XMLSELECT search. */
    public List getMetadataObjectsSubset(MdStore store, String repositoryID, String type, int flags, String options)
            throws MdException, java.rmi.RemoteException {
        return subset(store, type, options);
    }

    static List subset(MdStore store, String type, String options) {
        String search = null;
        if (options != null) {
            Matcher m = Pattern.compile("XMLSELECT\\s+[Ss]earch=\"([^\"]*)\"").matcher(options);
            if (m.find()) {
                search = m.group(1).replace("&apos;", "'");
            }
        }
        List list = new ArrayList();
        for (CMetadata o : query(type, search)) {
            if (store != null) {
                ((MdObjectStoreImpl) store).add(o);
            }
            list.add(o);
        }
        return list;
    }

    /**
     * Answers a GetMetadataObjects request (its Type and the XMLSELECT of its options), or reads
     * the objects of a list of object elements (type and Id each) into the store.
     */
    public List getMetadataObjects(MdStore store, String requestXML, String template, int flags) throws MdException, java.rmi.RemoteException {
        Element request = parseXML("<Objects>" + requestXML.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "") + "</Objects>").getDocumentElement();
        if (request.getElementsByTagName("GetMetadataObjects").getLength() == 0) {
            List list = new ArrayList();
            for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                CMetadata o = n instanceof Element ? MdRepository.get().getObject(((Element) n).getAttribute("Id")) : null;
                if (o != null) {
                    if (store != null) {
                        ((MdObjectStoreImpl) store).add(o);
                    }
                    list.add(o);
                }
            }
            return list;
        }
        String type = text(request, "Type");
        String repos = text(request, "Reposid");
        return getMetadataObjectsSubset(store, repos, type.length() == 0 ? "Root" : type, flags, requestXML);
    }

    /** Objects of the type in the repository that match the options' XMLSELECT search. */
    public List getMetadataObjects(String repositoryID, String type, int flags, String options) throws MdException, java.rmi.RemoteException {
        return getMetadataObjectsSubset(null, repositoryID, type, flags, options);
    }

    /** Answers a GetMetadata request with the requested objects, their attributes and associations. */
    public Document getMetadata(String requestXML, int flags) throws MdException, java.rmi.RemoteException {
        return getMetadata(requestXML, null, flags);
    }

    public Document getMetadata(String requestXML, String template, int flags) throws MdException, java.rmi.RemoteException {
        org.omg.CORBA.StringHolder out = new org.omg.CORBA.StringHolder();
        new MdOMIServer(this).GetMetadata(requestXML, out, "SAS", flags, template);
        return parseXML("<GetMetadata><Metadata>" + out.value + "</Metadata></GetMetadata>");
    }

    /** The number of objects of the type with that id. */
    public int doesObjectExist(String id, String type, String options) throws java.rmi.RemoteException {
        CMetadata o = MdRepository.get().getObject(id);
        return o != null && (type == null || type.equals(MdObjectImpl.of(o).getCMetadataType())) ? 1 : 0;
    }

    /** Objects are read whole from the repository, so a read of all depths finds them complete. */
    public CMetadata getMetadataAllDepths(CMetadata object, List attributes, List associations, String template, int flags)
            throws MdException, java.rmi.RemoteException {
        if (object == null || MdRepository.get().getObject(MdRepository.idOf(object)) == null) {
            throw new MdException("No such object: " + (object == null ? null : MdRepository.idOf(object)));
        }
        return object;
    }

    public CMetadata getMetadataAllDepths(CMetadata object, List attributes, List associations, String template, int flags,
            boolean clientOnly) throws MdException, java.rmi.RemoteException {
        return getMetadataAllDepths(object, attributes, associations, template, flags);
    }

    /** The object of that type and id, put in the store. */
    public CMetadata getMetadataAllDepths(MdStore store, String type, String fqid, List attributes, List associations,
            String template, int flags) throws MdException, java.rmi.RemoteException {
        CMetadata o = getMetadataAllDepths(MdRepository.get().getObject(fqid), attributes, associations, template, flags);
        if (store != null) {
            ((MdObjectStoreImpl) store).add(o);
        }
        return o;
    }

    /** The values of the named attributes of one object. */
    public List getMetadataSimple(String type, String fqid, List attributes) throws MdException, java.rmi.RemoteException {
        CMetadata o = MdRepository.get().getObject(fqid);
        if (o == null) {
            throw new MdException("No such object: " + fqid);
        }
        List values = new ArrayList();
        for (Object a : attributes) {
            values.add(o.mdGet(a.toString(), String.class));
        }
        return values;
    }

    /** Sets the object's attributes from the nodes of a metadata XML element. */
    public void populateObject(CMetadata object, NamedNodeMap attributes, NodeList children) throws java.rmi.RemoteException {
        doSimple(object, attributes);
    }

    public void doSimple(CMetadata object, Map attributes) throws java.rmi.RemoteException {
        for (Object e : attributes.entrySet()) {
            Map.Entry a = (Map.Entry) e;
            object.mdSet(a.getKey().toString(), a.getValue());
        }
    }

    public void doSimple(CMetadata object, NamedNodeMap attributes) throws java.rmi.RemoteException {
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Node n = attributes.item(i);
            if (!n.getNodeName().equals("Id")) {
                object.mdSet(n.getNodeName(), n.getNodeValue());
            }
        }
    }

    /** The folder path of a tree, from its top tree down, with the type of each when asked. */
    public String getObjectPath(MdObjectStore store, CMetadata tree, boolean withType) throws MdException, java.rmi.RemoteException {
        StringBuilder path = new StringBuilder();
        for (CMetadata t = tree; t != null; t = t.mdGet("ParentTree", CMetadata.class)) {
            path.insert(0, "/" + t.mdGet("Name", String.class) + (withType ? "(" + MdObjectImpl.of(t).getCMetadataType() + ")" : ""));
        }
        return path.toString();
    }

    /** Check-out and check-in of objects: the ChangeState records who holds them; the answer lists the objects. */
    public Document DoRequest(String requestXML, boolean trace) throws MdException, java.rmi.RemoteException {
        Document doc = parseXML(requestXML);
        Element request = doc.getDocumentElement();
        String op = request.getTagName();
        NodeList metadata = request.getElementsByTagName("Metadata");
        for (int i = 0; i < metadata.getLength(); i++) {
            for (Node n = metadata.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    String id = e.hasAttribute("ID") ? e.getAttribute("ID") : e.getAttribute("Id");
                    CMetadata o = MdRepository.get().getObject(id);
                    if (o == null) {
                        throw new MdException("No such object: " + id);
                    }
                    // The answer names each object; the one repository also holds the project copy, under the same id.
                    e.setAttribute("ID", id);
                    e.setAttribute("Name", o.mdGet("Name", String.class));
                    e.setAttribute("PublicType", o.mdGet("PublicType", String.class));
                    e.setAttribute("ProjectID", id);
                    e.setAttribute("New", String.valueOf(o.mdGet("ChangeState", String.class).startsWith("New")));
                    if (op.startsWith("Checkout")) {
                        // As the client reads it: "Checkout: <id of the original>".
                        o.mdSet("ChangeState", "Checkout: " + id);
                        o.mdSet("LockedBy", System.getProperty("user.name"));
                    } else if (op.startsWith("Checkin") || op.startsWith("Undo")) {
                        o.mdSet("ChangeState", "");
                        o.mdSet("LockedBy", "");
                    }
                }
            }
        }
        if (op.startsWith("Checkin")) {
            // A Change records what was checked in, under the change's name and description.
            CMetadata change = MdRepository.get().create("Change", text(request, "ChangeName"), null);
            change.mdSet("Desc", text(request, "ChangeDesc"));
            for (int i = 0; i < metadata.getLength(); i++) {
                for (Node n = metadata.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        change.mdList("Objects").add(MdRepository.get().getObject(((Element) n).getAttribute("ID")));
                    }
                }
            }
            MdObjectImpl.of(change).setNew(false);
        }
        MdRepository.get().save();
        return doc;
    }

    private static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    /** Objects of a type that meet a search such as Tree[@Name='x' and @TreeType='y'] or @Id='z'. */
    static List<CMetadata> query(String type, String search) {
        String cond = search == null ? "" : search.trim();
        int b = cond.indexOf('[');
        if (b >= 0 && !cond.startsWith("@")) {
            String t = cond.substring(0, b).trim();
            if (t.length() > 0 && !t.equals("*")) {
                type = t;
            }
            cond = cond.substring(b + 1, cond.lastIndexOf(']'));
        } else if (cond.matches("\\w+")) {
            // A search of a type alone, such as search="PhysicalTable".
            type = cond;
            cond = "";
        }
        List<CMetadata> result = new ArrayList<>();
        for (CMetadata o : MdRepository.get().getObjects()) {
            MdObjectImpl impl = MdObjectImpl.of(o);
            if (type != null && !type.equals("Root") && !type.equals(impl.getCMetadataType())) {
                continue;
            }
            if (matches(impl, cond)) {
                result.add(o);
            }
        }
        return result;
    }

    private static boolean matches(MdObjectImpl o, String cond) {
        if (cond.trim().length() == 0) {
            return true;
        }
        for (String alternative : cond.split("\\s+or\\s+")) {
            boolean all = true;
            for (String term : alternative.split("\\s+and\\s+")) {
                Matcher m = TERM.matcher(term.trim());
                if (!m.find()) {
                    continue;
                }
                String value = attribute(o, m.group(1));
                String op = m.group(2);
                boolean ok = op.equals("?") ? value.toLowerCase().contains(m.group(3).toLowerCase())
                        : value.equalsIgnoreCase(m.group(3));
                all &= op.equals("!=") ? !ok : ok;
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static String attribute(MdObjectImpl o, String name) {
        if (name.equalsIgnoreCase("Id")) {
            return o.getFQID();
        }
        for (Object e : o.getAttrs().entrySet()) {
            Map.Entry a = (Map.Entry) e;
            if (name.equalsIgnoreCase((String) a.getKey())) {
                return MdObjectImpl.of(o.face()).mdGet((String) a.getKey(), String.class);
            }
        }
        return "";
    }
}
