package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.WADialogObjectTableCellEditor;
import com.ralnoro.wadmin.visuals.WADialogObjectTableCellEditor2;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
*	Abstract implementation of PropertiesModel interface to display properties of a browse object
*<br><br><b>Note</b>: the methods
*<p>    <code>initializePropertyIndexes()</code>   and   <code>initializeProperties()</code>  should be implemented by concrete classes
*/
public abstract class AbstractBrowsePropertiesModel implements PropertiesModel {
	
    private static WAdminResource bundle = WAdminResource.getBundle(AbstractBrowsePropertiesModel.class);
	
	private static TableCellRenderer g_rdrDefault;
	private static TableCellEditor g_edtDefault;
	private static TableCellRenderer g_rdrDateDefault;
	private static TableCellRenderer g_rdrBooleanDefault;
	private static TableCellEditor g_edtBooleanDefault;
	private static TableCellEditor g_edtIntDefault;
	
	protected SimpleBrowseObject m_browseObject;
	// stores names of the properties on the sheet
	private String[] m_aNames;
	// stores values of the properties on the sheet
	private Object[] m_aValues;
	private TableCellRenderer[] m_aRenderers;
	private boolean[] m_aEditables;
	private TableCellEditor[] m_aEditors;
	
	protected Thread[] m_aUpdatePropertyThreads;
	
	private static final int MAX_CHARACTERS_TEXTFIELDS = 150; 
	private boolean m_bDisplayErrors = true;
	private List m_lListeners;
	
	/**
	* Constructor
	*/
	public AbstractBrowsePropertiesModel() {
		this(null);
	}
	
	/**
	* Constructor
	* @param mdoObject - metadata object for which properties should be displayed
	*/
	public AbstractBrowsePropertiesModel(SimpleBrowseObject mdoObject) {
		m_browseObject = mdoObject;
		// Hook called before the arrays are allocated; any state needed by getNumberOfProperties()
		// should be set here.
		initializeInternalAttributes();
		// Arrays are sized from getNumberOfProperties(), which is called on the subclass before
		// its constructor body runs; its answer must not depend on subclass instance fields.
		initializeArrays();
		// Runs from the constructor after the arrays exist, so subclasses may index into them here
		// but must not rely on their own field initializers, which have not run yet at this point.
		initializePropertyIndexes();
		initializeProperties();
		
		// Threads are only created here, not started; startUpdatePropertyThreads() starts them
		// later.
		createUpdatePropertyThreads();
	}
	
	/**  This method can be used by concrete classes for additional initialization 
	*    that should be done before other initialization actions
	*/
	public void initializeInternalAttributes(){
	}
	
	/**
	* Create arrays to store properties' names, values, renderers and additional information about properties
	* @see #setProperty
	*/
	private void initializeArrays() {
		m_lListeners = new ArrayList();
		int nProperties = getNumberOfProperties();
		m_aNames = new String[nProperties];
		m_aValues = new Object[nProperties];
		m_aEditables = new boolean[nProperties];
		m_aEditors = new TableCellEditor[nProperties];
		m_aRenderers = new TableCellRenderer[nProperties];
		m_aUpdatePropertyThreads = new Thread[nProperties];
	}
	
	/**
	* This method is called in constructor after arrays with information for properties have been created.
	* This method should define indexes of elements (names, values, editables etc.) in corresponding arrays.
	*/
	protected abstract void initializePropertyIndexes();
	/**
	* Initialization of properties' attributes: names, values and 
	* this method is a callback from constructor
	*/
	protected abstract void initializeProperties();
	
	/**
	* Set property's name and renderer and ontain property's editability by other attributes
	* @param iProperty index of the property
	* @param sName name of the property
	* @param rdr TableRenderer for property's value
	* @see PropertiesModel
	*/
	public void setProperty(int iProperty, String sName, TableCellRenderer rdr) {
		// Without a value, the property shows an empty string, is read-only and has no editor.
		setProperty(iProperty, sName, "", rdr, false, null);
	}
	
	/**
	* Set property's name, value and renderer and obtain property's editability by other attributes
	* @param iProperty index of the property
	* @param sName name of the property
	* @param value value of the property
	* @param rdr TableRenderer for property's value
	*/
	public void setProperty(int iProperty, String sName, Object value, TableCellRenderer rdr) {
		setProperty(iProperty, sName, value, rdr, false, null);
	}
	
