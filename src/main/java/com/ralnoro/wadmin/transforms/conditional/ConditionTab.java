/*
 * Property tab for editing a conditional start transform's condition as an expression. The
 * constructor builds an expression builder through createExpressionPanel and lays it out to fill
 * the whole tab. It then sets help identifiers that replace the ones set inside initialize.
 * moveDataToView loads the model's condition into the builder with change listening switched off,
 * and moveDataToStore writes the builder text back only while the tab is editable. validateData
 * checks the longest expression line against the same 255-character limit given to the builder.
 * The nested FunctionTree supplies a renderer that draws every node with a folder icon.
 */
package com.ralnoro.wadmin.transforms.conditional;

import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalStartTransformModel;
import com.ralnoro.expressions.visuals.DefaultFunctionTree;
import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.visuals.expression.ExpressionPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * UI for an conditional start transform's condition.  This tab should be 
 * placed as a property tab on the Conditional Start Node specific Properties dialog.
 */

public class ConditionTab extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(ConditionTab.class);
   protected ExpressionBuilderPanel m_builder;
   protected ConditionalStartTransformModel m_transform;
   protected String m_sExpression;

   public ConditionTab(ConditionalStartTransformModel transform)
   {
      // The tab title comes from the "ConditionTab.title.txt" resource key.
      setName(bundle.getString("ConditionTab.title.txt"));
      m_transform = transform;
      initialize();
      layoutWidgets();

      // These calls run after initialize, so "wdb"/"cond_flow_condition" replace the
      // "expbuild"/"about" help settings made there.
      setHelpProduct("wdb");
      setHelpTopic("cond_flow_condition");
   }

  /*--------------------------------------------------------------------------
   * Section: implementation of the abstract methods on WAPropertyTab.
   * Implementation of the following superclass methods provide the
   * functionality specific to the widgets on this UI. 
   *--------------------------------------------------------------------------*/
   public void populateStore()
   {
   }
   
   public void moveDataToView()
   {
      // Listening is paused while the model text is loaded, so filling the builder does not count
      // as a user edit. It is switched back on right after. A null transform loads an empty
      // expression.
      setListeningForChanges(false);
      String txt = m_transform != null ? m_transform.getCondition() : "";
      m_builder.setExpressionText(txt);
      setListeningForChanges(true);
   }

   public void moveDataToStore()
   {
      // On a read-only tab the model's condition is left untouched.
      if (isEditable())
         m_transform.setCondition(m_builder.getExpressionText());
   }
   
   public boolean validateData()
   {
       //check that no lines in the expression go past our maximum line length
       ExpressionBuilderPanel.LineInfo li = m_builder.computeMaxLineLength();
       // Only the longest line is checked. For example, a 300-character line shows the message
       // with that line and its number. A reply of 1 fails validation; any other reply lets the
       // text through unchanged.
       if (li.getLine().length() > 255) 
       {
           if (1 == SASCodeGeneration.displayLineLengthMessage(li.getLine(), li.getLineNumber()))
               return false;  //we won't remove the lines for them
       }
       return true;
   }
   
  /*-------------------------------------------------------------------------------- 
   * Section: protected methods which support implementation of this UI
   *-------------------------------------------------------------------------------*/   
   protected void initialize()
   {
       // The builder is created through an overridable factory, so a subclass can supply a
       // different panel. The 255 limit set here matches the check in validateData.
       m_builder = createExpressionPanel();
       m_builder.setValidationButtonVisible(false);
       m_builder.setMaximumLineLength(255);
       // Edits in the builder's text pane are reported to the tab as data changes.
       listenForDataChangesTo(m_builder.getExpressionTextPane());
       setHelpTopic("about");
       setHelpProduct("expbuild");
   }

   protected ExpressionBuilderPanel createExpressionPanel() {
       return new ExpressionPanel(1);
   }

   protected void layoutWidgets()
   {
      setLayout(new GridBagLayout());
      // A single grid cell with weights 1,1 and BOTH fill makes the builder take all the space the
      // tab is given.
      add(m_builder, new GridBagConstraints(
          0,0,1,1, 1,1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
          new Insets(0,0,0,0),0,0));
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // The builder is read-only exactly when the tab is not editable.
      m_builder.setReadOnly(!bEditable);
   }

   public void saveSettingsAndCleanUp()
   {
       // The builder is disposed before the superclass cleanup runs.
       m_builder.dispose();
	   super.saveSettingsAndCleanUp();
   }

   /**
    * Works on the builder text only; the model changes only through moveDataToStore.
    */
   public void setExpression(String sExpression)
   {
      m_builder.setExpressionText(sExpression);
   }
   
   public String getExpression()
   {
      return m_builder.getExpressionText();
   }
   
   
   protected class FunctionTree extends DefaultFunctionTree
   {
      public TreeCellRenderer getJTreeCellRenderer(JTree tree) {
          return new FunctionGroupRenderer();
      }
      protected class FunctionGroupRenderer extends javax.swing.tree.DefaultTreeCellRenderer 
      {
          public Component getTreeCellRendererComponent(JTree tree, 
                                                        Object value, 
                                                        boolean bSelected, 
                                                        boolean bExpanded, 
                                                        boolean bLeaf, 
                                                        int iRow, 
                                                        boolean bFocus)
          {
              JLabel lbl = (JLabel)super.getTreeCellRendererComponent(tree, value, bSelected, bExpanded, bLeaf, iRow, bFocus);
              // Selection, not expansion or leaf state, picks the icon: selected nodes get an
              // opened folder and all others a closed one.
              lbl.setIcon(bSelected ? WorkspaceTree.getOpenedFolderIcon() : WorkspaceTree.getClosedFolderIcon());
              return lbl;
          }
      }
   }
}
