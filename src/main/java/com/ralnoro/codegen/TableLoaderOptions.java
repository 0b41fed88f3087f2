package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.OptionsPropertyHandler;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The load options of a loader transform (SAS Loader, SPDS Loader), kept as options of its
 * classifier map: the load technique, how a refresh empties the table, the index handling and
 * the update settings.
 */
public class TableLoaderOptions extends OptionsPropertyHandler {

  public static final String LOAD_TYPE = "LOADTYPE";
  public static final String TRUNCATE = "TRUNCATE";
  public static final String REMOVE = "REMOVE";
  public static final String DROP_INDEX = "DROPINDEX";
  public static final String RECREATE_INDEX = "RECREATEINDEX";
  public static final String PARALLEL_INDEX = "PARALLELINDEX";
  public static final String PARALLEL_GROUP = "PARALLELGROUP";
  public static final String UPDATE_TYPE = "UPDATETYPE";
  public static final String KEY_LIST = "KEYLIST";
  public static final String INDEX = "INDEX";
  public static final String UNIQUE = "UNIQUE";
  public static final String NO_MISSING_CHECK = "NOMISSINGCHECK";
  public static final String LOADTIME_COLUMN = "LoadTime";

  /** Load technique values. */
  public static final String REFRESH_VALUE = "Refresh";
  public static final String APPEND_VALUE = "Append";
  public static final String UPDATE_VALUE = "Update";
  /** Ways a refresh empties the table. */
  public static final String TRUNCATE_VALUE = "Truncate";
  public static final String REMOVE_VALUE = "Remove";
  public static final String DROP_VALUE = "Drop";

  public TableLoaderOptions(CMetadata meta) throws MdException, RemoteException {
    super(meta);
  }

  /**
   * An absent option reads as "" and values are trimmed, so the getters never see null, and "
   * Append " reads as "Append".
   */
  private String getValue(String name) throws MdException, RemoteException {
    String value = getSpecificOptionValue(name);
    return value == null ? "" : value.trim();
  }

  /** Returns the load technique; Refresh when none is stored. */
  public String getLoadType() throws MdException, RemoteException {
    String value = getValue(LOAD_TYPE);
    // A blank stored value reads as Refresh. Any other value is returned as stored and is not
    // checked against the three load technique values.
    return value.length() == 0 ? REFRESH_VALUE : value;
  }

  public void setLoadType(String loadType) throws MdException, RemoteException {
    setSpecificProperty(LOAD_TYPE, loadType);
  }

  /** Returns how a refresh empties the table (Truncate, Remove or Drop), or "". */
  public String getTruncateValue() throws MdException, RemoteException {
    return getValue(TRUNCATE);
  }

  /** True when a refresh truncates the table. */
  public boolean getTruncate() throws MdException, RemoteException {
    // The comparison ignores case, so "truncate" counts. "Remove", "Drop" and "" do not.
    return TRUNCATE_VALUE.equalsIgnoreCase(getTruncateValue());
  }

  public void setTruncate(String value) throws MdException, RemoteException {
    setSpecificProperty(TRUNCATE, value);
  }

  /** With true a refresh truncates the table; with false the setting is cleared. */
  public void setTruncate(boolean truncate) throws MdException, RemoteException {
    // False writes "", which getTruncateValue returns as "".
    setTruncate(truncate ? TRUNCATE_VALUE : "");
  }

  /** True when a refresh removes the rows and keeps the table. */
  public boolean getRemove() throws MdException, RemoteException {
    // This reads the separate REMOVE option, not the value of TRUNCATE, even though TRUNCATE can
    // also hold Remove.
    return REMOVE_VALUE.equalsIgnoreCase(getValue(REMOVE));
  }

  public void setRemove(String value) throws MdException, RemoteException {
    setSpecificProperty(REMOVE, value);
  }

  public boolean getDropIndex() throws MdException, RemoteException {
    // Flag options are stored as text and are read back through the base class conversion; an
    // absent flag reaches that conversion as "".
    return stringToBoolean(getValue(DROP_INDEX));
  }