	/**
	* Set property's name, value, renderer, editability and editor
	* @param iProperty index of the property
	* @param sName name of the property
	* @param value value of the property
	* @param rdr TableRenderer
	* @param bEditable true to make this property value editable
	* @param editor TableCellEditor for the property's value
	*/
	public void setProperty(int iProperty, String sName, Object value, TableCellRenderer rdr, boolean bEditable, TableCellEditor editor) {
		// All setters index the arrays directly; an index outside 0..getNumberOfProperties()-1
		// throws ArrayIndexOutOfBoundsException.
		m_aNames[iProperty] = sName;
		m_aValues[iProperty] = value;
		m_aEditables[iProperty] = bEditable;
		m_aEditors[iProperty] = editor;
		m_aRenderers[iProperty] = rdr;
	}
	
	/**
	* Set property's name
	* @param iProperty index of the property
	* @param sName name of the property
	* @see #getPropertyName
	*/
	public void setPropertyName(int iProperty, String sName) {
		m_aNames[iProperty] = sName;
	}
	
	/**
	* Get property's name
	* @param iProperty index of the property
	* @return a string representing property's name
	*/
	public String getPropertyName(int iProperty) {
		return m_aNames[iProperty];
	}
	
	/**
	* Set property's value
	* @param iProperty index of the property
	* @param value new value
	*/
	public void setPropertyValue(int iProperty, Object value) {
		// Skips the update and the event when the new value equals the stored one. A stored null
		// is always replaced and always fires, even if the new value is also null.
		if (m_aValues[iProperty] != null && m_aValues[iProperty].equals(value)) {
			return;
		}
		// Changing the value from a non-null value to null still reaches this line and fires an
		// event.
		setPropertyValueImpl(iProperty, value);
	}
	
	/**
	* Set property's value without preliminary checking whether old and new values are equal or not
	* @param iProperty index of the property
	* @param value new value
	* @see #setPropertyValue
	*/
	protected void setPropertyValueImpl(int iProperty, Object value) {
		m_aValues[iProperty] = value;
		firePropertyChangeEvent(iProperty, value);
	}
	
	/**
	* Get property's value
	* @param iProperty index of the property
	* @return an object representing current property's value
	*/
	public Object getPropertyValue(int iProperty) {
		return m_aValues[iProperty];
	}
	
	/**
	* Set property's renderer
	* @param iProperty index of the property
	* @param rdr TableRenderer
	* @see #getPropertyRenderer
	*/
	public void setPropertyRenderer(int iProperty, TableCellRenderer rdr) {
		m_aRenderers[iProperty] = rdr;
	}
	
	/**
	* Get property's renderer
	* @param iProperty index of the property
	* @see #setPropertyRenderer
	*/
	public TableCellRenderer getPropertyRenderer(int iProperty) {
		return m_aRenderers[iProperty];
	}
	
	/**
	* Set editability of the property's value
	* @param iProperty index of the property
	* @param bEditable true to make this property value editable
	*/
	public void setPropertyValueEditable(int iProperty, boolean bEditable) {
		// No event when editability does not change.
		if (m_aEditables[iProperty] == bEditable) {
			return;
		}
		m_aEditables[iProperty] = bEditable;
		// Editability changes are reported as a property change carrying the unchanged current
		// value, so listeners re-read the row.
		firePropertyChangeEvent(iProperty, m_aValues[iProperty]);
	}
	
	/**
	* Identify editability of the property's value
	* @param iProperty index of the property
	*/
	public boolean isPropertyValueEditable(int iProperty) {
		return m_aEditables[iProperty];
	}
	
	/**
	* Set editor for the property's value
	* @param iProperty index of the property
	* @param editor TableCellEditor for the property's value
	* @see #setProperty
	*/
	public void setPropertyEditor(int iProperty, TableCellEditor editor) {
		m_aEditors[iProperty] = editor;
	}
	
	/**
	* Obtain editor for the property's value
	* @param iProperty index of the property
	* @see #setProperty
	*/
	public TableCellEditor getPropertyEditor(int iProperty) {
		return m_aEditors[iProperty];
	}
	
