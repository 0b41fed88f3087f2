/*
 * Edits a join's type, its implicit flag and its parentheses flag at indexes 0, 1 and 2. Edits are
 * written into the Join through setPropertyValue. When the join reports a change, handleChange
 * refreshes the shown value and editability. Each flag's editability hangs on another value: the
 * implicit flag only for an inner join, the parentheses flag only when the join is not implicit.
 * Indexes and notices not handled here go to the base expression model.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDefaultCellEditor;

import javax.swing.table.TableCellEditor;

/**
 * Property sheet model of a join of the query designer: its type, whether an inner join is
 * written implicitly in the where clause, and whether it is put in parentheses, besides the
 * user-written flag and the description.
 */
public class JoinPropertiesModel extends AbstractExpressionPropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(JoinPropertiesModel.class);

   private static final int PROPERTYCOUNT = 3;
   private static final String TYPEPROPERTY = bundle.getString("JoinPropertiesModel.Property.Type.txt");
   private static final String IMPLICITPROPERTY = bundle.getString("JoinPropertiesModel.Property.Implicit.txt");
   private static final String PARENTHESESPROPERTY = bundle.getString("JoinPropertiesModel.Property.Parentheses.txt");

   /**
    * One combo editor shared by every instance of this model, built on the first call of
    * getTypeEditor.
    */
   private static TableCellEditor g_edtType;

   private int m_iType;
   private int m_iImplicit;
   private int m_iParentheses;
   private Join m_join;

   public JoinPropertiesModel(Join join)
   {
      super(join);
      m_join = join;
      setProperty(m_iType, TYPEPROPERTY, join.getJoinType(), getDefaultRenderer(), true, getTypeEditor());
      // For example, a left join opens with the implicit flag read only, and a join written
      // implicitly opens with the parentheses flag read only.
      setProperty(m_iImplicit, IMPLICITPROPERTY, Boolean.valueOf(join.useImplicit()),
                  getDefaultBooleanRenderer(), Join.INNERJOIN.equals(join.getJoinType()), getDefaultBooleanEditor());
      setProperty(m_iParentheses, PARENTHESESPROPERTY, Boolean.valueOf(join.useParentheses()),
                  getDefaultBooleanRenderer(), !join.useImplicit(), getDefaultBooleanEditor());
   }

   protected void initializePropertyIndexes()
   {
      super.initializePropertyIndexes();
      m_iType = 0;
      m_iImplicit = 1;
      m_iParentheses = 2;
   }

   public int getNumberOfProperties()
   {
      return PROPERTYCOUNT + super.getNumberOfProperties();
   }

   /**
    * Values come from the editors: a String for the type from the combo, a Boolean for each flag.
    */
   public void setPropertyValue(int iProperty, Object value)
   {
      if (iProperty == m_iType)
         m_join.setJoinType((String)value);
      else if (iProperty == m_iImplicit)
         m_join.setUseImplicit(((Boolean)value).booleanValue());
      else if (iProperty == m_iParentheses)
         m_join.setUseParentheses(((Boolean)value).booleanValue());
      else
         super.setPropertyValue(iProperty, value);
   }

   protected void handleChange(String sAction)
   {
      // A new type does not clear the implicit flag; it only locks or unlocks that flag's editor,
      // so a stored true can remain on a non-inner join.
      if (Join.JOINTYPECHANGED.equals(sAction))
      {
         setPropertyValueImpl(m_iType, m_join.getJoinType());
         // only an inner join can be written implicitly
         setPropertyValueEditable(m_iImplicit, Join.INNERJOIN.equals(m_join.getJoinType()));
      }
      else if (Join.USEIMPLICITCHANGED.equals(sAction))
      {
         setPropertyValueImpl(m_iImplicit, m_join.useImplicit());
         // Turning implicit on locks the parentheses editor but keeps its current value.
         setPropertyValueEditable(m_iParentheses, !m_join.useImplicit());
      }
      else if (Join.USEPARENTHESESCHANGED.equals(sAction))
         setPropertyValueImpl(m_iParentheses, m_join.useParentheses());
      else
         super.handleChange(sAction);
   }

   private static TableCellEditor getTypeEditor()
   {
      if (g_edtType == null)
      {
         // The six join types offered as choices, in this order.
         WAComboBox cmb = new WAComboBox(new String[] {Join.INNERJOIN, Join.LEFTJOIN, Join.RIGHTJOIN,
                                                      Join.FULLJOIN, Join.UNIONJOIN, Join.CROSSJOIN});
         g_edtType = new WsDefaultCellEditor(cmb);
      }
      return g_edtType;
   }
}
