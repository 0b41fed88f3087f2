package com.ralnoro.wadmin.transforms.sql.editor;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLJoinConditionTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static IPhysicalTable table(DesignTimeJobModel mdl, String sName) {
        IPhysicalTable table = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
        table.setName(sName);
        IColumn column = mdl.getObjectFactory().createNewColumn(table.getID());
        column.setName("CID");
        column.setTable(table);
        table.getColumnsList().add(column);
        return table;
    }

    /**
     * A condition typed in the join's condition row: its operator, offered with a hint, is kept
     * bare, each operand reads the source columns it names, and the join's SQL reads the condition.
     */
    @Test
    public void joinConditionKeepsBareOperatorAndNamedColumns() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final SQLJoinTransformModel sql = (SQLJoinTransformModel) mdl.getObjectFactory()
                .createNewTransform(SQLJoinTransformModel.getTransformTypeID(), mdl.getJob().getID());
        IPhysicalTable cust = table(mdl, "CUST"), ord = table(mdl, "ORD");
        sql.addAliasedDataSource(1, cust, "CUST");
        sql.addAliasedDataSource(2, ord, "ORD");
        sql.addDataTarget(table(mdl, "TGT"));
        final IJoin join = (IJoin) sql.getQuery().getSourceOfFrom();

        SwingUtilities.invokeAndWait(() -> {
            ExpressionPanel panel = new ExpressionPanel(join);
            findButton(panel, "New").doClick();
            JTable rows = findComponent(panel, JTable.class);
            rows.setValueAt("CUST.CID", 0, 2);
            rows.setValueAt("NOT IN ( )", 0, 3);
            rows.setValueAt("(ORD.CID)", 0, 4);
        });
        IBooleanExpression condition = (IBooleanExpression) join.getBooleanExpressionsList().get(0);
        assertEquals("NOT IN", condition.getOperator());
        assertEquals(Arrays.asList(cust.getColumns()), Arrays.asList(((ITextOperand) condition.getLeftOperand()).getTextExpression().getSources()));
        assertEquals(Arrays.asList(ord.getColumns()), Arrays.asList(((ITextOperand) condition.getRightOperand()).getTextExpression().getSources()));
        assertEquals("CUST.CID NOT IN (ORD.CID)", join.getText(null, false, false));
        ws.dispose();
    }
}