	/**
	* Set metadata object which properties to be displayed
	* @param mdoObject object to set
	*/
	public void setMetadataObject(SimpleBrowseObject mdoObject) {
		m_browseObject = mdoObject;
	}
	
	/**
	* Get metadata object which properties should be displayed
	* @return always null in this implementation
	*/
	public Root getMetadataObject() {
		return null;
	}
	
	
	/**
	* This method returns total number of properties to display on a sheet.
	*/
    public abstract int getNumberOfProperties();
	
	/**
	* This method should be overridden by concrete classes.
	* In concrete classes should be created threads which will obtain properties' values in asynsh mode
	*/
	public void createUpdatePropertyThreads() {
	}
	
	/**
	* Starts threads for obtaining of properties' values
	*/
    public void startUpdatePropertyThreads() {
        // Each non-null thread is started; calling this twice starts the same Thread again, which
        // Thread.start() rejects with IllegalThreadStateException.
        for (int i = 0; i < getNumberOfProperties(); i++) {
			Thread t = m_aUpdatePropertyThreads[i];
			if (t != null) {
				t.start();
			}
		}
	}
	
	/**
	* If there is any errors with getting of properties' values, shold it be displayed to users
	*/
	public void setDisplayErrors(boolean displayErrors) {
		m_bDisplayErrors = displayErrors;
	}
	
	/**
	* Test whether users should be notified about errors when obtaining properties' values
	* @return true if users should be notified about errors, false otherwise
	*/
	public boolean isDisplayErrors() {
		return m_bDisplayErrors;
	}
	
	/**
	* Add a listener for changing values
	* @param l PropertyChangeListener
	*/
	public void addPropertyChangeListener(PropertyChangeListener l) {
		m_lListeners.add(l);
	}
	
	/**
	* Remove a listener for changing values
	* @param l PropertyChangeListener
	*/
	public void removePropertyChangeListener(PropertyChangeListener l) {
		m_lListeners.remove(l);
	}
	
	/**
	* Notify all listeners that a property has changed
	*/
	protected void firePropertyChangeEvent(int iProperty, Object newValue) {
		// Avoids building an event when nobody listens.
		if (m_lListeners.size() == 0) {
			return;
		}
		PropertyChangeEvent ev = new PropertyChangeEvent(this, iProperty, newValue);
		// Iterates from the end, so a listener that removes itself during notification does not
		// make the loop skip the next one.
		for (int iListener = m_lListeners.size() - 1; iListener >= 0; iListener--) {
			PropertyChangeListener listener = (PropertyChangeListener)m_lListeners.get(iListener);
			listener.propertyChange(ev);
		}
	}
	
	/**
	* Returns default renderer in case developer forgot to set specific for his/her decision renderer
	*/
	public static TableCellRenderer getDefaultRenderer() {
		// Lazily created and shared by every model. There is no synchronization, so the first
		// calls are expected on one thread.
		if (g_rdrDefault == null) {
			g_rdrDefault = new WsDefaultTableCellRenderer();
		}
		return g_rdrDefault;
	}
	
	/**
	* Returns default editor in case developer forgot to set specific for his/her decision editor
	*/
	public static TableCellEditor getDefaultEditor() {
		if (g_edtDefault == null) {
			WATextField textField = new WATextField();
			textField.setMaxCharacters(MAX_CHARACTERS_TEXTFIELDS);
			// One shared text-field editor limited to MAX_CHARACTERS_TEXTFIELDS (150) characters
			// is reused by every property that asks for the default editor.
			g_edtDefault = new WsDefaultCellEditor(textField);
		}
		return g_edtDefault;
	}
	
	/**
	* A renderer that formats object as a date
	*/
	public static TableCellRenderer getDefaultDateRenderer() {
		if (g_rdrDateDefault == null) {
			g_rdrDateDefault = new DefaultDateTableCellRenderer();
		}
		return g_rdrDateDefault;
	}
	
	/**
	* A default renderder that displays boolean
	*/
	public static TableCellRenderer getDefaultBooleanRenderer() {
		if(g_rdrBooleanDefault == null) {
			g_rdrBooleanDefault = new DefaultBooleanTableCellRenderer();
		}
		return g_rdrBooleanDefault;
	}
	
