package com.ralnoro.wadmin.visuals.common;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroupByPanelTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static IPhysicalTable table(DesignTimeJobModel mdl, String sName, String sColumn) {
        IPhysicalTable table = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
        table.setName(sName);
        IColumn column = mdl.getObjectFactory().createNewColumn(table.getID());
        column.setName(sColumn);
        column.setTable(table);
        table.getColumnsList().add(column);
        return table;
    }

    /** A double click on the tree row, as a user moves a column across. */
    private static void doubleClick(JTree tree, int iRow) {
        tree.setSelectionRow(iRow);
        Rectangle r = tree.getRowBounds(iRow);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
    }

    /**
     * A source column moved into the join's Group By is grouped by, and once only: moved again,
     * the group-by editor refuses it as a repeat.
     */
    @Test
    public void groupByTakesEachSourceColumnOnce() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final SQLJoinTransformModel sql = (SQLJoinTransformModel) mdl.getObjectFactory()
                .createNewTransform(SQLJoinTransformModel.getTransformTypeID(), mdl.getJob().getID());
        sql.addAliasedDataSource(1, table(mdl, "CUST", "CID"), "CUST");
        sql.addAliasedDataSource(2, table(mdl, "ORD", "AMOUNT"), "ORD");
        final IGroupBy groupBy = (IGroupBy) sql.getQuery().addClause(ClauseType.GROUPBY);

        SwingUtilities.invokeAndWait(() -> {
            GroupByPanel panel = new GroupByPanel(groupBy, sql.getQuery().getSourcesInFrom(), new ITable[0]);
            try {
                panel.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            JTree tree = findComponent(panel, TablesPaletteTree.class);
            tree.expandRow(0);
            doubleClick(tree, 1);
            doubleClick(tree, 1);
        });
        assertEquals(1, groupBy.size());
        assertEquals("CID", ((ISortColumn) groupBy.getSortColumnList().get(0)).getColumn().getName());
        ws.dispose();
    }
}