  public void setDropIndex(boolean dropIndex) throws MdException, RemoteException {
    setSpecificProperty(DROP_INDEX, booleanToString(dropIndex));
  }

  public boolean getRecreateIndex() throws MdException, RemoteException {
    return stringToBoolean(getValue(RECREATE_INDEX));
  }

  public void setRecreateIndex(boolean recreate) throws MdException, RemoteException {
    setSpecificProperty(RECREATE_INDEX, booleanToString(recreate));
  }

  public boolean getParallelIndex() throws MdException, RemoteException {
    return stringToBoolean(getValue(PARALLEL_INDEX));
  }

  public void setParallelIndex(boolean parallel) throws MdException, RemoteException {
    setSpecificProperty(PARALLEL_INDEX, booleanToString(parallel));
  }

  /** Returns the number of indexes built together, or "" for all at once. */
  public String getParallelGroupOption() throws MdException, RemoteException {
    return getValue(PARALLEL_GROUP);
  }

  public void setParallelGroupOption(String group) throws MdException, RemoteException {
    // A null or blank group is stored as "", which getParallelGroupOption returns as "".
    setSpecificProperty(PARALLEL_GROUP, group == null ? "" : group.trim());
  }

  /** Returns how an update is done (pass-through, implicit, by columns or by key), or "". */
  public String getUpdateType() throws MdException, RemoteException {
    return getValue(UPDATE_TYPE);
  }

  public void setUpdateType(String updateType) throws MdException, RemoteException {
    setSpecificProperty(UPDATE_TYPE, updateType);
  }

  /** Returns the key columns of an update, kept as a blank separated list. */
  public Vector getKeyList() throws MdException, RemoteException {
    Vector keys = new Vector();
    // Keys are split on spaces only, and runs of spaces give no empty keys. A stored "" gives an
    // empty Vector.
    StringTokenizer tokens = new StringTokenizer(getValue(KEY_LIST), " ");
    while (tokens.hasMoreTokens()) {
      keys.addElement(tokens.nextToken());
    }
    return keys;
  }

  /**
   * Each key is trimmed and the keys are joined by single spaces, e.g. ["id ", " code"] is stored
   * as "id code". An empty Vector stores "". A key with an inner blank comes back as two keys.
   */
  public void setKeyList(Vector keys) throws MdException, RemoteException {
    StringBuffer value = new StringBuffer();
    for (int i = 0; i < keys.size(); i++) {
      if (i > 0) {
        value.append(' ');
      }
      // Each element must be a String; a null element throws NullPointerException.
      value.append(((String) keys.elementAt(i)).trim());
    }
    setSpecificProperty(KEY_LIST, value.toString());
  }

  /** Returns the index used to find the rows of an update, or "". */
  public String getIndex() throws MdException, RemoteException {
    return getValue(INDEX);
  }

  public void setIndex(String index) throws MdException, RemoteException {
    setSpecificProperty(INDEX, index);
  }

  public boolean getUnique() throws MdException, RemoteException {
    return stringToBoolean(getValue(UNIQUE));
  }

  public void setUnique(boolean unique) throws MdException, RemoteException {
    setSpecificProperty(UNIQUE, booleanToString(unique));
  }

  public boolean getNoMissingCheck() throws MdException, RemoteException {
    return stringToBoolean(getValue(NO_MISSING_CHECK));
  }

  public void setNoMissingCheck(boolean noMissingCheck) throws MdException, RemoteException {
    setSpecificProperty(NO_MISSING_CHECK, booleanToString(noMissingCheck));
  }

  /**
   * Returns the SAS name of the column that receives the load time; the option holds the column
   * or its name. Without the option the result is "".
   */
  public String getLoadTimeSASColumnName() throws MdException, RemoteException {
    Object col = getSpecificOptionObjectValue(LOADTIME_COLUMN, 2000, true, false);
    // The option holds either a Column or a name. Anything else, including an absent option, gives
    // "".
    if (col instanceof Column) {
      return ((Column) col).getSASColumnName();
    }
    if (col instanceof String) {
      // A stored name is returned as it is, without being trimmed or checked as a SAS name.
      return (String) col;
    }
    return "";
  }
}
