package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a browse button that picks a metadata object of one type. The field holds
 * the chosen object (its data) and shows its name, or a file's path for a file.
 */
public class ObjectBrowsableTextField extends JPanel
{
   /**
    * Keys prefixed ObjectBrowsableTextField. are read from this bundle, shared by every field.
    */
   private static WAdminResource bundle = WAdminResource.getBundle(ObjectBrowsableTextField.class);

   protected final String m_sMetadataType;
   protected JTextField m_txtField = new JTextField();
   protected JButton m_btnBrowse;
   protected Object m_data;

   /**
    * @param sMetadataType the metadata type of the objects that may be chosen (PhysicalTable, File)
    */
   public ObjectBrowsableTextField(String sMetadataType)
   {
      m_sMetadataType = sMetadataType;
      m_btnBrowse = new JButton(bundle.getString("ObjectBrowsableTextField.Browse.txt")); //$NON-NLS-1$
      // Each press of the button opens a new selector dialog.
      m_btnBrowse.addActionListener(e -> browse());
      setLayout(new BorderLayout(4, 0));
      add(m_txtField, BorderLayout.CENTER);
      add(m_btnBrowse, BorderLayout.EAST);
   }

   public JTextField getTextField()
   {
      return m_txtField;
   }

   public String getText()
   {
      return m_txtField.getText();
   }

   public void setText(String sText)
   {
      m_txtField.setText(sText);
   }

   public Object getData()
   {
      return m_data;
   }

   /** Holds the object and shows its name; null clears the field. */
   public void setData(Object data)
   {
      // Only setData changes the held object. setText and typing change the shown text alone, so
      // getText and getData can disagree.
      m_data = data;
      m_txtField.setText(getDisplayText(data));
   }

   public void setEditable(boolean bEditable)
   {
      m_txtField.setEditable(bEditable);
      m_btnBrowse.setEnabled(bEditable);
   }

   public void setEnabled(boolean bEnabled)
   {
      super.setEnabled(bEnabled);
      m_txtField.setEnabled(bEnabled);
      m_btnBrowse.setEnabled(bEnabled);
   }

   /**
    * File is tested first, so a file shows its file name even if a later test would also match it.
    */
   private static String getDisplayText(Object data)
   {
      try
      {
         if (data instanceof File)
            return ((File) data).getFileName();
         if (data instanceof CMetadata)
            return ((CMetadata) data).getName();
         if (data instanceof IObject)
            return ((IObject) data).getName();
      }
      catch (Exception e)
      {
         // If reading the name fails, it is logged and the text falls back to toString.
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      // A null object shows an empty field.
      return data == null ? "" : data.toString(); //$NON-NLS-1$
   }

   /** The public type shown in the selector for the metadata type. */
   private String getPublicType()
   {
      // The selector knows physical tables as "Table". Every other type is passed through
      // unchanged.
      return "PhysicalTable".equals(m_sMetadataType) ? "Table" : m_sMetadataType; //$NON-NLS-1$ //$NON-NLS-2$
   }

   /** Lets the user choose an object of the type; the chosen one becomes the field's data. */
   protected void browse()
   {
      ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 2);
      pnl.setVisibleTypes(new String[] {getPublicType()});
      pnl.setSelectableTypes(new String[] {getPublicType()});
      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
            bundle.getString("ObjectBrowsableTextField.Title.txt"), true, pnl); //$NON-NLS-1$
      dlg.setResizable(true);
      dlg.show();
      // Cancelling the dialog keeps the current object and text.
      if (dlg.getReturnValue() != WAStandardDialog.OK)
         return;
      SimpleObject selected = pnl.getSelectedObject();
      // OK with nothing selected clears the field.
      if (selected == null)
      {
         setData(null);
         return;
      }
      try
      {
         setData(Workspace.getMdFactory().getObject(selected.getID()));
      }
      catch (Exception e)
      {
         // If the object cannot be fetched, the error is logged and the previous object stays.
         Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
      }
   }
}
