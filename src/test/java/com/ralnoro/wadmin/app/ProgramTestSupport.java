package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.NewFolderDialog;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/** Scaffolding shared by the tests that drive the started program. */
public class ProgramTestSupport {

    /**
     * The windows that earlier tests left showing closed; the workspace home and the metadata in new
     * folders of the test's, the repository read afresh, and the code generators cached for an earlier
     * repository's objects, whose ids a new repository repeats, dropped.
     */
    public static void useNewFolders(TemporaryFolder folder, String sHome, String sMetadata) throws Exception {
        // Disposed on the event thread and waited for, so no window an earlier test left showing
        // can be found by waitForWindow or otherDialog once this returns.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    w.dispose();
        });
        // TemporaryFolder.newFolder throws when the folder already exists, so a second call in the
        // same class needs other names. Both properties are set before the reset and before any
        // start, so that whatever reads them next sees the new folders.
        System.setProperty(Workspace.HOME_PROPERTY, folder.newFolder(sHome).getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, folder.newFolder(sMetadata).getPath());
        MdRepository.reset();
        new com.ralnoro.codegen.CodeGenUtil().clearCodeGenCache();
    }

    /** The program started on the event thread, its workspace not shown yet. */
    public static Workspace startProgramWithoutShowing() throws Exception {
        final Workspace[] aWorkspace = new Workspace[1];
        // The one-element array carries the result out of the lambda, whose captured locals must
        // be effectively final.
        SwingUtilities.invokeAndWait(() -> aWorkspace[0] = WAdminApplication.start());
        return aWorkspace[0];
    }

    /** The program started on the event thread, its workspace shown. */
    public static Workspace startProgram() throws Exception {
        final Workspace[] aWorkspace = new Workspace[1];
        SwingUtilities.invokeAndWait(() -> {
            aWorkspace[0] = WAdminApplication.start();
            // Shown in the same event-thread task as the start, so no other queued event runs
            // between the two.
            aWorkspace[0].showWorkspace();
        });
        return aWorkspace[0];
    }

    /** The first showing window of the class, waited for; null when none shows. */
    public static <T extends Window> T waitForWindow(Class<T> cls) throws InterruptedException {
        // 100 polls 100 ms apart give a window about ten seconds to show.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing())
                    return cls.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    /** The first component of the class in the container, searched depth first. */
    public static <T> T findComponent(Container c, Class<T> cls) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k))
                return cls.cast(k);
            // Pre-order: a component is tested before its children, and its children before its
            // next sibling. Every Swing component is a Container, so all of them are descended
            // into.
            T t = k instanceof Container ? findComponent((Container) k, cls) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    public static JTextField firstTextField(Container c) {
        // Null when the container holds no text field.
        return findComponent(c, JTextField.class);
    }

    /** The first visible button with the text in the container, searched depth first. */
    public static AbstractButton findButton(Container c, String sText) {
        for (Component k : c.getComponents()) {
            // The text must match exactly, case included. A hidden button is not returned, but its
            // children and those of hidden containers are still searched.
            if (k instanceof AbstractButton && k.isVisible() && sText.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? findButton((Container) k, sText) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /** File > New > Folder and OK on its dialog; the dialog, or null when it did not show. */
    public static NewFolderDialog newFolderThroughMenu() throws Exception {
        // Queued rather than waited for: were the dialog modal, the action would not return until
        // the OK below, which could then never run.
        SwingUtilities.invokeLater(() -> AppActionsManager.getInstance().getAction(AppActionsManager.FILE_NEW_FOLDER).actionPerformed(null));
        final NewFolderDialog dlg = waitForWindow(NewFolderDialog.class);
        if (dlg != null)
            SwingUtilities.invokeAndWait(() -> dlg.getRootPane().getDefaultButton().doClick());
        return dlg;
    }

    /** The New Job dialog on the folder, the name typed and OK; the dialog, which holds the new job. */
    public static NewJobDialog newJobThroughDialog(Workspace ws, SimpleObject folder, boolean bOpenEditor, String sName) throws Exception {
        SwingUtilities.invokeLater(() -> AppDialogFactory.getInstance().showNewJobDialog(ws, folder, bOpenEditor));
        final NewJobDialog dlg = waitForWindow(NewJobDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // The name goes into the first text field found depth first, so that field must be the
            // name field.
            firstTextField(dlg.getContentPane()).setText(sName);
            dlg.getRootPane().getDefaultButton().doClick();
        });
        return dlg;
    }

    /** The action, which must be enabled, performed on the event thread. */
    public static void run(String sAction) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // An assertion failing in here reaches the test wrapped by invokeAndWait in an
            // InvocationTargetException, so the test still fails.
            org.junit.Assert.assertTrue(sAction, AppActionsManager.getInstance().getAction(sAction).isEnabled());
            AppActionsManager.getInstance().getAction(sAction).actionPerformed(null);
        });
    }

    /** The texts of the labels in the container, searched depth first, added to the list. */
    public static void labels(Container c, java.util.List<String> texts) {
        for (Component k : c.getComponents()) {
            // A null label text is added as null. A label is a Container too, so its children are
            // searched as well.
            if (k instanceof javax.swing.JLabel)
                texts.add(((javax.swing.JLabel) k).getText());
            if (k instanceof Container)
                labels((Container) k, texts);
        }
    }

    /** The workspace disposed on the event thread. */
    public static void closeWorkspace(Workspace ws) throws Exception {
        SwingUtilities.invokeAndWait(() -> ws.dispose());
    }

    /** A new table of the job model, with columns of these names. */
    public static com.ralnoro.etl.models.data.IPhysicalTable newTable(com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl, String sName, String... asColumns) {
        // Each column is created with the table's id, so the table must exist before its columns
        // do.
        com.ralnoro.etl.models.data.IPhysicalTable table = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
        table.setName(sName);
        for (String sColumn : asColumns) {
            com.ralnoro.etl.models.data.IColumn column = mdl.getObjectFactory().createNewColumn(table.getID());
            column.setName(sColumn);
            table.addColumn(column);
        }
        return table;
    }

    /** A press on the left half of a mappings strip and a release on its right half, both at the first row of the table beside it. */
    public static void dragFirstRowAcross(java.awt.Component strip, javax.swing.JTable table) {
        // Five pixels into the first row, in table coordinates, then moved into the strip's. If
        // the table's top lies 20 px below the strip's, row 0 gives y = 5 in the table and 25 in
        // the strip.
        int y = SwingUtilities.convertPoint(table, 0, table.getCellRect(0, 0, true).y + 5, strip).y;
        // The press and release come with no drag events between them, at a quarter and three
        // quarters of the width. On an 80 px strip those are x = 20 and x = 60.
        strip.dispatchEvent(new java.awt.event.MouseEvent(strip, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, strip.getWidth() / 4, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
        strip.dispatchEvent(new java.awt.event.MouseEvent(strip, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, strip.getWidth() * 3 / 4, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
    }

    /** The showing dialog other than the one given, waited for (ten seconds at most); null when none shows. */
    public static javax.swing.JDialog otherDialog(javax.swing.JDialog other) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // With other null, any showing dialog is accepted.
            for (Window w : Window.getWindows())
                if (w instanceof javax.swing.JDialog && w != other && w.isShowing())
                    return (javax.swing.JDialog) w;
            Thread.sleep(100);
        }
        return null;
    }

    /** A step's Properties opened from its diagram node's adapter and waited for (the dialog goes in dlg[0]), on the tab of the class. */
    public static <T extends Component> T openPropertiesTab(com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter adapter, Class<T> tabClass, javax.swing.JDialog[] dlg) throws Exception {
        SwingUtilities.invokeLater(() -> adapter.showPropertiesDialog(Workspace.getWorkspace()));
        // Any showing dialog is taken, so this relies on no other dialog being open when it is
        // called.
        dlg[0] = otherDialog(null);
        final javax.swing.JTabbedPane tabs = findComponent(dlg[0].getContentPane(), javax.swing.JTabbedPane.class);
        final T tab = findComponent(tabs, tabClass);
        // Selected on the event thread, since components on an unselected tab are not showing, and
        // editableText skips those.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedComponent(tab));
        return tab;
    }

    /** The first editable, showing text component in the container, searched depth first. */
    public static javax.swing.text.JTextComponent editableText(Container c) {
        for (Component k : c.getComponents()) {
            // isShowing needs every ancestor visible, which excludes a JTabbedPane's unselected
            // tabs.
            if (k instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) k).isEditable() && k.isShowing())
                return (javax.swing.text.JTextComponent) k;
            javax.swing.text.JTextComponent t = k instanceof Container ? editableText((Container) k) : null;
            if (t != null)
                return t;
        }
        return null;
    }
}
