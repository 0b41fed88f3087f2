/*
 * Shows up to three connection property values and a schema name for a library, each in a
 * read-only field. The DBMS type prefixes every resource key used for labels, mnemonics and
 * tooltips. An empty property name hides its row, and showSchema false hides the schema row. When
 * doDataExchange loads the view, it calls validateLibraryMetadata to fetch the library's
 * connection into conn. It then clears the fields and fills them from that connection's properties
 * and from the first package using the library; saving to the model does nothing and returns true.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class LibraryDetailsPanel extends AbstractConnectPanel {

  private static WAdminResource   bundle;
  protected WATextField           m_textField1;
  protected WATextField           m_textField2;
  protected WATextField           m_textField3;
  protected WATextField           m_schemaField;
  protected JLabel                m_labelText1;
  protected JLabel                m_labelText2;
  protected JLabel                m_labelText3;
  protected JLabel                m_schemaLabel;
  /**
   * Property names are stored uppercased but matched with compareToIgnoreCase, so case never
   * affects lookup. Each must be non-null, because toUpperCase is called on it; pass an empty
   * string to hide a row.
   */
  private   String                m_dbmsType,
                                  m_property1,
                                  m_property2,
                                  m_property3;
  /**
   * Set by validateLibraryMetadata and read by doDataExchange, so validation must run before the
   * property loop uses it.
   */
  private   SASClientConnection   conn;
  private   boolean               m_showSchema;

  protected LibraryDetailsPanel(String dbmsType, String property1, String property2, String property3, boolean showSchema) {
	  super();
    m_dbmsType			= dbmsType;
    m_property1     = property1.toUpperCase();
    m_property2     = property2.toUpperCase();
    m_property3     = property3.toUpperCase();
    m_showSchema    = showSchema;
    // initialize must come first, because layoutWidgets adds the components that initialize
    // creates.
    initialize();
    layoutWidgets();
  }

  public void initialize() {
	// The bundle is static but is reassigned on every construction; each call fetches the bundle
	// for this same class.
	bundle = WAdminResource.getBundle(LibraryDetailsPanel.class);
	
    m_textField1 	= new WATextField();
    m_textField2  = new WATextField();
    m_textField3  = new WATextField();
    m_schemaField = new WATextField();
    m_labelText1  = new JLabel();
    m_labelText2  = new JLabel();
    m_labelText3  = new JLabel();
    m_schemaLabel = new JLabel();
    // For a dbmsType of "Abc", the first label text key becomes
    // "AbcConnectPanel.Label.textField1.txt".
    final String BUNDLE_PREFIX = m_dbmsType + "ConnectPanel.";
    if (m_property1.length() > 0) {
      m_labelText1.setText(bundle.getString(BUNDLE_PREFIX + "Label.textField" + 1 + ".txt"));
      // charAt(0) requires a non-empty mnemonic string; an empty one throws
      // StringIndexOutOfBoundsException.
      m_labelText1.setDisplayedMnemonic(bundle.getString(BUNDLE_PREFIX + "Label.textField" + 1 + ".mnem").charAt(0));
      m_labelText1.setLabelFor(m_textField1);
      m_textField1.setToolTipText(bundle.getString(BUNDLE_PREFIX + "textField" + 1 + ".Tooltip.txt"));
      m_textField1.setEditable(false);
    }
    else {
      // Hidden components are still added by layoutWidgets, but GridBagLayout skips invisible
      // components, so the unused row collapses.
      m_labelText1.setVisible(false);
      m_textField1.setVisible(false);
    }

    if (m_property2.length() > 0) {
      m_labelText2.setText(bundle.getString(BUNDLE_PREFIX + "Label.textField" + 2 + ".txt"));
      m_labelText2.setDisplayedMnemonic(bundle.getString(BUNDLE_PREFIX + "Label.textField" + 2 + ".mnem").charAt(0));
      m_labelText2.setLabelFor(m_textField2);
      m_textField2.setToolTipText(bundle.getString(BUNDLE_PREFIX + "textField" + 2 + ".Tooltip.txt"));
      m_textField2.setEditable(false);
    }
    else {
      m_labelText2.setVisible(false);
      m_textField2.setVisible(false);
    }

    if (m_property3.length() > 0) {
      m_labelText3.setText(bundle.getString(BUNDLE_PREFIX + "Label.textField" + 3 + ".txt"));
      m_labelText3.setDisplayedMnemonic(bundle.getString(BUNDLE_PREFIX + "Label.textField" + 3 + ".mnem").charAt(0));
      m_labelText3.setLabelFor(m_textField3);
      m_textField3.setToolTipText(bundle.getString(BUNDLE_PREFIX + "textField" + 3 + ".Tooltip.txt"));
      m_textField3.setEditable(false);
    }
    else {
      m_labelText3.setVisible(false);
      m_textField3.setVisible(false);
    }

    if (m_showSchema) {
	    m_schemaLabel.setText(bundle.getString(BUNDLE_PREFIX + "Label.Schema.txt"));
	    m_schemaLabel.setDisplayedMnemonic(bundle.getString(BUNDLE_PREFIX + "Label.Schema.mnem").charAt(0));
	    m_schemaLabel.setLabelFor(m_schemaField);
	    m_schemaField.setToolTipText(bundle.getString(BUNDLE_PREFIX + "SchemaTooltip.txt"));
	    m_schemaField.setEditable(false);
    }
    else {
      m_schemaLabel.setVisible(false);
      m_schemaField.setVisible(false);
    }
  }

  /**
	 * Lays out the GUI components with GridbagLayout.
	 *
	 */
  protected void layoutWidgets()
  {
	 setLayout(new GridBagLayout());

	 // Each row puts its label in column 0 and its field across columns 1 and 2; rows 0 to 2 hold
	 // the properties and row 3 the schema. Only the fields get weight, so they take up any extra
	 // space.
	 add(m_labelText1, new GridBagConstraints(0, 0, 1,1,0D,0D,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,5,5), 0,0));
	 add(m_textField1, new GridBagConstraints(1, 0, 2,1,1.0D,1.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0,0));
	 add(m_labelText2, new GridBagConstraints(0, 1,1,1,0D,0D,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,5,5), 0,0));
	 add(m_textField2, new GridBagConstraints(1, 1, 2,1,1.0D,1.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0,0));
	 add(m_labelText3, new GridBagConstraints(0, 2,1,1,0D,0D,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,5,5), 0,0));
	 add(m_textField3, new GridBagConstraints(1, 2, 2,1,1.0D,1.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0,0));
	 add(m_schemaLabel, new GridBagConstraints(0, 3,1,1,0D,0D,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,5,5), 0,0));
	 add(m_schemaField, new GridBagConstraints(1, 3, 2,1,1.0D,1.0D,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0,0));
    	    
	}

  	
	public boolean doDataExchange(boolean saveToModel) throws MdException,RemoteException
	{
	  // Only the load direction does any work; a save request falls straight through to return
	  // true.
	  if (!saveToModel) {
      // move metadata to the view

      // 1.  Get the information about this connection
		  if (!validateLibraryMetadata()) {
				// error occurred
				return false;
		  }
		  
		  // convenience booleans, if a property doesn't matter, consider it "found"
		  boolean prop1Found = false;
      boolean prop2Found = false;
      boolean prop3Found = false;

		  //Reset all the text fields
		  clearAllFields();

		  // An unused property counts as already found, so the loop never tries to match an empty
		  // name and can stop early.
		  if ( m_property1.length() < 1) {
	        prop1Found = true;
	    }
	    if ( m_property2.length() < 1) {
	        prop2Found = true;
	    }
	    if ( m_property3.length() < 1) {
	        prop3Found = true;
	    }

	      // 2.  Search the object for the correct properties
	      //     find the appropriate properties in the vector and display them.
	      //     keep track of which properties have been found already since they may not exist

	      try {
	          // Each property is checked against the slots in order, and the first match for a
	          // slot wins. Because of the else-if chain, one property fills at most one field: if
	          // two configured names are equal, only the earlier field is filled.
	          for (int p = 0; p < conn.getProperties().size(); p++) {
	              String propName  = ((Property) conn.getProperties().elementAt(p)).getPropertyName();
	              String propValue = ((Property) conn.getProperties().elementAt(p)).getDefaultValue();
	              if ( !prop1Found && propName.compareToIgnoreCase(m_property1) == 0) {
	                  m_textField1.setText(propValue);
	                  prop1Found = true;
	              }
	              else if ( !prop2Found && propName.compareToIgnoreCase(m_property2) == 0) {
	                  m_textField2.setText(propValue);
	                  prop2Found = true;
	              }
	              else if ( !prop3Found && propName.compareToIgnoreCase(m_property3) == 0) {
	                  m_textField3.setText(propValue);
	                  prop3Found = true;
	              }

	              // Stops scanning as soon as every configured property has a value; any property
	              // that is never found leaves its field empty from clearAllFields.
	              if ( prop1Found && prop2Found && prop3Found) {
	                  break;
	              }
	          }
	          
	          if (m_showSchema) {
			       // the schema is taken from the first package using this library
			        
	          	List pkgs = m_library.getUsingPackages();
			        if (!pkgs.isEmpty()) {
			        	// The first using package is cast to DatabaseSchema; a package of another
			        	// type throws, and the catch below handles it.
			        	m_schemaField.setText(((DatabaseSchema) pkgs.get(0)).getSchemaName());
			        }
			        else {
			        	m_schemaField.setText("");
			        }
		        }
	      } catch (Exception e) {
	    	  // Any failure is logged, shown to the user, and reported as false; fields filled
	    	  // before the failure keep their values.
	    	  Workspace.getDefaultLogger().debug("Exception", e);
	    	  MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	    	  return false;
	      }
	    }
		return true;
	}

	/**
	 * Validate the metadata object (library) for internal validity.
	 *
	 * @return true if the metadata is proper, false if not.  A message will be displayed
	 * to the user if the return value is false.
	 */
	protected boolean validateLibraryMetadata()
	{
      try
      {
        // conn is overwritten even when the library has no connection, so an earlier connection is
        // never reused.
        conn = m_library.getLibraryConnection();
        // At this point we need to determine if we did get a connection object.
        if (conn == null)
        {
      	  	MessageUtil.displayMessage("ERROR: Library is required to have a Connection.", JOptionPane.ERROR_MESSAGE);
      	  	return false;
        }
        else
        {
        	if (conn.getProperties() == null) {
        		// A null property list fails without showing a message, unlike the
        		// missing-connection case above.
        		return false;
        	}
        	else {
          	    return true;
        	}
        }
      }
      catch (MdException mde)
      {
    	    String sMessage = mde.getMessage();
    	    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
    	    return false;
      }
      catch (RemoteException re) {
        // display a dialog telling the user to log back in
        Workspace.handleRemoteException(re);
        // Unlike the MdException path, a RemoteException is passed to the workspace handler and
        // the method still reports true.
        return true;
      }
	}

	/**
	 * Clears the values of all the fields on the property panel.
	 */
	protected void clearAllFields() {
	    // Runs before each load so that a property missing from the current connection does not
	    // show a value left over from an earlier load.
	    m_textField1.setText("");
	    m_textField2.setText("");
	    m_textField3.setText("");
	    m_schemaField.setText("");
	}

}
