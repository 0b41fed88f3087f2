/*
 * These tests start the real program once for the class, in fresh home and metadata folders, and
 * drive File > New through its Swing menus and dialogs. Menu items are collected depth first from
 * the first submenu of the first menu, and buttons are found by text among the showing components.
 * Clicks that open a modal window are posted with invokeLater, and the test thread then polls for
 * that window, because invokeAndWait would block until the window closed. The results are checked
 * by resetting the repository and reading it again from disk. All tests share one workspace and
 * repository, so a test compares counts from before and after instead of assuming an empty store.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.closeWorkspace;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.NewGroupWizard;
import com.ralnoro.wadmin.visuals.NewObjectWizard;
import com.ralnoro.wadmin.visuals.NewReportWizard;
import com.ralnoro.wadmin.visuals.TargetTableDesigner;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > New of the started program: its kinds, and the plug-in wizards it opens. */
public class NewObjectMenuTest {

    /**
     * One temporary folder serves the whole class and is deleted after the last test.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Stays null when Assume skips the class or the start fails, which is why stop checks it
     * first.
     */
    private static Workspace s_ws;

    @BeforeClass
    public static void start() throws Exception {
        // In a headless environment every test is skipped; stop still runs but finds no workspace.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // This must come before startProgram so the program reads the new home and metadata folder
        // properties.
        useNewFolders(s_folder, "home", "metadata");
        s_ws = startProgram();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (s_ws != null)
            closeWorkspace(s_ws);
    }

    /**
     * File > New is expected as the first component of the first menu; any other layout fails here
     * with a ClassCastException.
     */
    private static JMenu newMenu() {
        return (JMenu) AppActionsManager.getInstance().getMenuBar().getMenu(0).getMenuComponent(0);
    }

