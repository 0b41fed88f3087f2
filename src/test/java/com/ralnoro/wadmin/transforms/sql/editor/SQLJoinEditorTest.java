/*
 * Before each test, builds a fresh program, job and SQL Join step whose two aliased sources are
 * CUST and ORD, and disposes of the program afterwards. Each test then drives one editor of the
 * join on the event thread: the condition rows, a CASE statement, the Group By palette, the Select
 * mappings strip, the join diagram or the Select node's menu. The asserts read the model objects
 * that the editor changed. One test also saves the job and reloads it through its ID to check what
 * was stored.
 */
package com.ralnoro.wadmin.transforms.sql.editor;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.dragFirstRowAcross;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.otherDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.sql.ICaseExpression;
import com.ralnoro.etl.models.job.transforms.sql.ICaseStatement;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.visuals.common.GroupByPanel;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.TableMappingsPanel;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTree;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the SQL Join's editors, on a join of CUST and ORD (a column CID each). */
public class SQLJoinEditorTest {

    /**
     * A fresh folder for each test, so every test can reuse the same home and metadata names.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private Workspace m_ws;
    private DesignTimeJobModel m_mdl;
    private SQLJoinTransformModel m_sql;
    private IPhysicalTable m_cust, m_ord;

    @Before
    public void joinCustAndOrd() throws Exception {
        // A headless machine skips each test at this point, before the Swing program is started.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(m_folder, "home", "metadata");
        m_ws = startProgramWithoutShowing();
        m_mdl = DesignTimeJobModel.createModelForNewJob(null);
        m_sql = (SQLJoinTransformModel) m_mdl.getObjectFactory()
                .createNewTransform(SQLJoinTransformModel.getTransformTypeID(), m_mdl.getJob().getID());
        m_cust = newTable(m_mdl, "CUST", "CID");
        m_ord = newTable(m_mdl, "ORD", "CID");
        // With these two sources in place, the tests below read the query's FROM as an IJoin.
        m_sql.addAliasedDataSource(1, m_cust, "CUST");
        m_sql.addAliasedDataSource(2, m_ord, "ORD");
    }

    @After
    public void dispose() {
        // The workspace is null when setup was skipped or failed before the program started.
        if (m_ws != null)
            m_ws.dispose();
    }

    /**
     * A condition typed in the join's condition row: its operator, offered with a hint, is kept
     * bare, each operand reads the source columns it names, and the join's SQL reads the condition.
     */
    @Test
    public void joinConditionKeepsBareOperatorAndNamedColumns() throws Exception {
        m_sql.addDataTarget(newTable(m_mdl, "TGT", "CID"));
        final IJoin join = (IJoin) m_sql.getQuery().getSourceOfFrom();

        SwingUtilities.invokeAndWait(() -> {
            ExpressionPanel panel = new ExpressionPanel(join);
            // New adds the first condition row; columns 2, 3 and 4 of that row take the left
            // operand, the operator and the right operand.
            findButton(panel, "New").doClick();
            JTable rows = findComponent(panel, JTable.class);
            rows.setValueAt("CUST.CID", 0, 2);
            // The operator is typed with its hint of empty parentheses, which the model must strip
            // to a bare NOT IN.
            rows.setValueAt("NOT IN ( )", 0, 3);
            rows.setValueAt("(ORD.CID)", 0, 4);
        });
        IBooleanExpression condition = (IBooleanExpression) join.getBooleanExpressionsList().get(0);
        assertEquals("NOT IN", condition.getOperator());
        // Each operand names one column, so its sources equal that table's single-column array.
        assertEquals(Arrays.asList(m_cust.getColumns()), Arrays.asList(((ITextOperand) condition.getLeftOperand()).getTextExpression().getSources()));
        assertEquals(Arrays.asList(m_ord.getColumns()), Arrays.asList(((ITextOperand) condition.getRightOperand()).getTextExpression().getSources()));
        // The hint's parentheses are gone, while the ones typed around the right operand remain in
        // the SQL text.
        assertEquals("CUST.CID NOT IN (ORD.CID)", join.getText(null, false, false));
    }