	/**
	* A default editor for boolean values
	*/
	public static TableCellEditor getDefaultBooleanEditor() {
		if(g_edtBooleanDefault == null) {
			g_edtBooleanDefault = new DefaultBooleanTableCellEditor();
		}
		return g_edtBooleanDefault;
	}
	
	/**
	* A default editor for integer values
	*/
	public static TableCellEditor getDefaultIntEditor() {
		if (g_edtIntDefault == null) {
			// Shared default allows negative numbers and has no missing value; use getIntEditor
			// for other settings.
			g_edtIntDefault = new DefaultIntTableCellEditor(true, null);
		}
		return g_edtIntDefault;
	}
	
	/**
	* Integer editor
	* @param iMissingValue if it is not null then user can set it to be  missing value
	*/
	public static TableCellEditor getIntEditor(boolean bAllowNegative, Integer iMissingValue) {
		// Unlike the defaults, a new editor is created on each call.
		return new DefaultIntTableCellEditor(bAllowNegative, iMissingValue);
	}
	
	/**
	* Returns an editor that displays an item from a populated list.
	* @param translatedValues - a list of String objects for displaying
	* @param untranslatedValues - a list of internal keys corresponding to Strings of the <code>translatedValues</code> list
	*/
	public static TableCellEditor getListEditor(List translatedValues, List untranslatedValues) {
		return new DefaultListTableCellEditor(translatedValues, untranslatedValues);
	}
	
	/**
	* Returns a renderer that displays an item from a populated list.
	* @param translatedValues - a list of String objects for displaying
	* @param untranslatedValues - a list of internal keys corresponding to Strings of the <code>translatedValues</code> list
	*/
	public static TableCellRenderer getListRenderer(List translatedValues, List untranslatedValues) {
		return new DefaultListTableCellRenderer(translatedValues, untranslatedValues);
	}
	
	/**
	* Create a default renderer for metadata object
	* @param type class of an object that seeks default renderer
	*/
	public static TableCellRenderer getMetadataRender(Class type) {
		return new DefaultMetadataTableCellRenderer(type);
	}
	
	/**
	* Create a default editor for metadata object
	* @param model A WAdmin metadata model
	* @param metadataType An integer representing metadata type
	*/
	public static TableCellEditor getMetadataEditor(IModel model, int metadataType) {
	    WADialogObjectTableCellEditor2 ws = new WADialogObjectTableCellEditor2(model, metadataType);
		// The IModel variant lets the user type in the text field; the MdObjectStore variant below
		// does not.
		ws.setTextFieldEditable(true);
		ws.setStopEditingOnDialogClose(true);
		return ws;
	}
	
	/**
	* Create a default editor for metadata object
	* @param store a metadata repository
	* @param metadataType name of a type to browse for
	*/
	public static TableCellEditor getMetadataEditor(MdObjectStore store, String metadataType) {
	    WADialogObjectTableCellEditor ws = new WADialogObjectTableCellEditor(store, metadataType);
		ws.setTextFieldEditable(false);
		ws.setStopEditingOnDialogClose(true);
		return ws;
	}
	
	/**
	* Formats a date objext in a proper way
	*/
	public static class DefaultDateTableCellRenderer extends WsDefaultTableCellRenderer {
		/**
		 * DateFormat is not thread-safe; this shared instance is only safe while rendering happens
		 * on one thread.
		 */
		private static DateFormat g_fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		
		protected void setValue(Object value) {
			if (value == null) {
				setText("");
			} else {
				// The value must be a Date or Number, otherwise DateFormat.format throws
				// IllegalArgumentException.
				setText(g_fmt.format(value));
			}
		}
	}
	
	/**
	* Formats a CMetadata or IComplexPersistableObject object by its name
	*/
	public static class DefaultMetadataTableCellRenderer extends WsDefaultTableCellRenderer {
		private Class m_type = null;
		
		public DefaultMetadataTableCellRenderer(Class type) {
			m_type = type;
		}
		
		protected void setValue(Object value) {
			try {
				// m_type must be non-null, otherwise a non-null value causes a
				// NullPointerException. Values of other types render as empty text.
				if (value != null && m_type.isInstance(value)) {
					if (value instanceof CMetadata) {
						setText(((CMetadata)value).getName());
					} else if (value instanceof IComplexPersistableObject) {
                        setText(((IComplexPersistableObject)value).getName());
					} else {
						setText(value.toString());
					}
				} else {
					setText("");
				}
			} catch (RemoteException re) {Workspace.handleRemoteException(re);}
		}
	}
	
