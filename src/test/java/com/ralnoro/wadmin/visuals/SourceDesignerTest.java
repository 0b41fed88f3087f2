package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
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

    private static void names(TreeModel model, Object node, List<String> out) {
        out.add(String.valueOf(node));
        for (int i = 0; i < model.getChildCount(node); i++)
            names(model, model.getChild(node, i), out);
    }

    private static JTree tree(Container c) {
        for (Component k : c.getComponents()) {
            JTree found = k instanceof JTree ? (JTree) k : k instanceof Container ? tree((Container) k) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void listsEachSourceKindOnce() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t25home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t25meta").getPath());
        MdRepository.reset();
        final List<String> names = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SourceDesigner dlg = new SourceDesigner((Frame) null, "t25", (Tree) null, false);
                JTree tree = tree(dlg.getContentPane());
                assertNotNull(tree);
                names(tree.getModel(), tree.getModel().getRoot(), names);
                dlg.dispose();
            }
        });

        // made by the wizard itself, and added by the plug-in list
        assertTrue(names.toString(), names.contains("SAS") && names.contains("SAS Table Server"));
        for (String name : names)
            assertEquals(name, 1, Collections.frequency(names, name));
    }
}