    /**
     * A CASE statement opened again with a row left empty, as New leaves it: New on that row
     * adds the next row after it.
     */
    @Test
    public void caseRowIsAddedAfterAnEmptyRow() throws Exception {
        final IJoin join = (IJoin) m_sql.getQuery().getSourceOfFrom();
        final ICaseStatement statement = m_mdl.getObjectFactory().createNewSQLCaseStatement(join.getID(), m_sql.getQuery());
        ICaseExpression empty = m_mdl.getObjectFactory().createNewSQLCaseExpression(statement.getID(), statement);
        // An expression created with no content is placed at index 0, so the panel opens on an
        // empty row, as New leaves one.
        statement.addExpression(0, empty);

        SwingUtilities.invokeAndWait(() -> {
            CaseStatementPanel panel = new CaseStatementPanel(statement, join);
            // moveDataToView throws a checked exception that a Runnable cannot pass on, so it is
            // rethrown unchecked and reaches the test through invokeAndWait.
            try {
                panel.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            findButton(panel, "New").doClick();
        });
        assertEquals(2, statement.getExpressions().length);
        // The empty expression still sits first, so the new one went to index 1, after it.
        assertSame(empty, statement.getExpressions()[0]);
    }

    /** A double click on the tree row, as a user moves a column across. */
    private static void doubleClick(JTree tree, int iRow) {
        // The row is selected first so that the click lands on the selected row, as it would for a
        // user.
        tree.setSelectionRow(iRow);
        Rectangle r = tree.getRowBounds(iRow);
        // The event has a click count of 2 and lands five pixels inside the row's bounds; it is
        // dispatched straight to the tree, so no window has to be shown.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
    }

    /**
     * A source column moved into the join's Group By is grouped by, and once only: moved again,
     * the group-by editor refuses it as a repeat.
     */
    @Test
    public void groupByTakesEachSourceColumnOnce() throws Exception {
        final IGroupBy groupBy = (IGroupBy) m_sql.getQuery().addClause(ClauseType.GROUPBY);

        SwingUtilities.invokeAndWait(() -> {
            // The palette is built from the query's FROM sources and an empty list of target
            // tables.
            GroupByPanel panel = new GroupByPanel(groupBy, m_sql.getQuery().getSourcesInFrom(), new ITable[0]);
            try {
                panel.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            JTree tree = findComponent(panel, TablesPaletteTree.class);
            // Expanding the first table node makes row 1 a CID column of that table.
            tree.expandRow(0);
            doubleClick(tree, 1);
            // The second double click on the same column is the repeat that the editor must
            // refuse.
            doubleClick(tree, 1);
        });
        assertEquals(1, groupBy.size());
        assertEquals("CID", ((ISortColumn) groupBy.getSortColumnList().get(0)).getColumn().getName());
    }

    /**
     * A source column dragged across the Select tab's mappings strip onto a target column draws
     * its line, and the mapping is the join's, kept when the job is saved and read again.
     */
    @Test
    public void selectMappingDraggedAcrossStripIsKept() throws Exception {
        m_sql.addDataTarget(newTable(m_mdl, "TGT", "CID"));
        // Listing the step in the job makes it part of the save and the first transform of the
        // reloaded job.
        m_mdl.getJob().getTransformsList().add(m_sql);

        SwingUtilities.invokeAndWait(() -> {
            MappingsTab tab = new MappingsTab(m_sql.getQuery().getSelectResults());
            tab.moveDataToView();
            // The tab is packed in a frame that is never shown, so its components get real sizes
            // and positions for the drag.
            JFrame frame = new JFrame();
            frame.add(tab);
            frame.pack();
            TableMappingsPanel strip = findComponent(tab, TableMappingsPanel.class);
            // The first JTable found in the tab serves as the source side of the drag.
            JTable source = findComponent(tab, JTable.class);
            dragFirstRowAcross(strip, source);
            assertEquals(1, strip.getMappingsCount());
            frame.dispose();
        });
        m_mdl.saveToOMR(Workspace.getMdFactory());
        SQLJoinTransformModel loaded = (SQLJoinTransformModel) DesignTimeJobModel.createModelForExistingJob(m_mdl.getJob().getID()).getJob().getTransforms()[0];
        // The reloaded job's first mapping must still run from CUST to TGT.
        IMapping mapping = loaded.getQuery().getSelectResults().getMappings()[0];
        assertEquals("CUST", mapping.getSources()[0].getTable().getName());
        assertEquals("TGT", mapping.getTargets()[0].getTable().getName());
    }

    /**
     * A physical table dropped on the join diagram as a metadata object, which the diagram
     * accepts, gets a node for a new source table of the query.
     */
    @Test
    public void physicalTableDroppedOnDiagramBecomesASource() throws Exception {
        // PROD is a physical table made in a store of its own, outside the job.
        PhysicalTable prod = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(
                Workspace.getMdFactory().createObjectStore(null, "drop"), "PROD", "PhysicalTable", m_ws.getDefaultRepositoryId());
        // Its public type is set to Table before the diagram is asked whether it takes the drop.
        prod.setPublicType("Table");
        JoinDiagramModel diagram = new JoinDiagramModel(m_sql.getQuery());

        assertTrue(diagram.isDropValid(new Point(10, 10), Arrays.asList(prod)));
        IDiagramNode node = diagram.addNodeAtPosition(prod, new Point(10, 10));
        assertEquals("PROD", ((ISourceTable) node.getObject()).getAliasedTable().getName());
    }

    /**
     * A link and the WHERE that holds an implicit join's condition, deleted together in the
     * diagram: Cancel on the warning leaves both tables sources of the join and of the step.
     */
    @Test
    public void cancelledDeleteOfImplicitJoinsWhereKeepsTheLink() throws Exception {
        final IJoin join = (IJoin) m_sql.getQuery().getSourceOfFrom();
        // Marking the join implicit makes it the kind whose condition the WHERE holds, so the link
        // and the WHERE are deleted together.
        join.setImplicit(Boolean.TRUE);
        final ISQLBooleanExpressionContainer where = (ISQLBooleanExpressionContainer) m_sql.getQuery().addClause(ClauseType.WHERE);
        where.addBooleanExpression(0, where.createNewBooleanExpression());
        final JoinDiagramTab tab = new JoinDiagramTab(m_mdl, m_sql.getQuery());

        SwingUtilities.invokeAndWait(() -> {
            try {
                tab.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The WHERE is selected first, then the link that ends at the join's node, so delete
            // acts on both.
            tab.selectObject(where);
            for (Object link : tab.getDiagramPanel().getDiagramModel().getAllLinks())
                if (((IDiagramNode) ((PFDLink) link).getToNode()).getObject() == join)
                    tab.getDiagramPanel().selectPrimitive((PFDPrimitive) link);
        });
        // delete is only queued, because the warning it raises is modal and would hold an
        // invokeAndWait until closed.
        SwingUtilities.invokeLater(() -> ((JoinDiagramPanel) tab.getDiagramPanel()).delete());
        // The warning dialog is fetched on the test thread, which is free because delete was only
        // queued.
        final JDialog msg = otherDialog(null);
        SwingUtilities.invokeAndWait(() -> findButton(msg.getContentPane(), "Cancel").doClick());
        // After Cancel, both tables are still the step's sources, in their order, and each side of
        // the join still has the join as its parent.
        assertEquals(Arrays.asList(m_cust, m_ord), m_sql.getDataSourceList());
        assertSame(join, ((ISourceTable) join.getLeftSide()).getParent());
        assertSame(join, ((ISourceTable) join.getRightSide()).getParent());
    }

    /** Distinct rows ticked on the Select node's menu shows ticked when the menu is opened again. */
    @Test
    public void distinctTickedOnSelectMenuStaysTicked() throws Exception {
        final ISelectResultsContainer select = m_sql.getQuery().getSelectResults();
        // A second menu is built from fresh actions, so it can show the tick only if the model
        // kept it.
        final JPopupMenu menu = new JPopupMenu(), again = new JPopupMenu();

        SwingUtilities.invokeAndWait(() -> {
            ActionFactory.addActionsToPopupMenu(menu, ActionFactory.getInstance().createSelectActions(select, true));
            ((JMenuItem) menu.getComponent(0)).doClick();
            ActionFactory.addActionsToPopupMenu(again, ActionFactory.getInstance().createSelectActions(select, true));
        });
        assertEquals("Select Distinct Rows", ((JMenuItem) again.getComponent(0)).getText());
        assertTrue(((JMenuItem) again.getComponent(0)).isSelected());
    }
}