	/**
	* Renderer that displays the translated string corresponding to an untranslated list value.
	*/
	public static class DefaultListTableCellRenderer extends WsDefaultTableCellRenderer {
		private List m_translatedValues;
		private List m_untranslatedValues;
		
		/**
		* @param transValues - a list of String objects for displaying
		* @param untransValues - a list of internal keys corresponding to strings in <code>transValues</code>
		*/
		public DefaultListTableCellRenderer(List transValues, List untransValues) {
			m_translatedValues = transValues;
			m_untranslatedValues = untransValues;
		}
		
		protected void setValue(Object value) {
			if (value == null) {
				setText("");
			} else {
				// The two lists are matched by position: the untranslated key at index i is shown
				// as the translated string at index i.
				int index = m_untranslatedValues.indexOf(value);
				if (index > -1) {
					try {
						setText(m_translatedValues.get(index).toString());
					} catch (IndexOutOfBoundsException exc) {
						setText("");
					}
				} else {
					setText("");
				}
			}
		}
	}
	
	/**
	* Editor that presents a combo to edit from a predefined list of values. It is set to be non-editable, i.e. a user can not to edit it's value manually. He/she can only to choose one of the offered settings.
	*/
	public static class DefaultListTableCellEditor extends WsDefaultCellEditor {
		private List m_translatedValues;
		private List m_untranslatedValues;
		
		/**
		* @param transValues - a list of String objects for displaying
		* @param untransValues - a list of internal keys corresponding to strings in <code>transValues</code>
		*/
		public DefaultListTableCellEditor(List transValues, List untransValues) {
			m_translatedValues = transValues;
			m_untranslatedValues = untransValues;
			// The combo shows translated strings; the untranslated keys are only used to map the
			// chosen item back.
			WAComboBox cmb = new WAComboBox(transValues.toArray());
			initialize(cmb, new cComboBoxDelegate(this, cmb));
			cmb.setEditable(false);
		}
		
		public Object getCellEditorValue() {
			// Maps the chosen display string back to its key by position. An unmatched choice
			// yields the empty string, not null.
			int index = m_translatedValues.indexOf(m_delegate.getValue());
			if (index > -1) {
				try {
					return m_untranslatedValues.get(index);
				} catch (IndexOutOfBoundsException exc) {
					return "";
				}
			} else {
				return "";
			}
		}
	}
	
	/**
	* Renderer for boolean
	*/
	public static class DefaultBooleanTableCellRenderer extends WsDefaultTableCellRenderer {
		protected void setValue(Object value) {
			if (value == null) {
				setText("");
			} else if (((Boolean)value).booleanValue()) {
			    setText(bundle.getString("Common.Yes.txt"));
			} else {
			    setText(bundle.getString("Common.No.txt"));
			}
		}
	}
	
	/**
	* A default editor for boolean values. It is implemented with a combo containing localized 'No/Yes' strings.
	*/
	public static class DefaultBooleanTableCellEditor extends WsDefaultCellEditor {
	    /**
	     * Order matters: index 0 is No and index 1 is Yes; the combo delegate depends on this
	     * order.
	     */
	    private static String[] g_saValues = new String[] {bundle.getString("Common.No.txt"), bundle.getString("Common.Yes.txt")};
		
		public DefaultBooleanTableCellEditor() {
			WAComboBox cmb = new WAComboBox(g_saValues);
			initialize(cmb, new cBooleanComboDelegate(this, cmb));
			cmb.setEditable(false);
		}
	}
	
	/**
	* Default integer editor
	*/
	public static class DefaultIntTableCellEditor extends WsDefaultCellEditor {
		public DefaultIntTableCellEditor(boolean bAllowNegative, Integer iMissingValue) {
			WAIntTextField txt = new WAIntTextField(bAllowNegative);
			initialize(txt, new cIntTextFieldDelegate(this, txt));
			// A null missing value means the user cannot leave the field as missing.
			setMissingValue(iMissingValue);
		}
	}
}
