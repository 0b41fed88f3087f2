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
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
                .replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;"); // kept in an attribute's value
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
        return subset(store, repositoryID, type, options);
    }

    static List subset(MdStore store, String type, String options) {
        return subset(store, null, type, options);
    }

    static List subset(MdStore store, String repositoryID, String type, String options) {
        String search = null;
        if (options != null) {
            Matcher m = Pattern.compile("XMLSELECT\\s+[Ss]earch=\"([^\"]*)\"").matcher(options);
            if (m.find()) {
                search = m.group(1).replace("&apos;", "'");
            }
        }
        List list = new ArrayList();
        for (CMetadata o : query(repositoryID, type, search)) {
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

    /**
     * The user's own project repository, a PROJECT repository named after the user that depends on
     * the foundation and that the user's identity owns; made on the user's first connection.
     */
    public CMetadata getProjectRepository(String user) throws MdException, java.rmi.RemoteException {
        MdRepository repos = MdRepository.get();
        int count = 0;
        for (CMetadata o : repos.getObjects()) {
            if (isProject(o)) {
                if (o.mdGet("Name", String.class).equals(user)) {
                    return o;
                }
                count++;
            }
        }
        CMetadata project = repos.create("RepositoryBase", user, null);
        MdObjectImpl.of(project).setFQID(String.format("A0000001.A5P%05d", count + 1));
        project.mdSet("RepositoryType", "PROJECT");
        project.mdList("DependsOn").add(repos.getRepositoryObject());
        project.mdSet("Owner", repos.getObject(person(user)));
        MdObjectImpl.of(project).setNew(false);
        repos.save();
        return project;
    }

    private static boolean isProject(CMetadata o) {
        return MdRepository.idOf(o).startsWith("A0000001.") && "PROJECT".equals(o.mdGet("RepositoryType", String.class));
    }

    /** The id prefix ("A5P00001.") of the objects a repository holds. */
    private static String prefix(String repositoryID) {
        return repositoryID.substring(repositoryID.indexOf('.') + 1) + ".";
    }

    /**
     * Check-out, check-in and undo of check-outs. A check-out copies each object, with the parts that
     * name it as their owner (a table's columns), into the project repository: the copy's ChangeState
     * is "Checkout: <id of the original>" and the original is locked. A check-in writes the copy back
     * into the original and a Change records it; an undo drops the copy. Undoing with no objects clears
     * the project. The answer gives each original's ID and its copy's ProjectID.
     */
    public Document DoRequest(String requestXML, boolean trace) throws MdException, java.rmi.RemoteException {
        Document doc = parseXML(requestXML);
        Element request = doc.getDocumentElement();
        String op = request.getTagName();
        String project = text(request, "ProjectReposid");
        MdRepository repos = MdRepository.get();
        NodeList lists = request.getElementsByTagName("Metadata");
        Element metadata = lists.getLength() > 0 ? (Element) lists.item(0) : (Element) request.appendChild(doc.createElement("Metadata"));
        if (op.startsWith("Undo") && metadata.getElementsByTagName("*").getLength() == 0) {
            for (CMetadata o : query(project, "Root", "*[@ChangeState ? 'Checkout']")) {
                if (o.mdGet("LockedBy", String.class).length() > 0) {
                    Element e = doc.createElement(MdObjectImpl.of(o).getCMetadataType());
                    e.setAttribute("ID", MdRepository.idOf(o));
                    metadata.appendChild(e);
                }
            }
        }
        String user = m_factory != null && m_factory.getConnection() != null
                ? (String) m_factory.getConnection().getCredentialMap().get("user") : System.getProperty("user.name");
        CMetadata change = null;
        for (Node n = metadata.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String id = e.hasAttribute("ID") ? e.getAttribute("ID") : e.getAttribute("Id");
            CMetadata o = repos.getObject(id);
            if (o == null) {
                throw new MdException("No such object: " + id);
            }
            CMetadata primary = o;
            CMetadata copy = null;
            if (op.startsWith("Checkout")) {
                if (o.mdGet("ChangeState", String.class).length() > 0) {
                    throw new MdException(o.mdGet("Name", String.class) + " is checked out already.");
                }
                Map<CMetadata, CMetadata> copies = new java.util.LinkedHashMap<>();
                copy(o, prefix(project), copies);
                for (Map.Entry<CMetadata, CMetadata> c : copies.entrySet()) {
                    fill(c.getKey(), c.getValue(), copies, true);
                    c.getValue().mdSet("ChangeState", "Checkout: " + MdRepository.idOf(c.getKey()));
                    MdObjectImpl.of(c.getValue()).setNew(false);
                }
                copy = copies.get(o);
                copy.mdSet("LockedBy", person(user));
                o.mdSet("ChangeState", "Checked-out to: " + MdRepository.idOf(copy));
                o.mdSet("LockedBy", person(user));
            } else if (o.mdGet("ChangeState", String.class).startsWith("Checkout: ")) {
                copy = o;
                primary = repos.getObject(original(o));
                if (primary == null) {
                    throw new MdException("The original of " + id + " is gone.");
                }
                List<CMetadata> parts = new ArrayList<>();
                parts(copy, parts);
                if (op.startsWith("Checkin")) {
                    List<CMetadata> old = new ArrayList<>();
                    parts(primary, old);
                    Map<CMetadata, CMetadata> originals = new java.util.HashMap<>();
                    originals.put(copy, primary);
                    for (CMetadata p : parts) {
                        CMetadata orig = repos.getObject(original(p));
                        originals.put(p, orig != null ? orig : p);
                    }
                    for (Map.Entry<CMetadata, CMetadata> c : originals.entrySet()) {
                        String created = c.getValue().mdGet("MetadataCreated", String.class);
                        fill(c.getKey(), c.getValue(), originals, false);
                        c.getValue().mdSet("MetadataCreated", created);
                        c.getValue().mdSet("MetadataUpdated", MdRepository.now());
                        c.getValue().mdSet("ChangeState", "");
                        old.remove(c.getValue());
                    }
                    for (CMetadata gone : old) {
                        repos.delete(gone);
                    }
                    if (change == null) {
                        change = repos.create("Change", text(request, "ChangeName"), null);
                        change.mdSet("Desc", text(request, "ChangeDesc"));
                        change.mdSet("ChangeState", user);
                        MdObjectImpl.of(change).setNew(false);
                    }
                    change.mdList("Objects").add(primary);
                    primary.mdList("Changes").add(change);
                }
                for (CMetadata p : parts) {
                    if (MdRepository.idOf(p).startsWith(prefix(project)) || !op.startsWith("Checkin")) {
                        repos.delete(p);
                    }
                }
                repos.delete(copy);
                primary.mdSet("ChangeState", "");
                primary.mdSet("LockedBy", "");
            } else {
                o.mdSet("ChangeState", "");
                o.mdSet("LockedBy", "");
            }
            e.setAttribute("ID", MdRepository.idOf(primary));
            e.setAttribute("Name", primary.mdGet("Name", String.class));
            e.setAttribute("PublicType", primary.mdGet("PublicType", String.class));
            e.setAttribute("ProjectID", copy == null ? "" : MdRepository.idOf(copy));
            e.setAttribute("New", "false");
        }
        repos.save();
        return doc;
    }

    /** The id of the original that a copy's ChangeState names. */
    private static String original(CMetadata copy) {
        String state = copy.mdGet("ChangeState", String.class);
        return state.startsWith("Checkout: ") ? state.substring("Checkout: ".length()) : null;
    }

    /** Makes an empty copy of the object and of its parts in the repository of the id prefix. */
    private static void copy(CMetadata o, String prefix, Map<CMetadata, CMetadata> copies) {
        CMetadata c = MdRepository.get().create(MdObjectImpl.of(o).getCMetadataType(), null, null);
        String id = MdRepository.idOf(c);
        MdObjectImpl.of(c).setFQID(prefix + id.substring(id.indexOf('.') + 1));
        copies.put(o, c);
        List<CMetadata> parts = new ArrayList<>();
        parts(o, parts);
        for (CMetadata p : parts) {
            if (!copies.containsKey(p)) {
                copy(p, prefix, copies);
            }
        }
    }

    /** The parts of the object (a table's columns: the other end holds the object alone), and their parts. */
    private static void parts(CMetadata o, List<CMetadata> parts) {
        for (Object list : MdObjectImpl.of(o).getAssocs().values()) {
            for (Object m : ((AssociationList) list).holdsParts() ? (List) list : new ArrayList()) {
                if (m instanceof CMetadata && !parts.contains(m)) {
                    parts.add((CMetadata) m);
                    parts((CMetadata) m, parts);
                }
            }
        }
    }

    /**
     * Gives the target the source's attributes and associations, with the mapped objects in place of
     * their keys; unless the target is a new copy in a project, it also becomes the other end.
     */
    public static void fill(CMetadata source, CMetadata target, Map<CMetadata, CMetadata> map, boolean copy) {
        MdObjectImpl from = MdObjectImpl.of(source);
        MdObjectImpl to = MdObjectImpl.of(target);
        for (Object a : new ArrayList<>(from.getAttrs().entrySet())) {
            Map.Entry entry = (Map.Entry) a;
            Object v = entry.getValue();
            to.getAttrs().put((String) entry.getKey(), map.containsKey(v) ? map.get(v) : v);
        }
        for (Object a : new ArrayList<>(from.getAssocs().entrySet())) {
            Map.Entry entry = (Map.Entry) a;
            List members = new ArrayList();
            for (Object m : (List) entry.getValue()) {
                members.add(map.containsKey(m) ? map.get(m) : m);
            }
            AssociationList list = to.mdList((String) entry.getKey());
            if (!copy) {
                list.clear();
                list.addAll(members);
            } else {
                // a copy in a project: the objects outside it do not list the copy at their end
                for (Object m : members) {
                    list.load(m);
                }
            }
        }
    }

    /** The id of the Person that stands for the user, made on first use. */
    private static String person(String user) {
        for (CMetadata o : MdRepository.get().getObjects()) {
            if ("Person".equals(MdObjectImpl.of(o).getCMetadataType()) && o.mdGet("Name", String.class).equals(user)) {
                return MdRepository.idOf(o);
            }
        }
        CMetadata person = MdRepository.get().create("Person", user, null);
        MdObjectImpl.of(person).setNew(false);
        return MdRepository.idOf(person);
    }

    private static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    /**
     * Objects of a type that meet a search such as Tree[@Name='x' and @TreeType='y'] or @Id='z'. A
     * project repository holds the objects with its id prefix; the others leave them out.
     */
    static List<CMetadata> query(String repositoryID, String type, String search) {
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
        java.util.Set<String> projects = new java.util.HashSet<>();
        for (CMetadata o : MdRepository.get().getObjects()) {
            if (isProject(o)) {
                projects.add(prefix(MdRepository.idOf(o)));
            }
        }
        String project = repositoryID != null && projects.contains(prefix(repositoryID)) ? prefix(repositoryID) : null;
        for (CMetadata o : MdRepository.get().getObjects()) {
            MdObjectImpl impl = MdObjectImpl.of(o);
            String id = impl.getFQID();
            if (project != null ? !id.startsWith(project) : projects.contains(id.substring(0, id.indexOf('.') + 1))) {
                continue;
            }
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
