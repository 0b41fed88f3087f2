/*
 * Builds SQL steps directly in metadata, loads them into SQLModel as the query designer loads a
 * step, and checks several results. These are the proc sql text generated for joins, conditions
 * and CASE branches typed into the Where and CASE panels, and the target set by a drop on the
 * query diagram. All tests share one workspace, factory and repository ID, set up once for the
 * class in new folders. Each helper creates its objects in a named object store and gives each
 * store its own library. Panel work runs inside invokeAndWait, and the model is checked after that
 * call returns.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.transforms.sql.CasePanel;
import com.ralnoro.wadmin.transforms.sql.ExpressionPanel;
import com.ralnoro.wadmin.transforms.sql.pfd.ColumnsListNode;
import com.ralnoro.wadmin.transforms.sql.pfd.QueryPFDModel;
import com.ralnoro.wadmin.transforms.sql.pfd.TableIconNode;
import com.ralnoro.workspace.Workspace;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;

import java.awt.GraphicsEnvironment;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLModelTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Factory and default repository ID from the workspace connected in setUpFolders; every helper
     * creates its metadata objects through these two.
     */
    private static MdFactory s_factory;
    private static String s_sRepos;

    /** The host is a frame, which needs a display (run under xvfb-run); without one these tests are skipped. */
    @BeforeClass
    public static void setUpFolders() throws Exception {
        // The panels and the workspace need a display; without one the whole class is skipped
        // before any folder is made.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Both properties are set before the workspace is first asked for in this class, so it
        // opens its home and metadata in the new folders.
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t4home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t4metadata").getPath());
        new com.ralnoro.codegen.CodeGenUtil().clearCodeGenCache(); // codegen objects of the tests before, keyed by IDs this repository gives anew
        // Setup fails here if the workspace does not connect, since every test needs the factory
        // and repository ID read next.
        assertTrue(Workspace.getWorkspace().getConnected(false, false));
        s_factory = Workspace.getMdFactory();
        s_sRepos = Workspace.getWorkspace().getDefaultRepositoryId();
    }

    /**
     * Columns are added in argument order, each numeric (N) with length 8, and the table is placed
     * in lib as its package.
     */
    private static PhysicalTable table(MdObjectStore store, SASLibrary lib, String sName, String... aColumns)
            throws Exception {
        PhysicalTable table = (PhysicalTable) s_factory.createComplexMetadataObject(store, sName, "PhysicalTable", s_sRepos);
        table.setSASTableName(sName);
        table.setTablePackage(lib);
        for (String sColumn : aColumns) {
            Column column = (Column) s_factory.createComplexMetadataObject(store, sColumn, "Column", s_sRepos);
            column.setSASColumnName(sColumn);
            column.setSASColumnType("N");
            column.setSASColumnLength(8);
            table.getColumns().add(column);
        }
        return table;
    }

    /** A SQL step reading ORDERS in a job, loaded as the query designer loads it, with a Where clause added. */
    private static Where newWhere(String sName, String... aColumns) throws Exception {
        // The store is named by sName, so the two tests that call this helper make their objects
        // in separate stores.
        MdObjectStore store = s_factory.createObjectStore(null, sName);
        SASLibrary lib = (SASLibrary) s_factory.createComplexMetadataObject(store, sName + "lib", "SASLibrary", s_sRepos);
        TransformationStep step = (TransformationStep) s_factory.createComplexMetadataObject(store, sName, "TransformationStep", s_sRepos);
        ClassifierMap map = (ClassifierMap) s_factory.createComplexMetadataObject(store, sName + "map", "ClassifierMap", s_sRepos);
        // The map is marked active, and each link is set from both ends: map and step, job and
        // step.
        map.setIsActive(1);
        map.getClassifierSources().add(table(store, lib, "ORDERS", aColumns));
        map.getClassifierTargets().add(table(store, lib, "T4_TARGET", "ID"));
        step.getTransformations().add(map);
        map.getSteps().add(step);
        TransformationActivity job = (TransformationActivity) s_factory.createComplexMetadataObject(store, sName + "job", "TransformationActivity", s_sRepos);
        job.getSteps().add(step);
        step.getActivities().add(job);
        SQLModel model = new SQLModel(step);
        // moveDataToModel builds the statement from the step's map; only after this does
        // getStatement hold a query that a Where can be added to.
        model.moveDataToModel();
        return (Where) model.getStatement().getQuery().addClause(ClauseType.WHERE);
    }

    /** A step whose active map reads the source and writes the target. */
    private static TransformationStep step(MdObjectStore store, String sName, PhysicalTable source, PhysicalTable target) throws Exception {
        TransformationStep step = (TransformationStep) s_factory.createComplexMetadataObject(store, sName, "TransformationStep", s_sRepos);
        ClassifierMap map = (ClassifierMap) s_factory.createComplexMetadataObject(store, sName + "map", "ClassifierMap", s_sRepos);
        // The same active map with links from both ends as in newWhere, but with the caller's
        // tables and no job.
        map.setIsActive(1);
        map.getClassifierSources().add(source);
        map.getClassifierTargets().add(target);
        step.getTransformations().add(map);
        map.getSteps().add(step);
        return step;
    }

    /**
     * A SQL join step with a source and a target, loaded as the query designer loads it; a second
     * table is then joined as the designer does when a join type is dropped on the query and the
     * table on the join's open side. Returns the proc sql step of the generated code.
     */
    private static String joinCode(String sJoinType) throws Exception {
        MdObjectStore store = s_factory.createObjectStore(null, "t4");
        SASLibrary lib = (SASLibrary) s_factory.createComplexMetadataObject(store, "t4lib", "SASLibrary", s_sRepos);
        lib.setLibref("T4LIB");
        PhysicalTable orders = table(store, lib, "ORDERS", "ID", "AMOUNT");
        PhysicalTable customers = table(store, lib, "CUSTOMERS", "ID", "REGION");
        PhysicalTable target = table(store, lib, "T4_TARGET", "ID", "REGION");
        TransformationStep step = step(store, "t4join", orders, target);
        TransformationActivity job = (TransformationActivity) s_factory.createComplexMetadataObject(store, "t4job", "TransformationActivity", s_sRepos);
        job.getSteps().add(step);
        step.getActivities().add(job);

        SQLModel model = new SQLModel(step);
        model.moveDataToModel();
        Query query = model.getStatement().getQuery();
        // The join takes the query's current From source, ORDERS, as its left side; CUSTOMERS is
        // added as a source table and becomes its right side.
        Join join = query.insertJoin(sJoinType, query.getFrom().getSource());
        join.setRightSide(query.addSourceTable(customers));
        // The join must now be the From source itself, as the designer leaves it after the drop.
        assertSame(join, query.getFrom().getSource());

        // genSQL(true) fills the codegen request whose source text is read on the next line.
        model.genSQL(true);
        String sCode = model.getCodegenRequest().getSource();
        // Takes the text from the first proc sql up to the first quit; that follows it, leaving
        // quit; out, so the expected text ends at the statement's semicolon.
        return sCode.substring(sCode.indexOf("proc sql"), sCode.indexOf("quit;", sCode.indexOf("proc sql")));
    }

    @Test
    public void innerJoinOfTwoTablesGeneratesAQueryWithItsConditionInTheWhereClause() throws Exception {
        // An inner join is written as a comma list under from, and its condition ORDERS.ID =
        // CUSTOMERS.ID moves to where; the select list takes ID and REGION from CUSTOMERS.
        assertEquals("proc sql;\n"
                + "   create table T4_TARGET as\n"
                + "   select\n"
                + "      CUSTOMERS.ID,\n"
                + "      CUSTOMERS.REGION\n"
                + "   from\n"
                + "      T4LIB.ORDERS, \n"
                + "      T4LIB.CUSTOMERS\n"
                + "   where\n"
                + "      ORDERS.ID = CUSTOMERS.ID\n"
                + "   ;\n", joinCode(Join.INNERJOIN));
    }

    @Test
    public void otherJoinTypesAreExplicitWithTheirConditionInAnOnClause() throws Exception {
        // A left join keeps its keyword after ORDERS and puts the condition in an on block, so the
        // code must contain no where.
        String sCode = joinCode(Join.LEFTJOIN);
        assertTrue(sCode, sCode.contains("   from\n"
                + "      T4LIB.ORDERS left join \n"
                + "      T4LIB.CUSTOMERS\n"
                + "         on\n"
                + "         (\n"
                + "            ORDERS.ID = CUSTOMERS.ID\n"
                + "         )\n"
                + "   ;\n"));
        assertFalse(sCode, sCode.contains("where"));
    }

    /**
     * A condition added with the Where tab's New after the first row takes what is typed in the
     * new row, and the other conditions of the query are left as they were.
     */
    @Test
    public void whereConditionAddedWithNewIsTheRowTypedIn() throws Exception {
        final Where where = newWhere("t4where", "ID", "AMOUNT");
        where.addExpression(new Expression("", new TextOperand(null, "ORDERS.ID"), "=", new TextOperand(null, "1"), 0, 0, where));
        where.addExpression(new Expression("and", new TextOperand(null, "ORDERS.AMOUNT"), ">", new TextOperand(null, "2"), 0, 0, where));

        SwingUtilities.invokeAndWait(() -> {
            ExpressionPanel panel = new ExpressionPanel(where, null);
            try {
                panel.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            JTable rows = findComponent(panel, JTable.class);
            // Selecting row 0 before New puts the new row at index 1, between the two existing
            // conditions, which is why AMOUNT < 9 comes before AMOUNT > 2 in the expected SQL.
            rows.setRowSelectionInterval(0, 0);
            findButton(panel, "New").doClick();
            // Columns 2, 3 and 4 hold the left operand, the operator and the right operand. The
            // new row is joined with and, as the expected text shows.
            rows.setValueAt("ORDERS.AMOUNT", 1, 2);
            rows.setValueAt("<", 1, 3);
            rows.setValueAt("9", 1, 4);
        });
        assertEquals("ORDERS.ID = 1\nand ORDERS.AMOUNT < 9\nand ORDERS.AMOUNT > 2\n", where.getSQLCode());
    }

    /** The first WHEN of a new CASE, added with the CASE editor's New, is the row typed in. */
    @Test
    public void caseWhenAddedWithNewIsTheRowTypedIn() throws Exception {
        Where where = newWhere("t4case", "ID");
        Expression condition = new Expression("", new TextOperand(null, "ORDERS.ID"), "=", new TextOperand(null, "1"), 0, 0, where);
        where.addExpression(condition);
        // The CASE is attached to the condition; after New, its WHEN list holds exactly the one
        // row that is typed into row 0.
        final CaseStatement caseStatement = condition.addNewCaseStatement();

        SwingUtilities.invokeAndWait(() -> {
            CasePanel panel = new CasePanel(caseStatement);
            try {
                panel.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            findButton(panel, "New").doClick();
            JTable rows = findComponent(panel, JTable.class);
            // Column 0 takes the WHEN condition and column 1 the THEN value.
            rows.setValueAt("ORDERS.ID = 1", 0, 0);
            rows.setValueAt("'one'", 0, 1);
        });
        assertEquals("[when ORDERS.ID = 1 then 'one']", caseStatement.getExpressions().toString());
    }

    /**
     * A table dropped on the output of the query designer, shown with its columns or as an icon,
     * becomes the query's target; only the target itself counts as used as the target.
     */
    @Test
    public void tableDroppedOnTheOutputBecomesTheTarget() throws Exception {
        MdObjectStore store = s_factory.createObjectStore(null, "t4out");
        SASLibrary lib = (SASLibrary) s_factory.createComplexMetadataObject(store, "t4outlib", "SASLibrary", s_sRepos);
        PhysicalTable orders = table(store, lib, "ORDERS", "ID");
        PhysicalTable target = table(store, lib, "T4_TARGET", "ID");
        TransformationStep step = step(store, "t4out", orders, target);
        SQLModel model = new SQLModel(step);
        model.moveDataToModel();
        Query query = model.getStatement().getQuery();
        // Before any drop, T4_TARGET is the target, and ORDERS, a source, does not count as used
        // as the target.
        assertTrue(query.isTargetTableUsed(target));
        assertFalse(query.isTargetTableUsed(orders));

        // One pass with the diagram showing columns and one showing icons, so the target node is a
        // ColumnsListNode in the first pass and a TableIconNode in the second.
        for (boolean bColumns : new boolean[] { true, false }) {
            // A new T4_OUTPUT in each pass. In the second pass the node is keyed by the first
            // pass's output, which is then the target.
            PhysicalTable output = table(store, lib, "T4_OUTPUT", "ID");
            List drag = Collections.singletonList(output);
            QueryPFDModel diagram = new QueryPFDModel();
            diagram.setShowColumns(bColumns);
            diagram.setQueryModel(query);
            diagram.moveDataToModel();
            Object node = diagram.getKeyedNode(query.getTargetTable());
            if (bColumns) {
                assertTrue(((ColumnsListNode) node).isDropValid(null, drag));
                assertTrue(((ColumnsListNode) node).drop(null, drag));
            } else {
                assertTrue(((TableIconNode) node).isDropValid(null, drag));
                assertTrue(((TableIconNode) node).drop(null, drag));
            }
            // Compared by FQID: the query's target must now be the table just dropped.
            assertEquals(output.getFQID(), query.getTargetDataTable().getFQID());
            // Each diagram is disposed before the next one is built on the same query.
            diagram.dispose();
        }
    }
}
