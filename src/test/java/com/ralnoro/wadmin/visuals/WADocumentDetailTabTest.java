/*
 * Creates a Document in a repository under a temporary folder and opens its WADocumentDetailTab on
 * the event dispatch thread. It then loads the fields, types a new path and saves, and checks that
 * the document's URI became the typed path.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.Workspace;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A document's Details tab, over a document kept in a fresh repository. */
public class WADocumentDetailTabTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static MdFactory s_factory;

    @BeforeClass
    public static void setUpRepository() throws Exception {
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("metadata").getPath());
        // The reset comes after both folder properties are set, so the repository used below works
        // from these folders.
        MdRepository.reset();
        s_factory = new MdFactoryImpl();
    }

    /** A path typed into the path field is written to the document when the tab is saved. */
    @Test
    public void aTypedPathIsWrittenToTheDocument() throws Exception {
        MdObjectStore store = s_factory.createObjectStore();
        final Document doc = (Document) s_factory.createComplexMetadataObject(store, "DOC", "Document", MdRepository.get().getRepositoryID());
        doc.setURI("old.txt");
        doc.setURIType("");
        // The lambda cannot throw a checked exception, so any failure on the event thread is kept
        // here and thrown again on the test thread.
        final Exception[] ex = new Exception[1];
        // invokeAndWait returns only after the lambda has run, so ex[0] and the document are
        // settled when they are checked below.
        SwingUtilities.invokeAndWait(() -> {
            try {
                WADocumentDetailTab tab = new WADocumentDetailTab(doc);
                // false moves the document's values into the fields, and true writes the fields
                // back, so the text set in between replaces "old.txt".
                tab.doDataExchange(false);
                tab.m_pnlDoc.m_txtDoc.setText("typed.txt");
                tab.doDataExchange(true);
            } catch (Exception e) {
                ex[0] = e;
            }
        });
        if (ex[0] != null)
            throw ex[0];
        assertEquals("typed.txt", doc.getURI());
    }
}
