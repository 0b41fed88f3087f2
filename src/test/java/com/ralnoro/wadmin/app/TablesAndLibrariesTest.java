package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.efi2.ExternalTableDataModel;
import com.ralnoro.wadmin.visuals.KeyColumnMappingsPanel;
import com.ralnoro.wadmin.visuals.WADialogObjectTableCellEditor2;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsTablePairingsPanel;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Libraries and tables made and edited through the program's File > New wizards and properties dialog. */
public class TablesAndLibrariesTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static Workspace s_ws;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        s_ws = startProgram();
    }

    @AfterClass
    public static void stop() {
        if (s_ws != null)
            s_ws.dispose();
    }

    /** A folder, a library with its path and a table of a numeric and a character column in them, written. */
    private static CMetadata[] folderLibraryAndTable(String sPrefix) throws Exception {
        MdFactory f = Workspace.getMdFactory();
        String sRep = MdRepository.get().getRepositoryID();
        MdObjectStore store = f.createObjectStore();
        CMetadata folder = f.createComplexMetadataObject(store, sPrefix + " folder", "Tree", sRep);
        folder.mdSet("PublicType", "Folder");
        MdRepository.get().getFoldersRoot().mdList("SoftwareTrees").add(folder);
        SASLibrary lib = (SASLibrary) f.createComplexMetadataObject(store, sPrefix + "LIB", "SASLibrary", sRep);
        lib.setLibref(sPrefix);
        lib.mdList("Trees").add(folder);
        PhysicalTable table = (PhysicalTable) f.createComplexMetadataObject(store, sPrefix + "_T", "PhysicalTable", sRep);
        table.mdSet("PublicType", "Table");
        table.mdSet("SASTableName", sPrefix + "_T");
        table.mdList("Trees").add(folder);
        table.mdList("TablePackages").add(lib);
        String[][] aCols = {{"AMOUNT", "N", "8"}, {"NAME", "C", "20"}};
        for (String[] c : aCols) {
            Column col = (Column) f.createComplexMetadataObject(store, c[0], "Column", sRep);
            col.mdSet("SASColumnName", c[0]);
            col.mdSet("SASColumnType", c[1]);
            col.mdSet("SASColumnLength", Integer.valueOf(c[2]));
            table.mdList("Columns").add(col);
        }
        store.updatedMetadataAll();
        return new CMetadata[] {folder, lib, table};
    }

    private static SimpleObject simple(CMetadata o, String sPublicType) throws Exception {
        return new SimpleObjectImpl(o.getName(), o.getFQID(), o.getCMetadataType(), sPublicType);
    }

    /**
     * File > New > Library on a folder: an empty name gets the wizard's message; a name, libref and
     * path write the library into the folder, and Actions > View LIBNAME shows the statement that
     * assigns the path.
     */
    @Test(timeout = 120000)
    public void newLibraryIsWrittenInItsFolderWithItsLibname() throws Exception {
        CMetadata folder = folderLibraryAndTable("L")[0];
        SimpleObject oFolder = simple(folder, "Folder");
        String sPath = s_folder.newFolder("sales").getPath();
        SimpleObject[] aLib = new SimpleObject[1];
        later(() -> aLib[0] = AppDialogFactory.getInstance().showNewLibraryDialog(s_ws, oFolder));
        JDialog wiz = dialog(null);
        click(wiz, "Next >");
        click(dialog(wiz), "OK");
        assertTrue(wiz.isShowing());
        type(wiz, 0, "SALESLIB");
        click(wiz, "Next >");
        type(wiz, 0, "SALES");
        type(wiz, 1, sPath);
        click(wiz, "Finish");
        for (int i = 0; i < 100 && aLib[0] == null; i++)
            Thread.sleep(50);
        assertNotNull(aLib[0]);

        MdRepository.reset();
        SASLibrary lib = (SASLibrary) written("SASLibrary", "SALESLIB");
        assertEquals(folder.getFQID(), ((CMetadata) lib.getTrees().get(0)).getFQID());
        later(() -> AppDialogFactory.getInstance().showViewLibnameDialog(s_ws, aLib[0]));
        JDialog dlg = dialog(null);
        assertEquals("libname SALES \"" + sPath + "\";", onEdt(() -> find(dlg, JTextArea.class, 0).getText().trim()));
        click(dlg, "OK");
    }

    /**
     * File > New > Table in a folder: an empty name gets its message, a character informat on a
     * numeric column is refused, and a numeric and a character column with $CHAR20. are written
     * with the table in its library and folder.
     */
    @Test(timeout = 120000)
    public void newTableIsWrittenWithItsColumns() throws Exception {
        CMetadata folder = folderLibraryAndTable("T")[0];
        JDialog wiz = newTableWizard(folder);
        type(wiz, 0, "");
        click(wiz, "Next >");
        click(dialog(wiz), "OK");
        fillTableWizard(wiz, "CUSTOMERS", "TLIB", true);

        assertTableWritten("CUSTOMERS", "TLIB", folder);
    }

    /** File > New > Target Table, the menu's plug-in wizard, cancels, and writes the table with its columns likewise. */
    @Test(timeout = 120000)
    public void newTargetTableIsWrittenWithItsColumns() throws Exception {
        folderLibraryAndTable("G");
        JMenuItem item = onEdt(() -> {
            JMenu mnuNew = (JMenu) AppActionsManager.getInstance().getMenuBar().getMenu(0).getMenuComponent(0);
            for (int i = 0; i < mnuNew.getItemCount(); i++)
                if (mnuNew.getItem(i) != null && "Target Table".equals(mnuNew.getItem(i).getText()))
                    return mnuNew.getItem(i);
            throw new AssertionError("no File > New > Target Table");
        });
        later(item::doClick);
        JDialog wiz = dialog(null);
        // Cancel cleans each page up once and closes the wizard.
        click(wiz, "Cancel");
        assertFalse(wiz.isShowing());
        later(item::doClick);
        wiz = dialog(null);
        fillTableWizard(wiz, "ORDERS_T", "GLIB", false);
        assertTableWritten("ORDERS_T", "GLIB", null);
    }

    /**
     * Import on the columns page of File > New > Table: the chooser's tables expand to their
     * columns; a table chosen alone imports nothing, and a column chosen under it is copied into
     * the new table.
     */
    @Test(timeout = 120000)
    public void newTableImportsAColumnChosenUnderItsTable() throws Exception {
        JDialog wiz = newTableWizard(folderLibraryAndTable("I")[0]);
        nameAndLibrary(wiz, "IMPORTED", "ILIB");
        for (String sChoice : new String[] {"I_T", "NAME"}) {
            click(wiz, "Import");
            JDialog dlg = dialog(wiz);
            onEdt(() -> {
                JTree tree = find(dlg, JTree.class, 0);
                List<String> lRows = rows(tree);
                int iTable = lRows.indexOf("I_T");
                assertEquals(java.util.Arrays.asList("AMOUNT", "NAME"), lRows.subList(iTable + 1, iTable + 3));
                tree.setSelectionRow(lRows.subList(iTable, lRows.size()).indexOf(sChoice) + iTable);
                return null;
            });
            click(dlg, "OK");
        }
        for (int i = 0; i < 100 && onEdt(() -> find(wiz, JTable.class, 0).getRowCount()) == 0; i++)
            Thread.sleep(50);
        assertEquals(Integer.valueOf(1), onEdt(() -> find(wiz, JTable.class, 0).getRowCount()));
        click(wiz, "Next >");
        click(wiz, "Finish");
        for (int i = 0; i < 100 && wiz.isShowing(); i++)
            Thread.sleep(50);

        MdRepository.reset();
        List lColumns = ((PhysicalTable) written("PhysicalTable", "IMPORTED")).mdList("Columns");
        assertEquals(1, lColumns.size());
        assertEquals("NAME", ((Column) lColumns.get(0)).getName());
        assertEquals(20, ((Column) lColumns.get(0)).getSASColumnLength());
    }

    /** File > New > Table in the folder; its wizard. */
    private static JDialog newTableWizard(CMetadata folder) throws Exception {
        SimpleObject oFolder = simple(folder, "Folder");
        later(() -> AppDialogFactory.getInstance().showNewTableDialog(s_ws, oFolder));
        return dialog(null);
    }

    /** The table wizard's name, its library, and on to the columns page. */
    private static void nameAndLibrary(JDialog wiz, String sName, String sLibrary) throws Exception {
        type(wiz, 0, sName);
        click(wiz, "Next >");
        onEdt(() -> {
            JComboBox cmb = find(wiz, JComboBox.class, 1);
            for (int i = 0; i < cmb.getItemCount(); i++)
                if (sLibrary.equals(String.valueOf(cmb.getItemAt(i))))
                    cmb.setSelectedIndex(i);
            return null;
        });
        click(wiz, "Next >");
    }

    /**
     * Steps through the table wizard: the name, the library, a numeric and a character column with
     * $CHAR20. (first refused as the numeric column's informat when bMistake), and Finish.
     */
    private static void fillTableWizard(JDialog wiz, String sName, String sLibrary, boolean bMistake) throws Exception {
        nameAndLibrary(wiz, sName, sLibrary);
        click(wiz, "New");
        click(wiz, "New");
        edit(wiz, 0, 0, "Name", "AMOUNT");
        edit(wiz, 0, 0, "Type", WsColumnMetadataUtil.getViewNumericType());
        if (bMistake) {
            edit(wiz, 0, 0, "Informat", "$CHAR20.");
            click(wiz, "Next >");
            click(dialog(wiz), "OK");
        }
        edit(wiz, 0, 0, "Informat", "COMMA12.");
        edit(wiz, 0, 1, "Name", "CUSTNAME");
        edit(wiz, 0, 1, "Length", "20");
        edit(wiz, 0, 1, "Informat", "$CHAR20.");
        edit(wiz, 0, 1, "Format", "$CHAR20.");
        click(wiz, "Next >");
        click(wiz, "Finish");
        for (int i = 0; i < 100 && wiz.isShowing(); i++)
            Thread.sleep(50);
        assertFalse(wiz.isShowing());
    }

    /** The table is written in its library (and folder, when given) with the wizard's two columns. */
    private static void assertTableWritten(String sName, String sLibrary, CMetadata folder) throws Exception {
        MdRepository.reset();
        PhysicalTable table = (PhysicalTable) written("PhysicalTable", sName);
        if (folder != null)
            assertEquals(folder.getFQID(), ((CMetadata) table.getTrees().get(0)).getFQID());
        assertEquals(sLibrary, ((CMetadata) table.mdList("TablePackages").get(0)).getName());
        List lColumns = table.mdList("Columns");
        assertEquals(2, lColumns.size());
        Column amount = (Column) lColumns.get(0), name = (Column) lColumns.get(1);
        assertEquals("AMOUNT", amount.getName());
        assertEquals("N", amount.getSASColumnType());
        assertEquals("COMMA12.", amount.getSASInformat());
        assertEquals("CUSTNAME", name.getName());
        assertEquals("C", name.getSASColumnType());
        assertEquals(20, name.getSASColumnLength());
        assertEquals("$CHAR20.", name.getSASInformat());
        assertEquals("$CHAR20.", name.getSASFormat());
    }

    /** The written object of the type with the name. */
    private static CMetadata written(String sType, String sName) throws Exception {
        for (CMetadata o : MdRepository.get().getObjects())
            if (sType.equals(o.getCMetadataType()) && sName.equals(o.getName()))
                return o;
        throw new AssertionError("no " + sType + " " + sName + " was written");
    }

    /**
     * A table's Properties show their tabs; a column edited on the Columns tab is kept after OK and
     * shows again when the properties are opened again.
     */
    @Test(timeout = 120000)
    public void tablePropertiesKeepAColumnEdit() throws Exception {
        CMetadata[] a = folderLibraryAndTable("P");
        final SimpleObject table = simple(a[2], "Table");
        later(() -> AppPropertiesDialogFactory.getInstance().showPropertiesDialog(s_ws, table));
        JDialog dlg = dialog(null);
        List<String> lTabs = onEdt(() -> tabTitles(dlg));
        assertEquals(java.util.Arrays.asList("General", "Columns", "Indexes", "Keys", "Parameters", "Physical Storage",
            "Table Options", "Notes", "Extended Attributes", "Authorization"), lTabs);
        onEdt(() -> {
            JTabbedPane tp = find(dlg, JTabbedPane.class, 0);
            tp.setSelectedIndex(1);
            return null;
        });
        // Loading the table is no edit: nothing to undo until the user edits.
        assertFalse(onEdt(() -> ((WAStandardDialog) dlg).getUndoManager().canUndo()));
        // A character format on the numeric column is refused, and the dialog stays.
        edit(dlg, 0, 0, "Format", "$CHAR20.");
        click(dlg, "OK");
        click(dialog(dlg), "OK");
        assertTrue(dlg.isShowing());
        edit(dlg, 0, 0, "Format", "COMMA12.2");
        edit(dlg, 0, 1, "Length", "32");
        click(dlg, "OK");

        JDialog dlg2 = propertiesOnTab(table, 1);
        assertEquals(Integer.valueOf(32), onEdt(() -> cell(find(dlg2, JTable.class, 0), 1, "Length")));
        assertEquals("COMMA12.2", onEdt(() -> cell(find(dlg2, JTable.class, 0), 0, "Format")));
        click(dlg2, "Cancel");
    }

    /**
     * New Column on a table's Columns tab with no row selected adds the column after the last one,
     * and that new row, not the first, is the one selected and edited.
     */
    @Test(timeout = 120000)
    public void aColumnMadeWithNoRowSelectedIsTheRowSelectedAndEdited() throws Exception {
        final SimpleObject table = simple(folderLibraryAndTable("N")[2], "Table");
        JDialog dlg = propertiesOnTab(table, 1);
        onEdt(() -> {
            find(dlg, JTable.class, 0).clearSelection();
            return null;
        });
        AbstractButton btnNew = onEdt(() -> {
            List<Component> l = new ArrayList<>();
            all(dlg, l);
            for (Component c : l)
                if (c instanceof AbstractButton && c.isShowing() && ((AbstractButton) c).getAction() != null
                    && "New Column".equals(((AbstractButton) c).getAction().getValue(javax.swing.Action.NAME)))
                    return (AbstractButton) c;
            throw new AssertionError("no New Column button");
        });
        later(btnNew::doClick);
        assertEquals(java.util.Arrays.asList(3, 2, 2), onEdt(() -> {
            JTable t = find(dlg, JTable.class, 0);
            return java.util.Arrays.asList(t.getRowCount(), t.getSelectedRow(), t.getEditingRow());
        }));
        assertEquals("AMOUNT", onEdt(() -> cell(find(dlg, JTable.class, 0), 0, "Column")));
        click(dlg, "Cancel");
    }

    /**
     * An external file made as its wizard writes it: its Quick Properties show the file's path and
     * server, and its Properties show the file's own tabs and keep an edit of its record length.
     */
    @Test(timeout = 120000)
    public void externalFilePropertiesShowTheFilesTabsAndKeepAnEdit() throws Exception {
        String sPath = s_folder.newFile("e.csv").getPath();
        ExternalTable file = externalFile("E", sPath);

        JTree tree = ((com.ralnoro.wadmin.visuals.WAdminTreeObject) s_ws.getTreeObject()).getFoldersTree();
        onEdt(() -> {
            tree.setSelectionRow(rows(tree).indexOf("E_CSV"));
            return null;
        });
        com.ralnoro.wadmin.visuals.properties.PropertiesTable quick = ProgramTestSupport.findComponent(s_ws.getContentPane(), com.ralnoro.wadmin.visuals.properties.PropertiesTable.class);
        for (int i = 0; i < 100 && !sPath.equals(onEdt(() -> cell(quick, 4, "Value"))); i++)
            Thread.sleep(50);
        assertEquals(sPath, onEdt(() -> cell(quick, 4, "Value")));
        assertEquals("Application Server", onEdt(() -> cell(quick, 5, "Value")));

        final SimpleObject oFile = simple(file, "ExternalFile");
        later(() -> AppPropertiesDialogFactory.getInstance().showPropertiesDialog(s_ws, oFile));
        JDialog dlg = dialog(null);
        List<String> lTabs = onEdt(() -> tabTitles(dlg));
        onEdt(() -> {
            find(dlg, JTabbedPane.class, 0).setSelectedIndex(lTabs.indexOf("File Parameters"));
            return null;
        });
        assertEquals(java.util.Arrays.asList("General", "File Location", "File Parameters", "Columns", "Parameters", "Notes",
            "Extended Attributes", "Authorization"), lTabs);
        type(dlg, 0, "300");
        click(dlg, "OK");
        for (int i = 0; i < 100 && dlg.isShowing(); i++)
            Thread.sleep(50);

        MdRepository.reset();
        assertEquals("300", written("ExternalTable", "E_CSV").mdGet("LogicalRecordLength", String.class));
    }

    /** A comma-delimited external file <prefix>_CSV of the path, as its wizard writes it, in a new folder <prefix>. */
    private static ExternalTable externalFile(String sPrefix, String sPath) throws Exception {
        CMetadata folder = folderLibraryAndTable(sPrefix)[0];
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        ExternalTable file = (ExternalTable) Workspace.getMdFactory().createComplexMetadataObject(store, sPrefix + "_CSV", "ExternalTable", MdRepository.get().getRepositoryID());
        file.mdSet("PublicType", "ExternalFile");
        file.mdList("Trees").add(folder);
        ExternalTableDataModel model = new ExternalTableDataModel(file);
        model.setDelimited(true);
        model.setDelimiterValue(",");
        model.setFileName(sPath);
        model.getAppServer();
        model.populateStore();
        store.updatedMetadataAll();
        return file;
    }

    /**
     * Column names read from the header line of an external file whose record count is empty, as
     * its File Parameters leave it, leave the count empty: all records are read again afterwards.
     */
    @Test(timeout = 120000)
    public void columnNamesReadFromAFilesHeaderLeaveItsRecordCount() throws Exception {
        ExternalTable file = externalFile("H", s_folder.newFile("h.csv").getPath());

        com.ralnoro.etl.models.impl.BaseModel mdl = new com.ralnoro.etl.models.impl.BaseModel();
        com.ralnoro.etl.models.data.IExternalTable table = (com.ralnoro.etl.models.data.IExternalTable)
            new com.ralnoro.etl.models.impl.OMRAdapter(mdl, Workspace.getMdFactory(), "H").acquireObject(file);
        table.getFile().setNumberOfRecords("");
        try {
            new com.ralnoro.wadmin.visuals.common.ImportNewColumnsFromHeader(table, 1).getColumnNames();
        } catch (com.ralnoro.workspace.WsAppServerCodeException e) {
            // the server runs no code, so work.colsTable is not made and no names come back
        }
        assertEquals("", table.getFile().getNumberOfRecords());
    }

    /**
     * A table renamed on the General tab of its Properties keeps the typed name when General shows
     * again after an extended attribute is made, and shows its new name in the Folders tree.
     */
    @Test(timeout = 120000)
    public void aTableRenamedInItsPropertiesShowsItsNewNameInTheFoldersTree() throws Exception {
        CMetadata[] a = folderLibraryAndTable("N");
        JTree tree = ((com.ralnoro.wadmin.visuals.WAdminTreeObject) s_ws.getTreeObject()).getFoldersTree();
        assertTrue(onEdt(() -> rows(tree)).contains("N_T"));
        final SimpleObject table = simple(a[2], "Table");
        later(() -> AppPropertiesDialogFactory.getInstance().showPropertiesDialog(s_ws, table));
        JDialog dlg = dialog(null);
        type(dlg, 0, "N_T2");
        onEdt(() -> {
            find(dlg, JTabbedPane.class, 0).setSelectedIndex(8);
            return null;
        });
        click(dlg, "New");
        onEdt(() -> {
            find(dlg, JTabbedPane.class, 0).setSelectedIndex(0);
            return null;
        });
        assertEquals("N_T2", onEdt(() -> find(dlg, JTextComponent.class, 0).getText()));
        click(dlg, "OK");
        for (int i = 0; i < 100 && !onEdt(() -> rows(tree)).contains("N_T2"); i++)
            Thread.sleep(50);
        List<String> lRows = onEdt(() -> rows(tree));
        assertTrue(lRows.toString(), lRows.contains("N_T2") && !lRows.contains("N_T"));
    }

    /**
     * A note and a document made with New on a table's Notes tab are listed when the properties
     * are opened again after OK, and are written as the table's documents.
     */
    @Test(timeout = 120000)
    public void notesAndDocumentsMadeOnTheNotesTabAreKept() throws Exception {
        CMetadata[] a = folderLibraryAndTable("D");
        final SimpleObject table = simple(a[2], "Table");
        JDialog dlg = propertiesOnTab(table, 7);
        click(find(dlg, com.ralnoro.wadmin.visuals.common.NotesPane.class, 0), "New");
        JDialog note = dialog(dlg);
        type(note, 0, "DNOTE");
        onEdt(() -> {
            find(note, javax.swing.JTextPane.class, 0).setText("first");
            return null;
        });
        click(note, "OK");
        click(find(dlg, com.ralnoro.wadmin.visuals.common.DocumentsPane.class, 0), "New");
        JDialog doc = dialog(dlg);
        type(doc, 0, "DDOC");
        type(doc, 2, s_folder.newFile("d.txt").getPath());
        click(doc, "OK");
        click(dlg, "OK");

        JDialog dlg2 = propertiesOnTab(table, 7);
        assertEquals("DNOTE", onEdt(() -> find(dlg2, javax.swing.JList.class, 0).getModel().getElementAt(0)));
        assertEquals("DDOC", onEdt(() -> cell(find(dlg2, JTable.class, 0), 0, "Name")));
        // the note's text shows on the tab, and an edit there is written to its text store
        javax.swing.JTextPane text = find(find(dlg2, com.ralnoro.wadmin.visuals.common.NotesPane.class, 0), javax.swing.JTextPane.class, 0);
        assertTrue(onEdt(() -> {
            find(dlg2, javax.swing.JList.class, 0).setSelectedIndex(0);
            text.getDocument().insertString(1, "second ", null);
            return text.getText();
        }).contains("second first"));
        click(dlg2, "OK");
        MdRepository.reset();
        assertTrue(onEdt(() -> ((CMetadata) written("Document", "DNOTE").mdList("Notes").get(0)).mdGet("StoredText", String.class)).contains("second first"));
        assertEquals(java.util.Arrays.asList("DNOTE", "DDOC"), onEdt(() -> {
            List<String> l = new ArrayList<>();
            for (Object o : written("PhysicalTable", "D_T").mdList("Documents"))
                l.add(((CMetadata) o).getName());
            return l;
        }));
    }

    /**
     * The private note typed on a table's Notes tab is written as the table's text store of role
     * "Note", shows again when the properties are opened after the repository is read anew, and
     * clearing it deletes it.
     */
    @Test(timeout = 120000)
    public void aPrivateNoteTypedOnTheNotesTabIsKeptAndCleared() throws Exception {
        final SimpleObject table = simple(folderLibraryAndTable("V")[2], "Table");
        JDialog dlg = propertiesOnTab(table, 7);
        type(dlg, 0, "kept privately");
        click(dlg, "OK");
        MdRepository.reset();
        CMetadata note = (CMetadata) written("PhysicalTable", "V_T").mdList("Notes").get(0);
        assertEquals("Note", note.mdGet("TextRole", String.class));
        JDialog dlg2 = propertiesOnTab(table, 7);
        assertEquals("kept privately", onEdt(() -> find(dlg2, JTextArea.class, 0).getText()));
        type(dlg2, 0, " ");
        click(dlg2, "OK");
        MdRepository.reset();
        assertTrue(written("PhysicalTable", "V_T").mdList("Notes").isEmpty());
    }

    /**
     * Move Up on the first column of an index on the Indexes tab of a table's view, and Move Down on
     * its last column, and Move Up on both, leave the index's columns where they are.
     */
    @Test(timeout = 120000)
    public void movingAnIndexsEndColumnsOutwardKeepsTheColumns() throws Exception {
        PhysicalTable table = (PhysicalTable) folderLibraryAndTable("I")[2];
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        CMetadata index = Workspace.getMdFactory().createComplexMetadataObject(store, "IX", "Index", MdRepository.get().getRepositoryID());
        index.mdList("Columns").addAll(table.mdList("Columns"));
        table.mdList("Indexes").add(index);
        Container frame = onEdt(() -> (Container) WsViewFactory.showPropertyView(table, "com.ralnoro.wadmin.visuals.", "View").getFrame());
        onEdt(() -> {
            JTabbedPane tp = find(frame, JTabbedPane.class, 0);
            tp.setSelectedIndex(tp.indexOfTab("Indexes"));
            return null;
        });
        JTree tree = onEdt(() -> find(frame, com.ralnoro.wadmin.visuals.IndexTree.class, 0));
        onEdt(() -> {
            tree.setSelectionRow(rows(tree).indexOf("AMOUNT"));
            return null;
        });
        click(frame, "Move Up");
        onEdt(() -> {
            tree.setSelectionRow(rows(tree).indexOf("NAME"));
            return null;
        });
        click(frame, "Move Down");
        assertEquals(java.util.Arrays.asList("IX", "AMOUNT", "NAME"), onEdt(() -> rows(tree)));
        onEdt(() -> {
            tree.setSelectionRows(new int[] {1, 2});
            return null;
        });
        click(frame, "Move Up");
        assertEquals(java.util.Arrays.asList("IX", "AMOUNT", "NAME"), onEdt(() -> rows(tree)));
    }

    /**
     * Export on a foreign key's column links copies the unique key's column into the foreign key
     * table and links it; undo takes the copy out again, and redo copies and links it once more.
     */
    @Test(timeout = 120000)
    public void anExportedKeyColumnUndoneAndRedoneIsCopiedOnce() throws Exception {
        PhysicalTable pkTable = (PhysicalTable) folderLibraryAndTable("X")[2];
        PhysicalTable fkTable = (PhysicalTable) folderLibraryAndTable("Y")[2];
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        String sRep = MdRepository.get().getRepositoryID();
        Column id = (Column) Workspace.getMdFactory().createComplexMetadataObject(store, "ID", "Column", sRep);
        id.mdSet("SASColumnName", "ID");
        id.mdSet("SASColumnType", "N");
        id.mdSet("SASColumnLength", Integer.valueOf(8));
        pkTable.mdList("Columns").add(id);
        UniqueKey uk = (UniqueKey) Workspace.getMdFactory().createComplexMetadataObject(store, "UK", "UniqueKey", sRep);
        uk.setTable(pkTable);
        uk.getKeyedColumns().add(id);
        ForeignKey fk = (ForeignKey) Workspace.getMdFactory().createComplexMetadataObject(store, "FK", "ForeignKey", sRep);
        fk.setTable(fkTable);
        KeyColumnMappingsPanel panel = onEdt(() -> new KeyColumnMappingsPanel(uk, fk, store, false));
        WsTablePairingsPanel links = findComponent(panel, WsTablePairingsPanel.class);
        onEdt(() -> {
            panel.doDataExchange(false);
            links.getSourceTable().setRowSelectionInterval(0, 0);
            panel.doExport();
            panel.getWAUndoManager().undo();
            return null;
        });
        assertEquals(java.util.Arrays.asList("AMOUNT", "NAME"), onEdt(() -> names(fkTable)));
        assertEquals(2, onEdt(() -> links.getTargetTable().getRowCount()).intValue());
        // Redo runs later, as a message shown in it would wait for an answer.
        later(() -> panel.getWAUndoManager().redo());
        assertEquals(java.util.Arrays.asList("AMOUNT", "NAME", "ID"), onEdt(() -> names(fkTable)));
        assertEquals(3, onEdt(() -> links.getTargetTable().getRowCount()).intValue());
        assertEquals(1, onEdt(() -> links.getPairings().size()).intValue());
    }

    private static List<String> names(PhysicalTable table) throws Exception {
        List<String> l = new ArrayList<>();
        for (Object c : table.getColumns())
            l.add(((Column) c).getSASColumnName());
        return l;
    }

    /** The object chooser of a properties cell made with no model of the caller's: a table picked and OK is the cell's value. */
    @Test(timeout = 120000)
    public void aTablePickedInTheChooserOfACellWithoutAModelIsItsValue() throws Exception {
        folderLibraryAndTable("K");
        WADialogObjectTableCellEditor2 editor = onEdt(() -> new WADialogObjectTableCellEditor2(WADialogObjectTableCellEditor2.TABLE));
        Container cell = onEdt(() -> (Container) editor.getTableCellEditorComponent(new JTable(), null, false, 0, 0));
        later(findComponent(cell, AbstractButton.class)::doClick);
        JDialog dlg = dialog(null);
        JTree tree = onEdt(() -> find(dlg, JTree.class, 0));
        onEdt(() -> {
            tree.setSelectionRow(rows(tree).indexOf("K_T"));
            return null;
        });
        click(dlg, "OK");
        Object value = onEdt(editor::getCellEditorValue);
        assertNotNull(value);
        assertEquals("K_T", ((IComplexPersistableObject) value).getName());
    }

    // ---- helpers: what a user's clicks and typing do

    /** Opens the object's properties, as its context menu does, on the tab of the index. */
    private static JDialog propertiesOnTab(SimpleObject o, int iTab) throws Exception {
        later(() -> AppPropertiesDialogFactory.getInstance().showPropertiesDialog(s_ws, o));
        JDialog dlg = dialog(null);
        onEdt(() -> {
            find(dlg, JTabbedPane.class, 0).setSelectedIndex(iTab);
            return null;
        });
        return dlg;
    }

    private static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] res = new Object[1];
        Exception[] ex = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                res[0] = c.call();
            } catch (Exception e) {
                ex[0] = e;
            }
        });
        if (ex[0] != null)
            throw ex[0];
        @SuppressWarnings("unchecked") T t = (T) res[0];
        return t;
    }

    /** The titles of the dialog's tabs. */
    private static List<String> tabTitles(JDialog dlg) {
        List<String> l = new ArrayList<>();
        JTabbedPane tp = find(dlg, JTabbedPane.class, 0);
        for (int i = 0; i < tp.getTabCount(); i++)
            l.add(tp.getTitleAt(i));
        return l;
    }

    /** The tree's rows, each expanded. */
    private static List<String> rows(JTree tree) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
            l.add(String.valueOf(tree.getPathForRow(i).getLastPathComponent()));
        }
        return l;
    }

    private static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits for a showing dialog other than those given. */
    private static JDialog dialog(Window notThis) throws Exception {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            JDialog found = onEdt(() -> {
                JDialog d = null;
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && w != notThis && w.getFocusableWindowState())
                        d = (JDialog) w;
                return d;
            });
            if (found != null)
                return found;
        }
        throw new AssertionError("no dialog showed");
    }

    private static void all(Component c, List<Component> l) {
        l.add(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                all(k, l);
    }

    /** The n-th showing component of the type in the window. */
    private static <T> T find(Container w, Class<T> type, int n) {
        List<Component> l = new ArrayList<>();
        all(w, l);
        for (Component c : l)
            if (type.isInstance(c) && c.isShowing() && n-- == 0)
                return type.cast(c);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(Container w, String sText) throws Exception {
        AbstractButton b = onEdt(() -> {
            List<Component> l = new ArrayList<>();
            all(w, l);
            for (Component c : l)
                if (c instanceof AbstractButton && c.isShowing() && sText.equals(((AbstractButton) c).getText()))
                    return (AbstractButton) c;
            throw new AssertionError("no button " + sText);
        });
        SwingUtilities.invokeLater(b::doClick);
        onEdt(() -> null);
    }

    private static int column(JTable t, String sColumn) {
        for (int i = 0; i < t.getColumnCount(); i++)
            if (sColumn.equals(t.getColumnName(i)))
                return i;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.getColumnCount(); i++)
            sb.append(t.getColumnName(i)).append('|');
        throw new AssertionError("no column " + sColumn + " in " + sb + " rows " + t.getRowCount());
    }

    /** Types the text into the n-th editable text field of the window. */
    private static void type(Container w, int n, String sText) throws Exception {
        onEdt(() -> {
            List<Component> l = new ArrayList<>();
            all(w, l);
            int i = 0;
            for (Component c : l)
                if (c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).isEditable() && i++ == n) {
                    ((JTextComponent) c).setText(sText);
                    return null;
                }
            throw new AssertionError("no field " + n);
        });
    }

    private static Object cell(JTable t, int iRow, String sColumn) {
        return t.getValueAt(iRow, column(t, sColumn));
    }

    /** Edits the cell through its editor: starts editing, types or picks the value, and stops. */
    private static void edit(Container w, int iTable, int iRow, String sColumn, String sValue) throws Exception {
        onEdt(() -> {
            JTable t = find(w, JTable.class, iTable);
            int iCol = column(t, sColumn);
            assertTrue(t.editCellAt(iRow, iCol));
            Component e = t.getEditorComponent();
            if (e instanceof JTextComponent)
                ((JTextComponent) e).setText(sValue);
            else
                ((JComboBox) e).setSelectedItem(sValue);
            // a combo box's choice ends the edit by itself
            assertTrue(t.getCellEditor() == null || t.getCellEditor().stopCellEditing());
            return null;
        });
    }
}
