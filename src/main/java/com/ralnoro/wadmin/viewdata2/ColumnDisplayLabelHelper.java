/*
 * Builds the header text for a data grid column from up to three strings the view data model
 * supplies: the column name, its description and its metadata object name. Three display flags
 * choose which of these appear. The flags start from the application defaults file, and their
 * setters tell the model's listeners through a "ColumnDisplayLabel" property change.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.rmi.RemoteException;

/**
 * Helper class that determines the string contents displayed in Data grid column header.
 * The column header can be built from the column name, metadata object name, and column
 * description of the columns in the grid.
 */
public class ColumnDisplayLabelHelper {
  private boolean m_showColumnName;

  private boolean m_showLabel;

  private boolean m_showMetadataName;

  private ViewDataModel m_viewDataModel;

  /**
   * Constructor
   */
  public ColumnDisplayLabelHelper(ViewDataModel viewDataModel) {
    m_viewDataModel = viewDataModel;
    // Unless the defaults file overrides them, only the column name is shown: the name flag
    // defaults to true and the other two to false.
    init();
  }

  private void init() {
    WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
    m_showMetadataName = file.getPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", false);
    m_showColumnName = file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true);
    m_showLabel = file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false);
  }

  /**
   * @param showColumnName The flag to set m_showColumnName to.
   */
  public void setShowColumnName(boolean showColumnName) {
    if (m_showColumnName == showColumnName) {
      return;
    }
    m_showColumnName = showColumnName;
    // The old value can be passed as the negation of the new one because the early return
    // guarantees the flag really flipped; listeners only hear of actual changes.
    m_viewDataModel.firePropertyChanged("ColumnDisplayLabel", new Boolean(
        !m_showColumnName), new Boolean(m_showColumnName));
  }

  /**
   * @param showLabel The flag to set m_showLabel to.
   */
  public void setShowLabel(boolean showLabel) {
    if (m_showLabel == showLabel) {
      return;
    }
    m_showLabel = showLabel;
    m_viewDataModel.firePropertyChanged("ColumnDisplayLabel", new Boolean(
        !m_showLabel), new Boolean(m_showLabel));
  }

  /**
   * @param showMetadataName The flag to set m_showMetadataName to.
   */
  public void setShowMetadataName(boolean showMetadataName) {
    if (m_showMetadataName == showMetadataName) {
      return;
    }
    m_showMetadataName = showMetadataName;
    m_viewDataModel.firePropertyChanged("ColumnDisplayLabel", new Boolean(
        !m_showMetadataName), new Boolean(m_showMetadataName));
  }

  public boolean getShowColumnName() {
    return m_showColumnName;
  }

  public boolean getShowLabel() {
    return m_showLabel;
  }

  public boolean getShowMetadataName() {
    return m_showMetadataName;
  }

  /**
   * Each of the eight flag combinations gives one header. For name "AGE", description "Age in
   * years" and metadata name "Age", all three flags give "AGE (Age in years: Age)", and name plus
   * metadata name gives "AGE (Age)". With every flag off, the header still falls back to the name.
   */
  public String getColumnDisplayName(int column) throws MdException, RemoteException {
    String name = m_viewDataModel.getTrueColumnName(column);
    String label = m_viewDataModel.getTrueColumnDescription(column);
    String mdname = m_viewDataModel.getTrueColumnObjectName(column);
    String columnHeader = "";

    if (m_showColumnName) {
      if (m_showLabel) {
        if (m_showMetadataName) {
          columnHeader = getFormattedLabel(name, label, mdname);
        } else {
          columnHeader = getFormattedLabel(name, label);
        }
      } else {
        if (m_showMetadataName) {
          columnHeader = getFormattedLabel(name, mdname);
        } else {
          columnHeader = name;
        }
      }
    } else {
      if (m_showLabel) {
        if (m_showMetadataName) {
          columnHeader = getFormattedLabel(label, mdname);
        } else {
          // Only in this description-only case does an empty or null description fall back to the
          // column name.
          columnHeader = label == null || "".equals(label) ? name : label;
        }
      } else {
        if (m_showMetadataName) {
          columnHeader = mdname;
        } else {
          columnHeader = name;
        }
      }
    }
    return columnHeader;
  }

  private String getFormattedLabel(String label1, String label2) {
    return label1 + " (" + label2 + ")";
  }

  /**
   * Nests the third string after a colon inside the parentheses, as in "name (description:
   * metadata name)".
   */
  private String getFormattedLabel(String label1, String label2, String label3) {
    return label1 + " (" + label2 + ": " + label3 + ")";
  }
}