    /**
     * JMenu extends JMenuItem, so the JMenu test must come first or submenus would be added
     * instead of descended into. Separators are neither type and are skipped.
     */
    private static void items(JMenu menu, List<JMenuItem> out) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu)
                items((JMenu) c, out);
            else if (c instanceof JMenuItem)
                out.add((JMenuItem) c);
        }
    }

    /** Each kind is listed once: the fixed items, then the plug-in kinds that no fixed item makes. */
    @Test
    public void newMenuListsEachKindOnce() {
        List<JMenuItem> lItems = new ArrayList<>();
        items(newMenu(), lItems);
        List<String> lTexts = new ArrayList<>();
        for (JMenuItem item : lItems) {
            // Items are compared by their text, so two different items that show the same label
            // count as a duplicate.
            assertFalse(item.getText() + " is listed twice", lTexts.contains(item.getText()));
            lTexts.add(item.getText());
        }
        // The expected labels come from new wizard instances, so they follow whatever names the
        // plug-ins report.
        assertTrue(lTexts.toString(), lTexts.contains(new NewGroupWizard().getName()));
        assertTrue(lTexts.toString(), lTexts.contains(new NewReportWizard().getName()));
        assertTrue(lTexts.toString(), lTexts.contains(new TargetTableDesigner().getName()));
    }

    /**
     * Searches depth first and matches only showing components, so the hidden pages of a wizard
     * are passed over. A null sText takes the first showing component of the type; a non-button
     * never matches a text, but its children are still searched.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String sText) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && (sText == null
                    || (k instanceof AbstractButton && sText.equals(((AbstractButton) k).getText()))))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, sText);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    private static void click(Container c, String sText) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, sText);
        assertNotNull(sText, b);
        // invokeAndWait returns once the click has been handled, so it suits only clicks that open
        // no modal window.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /**
     * File > New > Group opens the group plug-in's wizard; an empty name is refused with the
     * general page's message, and a name makes the group, which is written to the repository.
     */
    @Test(timeout = 60000)
    public void newGroupWizardRefusesAnEmptyNameAndSavesTheGroup() throws Exception {
        NewObjectWizard wiz = openGroupWizard();

        JTextField txtName = find(wiz.getContentPane(), JTextField.class, null);
        SwingUtilities.invokeAndWait(() -> txtName.setText(""));
        // invokeLater is used because Next shows a modal message that would keep invokeAndWait
        // from returning.
        SwingUtilities.invokeLater(() -> find(wiz.getContentPane(), AbstractButton.class, "Next >").doClick());
        JOptionPane msg = null;
        // Polls for up to 200 × 50 ms, about ten seconds, and takes the first other showing dialog
        // that holds a JOptionPane.
        for (int i = 0; i < 200 && msg == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w != wiz && w instanceof JDialog && w.isShowing())
                    msg = find(((JDialog) w).getContentPane(), JOptionPane.class, null);
        }
        assertNotNull("no message for the empty name", msg);
        // The expected text is read from the resource bundle, so the check follows the bundle's
        // localisation.
        assertEquals(WAdminResource.getBundle(WAGeneralPanel.class).getString("WAGeneralPanel.InvalidName.txt"),
                msg.getMessage());
        click(msg, "OK");

        SwingUtilities.invokeAndWait(() -> txtName.setText("t26 group"));
        click(wiz.getContentPane(), "Next >");
        click(wiz.getContentPane(), "Finish");
        assertFalse(wiz.isShowing());

        // The reset forces a fresh read, so a match proves the group reached storage and not only
        // the in-memory store.
        MdRepository.reset();
        CMetadata group = null;
        // Groups are stored with the type "Tree". When several objects match, the last one wins.
        for (CMetadata o : MdRepository.get().getObjects())
            if ("Tree".equals(o.getCMetadataType()) && "t26 group".equals(o.getName()))
                group = o;
        assertNotNull("the group was not written", group);
    }

    /** File > New > Group: the group plug-in's wizard, open. */
    private static NewObjectWizard openGroupWizard() throws Exception {
        String sGroup = new NewGroupWizard().getName();
        List<JMenuItem> lItems = new ArrayList<>();
        items(newMenu(), lItems);
        JMenuItem item = null;
        for (JMenuItem i : lItems)
            if (sGroup.equals(i.getText()))
                item = i;
        // A missing menu item leaves item null, and the method reference then throws a
        // NullPointerException here. invokeLater is used because the wizard is modal.
        SwingUtilities.invokeLater(item::doClick);
        return waitForWindow(NewObjectWizard.class);
    }

    /**
     * Counts every "Tree" object after a reset, folders included, so only differences between
     * counts are meaningful.
     */
    private static int trees() throws Exception {
        MdRepository.reset();
        int n = 0;
        for (CMetadata o : MdRepository.get().getObjects())
            if ("Tree".equals(o.getCMetadataType()))
                n++;
        return n;
    }

    /** Back from the group wizard's last page shows the group as typed, and Finish writes that one group. */
    @Test(timeout = 60000)
    public void newGroupWizardKeepsTheTypedGroupOverBack() throws Exception {
        // Earlier tests may already have written trees to the shared repository, hence the
        // baseline.
        int nTrees = trees();
        NewObjectWizard wiz = openGroupWizard();

        SwingUtilities.invokeAndWait(() -> find(wiz.getContentPane(), JTextField.class, null).setText("t65 group"));
        click(wiz.getContentPane(), "Next >");
        click(wiz.getContentPane(), "< Back");
        // Going Back must show the name typed before Next.
        assertEquals("t65 group", find(wiz.getContentPane(), JTextField.class, null).getText());
        click(wiz.getContentPane(), "Next >");
        click(wiz.getContentPane(), "Finish");
        // Exactly one more tree, so passing over Back and Next twice writes the group only once.
        assertEquals(nTrees + 1, trees());
    }

    /** With the Folders root selected, New Folder makes a top folder and New Stored Process makes its stored process in the default folder the host names. */
    @Test(timeout = 60000)
    public void theFoldersRootTakesANewFolderAndSendsAStoredProcessToTheDefaultFolder() throws Exception {
        ProgramTestSupport.newFolderThroughMenu();
        com.ralnoro.workspace.visuals.tree.FoldersTree tree = ((com.ralnoro.wadmin.visuals.WAdminTreeObject) s_ws.getTreeObject()).getFoldersTree();
        // Row 0 is taken to be the Folders root.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
        String sTop = ProgramTestSupport.newFolderThroughMenu().getNewFolder().getID();
        // A null parent tree means the new folder sits at the top level.
        assertEquals(null, ((com.ralnoro.metadata.remote.Tree) MdRepository.get().getObject(sTop)).getParentTree());

        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
        // The action opens a modal question, so it is posted rather than waited for.
        SwingUtilities.invokeLater(() -> AppActionsManager.getInstance().getAction(AppActionsManager.FILE_NEW_STORED_PROCESS).actionPerformed(null));
        // Takes the first showing JDialog; if none appears within the wait, the result is null and
        // the next step fails.
        JDialog dlg = waitForWindow(JDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ProgramTestSupport.firstTextField(dlg).setText("t42 process");
            ProgramTestSupport.findButton(dlg, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> { }); // the action goes on once its question is answered
        CMetadata process = null;
        for (CMetadata o : MdRepository.get().getObjects())
            if ("t42 process".equals(o.getName()))
                process = o;
        assertNotNull("the stored process was not made", process);
        // Compares fully qualified ids: the host's default folder against the Tree that holds the
        // process among its Members.
        assertEquals(com.ralnoro.workspace.metadata.WsMetadataUtil.getDefaultFolder(com.ralnoro.workspace.Workspace.getMdFactory().createObjectStore()).getFQID(),
                MdRepository.get().findOwner(process, "Members", com.ralnoro.metadata.remote.Tree.class).getFQID());
    }
}
