// Stand-in for the metadata server and model: the repository, all objects in memory, saved to one XML file in the folder that the system property ralnoro.metadata.dir names.
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MdRepository {
    public static final String DIR_PROPERTY = "ralnoro.metadata.dir";
    /** The class identifier of the software component whose trees are the top-level folders. */
    public static final String FOLDERS_ROOT_CLASS = "E5F27790-2149-11D6-8828-AA0004006D06";
    /** Owner type and association or reference that hold parts beyond those whose other end holds one object: a job's activity and prompts, its steps, a step's mappings and code, a library's paths, an external file's file and its file reference. */
    private static final List<String> PARTS = java.util.Arrays.asList("Job.JobActivities", "Job.TextStores", "TransformationActivity.Steps",
            "TransformationStep.Transformations", "TransformationStep.SourceCode", "SASLibrary.UsingPackages", "ExternalTable.OwningFile", "File.FileRefs");
    private static MdRepository s_repository;

    private final File m_file;
    private final String m_shortId = "A5R00001";
    private final Map<String, CMetadata> m_objects = new LinkedHashMap<>();
    private final java.util.Set<String> m_deleted = new java.util.HashSet<>();
    private int m_next = 1;

    private MdRepository(File file) {
        m_file = file;
    }

    /** The repository of this process, read from its file on first use. */
    public static synchronized MdRepository get() {
        if (s_repository == null) {
            String dir = System.getProperty(DIR_PROPERTY,
                    new File(System.getProperty("user.home"), ".ralnoro/metadata").getPath());
            s_repository = new MdRepository(new File(dir, "repository.xml"));
            boolean bFresh = !s_repository.m_file.isFile();
            s_repository.load();
            s_repository.getRepositoryObject();
            if (bFresh) {
                s_repository.addAppServer();
            }
            s_repository.getFoldersRoot();
        }
        return s_repository;
    }

    /** Drops the objects in memory and reads the file again (another process may have written it). */
    public static synchronized void reset() {
        s_repository = null;
    }

    public String getRepositoryID() {
        return "A0000001." + m_shortId;
    }

    /** The object that stands for this repository, made on first use. */
    public synchronized CMetadata getRepositoryObject() {
        CMetadata o = m_objects.get(getRepositoryID());
        if (o == null) {
            o = MdObjectImpl.newObject("RepositoryBase", getRepositoryID());
            o.mdSet("Name", "Foundation");
            MdObjectImpl.of(o).setNew(false);
            m_objects.put(getRepositoryID(), o);
        }
        return o;
    }

    /** The id of the code-execution server that a new installation offers as its default server. */
    public String getAppServerID() {
        return m_shortId + ".AS000001";
    }

    /** Puts the code-execution server of a new installation in a fresh repository. */
    private void addAppServer() {
        CMetadata o = MdObjectImpl.newObject("ServerContext", getAppServerID());
        o.mdSet("Name", "Application Server");
        MdObjectImpl.of(o).setNew(false);
        m_objects.put(getAppServerID(), o);
    }

    /** The software component of that class identifier that holds the repository's top-level folders, made on first use. */
    public synchronized CMetadata getFoldersRoot() {
        for (CMetadata o : m_objects.values()) {
            if ("SoftwareComponent".equals(MdObjectImpl.of(o).getCMetadataType())
                    && FOLDERS_ROOT_CLASS.equals(o.mdGet("ClassIdentifier", String.class))) {
                return o;
            }
        }
        CMetadata o = create("SoftwareComponent", "Folders", null);
        o.mdSet("ClassIdentifier", FOLDERS_ROOT_CLASS);
        MdObjectImpl.of(o).setNew(false);
        return o;
    }

    /** Helpers of the older client API, which reaches the same repository. */
    public static Document parseXML(String xml) throws MdException {
        return OMIUtil.parse(xml);
    }

    public static String cleanForXML(String s) {
        return OMIUtil.clean(s);
    }

    public static List query(MdStore store, String repositoryID, String type, String options) {
        return OMIUtil.subset(store, repositoryID, type, options);
    }

    public File getFile() {
        return m_file;
    }

    public static String idOf(Object o) {
        try {
            return o instanceof CMetadata ? MdObjectImpl.of(o).getFQID() : String.valueOf(o);
        } catch (Exception e) {
            return String.valueOf(o);
        }
    }

    public static boolean isDeleted(CMetadata o) {
        return get().m_deleted.contains(idOf(o));
    }

    public synchronized CMetadata create(String type, String name, MdObjectStore store) {
        String id;
        do {
            id = m_shortId + "." + String.format("MD%06d", m_next++);
        } while (m_objects.containsKey(id));
        CMetadata o = MdObjectImpl.newObject(type, id);
        o.mdSet("Name", name);
        o.mdSet("MetadataCreated", now());
        o.mdSet("MetadataUpdated", now());
        MdObjectImpl.of(o).setStore(store);
        m_objects.put(id, o);
        return o;
    }

    /** The time as the server stamps it: seconds since 1 January 1960. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000 + 315619200L);
    }

    public synchronized CMetadata getObject(String fqid) {
        return fqid == null ? null : m_objects.get(fqid);
    }

    public synchronized List<CMetadata> getObjects() {
        return new ArrayList<>(m_objects.values());
    }

    /** The object of the type that holds the member in its named association, else null. */
    public synchronized CMetadata findOwner(CMetadata member, String association, Class type) {
        for (CMetadata o : m_objects.values()) {
            Object list = MdObjectImpl.of(o).getAssocs().get(association);
            if (type.isInstance(o) && list != null && ((List) list).contains(member)) {
                return o;
            }
        }
        return null;
    }

    public synchronized void rekey(CMetadata o, String oldId, String newId) {
        if (oldId != null && m_objects.get(oldId) == o) {
            m_objects.remove(oldId);
            m_objects.put(newId, o);
        }
    }

    /** Removes the object and every association that points at it. */
    public synchronized void delete(CMetadata o) {
        String id = idOf(o);
        if (m_objects.remove(id) == null) {
            return;
        }
        m_deleted.add(id);
        for (CMetadata other : m_objects.values()) {
            MdObjectImpl impl = MdObjectImpl.of(other);
            for (Object list : impl.getAssocs().values()) {
                ((List) list).removeIf(x -> x == o || id.equals(idOf(x)));
            }
            impl.getAttrs().values().removeIf(x -> x == o || x instanceof CMetadata && id.equals(idOf(x)));
        }
    }

    /** Forgets objects that were never written (their store was disposed), and their ends of associations. */
    public synchronized void discard(CMetadata o) {
        m_objects.remove(idOf(o));
        MdObjectImpl impl = MdObjectImpl.of(o);
        for (Object list : new ArrayList(impl.getAssocs().values())) {
            ((List) list).clear();
        }
        for (Object name : new ArrayList(impl.getAttrs().keySet())) {
            if (AssociationList.otherEnd(o, name + "!") != null) {
                o.mdSet((String) name, null);
            }
        }
    }

    /** Writes every object that was updated at least once. */
    public synchronized void save() throws MdException {
        List<CMetadata> written = new ArrayList<>();
        for (CMetadata o : m_objects.values()) {
            if (!MdObjectImpl.of(o).isNewObject()) {
                written.add(o);
            }
        }
        try {
            m_file.getParentFile().mkdirs();
            write(written, new StreamResult(m_file));
        } catch (Exception e) {
            throw new MdException(e);
        }
    }

    public synchronized String toXML(List<CMetadata> objects) throws MdException {
        java.io.StringWriter out = new java.io.StringWriter();
        try {
            write(objects, new StreamResult(out));
        } catch (Exception e) {
            throw new MdException(e);
        }
        return out.toString();
    }

    /** Writes the objects; references to objects that are not written are left out, but for the default server, which each repository has under its one id. */
    private void write(List<CMetadata> objects, StreamResult result) throws Exception {
            java.util.Set<String> ids = new java.util.HashSet<>();
            ids.add(getAppServerID());
            for (CMetadata o : objects) {
                ids.add(idOf(o));
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Repository");
            root.setAttribute("Next", String.valueOf(m_next));
            doc.appendChild(root);
            for (CMetadata o : objects) {
                MdObjectImpl impl = MdObjectImpl.of(o);
                Element e = doc.createElement("Object");
                e.setAttribute("Type", impl.getCMetadataType());
                e.setAttribute("Id", impl.getFQID());
                for (Object entry : impl.getAttrs().entrySet()) {
                    Map.Entry a = (Map.Entry) entry;
                    if (a.getValue() == null || a.getValue() instanceof CMetadata && !ids.contains(idOf(a.getValue()))) {
                        continue;
                    }
                    Element ae = doc.createElement("Attribute");
                    ae.setAttribute("Name", (String) a.getKey());
                    if (a.getValue() instanceof CMetadata) {
                        ae.setAttribute("Ref", idOf(a.getValue()));
                    } else {
                        ae.setAttribute("Value", a.getValue().toString());
                    }
                    e.appendChild(ae);
                }
                for (Object entry : impl.getAssocs().entrySet()) {
                    Map.Entry a = (Map.Entry) entry;
                    Element ae = doc.createElement("Association");
                    ae.setAttribute("Name", (String) a.getKey());
                    for (Object member : (List) a.getValue()) {
                        if (member instanceof CMetadata && ids.contains(idOf(member))) {
                            Element re = doc.createElement("Ref");
                            re.setAttribute("Id", idOf(member));
                            ae.appendChild(re);
                        }
                    }
                    e.appendChild(ae);
                }
                root.appendChild(e);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), result);
    }

    /**
     * Makes new objects from the objects of a written repository or package: each gets a new id, and
     * references among them point at the new objects. Returns the new objects by their old ids.
     */
    public synchronized Map<String, CMetadata> importObjects(File file, MdObjectStore store) throws MdException {
        Map<String, CMetadata> made = new LinkedHashMap<>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            if (!root.getTagName().equals("Repository")) {
                throw new MdException(file.getName() + ": not a package of metadata objects (no Repository element).");
            }
            NodeList objects = root.getElementsByTagName("Object");
            for (int i = 0; i < objects.getLength(); i++) {
                Element e = (Element) objects.item(i);
                made.put(e.getAttribute("Id"), create(e.getAttribute("Type"), null, store));
            }
            for (int i = 0; i < objects.getLength(); i++) {
                Element e = (Element) objects.item(i);
                fill(MdObjectImpl.of(made.get(e.getAttribute("Id"))), e, made);
            }
        } catch (MdException e) {
            throw e;
        } catch (Exception e) {
            throw new MdException(file.getName() + ": " + e.getMessage(), e);
        }
        return made;
    }

    /**
     * Imports a package into a folder (or, folders alone, into the folders root): the objects that
     * are in no folder and are no part of another object join it, a folder as its subfolder. The
     * objects are written.
     */
    public synchronized Map<String, CMetadata> importObjects(File file, CMetadata target) throws MdException {
        Map<String, CMetadata> made = importObjects(file, MdObjectImpl.of(target).getObjectStore());
        String folderAssoc = target instanceof Tree ? "Members" : "SoftwareTrees";
        List held = new ArrayList();
        for (CMetadata o : made.values()) {
            held.addAll(parts(o));
        }
        for (CMetadata o : made.values()) {
            MdObjectImpl.of(o).setNew(false);
            if (o.mdList("Trees").isEmpty() && !isPart(o) && !held.contains(o) && (target instanceof Tree || o instanceof Tree)) {
                target.mdList(o instanceof Tree && target instanceof Tree ? "SubTrees" : folderAssoc).add(o);
            }
        }
        save();
        return made;
    }

    /** Adds the object, its parts (a table's columns, a folder's subfolders) and, for a folder, its members, each once. */
    public static void collect(CMetadata o, List<CMetadata> objects) {
        if (o == null || objects.contains(o)) {
            return;
        }
        objects.add(o);
        List held = parts(o);
        if (o instanceof Tree) {
            held.addAll(o.mdList("Members"));
        }
        for (Object h : held) {
            collect((CMetadata) h, objects);
        }
    }

    /** The object's own parts: the members of its associations whose other end holds it alone, and those that PARTS names. */
    private static List parts(CMetadata o) {
        MdObjectImpl impl = MdObjectImpl.of(o);
        List held = new ArrayList();
        for (Object e : impl.getAssocs().entrySet()) {
            Map.Entry a = (Map.Entry) e;
            if (((AssociationList) a.getValue()).holdsParts() || PARTS.contains(impl.getCMetadataType() + "." + a.getKey())) {
                held.addAll((List) a.getValue());
            }
        }
        for (Object e : impl.getAttrs().entrySet()) {
            Map.Entry a = (Map.Entry) e;
            if (a.getValue() instanceof CMetadata && PARTS.contains(impl.getCMetadataType() + "." + a.getKey())) {
                held.add(a.getValue());
            }
        }
        return held;
    }

    /** Whether an end of the object that holds one object holds one: a column's table, a folder's parent. */
    public static boolean isPart(CMetadata o) {
        for (Object e : MdObjectImpl.of(o).getAttrs().entrySet()) {
            Map.Entry a = (Map.Entry) e;
            if (a.getValue() instanceof CMetadata && AssociationList.otherEnd(o, a.getKey() + "!") != null) {
                return true;
            }
        }
        return false;
    }

    private void fill(MdObjectImpl impl, Element e, Map<String, CMetadata> made) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element) n;
            if (c.getTagName().equals("Attribute")) {
                impl.getAttrs().put(c.getAttribute("Name"), c.hasAttribute("Ref") ? find(c.getAttribute("Ref"), made) : c.getAttribute("Value"));
            } else {
                AssociationList list = impl.mdList(c.getAttribute("Name"));
                NodeList refs = c.getElementsByTagName("Ref");
                for (int j = 0; j < refs.getLength(); j++) {
                    CMetadata member = find(((Element) refs.item(j)).getAttribute("Id"), made);
                    if (member != null) {
                        list.load(member);
                    }
                }
            }
        }
    }

    /** The object of a written id: in a package, one of the package's objects or the default server; else a repository object. */
    private CMetadata find(String id, Map<String, CMetadata> made) {
        return made != null && !id.equals(getAppServerID()) ? made.get(id) : m_objects.get(id);
    }

    private void load() {
        if (!m_file.isFile()) {
            return;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file).getDocumentElement();
            m_next = Integer.parseInt(root.getAttribute("Next"));
            NodeList objects = root.getElementsByTagName("Object");
            for (int i = 0; i < objects.getLength(); i++) {
                Element e = (Element) objects.item(i);
                CMetadata o = MdObjectImpl.newObject(e.getAttribute("Type"), e.getAttribute("Id"));
                MdObjectImpl.of(o).setNew(false);
                m_objects.put(e.getAttribute("Id"), o);
            }
            for (int i = 0; i < objects.getLength(); i++) {
                Element e = (Element) objects.item(i);
                fill(MdObjectImpl.of(m_objects.get(e.getAttribute("Id"))), e, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the metadata repository " + m_file, e);
        }
    }
}
