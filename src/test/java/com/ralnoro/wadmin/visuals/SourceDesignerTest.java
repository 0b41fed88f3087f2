/*
 * Opens SourceDesigner on the event dispatch thread and collects the label of every node in its
 * JTree. It then checks that two expected source kinds appear and that no label appears twice.
 */
package com.ralnoro.wadmin.visuals;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Register Tables: the wizard's first page lists the source kinds, those it makes itself
 * and those the plug-in list adds.
 */
public class SourceDesignerTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * This is a depth-first walk that lists a node before its children, so the root's label comes
     * first; labels are taken with String.valueOf.
     */
    private static void names(TreeModel model, Object node, List<String> out) {
        out.add(String.valueOf(node));
        for (int i = 0; i < model.getChildCount(node); i++)
            names(model, model.getChild(node, i), out);
    }

    @Test(timeout = 60000)
    public void listsEachSourceKindOnce() throws Exception {
        // The dialog is a window, so the test is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "t25home", "t25meta");
        final List<String> names = new ArrayList<String>();
        // invokeAndWait returns only after run has finished, so names is complete before the
        // checks; an assertion failing inside run reaches the test wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // This passes no parent frame and no tree, with false as the last argument.
                SourceDesigner dlg = new SourceDesigner((Frame) null, "t25", (Tree) null, false);
                JTree tree = findComponent(dlg.getContentPane(), JTree.class);
                assertNotNull(tree);
                names(tree.getModel(), tree.getModel().getRoot(), names);
                dlg.dispose();
            }
        });

        // made by the wizard itself, and added by the plug-in list
        assertTrue(names.toString(), names.contains("SAS") && names.contains("SAS Table Server"));
        // Every label, the root's included, must occur exactly once, so a kind that the wizard and
        // the plug-in list both add would fail here.
        for (String name : names)
            assertEquals(name, 1, Collections.frequency(names, name));
    }
}
