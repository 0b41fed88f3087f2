/*
 * Starts the program without showing it and builds a table T with columns A, B and C plus one
 * index holding all three. On the event dispatch thread it builds an IndexTree, selects the
 * index's first column as the drop target and runs the Move action of the menu for a drag of C.
 * The test then checks the new column order and closes the workspace.
 */
package com.ralnoro.wadmin.visuals.common;

import static com.ralnoro.wadmin.app.ProgramTestSupport.closeWorkspace;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexTreeTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * A column dragged with the right mouse button onto the first column of its own index, and
     * Move chosen from the menu, goes before that column.
     */
    @Test
    public void moveChosenAfterARightDragPutsTheColumnWhereItWasDropped() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();

        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final IPhysicalTable table = newTable(mdl, "T", "A", "B", "C");
        final IIndex index = table.createNewIndex();
        // The index takes the table's columns in table order, A, B and C, so child positions 0 to
        // 2 below match them.
        index.getColumnsList().addAll(table.getColumnsList());
        final List<String> lNames = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            IndexTree tree = new IndexTree(new IndexTreeModel(table), null);
            tree.setMetadataTable(table);
            // The root's first child is the index, and its children are the column nodes in index
            // order, so child 2 is C.
            IndexTreeModel.IndexTreeNode nodeIndex = (IndexTreeModel.IndexTreeNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
            IndexTreeModel.IndexTreeNode nodeC = (IndexTreeModel.IndexTreeNode) nodeIndex.getChildAt(2);
            // The selection is on A, the index's first column, and it serves as the drop target
            // for the move.
            tree.setSelectionPath(new TreePath(((IndexTreeModel.IndexTreeNode) nodeIndex.getChildAt(0)).getPath()));
            // Running the menu's m_actMove with a null event acts as choosing Move, with C as both
            // the dragged column and the dragged node.
            tree.createNonDefaultDNDMenu(Arrays.asList(nodeC.getColumn()), new IndexTreeModel.IndexTreeNode[] {nodeC}).m_actMove.actionPerformed(null);
            // The names are read on the same event thread task, straight after the move.
            for (Object o : index.getColumnsList())
                lNames.add(((IColumn) o).getName());
        });
        // C now comes before A, and A and B keep their order.
        assertEquals(Arrays.asList("C", "A", "B"), lNames);
        closeWorkspace(ws);
    }
}
