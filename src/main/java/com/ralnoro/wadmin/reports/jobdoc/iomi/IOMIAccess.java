/*
 * Collects ETL metadata from every repository the connection provider exposes and then links the
 * collected objects to each other. init() must run first: it opens the connection, resets the
 * shared ETLObjects store and fills it with tables, jobs, libraries, columns and repository
 * details. createCrossReferences() then works on that store. It attaches tree paths, indexes,
 * information maps, cubes, notes and responsible parties, drops columns, libraries and jobs that
 * no kept table refers to, and sorts the result by name. Every lookup sends an XMLSELECT built
 * from a resource template through MetadataUtil.getMetadataObjectsSubset, tries the repositories
 * in turn, and logs errors instead of throwing them.
 */
package com.ralnoro.wadmin.reports.jobdoc.iomi;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Cube;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.ResponsibleParty;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.Tree;
import com.ralnoro.wadmin.reports.jobdoc.JobDoc;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.wadmin.reports.jobdoc.md.BaseMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ColumnMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.CubeMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ETLObjects;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.wadmin.reports.jobdoc.md.IndexMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.InformationMapMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.JobMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.LibraryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.NoteMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.RepositoryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ResponsiblePartyMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.TableMetadata;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IOMIAccess {
    /**
     * Shared across instances; supplies the XMLSELECT templates, each of which has its object id
     * inserted in single quotes before it is sent.
     */
    private static WAdminResource bundle = new WAdminResource(JobDoc.class);

    /**
     * Supplies the connection, the repository list and the object store; every lookup loop in this
     * class walks getRepositories() from here.
     */
    private IOMIConnectionProvider iomiConn = null;
    /**
     * Stays null until init() has connected, so any lookup run before init() has nothing to query
     * with.
     */
    private IOMI iomi = null;

    /**
     * Only stores the provider; no connection is opened until init() runs.
     */
    public IOMIAccess(IOMIConnectionProvider icp) {
        iomiConn = icp;
    }

    /**
     * Safe to call when the constructor received null: the provider check skips the disconnect.
     */
    public void close() {
        if (iomiConn != null) {
            iomiConn.disconnect();
        }
    }

    /**
     * Returns true when every repository was scanned, or false after the first exception escapes,
     * because the catch covers the whole loop. The elapsed time is logged in the finally block
     * whether the scan succeeded or failed.
     */
    public boolean init() {
        long now = (new Date()).getTime();

        try {
            iomiConn.connect();

            // Must follow connect(), because every later query uses this handle.
            iomi = iomiConn.getConnection();

            // Resets the shared store before a scan, so objects from an earlier init() call are
            // not mixed in with the new ones.
            ETLObjects.instance().init();

            for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext();) {
                CMetadata r = (CMetadata) rit.next();
                PluginLogger.log("***** IOMIAccess.init(): scanning repository " + r.getName() + " (" + r.getFQID() + ")");

                // Each of the four attributes below makes its own GetMetadataObjects call by
                // repository name; an attribute that is not found is stored as "UNKNOWN".
                RepositoryMetadata rm = new RepositoryMetadata(r);
                rm.setRepositoryType(getRepositoryInformation(r.getName(), "RepositoryType"));
                rm.setPath(getRepositoryInformation(r.getName(), "Path"));
                rm.setMetadataCreated(getRepositoryInformation(r.getName(), "MetadataCreated"));
                rm.setMetadataUpdated(getRepositoryInformation(r.getName(), "MetadataUpdated"));
                ETLObjects.instance().addRepository(rm);

                // Physical and external tables are both read as DataTable objects, so both land in
                // the same table list. Columns are read last and are pruned later against the
                // tables' own column lists.
                doExtractMetadata(r, bundle.getString("JobDoc.xmlselect.physicaltable.txt.notrans"), "DataTable");
                doExtractMetadata(r, bundle.getString("JobDoc.xmlselect.externaltable.txt.notrans"), "DataTable");
                doExtractMetadata(r, bundle.getString("JobDoc.xmlselect.job.txt.notrans"), "Job");
                doExtractMetadata(r, bundle.getString("JobDoc.xmlselect.library.txt.notrans"), "SASLibrary");
                doExtractMetadata(r, bundle.getString("JobDoc.xmlselect.column.txt.notrans"), "Column");
            }

            return true;
        } catch (Exception e) {
            // doExtractMetadata handles MdException itself, so only other exceptions reach this
            // point and end the scan.
            PluginLogger.log("##### IOMIAccess.init(): error: " + PluginLogger.getStackTrace(e));
            return false;
        } finally {
            long now2 = (new Date()).getTime() - now;
            PluginLogger.log("***** IOMIAccess.init(): method execution took " + (now2 / 1000.0) + " secs");
        }
    }

    /**
     * Must run after a successful init(), because it reads and rewrites the lists that init() put
     * in ETLObjects. The steps run in a fixed order: tree paths are attached before any pruning,
     * and notes and parties are fetched after it, so they are only looked up for the objects that
     * are kept.
     */
    public void createCrossReferences() {
        long now = (new Date()).getTime();

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): generating trees for libraries, tables, jobs");
        // Caches tree id to path across libraries, tables and jobs, so a folder that many objects
        // share is looked up only once.
        HashMap treeRegistry = new HashMap();
        doRetrieveMetadataTree(treeRegistry, ETLObjects.instance().getLibraries());
        doRetrieveMetadataTree(treeRegistry, ETLObjects.instance().getTables());
        doRetrieveMetadataTree(treeRegistry, ETLObjects.instance().getJobs());

        runGC();

        // The table list is fetched once and reused until sorting, so every later step sees the
        // same table objects.
        ArrayList tables = ETLObjects.instance().getTables();
        // remove unused columns and add references to their tables
        ArrayList usedColumns = new ArrayList();
        // A column is kept only when some table lists it. Each kept column is given the id of its
        // table, so a column listed by two tables ends up with the id of the last one, and it is
        // added to the kept list once per table that lists it.
        for (int j = 0; j < tables.size(); j++) {
            TableMetadata tm = (TableMetadata) tables.get(j);
            ArrayList tableColumns = tm.getColumns();
            for (int k = 0; (tableColumns != null) && (k < tableColumns.size()); k++) {
                ColumnMetadata cm = (ColumnMetadata) tableColumns.get(k);
                if (cm != null) {
                    cm.setTable(tm.getId());
                    usedColumns.add(cm);
                }
            }
        }

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): removed " +
                         (ETLObjects.instance().getColumns().size() - usedColumns.size()) +
                         " unused columns, total column count is now " + usedColumns.size());
        // Replaces the full column list from init() with only the columns that tables refer to.
        ETLObjects.instance().setColumns(usedColumns);

        runGC();

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving indexes");
        // Each index id is looked up across the repositories; ids that are found nowhere are
        // skipped.
        for (int j = 0; j < tables.size(); j++) {
            TableMetadata tm = (TableMetadata) tables.get(j);

            ArrayList idx = new ArrayList();
            String[] idxids = tm._getIndexIds();
            for (int i = 0; (idxids != null) && (i < idxids.length); i++) {
                IndexMetadata im = doRetrieveIndexes(idxids[i]);
                if (im != null) {
                    idx.add(im);
                }
            }
            // Tables for which no index was found keep their current index value.
            if (idx.size() > 0) {
                tm.setIndexes(idx);
            }
        }

        // remove unused libraries and add references to their tables
        ArrayList usedLibraries = new ArrayList();
        // A library is kept when it is some table's package. Each table calls setTable on its
        // library, and the contains check keeps one list entry per library as judged by equals.
        for (int j = 0; j < tables.size(); j++) {
            TableMetadata tm = (TableMetadata) tables.get(j);
            LibraryMetadata lm = tm.getTablepackage();
            if (lm != null) {
                lm.setTable(tm.getId());
                if (!usedLibraries.contains(lm)) {
                    usedLibraries.add(lm);
                }
            }
        }

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): removed " +
                         (ETLObjects.instance().getLibraries().size() - usedLibraries.size()) +
                         " unused libraries, total library count is now " + usedLibraries.size());
        ETLObjects.instance().setLibraries(usedLibraries);

        // remove unused jobs and add references to their tables
        ArrayList usedJobs = new ArrayList();
        // A job is kept when it reads from or writes to a kept table. Its source and target table
        // ids are set from every table that lists it, and the list holds each job once.
        for (int j = 0; j < tables.size(); j++) {
            TableMetadata tm = (TableMetadata) tables.get(j);
            ArrayList jobSources = tm.getJobsources();
            for (int i = 0; (jobSources != null) && (i < jobSources.size()); i++) {
                JobMetadata jm = (JobMetadata) jobSources.get(i);
                jm.setSourceTable(tm.getId());
                if (!usedJobs.contains(jm)) {
                    usedJobs.add(jm);
                }
            }
            ArrayList jobTargets = tm.getJobtargets();
            for (int i = 0; (jobTargets != null) && (i < jobTargets.size()); i++) {
                JobMetadata jm = (JobMetadata) jobTargets.get(i);
                jm.setTargetTable(tm.getId());
                if (!usedJobs.contains(jm)) {
                    usedJobs.add(jm);
                }
            }
        }

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): removed " +
                         (ETLObjects.instance().getJobs().size() - usedJobs.size()) + " unused jobs, total job count is now " +
                         usedJobs.size());
        // Jobs that touch no kept table are dropped here, so notes and parties are never fetched
        // for them.
        ETLObjects.instance().setJobs(usedJobs);

        runGC();

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving information maps and cubes");
        // Starts a new registry, so the tree paths of information maps are cached apart from the
        // library, table and job paths cached earlier.
        treeRegistry = new HashMap();
        for (int j = 0; j < tables.size(); j++) {
            TableMetadata tm = (TableMetadata) tables.get(j);

            String[] mapids = tm._getInformationMapIds();
            if ((mapids != null) && (mapids.length > 0)) {
                ArrayList maps = new ArrayList();
                for (int i = 0; i < mapids.length; i++) {
                    InformationMapMetadata imm = doRetrieveInformationMaps(mapids[i]);
                    if (imm != null) {
                        maps.add(imm);
                    }
                }
                // Tree paths are resolved for the maps found for this table before the maps are
                // attached to it.
                if ((maps != null) && (maps.size() > 0)) {
                    doRetrieveMetadataTree(treeRegistry, maps);
                    tm.setInformationMaps(maps);
                }
            }

            String[] cubeids = tm._getCubeIds();
            if ((cubeids != null) && (cubeids.length > 0)) {
                ArrayList cubes = new ArrayList();
                for (int i = 0; i < cubeids.length; i++) {
                    CubeMetadata cmm = doRetrieveCubes(cubeids[i]);
                    if (cmm != null) {
                        cubes.add(cmm);
                    }
                }
                // Unlike maps, cubes are set whenever the table has cube ids, even when no lookup
                // succeeded and the list is empty.
                tm.setCubes(cubes);
            }
        }

        runGC();

        // Notes and parties are fetched for the lists as they stand after pruning.
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving notes");
        doRetrieveNotes(ETLObjects.instance().getTables());
        doRetrieveNotes(ETLObjects.instance().getLibraries());
        doRetrieveNotes(ETLObjects.instance().getJobs());

        PluginLogger.log("***** IOMIAccess.createCrossReferences(): retrieving responsible parties");
        doRetrieveParties(ETLObjects.instance().getTables());
        doRetrieveParties(ETLObjects.instance().getLibraries());
        doRetrieveParties(ETLObjects.instance().getJobs());

        // Each list is replaced by a name-sorted version, and this is the last change made to the
        // shared store.
        ETLObjects.instance().setTables(MetadataSort.instance().sortByName(ETLObjects.instance().getTables()));
        ETLObjects.instance().setJobs(MetadataSort.instance().sortByName(ETLObjects.instance().getJobs()));
        ETLObjects.instance().setLibraries(MetadataSort.instance().sortByName(ETLObjects.instance().getLibraries()));
        ETLObjects.instance().setColumns(MetadataSort.instance().sortByName(ETLObjects.instance().getColumns()));

        runGC();

        long now2 = (new Date()).getTime() - now;
        PluginLogger.log("***** IOMIAccess.createCrossReferences(): method execution took " + (now2 / 1000.0) +
                         " secs");
    }

    /**
     * Queries the RepositoryBase objects whose Name equals repos and returns the value of attr
     * from the first child element that has it. Returns "UNKNOWN" when no child has the attribute,
     * when parsing gives no document, or when any exception is caught and logged.
     */
    public String getRepositoryInformation(String repos, String attr) {

        StringHolder holder = new StringHolder();
        // The repository name is placed inside the search expression without escaping, so a name
        // that contains a single quote changes the expression.
        String xmlSelect = "<XMLSELECT search=\"@Name=\'" + repos + "\'\"/>";
        // GetMetadataObjects flags (392)
        char flags = '\u0188';

        String info = "UNKNOWN";

        try {
            // The returned XML is written into holder. The "REPOS" argument and the fixed id
            // together select the repository objects to search.
            iomi.GetMetadataObjects("A0000001.A0000001", "RepositoryBase", holder, "REPOS", flags, xmlSelect);
            String xml = holder.value.toString();

            Document document = MetadataUtil.parseXML(xml);
            if (document != null) {
                // The children of the document's first node are the matching repository elements;
                // each one is checked for attr in order.
                Node node = document.getFirstChild();
                NodeList nodelist = node.getChildNodes();

                for (int n = 0; n < nodelist.getLength(); n++) {
                    Node child = nodelist.item(n);

                    NamedNodeMap attributes = child.getAttributes();
                    if (attributes.getNamedItem(attr) != null) {
                        info = attributes.getNamedItem(attr).getNodeValue();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            PluginLogger.log("##### IOMIAccess.getRepositoryInformation(): error: " + PluginLogger.getStackTrace(e));
        }

        return info;
    }

    /**
     * Tries each repository in turn and returns the first Index whose id matches, with the FQIDs
     * of its columns kept in association order. An error in one repository is logged and the next
     * one is tried, and null is returned when none of them has the index.
     */
    private IndexMetadata doRetrieveIndexes(String id) {
        for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext();) {
            CMetadata r = (CMetadata) rit.next();

            try {
                String xmlstr = bundle.messageString("JobDoc.xmlselect.index.txt.notrans", "\'" + id + "\'");
                List idx = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), r.getFQID(), "Index",
                                                                 256 | 128 | 4, xmlstr, false);

                // An empty result moves on to the next repository.
                if (idx == null || idx.size() == 0) {
                    continue;
                }
                // Only the first match is used, even when the query returns more than one.
                Index i = (Index) idx.get(0);

                IndexMetadata im = new IndexMetadata(i);
                // When the index has no column association, setColumns is not called.
                AssociationList cols = i.getColumns();
                if (cols != null) {
                    String[] colids = new String[cols.size()];
                    for (int j = 0; j < cols.size(); j++) {
                        colids[j] = ((Column) cols.get(j)).getFQID();
                    }
                    im.setColumns(colids);
                }

                return im;

            } catch (Exception e) {
                PluginLogger.log("##### IOMIAccess.doRetrieveIndexes(): error: " + PluginLogger.getStackTrace(e));
            }
        }

        return null;
    }

    /**
     * For each responsible-party id of each object, queries every repository and collects all
     * matches, each keeping the role it has in the repository. The lookup does not stop at the
     * first repository that has a match.
     */
    private void doRetrieveParties(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            BaseMetadata bm = (BaseMetadata) list.get(i);

            ArrayList parties = new ArrayList();
            // The id array is read again from the object on each check and each use, not kept in a
            // local variable.
            for (int j = 0; (bm._getResponsiblePartyIds() != null) && (j < bm._getResponsiblePartyIds().length); j++) {

                for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext();) {
                    CMetadata r = (CMetadata) rit.next();

                    try {
                        String xmlstr = bundle.messageString("JobDoc.xmlselect.responsibleparty.txt.notrans",
                                                             "\'" + bm._getResponsiblePartyIds()[j] + "\'");
                        List list2 = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), r.getFQID(),
                                                                           "ResponsibleParty", 256 | 128 | 4, xmlstr,
                                                                           false);

                        if (list2 != null && list2.size() != 0) {
                            for (int k = 0; k < list2.size(); k++) {
                                ResponsibleParty rp = (ResponsibleParty) list2.get(k);

                                ResponsiblePartyMetadata rpm = new ResponsiblePartyMetadata(rp);
                                rpm.setRole(rp.getRole());

                                parties.add(rpm);
                            }
                        }
                    } catch (Exception e) {
                        PluginLogger.log("##### IOMIAccess.doRetrieveNotes(): error: " + PluginLogger.getStackTrace(e));
                    }
                }

                // Runs after each id, so the object ends up holding the list built from all of its
                // ids. An object whose ids match nothing keeps its current party value.
                if (parties.size() > 0) {
                    bm.setResponsibleParties(parties);
                }
            }
        }
    }

    /**
     * Works like the party lookup, but takes only the first TextStore from each repository and
     * skips stored text that is null or empty.
     */
    private void doRetrieveNotes(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            BaseMetadata bm = (BaseMetadata) list.get(i);

            ArrayList notes = new ArrayList();
            for (int j = 0; (bm._getNoteIds() != null) && (j < bm._getNoteIds().length); j++) {

                for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext();) {
                    CMetadata r = (CMetadata) rit.next();

                    try {
                        String xmlstr = bundle.messageString("JobDoc.xmlselect.note.txt.notrans",
                                                             "\'" + bm._getNoteIds()[j] + "\'");
                        List list2 = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), r.getFQID(),
                                                                           "TextStore", 256 | 128 | 4, xmlstr, false);

                        if (list2 != null && list2.size() != 0) {
                            TextStore ts = (TextStore) list2.get(0);
                            // An empty note is skipped, so an object whose only notes are blank
                            // never gets setNotes called.
                            if (ts.getStoredText() != null && ts.getStoredText().length() > 0) {
                                NoteMetadata nm = new NoteMetadata(ts);
                                nm.setStoredtext(ts.getStoredText());
                                notes.add(nm);
                            }
                        }
                    } catch (Exception e) {
                        PluginLogger.log("##### IOMIAccess.doRetrieveNotes(): error: " + PluginLogger.getStackTrace(e));
                    }
                }

                if (notes.size() > 0) {
                    bm.setNotes(notes);
                }
            }
        }
    }

    /**
     * Returns the cube, with its path taken from the first directory of its first associated file
     * when one exists. Without files or directories the cube is returned with no path set. An
     * empty lookup result moves on to the next repository.
     */
    private CubeMetadata doRetrieveCubes(String id) {
        // Returns from the first repository that has a matching cube; the early returns below
        // still count as that match.
        for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext();) {
            CMetadata r = (CMetadata) rit.next();

            try {
                String xmlstr = bundle.messageString("JobDoc.xmlselect.cube.txt.notrans", "\'" + id + "\'");
                List cubes = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), r.getFQID(), "Cube",
                                                                   256 | 128 | 4, xmlstr, false);

                if (cubes == null || cubes.size() == 0) {
                    continue;
                }
                Cube c = (Cube) cubes.get(0);

                CubeMetadata cmm = new CubeMetadata(c);

                // The path comes from the first directory of the first associated file; later
                // files and directories are ignored.
                AssociationList list = c.getAssociatedFiles();
                if (list == null || list.size() == 0) {
                    return cmm;
                }
                File f = (File) list.get(0);

                list = f.getDirectories();
                if (list == null || list.size() == 0) {
                    return cmm;
                }
                Directory d = (Directory) list.get(0);

                cmm.setPath(d.getDirectoryName());

                return cmm;

            } catch (Exception e) {
                PluginLogger.log("##### IOMIAccess.doRetrieveCubes(): error: " + PluginLogger.getStackTrace(e));
            }
        }

        return null;
    }

    /**
     * Information maps are read as Transformation objects. The first match is returned, and an
     * empty result moves on to the next repository.
     */
    private InformationMapMetadata doRetrieveInformationMaps(String id) {
        // Information maps are stored as Transformation objects, so the query uses that type with
        // the map's own select template.
        for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext();) {
            CMetadata r = (CMetadata) rit.next();

            try {
                String xmlstr =
                        bundle.messageString("JobDoc.xmlselect.informationmap.txt.notrans", "\'" + id + "\'");
                List maps = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), r.getFQID(),
                                                                  "Transformation", 256 | 128 | 4, xmlstr, false);

                if (maps == null || maps.size() == 0) {
                    continue;
                }
                return new InformationMapMetadata((Transformation) maps.get(0));

            } catch (Exception e) {
                PluginLogger.log("##### IOMIAccess.doRetrieveInformationMaps(): error: " + PluginLogger.getStackTrace(e));
            }
        }

        return null;
    }

    /**
     * Sets a tree path on each object in list whose tree id is non-empty. The path is taken from
     * treeRegistry when the id is cached there, or else built and cached from a repository lookup.
     * A null list is treated as empty.
     */
    private void doRetrieveMetadataTree(HashMap treeRegistry, ArrayList list) {
        for (int i = 0; ((list != null) && i < list.size()); i++) {
            BaseMetadata bm = (BaseMetadata) list.get(i);

            if ((bm._getTreeId() != null) && (bm._getTreeId().length() != 0)) {
                // Only ids that are not yet cached go to the repositories; all repositories are
                // queried, and a match in a later one overwrites the path cached from an earlier
                // one.
                if (!treeRegistry.containsKey(bm._getTreeId())) {
                    for (Iterator rit = iomiConn.getRepositories().iterator(); rit.hasNext(); ) {
                        CMetadata r = (CMetadata) rit.next();

                        try {
                            String xmlstr = bundle.messageString("JobDoc.xmlselect.tree.txt.notrans",
                                                                 "\'" + bm._getTreeId() + "\'");
                            List trees = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), r.getFQID(),
                                                                               "Tree", 256 | 128 | 4, xmlstr, false);

                            if (trees == null || trees.size() == 0) {
                                continue;  // if not found do not conclude that it is not present, but keep on trying
                            }
                            // Builds the path from the root down, for example "/Shared Data/Sales"
                            // for a Sales folder under a root folder named Shared Data.
                            String treepath = doAppendTreePath("", (Tree)trees.get(0));
                            treeRegistry.put(bm._getTreeId(), treepath);
                        } catch (Exception e) {
                            PluginLogger.log("##### IOMIAccess.retrieveMetadataTree(): error: " + PluginLogger.getStackTrace(e));
                        }
                    }
                }

                // An id that no repository could resolve is logged, and the object's tree is left
                // unset.
                if (treeRegistry.containsKey(bm._getTreeId())) {
                    bm.setTree((String) treeRegistry.get(bm._getTreeId()));
                } else {
                    PluginLogger.log("##### IOMIAccess.retrieveMetadataTree(): no luck searching for: " + bm._getTreeId());
                }
            }
        }
    }

    /**
     * Reads every object of mdType that the select matches in one repository and wraps each one by
     * its runtime type. Tables are kept only when they are in use or when the include-all property
     * is set; jobs, libraries and columns are always kept. Only MdException is handled here, so
     * other exceptions go on to the caller.
     */
    private void doExtractMetadata(CMetadata repos, String xmlstr, String mdType) {
        try {
            List list = MetadataUtil.getMetadataObjectsSubset(iomi, iomiConn.getObjectStore(), repos.getFQID(), mdType, 256 | 128 | 4, xmlstr, false);

            for (Iterator it = list.iterator(); it.hasNext(); ) {
                CMetadata cm = (CMetadata) it.next();

                // The wrapper is chosen by the object's runtime class, not by the mdType argument,
                // so a returned object of another class is still sorted correctly. Objects of any
                // other class are dropped.
                if (cm instanceof Job) {
                    JobMetadata jm = new JobMetadata(cm);
                    ETLObjects.instance().addJob(jm);

                } else if (cm instanceof DataTable) {
                    TableMetadata tm = new TableMetadata(cm);
                    if (tm.isInUse() || GlobalProperties.instance().isIncludeall()) {
                        ETLObjects.instance().addTable(tm);
                    }

                } else if (cm instanceof SASLibrary) {
                    LibraryMetadata lm = new LibraryMetadata(cm);
                    ETLObjects.instance().addLibrary(lm);

                } else if (cm instanceof Column) {
                    ColumnMetadata colMd = new ColumnMetadata(cm);
                    ETLObjects.instance().addColumn(colMd);
                }
            }

            PluginLogger.log("***** IOMIAccess.extractMetadata(): retrieved " + list.size() +
                             " definitions of type " + mdType);

            // Each extraction pass is followed by a garbage collection and a memory log line.
            runGC();

        } catch (MdException e) {
            PluginLogger.log("##### IOMIAccess.doExtractMetadata(): error: " + PluginLogger.getStackTrace(e));
        }
    }

    /**
     * Builds a slash-separated path from the outermost parent down to this tree; callers pass ""
     * as the starting path. For tree C under B under A, the call for A returns "/A", B adds "/B"
     * and C adds "/C", which gives "/A/B/C".
     */
    private String doAppendTreePath(String treepath, Tree tree) throws Exception {
        if (tree.getParentTree() != null) {
            Workspace.getDefaultLogger().debug("tree: " + tree.getName());
            // The parent's path is built first, so that this tree's name is appended after it.
            treepath += doAppendTreePath(treepath, tree.getParentTree());
        }
        treepath += "/" + tree.getName();
        Workspace.getDefaultLogger().debug("treepath : " + treepath);

        return treepath;
    }

    /**
     * Asks the JVM to collect garbage and logs the used heap before and after. Used heap is the
     * total memory minus the free memory, in KB.
     */
    private void runGC() {
        long mem0 = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
        System.gc();
        long mem1 = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
        // The before and after values are divided again to get whole megabytes: 524288 KB is
        // logged as 512M. The difference stays in KB and is negative when memory was freed.
        PluginLogger.log("***** IOMIAccess.runGC(): memory usage before: " + (mem0 / 1024) + "M, now: " + (mem1 / 1024) +
                         "M, difference: " + (mem1 - mem0) + "KB");
    }
}
