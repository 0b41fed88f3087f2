package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/** A Swing table model for viewing the data for a SAS dataset. */
public abstract class ViewDataJDBCModel extends ViewDataModel
{
  //members
  private static WAdminResource bundle = WAdminResource.getBundle(ViewDataJDBCModel.class);

  private ColumnDisplayLabelHelper m_labelHelper;
  private boolean m_bUpdatingColumns = false;

  /** Creates a model to view the data. */
  public ViewDataJDBCModel()
  {
    m_labelHelper = new ColumnDisplayLabelHelper();
  }

  /** @see ViewDataModel#moveDataToModel() */
  public void moveDataToModel() throws MdException, RemoteException
  {
    //fetching now directly into model
  }

  /**
   * Updates info about the columns.
   * 
   * @see ViewDataModel#updateColumnInformation()
   */
  protected void updateColumnInformation()
  {
    if (getDataManager() == null)
      return;

    // Guards against re-entry: fireTableStructureChanged can lead back here through listeners, and
    // without the flag the column array would be rebuilt while it is being read.
    if (m_bUpdatingColumns)
    {
      return;
    }
    m_bUpdatingColumns = true;

    try
    {
      int colCount = Math.max(0, getColumnCount());
      m_aColumns = new WsAbstractTableColumn[colCount];
      for (int i = 0; i < colCount; i++)
      {
        String label = getColumnDisplayName(i);
        String type = getColumnSASType(i);

        // Only SAS type "C" gets a string column; "N", "D" and the fallback of an unreadable type
        // all get an integer column, each with width 75.
        if ("C".equals(type))
          m_aColumns[i] = new WsStringTableColumn(i, label, 75);
        else
          m_aColumns[i] = new WsIntegerTableColumn(i, label, 75);
      }
      fireTableStructureChanged();
    }
    finally
    {
      // Cleared in finally so that an exception while building columns does not leave every later
      // refresh silently skipped.
      m_bUpdatingColumns = false;
    }
  }

