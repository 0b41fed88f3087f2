/*
 * Adds one editable boolean property, user written, to the clause property model of an abstract
 * expression. initializePropertyIndexes reserves an index for it and the constructor seeds its
 * value from the expression. setPropertyValue writes edits back to the expression, and
 * handleChange refreshes the shown value when a userWrittenChanged action arrives. Every other
 * index or action is passed to the base model.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.AbstractExpression;
import com.ralnoro.workspace.WAdminResource;

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// Class: com.ralnoro.wadmin.transforms.sql.AbstractExpressionPropertiesModel
//
//
/////////////////////////////////////////////////////////////////////////////////////////////////////////
public class AbstractExpressionPropertiesModel extends BaseClausePropertiesModel
{
   private static WAdminResource m_bundle = WAdminResource.getBundle(AbstractExpressionPropertiesModel.class);


   /**
    * Index of the user-written property among all properties; it is set in
    * initializePropertyIndexes and compared against in setPropertyValue and handleChange.
    */
   protected int m_iUserWritten;

   private static final int PROPERTYCOUNT = 1;


   private static final String USERWRITTENNAME = m_bundle.getString("AbstractExpressionPropertiesModel.Property.UserWritten.txt");


   private AbstractExpression m_abstractExpression;


   public AbstractExpressionPropertiesModel(AbstractExpression absExpr)
   {
      super(absExpr);

      m_abstractExpression = absExpr;

      // The initial value is read from the expression itself, and it is shown with the default
      // boolean renderer and editor.
      setProperty(m_iUserWritten,USERWRITTENNAME,   Boolean.valueOf(m_abstractExpression.isUserWritten()),      getDefaultBooleanRenderer(),                       true,   getDefaultBooleanEditor());
   }


   protected void initializePropertyIndexes()
   {
      super.initializePropertyIndexes();

      // getNumberOfProperties() dispatches to the most derived override, while
      // super.getNumberOfProperties() is the base model's count. With no further subclass and a
      // base count of 4, this gives 5 - 4 - 1 = 0.
      m_iUserWritten = getNumberOfProperties() - super.getNumberOfProperties() - 1;
   }


   public int getNumberOfProperties()
   {
      // Reports one property more than the base model so the user-written row fits into the total.
      return PROPERTYCOUNT + super.getNumberOfProperties();
   }


   public void setPropertyValue(int iProperty,Object value)
   {
      if (iProperty == m_iUserWritten)
      {
         // The value must be a Boolean; a null or another type fails on the cast or when unboxing.
         m_abstractExpression.setIsUserWritten(((Boolean)value).booleanValue());
      }
      else super.setPropertyValue(iProperty,value);
   }


   protected void handleChange(String sAction)
   {
      // sAction must not be null, since equals is called on it.
      if (sAction.equals("userWrittenChanged"))
      {
         // Pushes the expression's current flag into the displayed value through
         // setPropertyValueImpl, not this class's setPropertyValue, whose user-written branch
         // writes to the expression.
         setPropertyValueImpl(m_iUserWritten,m_abstractExpression.isUserWritten());
      }
      else
      {
         super.handleChange(sAction);
      }
   }

}
