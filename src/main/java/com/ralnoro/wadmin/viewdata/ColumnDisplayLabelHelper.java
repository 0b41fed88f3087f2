/*
 * Builds a column header label from up to three parts of a Column (its column name, its metadata
 * name and its description), chosen by three boolean flags read from the workspace application
 * defaults file. Each setter changes one flag and then tells the registered
 * PropertyChangeListeners, but only when the value actually differs. getColumnDisplayName maps the
 * eight flag combinations to one of three formats: "a", "a (b)" or "a (b: c)". When no flag is
 * set, the column name is used.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * This class holds display preferences for the column name display label.
 */
public class ColumnDisplayLabelHelper {
	
	
	/**
	 * Option codes understood by getLabelForOption. The values are powers of two, but the shown
	 * code only uses them as separate switch cases and never combines them.
	 */
	public static final int SAS_COLUMN_NAME = 1;
	public static final int METADATA_NAME = 2;
	public static final int COLUMN_DESCRIPTION = 4;
	
	public static final String PROPERTY_DISPLAY_FORMAT = "DisplayFormat";
		
	private boolean m_showColumnName;
	private boolean m_showMetadataName;
	private boolean m_showDescription;
	
	private ArrayList m_propertyChangeListeners = new ArrayList();
	
	public ColumnDisplayLabelHelper() {
		init();
	}

	
	/**
	 * Reads the three flags, using the second argument as the value when the property is absent.
	 * By default only the column name is shown.
	 */
	private void init() {
		WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
		m_showMetadataName = file.getPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", false);
		m_showColumnName = file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true);		
		m_showDescription = file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false);
	}
	
	/**
	 * Returns early on an unchanged value, so listeners are only notified when the label format
	 * really changes.
	 */
	public void showColumnName(boolean show) {		
		// Nothing to do here if it is same as what it already is 		
		if (m_showColumnName == show) { 
			return;
			
		} else {
			m_showColumnName = show;
			notifyFormatChange();
			
		}		
	}
	
	public void showMetadataName(boolean show) {		
		// Nothing to do here if it is same as what it already is 		
		if (m_showMetadataName == show) { 
			return;
			
		} else {
			m_showMetadataName = show;
			notifyFormatChange();
			
		}		
	}
	
	public void showDescription(boolean show) {
		if (m_showDescription == show) {
			return;
			
		} else {
			m_showDescription = show;
			notifyFormatChange();
		}
	}
	
	public boolean showColumnName() {
		return m_showColumnName;
	}
	
	public boolean showMetadataName() {
		return m_showMetadataName;
	}
	
	public boolean showDescription() {
		return m_showDescription;
	}
	

	/**
	 * Examples: with the column name and the description on, the result is "name (description)".
	 * With all three on, it is "name (metadata name: description)". All-false reaches the final
	 * fallback.
	 */
	public String getColumnDisplayName(Column column) {
		
		if (m_showColumnName && !m_showMetadataName && 
				!m_showDescription) {
			return getFormattedLabel(SAS_COLUMN_NAME, column);
		}
		
		if (!m_showColumnName && m_showMetadataName && 
				!m_showDescription) {
			return getFormattedLabel(METADATA_NAME, column);
		}
		
		if (!m_showColumnName && !m_showMetadataName && 
				m_showDescription) {
			return getFormattedLabel(COLUMN_DESCRIPTION, column);
		}
		
		if (m_showColumnName && m_showMetadataName && 
				!m_showDescription) {
			return getFormattedLabel(SAS_COLUMN_NAME, METADATA_NAME, column);
		}	
		
		if (m_showColumnName && !m_showMetadataName && 
				m_showDescription) {
			return getFormattedLabel(SAS_COLUMN_NAME, COLUMN_DESCRIPTION, column);
		}
		
		if (!m_showColumnName && m_showMetadataName && 
				m_showDescription) {
			return getFormattedLabel(METADATA_NAME, COLUMN_DESCRIPTION, column);
		}
		
		if (m_showColumnName && m_showMetadataName && 
				m_showDescription) {
			return getFormattedLabel(SAS_COLUMN_NAME, METADATA_NAME, COLUMN_DESCRIPTION, column);
		}
		
		
		// If neither is chosen, show the SAS column Name as default
		return getFormattedLabel(SAS_COLUMN_NAME, column);
	}
	
	
	/**
	 * Only the single-part form falls back. For example, description-only with a null or empty
	 * description shows the column name instead.
	 */
	private String getFormattedLabel(int option1, Column col) {
		
		String s = getLabelForOption(option1, col);
		
		// Even though we checked for this option's value when building the string
		// it is possible at this point that the description doesn't exist when 
		// we go to retrieve it.  If this is the case, default to display
		// the SASColumnName.
		if (s == null || "".equals(s)) {
			s = getLabelForOption(SAS_COLUMN_NAME, col);
		}
		
		return s;
	}
	
	/**
	 * No fallback here, so an empty part still appears, for example "NAME ()".
	 */
	private String getFormattedLabel(int option1, int option2, Column col) {
		return (getLabelForOption(option1, col) + " ("
				+ getLabelForOption(option2, col) + ")");
	}
	
	
	private String getFormattedLabel(int option1, int option2, int option3, Column col) {
		return (getLabelForOption(option1, col) + " ("
				+ getLabelForOption(option2, col) + ": " + getLabelForOption(option3, col) + ")");
	}
	
	
	/**
	 * Any unknown option code is treated as the column name. On a RemoteException, the exception
	 * is passed to Workspace.handleRemoteException and "" is returned. In the single-part form,
	 * that empty result triggers a second lookup for the column name.
	 */
	private String getLabelForOption(int option, Column col) {
		
		try {
			switch (option) {
			
				case SAS_COLUMN_NAME: 	
					return col.getSASColumnName();		
				case METADATA_NAME: 	
					return col.getName();
				case COLUMN_DESCRIPTION: 	
					return col.getDesc();
				default:
					// default to sas column name
					return col.getSASColumnName();
			}
			
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
			return "";		
		}

	}
	
	
	/**
	 * The same listener can be added twice and is then notified twice. remove drops only one
	 * occurrence.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_propertyChangeListeners.add(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_propertyChangeListeners.remove(listener);
    }
    

    /**
     * A fresh event with null old and new values is sent to each listener, so listeners must read
     * the current flags back from this helper.
     */
    public void notifyFormatChange() {
    	
    	
        for (int i = 0; i < m_propertyChangeListeners.size(); i++) {
        	((PropertyChangeListener)m_propertyChangeListeners.get(i))
        		.propertyChange(new PropertyChangeEvent(this, 
        				PROPERTY_DISPLAY_FORMAT, null, null));
        }
    
    	
    }

}
