package com.ralnoro.wadmin.efi2;

/**
 * One warning or error found while importing column definitions from an external format file:
 * where it was found (row and attribute position, both 1-based, 0 for none), the attribute and
 * value concerned, the message, its severity, and whether the column was still imported.
 */
public class ImportColumnsMessage
{
  private final int m_row;
  private final int m_position;
  private final String m_attribute;
  private final String m_value;
  private final String m_message;
  private final int m_severity;
  private final boolean m_columnImported;

  public ImportColumnsMessage(int row, int position, String attribute, String value, String message,
                              int severity, boolean columnImported)
  {
    m_row = row;
    m_position = position;
    m_attribute = attribute;
    m_value = value;
    m_message = message;
    m_severity = severity;
    m_columnImported = columnImported;
  }

  /**
   * The message with its row, attribute and value, as listed to the user.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(m_message);
    // Builds "message [row, position] attribute", e.g. "Bad length [3, 2] LENGTH=x9" for row 3,
    // position 2 and value "x9". A null attribute prints as "null".
    sb.append(" [").append(m_row).append(", ").append(m_position).append("] "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    sb.append(m_attribute);
    // A null or empty value is left out, so no trailing "=" appears.
    if (m_value != null && m_value.length() > 0)
      sb.append('=').append(m_value);
    return sb.toString();
  }
}