  /** @see ViewDataModel#createStatement() */
  public Statement createStatement() throws ViewDataException, SQLException
  {//scrollable cursor so absolute positioning can be used

    // Scroll-insensitive is needed so the cursor can be positioned absolutely on any row; the rows
    // stay fixed even if the source changes while they are viewed.
    return getConnectionManager().getConnection().createStatement(ResultSet.
        TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
  }

  /** Refreshes the column information after the data has been fetched. */
  protected void postFetchDataProcessing() throws ViewDataException
  {
    updateColumnInformation();
  }

  /** @see ViewDataModel */
  public int getColumnCount()
  {
    if (getDataManager() == null)
    {
      // With no data manager there is no result set, so the table shows no columns rather than
      // failing on null metadata.
      return 0;
    }

    try
    {
      return getRSMetadata().getColumnCount();
    }
    catch (SQLException ex)
    {
      Workspace.getDefaultLogger().error("", ex);
    }
    // -1 marks a metadata failure; updateColumnInformation treats it as no columns.
    return -1;
  }

  
  /** @see ViewDataModel#getTrueColumnCount() */
  public int getTrueColumnCount()
  {
    return getColumnCount();
  }
  
  

  /**
   *  @see ViewDataModel#getTrueColumnName(int)
   */
  public String getTrueColumnName(int column)
  {
    try
    {
      // JDBC column indexes are 1-based while table columns are 0-based, so column 0 reads
      // metadata column 1. Every metadata call in this class adds the same offset.
      return getRSMetadata().getColumnName(column + 1);
    }
    catch (SQLException ex)
    {
      Workspace.getDefaultLogger().error("", ex);
    }
    // Failures fall back to a localized placeholder, so a header is never null.
    // getTrueColumnSQLName returns null here instead.
    return bundle.getString("ViewDataJDBCModel.UnknownColumnName");
  }

  /** @see ViewDataModel#getTrueColumnObjectName(int) */
  public String getTrueColumnObjectName(int iColumn)
  {
    return getTrueColumnName(iColumn);
  }

  /**
   * @see ViewDataModel#getTrueColumnDescription(int)
   * Desription not supported for rdmbs columns.
   */
  public String getTrueColumnDescription(int iColumn)
  {
    return "";
  }

  /**
   * @see ViewDataModel#getTrueColumnDisplayName(int)
   */
  public String getTrueColumnDisplayName(int column)
  {
    try
    {
      return m_labelHelper.getColumnDisplayName(column);
    }
    catch (SQLException ev)
    {
      Workspace.getDefaultLogger().error("", ev);
    }
    return bundle.getString("ViewDataJDBCModel.UnknownColumnName");
  }

  /** @see ViewDataModel#getTrueColumnSQLName(int) */
  public String getTrueColumnSQLName(int column)
  {
    try
    {
      return getRSMetadata().getColumnName(column + 1);
    }
    catch (SQLException ev)
    {
      Workspace.getDefaultLogger().error("", ev);
    }
    return null;

  }

  /**
   * @see ViewDataModel#getTrueColumnSASType(int)
   *      Returns 'N' for numeric types, 'D' for date and time types and
   *      'C' for everything else.
   */
  public String getTrueColumnSASType(int column)
  {

    try
    {
      // A failure to read the type is logged and treated as character, the same as any unlisted
      // JDBC type.
      int columnType = getColumnJDBCType(column);
      switch (columnType)
      {
        // Only these five JDBC types count as numeric; types such as BIGINT, SMALLINT and REAL
        // fall through to "C".
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.FLOAT:
        case Types.DOUBLE:
          return "N";

        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          return "D";

        default:
          return "C";
      }
    }
    catch (SQLException ev)
    {
      Workspace.getDefaultLogger().error("", ev);
    }
    return "C";

  }

  /** @see ViewDataModel#getTrueColumnPrecision(int) */
  public int getTrueColumnPrecision(int column)
  {
    try
    {
      return getRSMetadata().getPrecision(column + 1);
    }
    catch (SQLException ev)
    {
      Workspace.getDefaultLogger().error("", ev);
    }
    // -1 is returned when the precision cannot be read from the metadata.
    return -1;
  }

  /** retrieves the label for the specifed column for the current resultset.
   * This method captured here to be accessed 
   * from pluggable helper objects.
   */

  protected String getTrueColumnLabel(int column) throws SQLException
  {
    return getRSMetadata().getColumnLabel(column + 1);
  }

  /** retrieves the JDBC type for the specifed column for the current resultset.
   * This method captured here to be accessed 
   * from pluggable helper objects so they can do logic based on type.
   */
  protected int getColumnJDBCType(int column) throws SQLException
  {
    return getRSMetadata().getColumnType(column + 1);
  }

  /** @see ViewDataModel#setShowColumnName(boolean)*/
  public void setShowColumnName(boolean show)
  {
    m_labelHelper.setShowColumnName(show);

  }

  /** @see ViewDataModel#setShowLabel(boolean)*/
  public void setShowLabel(boolean show)
  {
    m_labelHelper.setShowLabel(show);
  }

  /** @see ViewDataModel#getShowColumnName()*/
  public boolean getShowColumnName()
  {
    return m_labelHelper.getShowColumnName();
  }

  /** @see ViewDataModel#getShowLabel() */
  public boolean getShowLabel()
  {
    return m_labelHelper.getShowLabel();
  }
  
  protected ResultSetMetaData getRSMetadata()
  {
    // Assumes a data manager is present; callers other than getColumnCount do not check for null
    // first.
    return getDataManager().getRSMetadata();
  }

  /**
   * Decides what goes in a column header: the name, the label, or both. Its two flags start from
   * the application defaults file.
   */
  public class ColumnDisplayLabelHelper
  {
    private boolean m_showColumnName;
    private boolean m_showLabel;

    public ColumnDisplayLabelHelper()
    {
      init();
    }
    private void init()
    {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      // By default the name is shown and the label is not.
      m_showColumnName = file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true);
      m_showLabel = file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false);
    }

    //setters
    public void setShowColumnName(boolean show)
    {
      if (m_showColumnName == show)
        return;
      m_showColumnName = show;

      // The old value is the negation of the new one; the early return above ensures a real change
      // before this event fires.
      firePropertyChanged("ColumnDisplayLabel", new Boolean(!m_showColumnName), new Boolean(m_showColumnName));

    }

    public void setShowLabel(boolean show)
    {
      if (m_showLabel == show)
        return;
      m_showLabel = show;

      firePropertyChanged("ColumnDisplayLabel", new Boolean(!m_showLabel), new Boolean(m_showLabel));

    }

    //getters

    public boolean getShowColumnName()
    {
      return m_showColumnName;
    }

    public boolean getShowLabel()
    {
      return m_showLabel;
    }

    /** Builds the header text for a column from its name and label. */
    public String getColumnDisplayName(int column) throws SQLException
    {
      String name = getTrueColumnName(column);
      String label = getTrueColumnLabel(column);

      if (m_showColumnName)
      {
        if (m_showLabel)
        {
          return getFormattedLabel(name, label);
        }
        else
        {//show column name only
          return name;
        }
      }
      else
      {//do not show column name
        if (m_showLabel)
        {
          // When only the label is wanted but it is null or empty, the name is used so the header
          // is never blank.
          if (label == null || "".equals(label))
            return name;
          else
            return label;
        }
        else
        {//not name or lable toggled so we show name for lack of anything else
          return name;
        }
      }

    }

    private String getFormattedLabel(String n, String l)
    {

      // Gives "NAME (label)", for example "AGE (Age in years)". A null label prints as "null".
      return n + " (" + l + ")";

    }

  }
}
