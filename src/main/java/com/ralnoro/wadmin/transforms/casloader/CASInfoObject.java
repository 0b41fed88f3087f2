package com.ralnoro.wadmin.transforms.casloader;

/**
 * A CAS object picked from the server's lists: a caslib with its type, or a source table (no
 * type). It shows as its name, sorts by name, and matches another entry of the same name, so a
 * name typed in a field selects that entry in a list.
 */
public class CASInfoObject implements Comparable<CASInfoObject>
{
  private final String m_sName;
  private final String m_sType;

  public CASInfoObject(String sName, String sType)
  {
    // A null name becomes "", so compareTo, equals and hashCode never meet null.
    m_sName = (sName != null) ? sName : ""; //$NON-NLS-1$
    m_sType = sType;
  }

  public String getName()
  {
    return m_sName;
  }

  public String getType()
  {
    return m_sType;
  }

  public int compareTo(CASInfoObject other)
  {
    // Order, equality and hash ignore both case and the type, e.g. "Public" equals "PUBLIC"
    // whatever their types. hashCode upper-cases the name, so names that are equal hash alike.
    return m_sName.compareToIgnoreCase(other.m_sName);
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof CASInfoObject) && m_sName.equalsIgnoreCase(((CASInfoObject)obj).m_sName);
  }

  public int hashCode()
  {
    return m_sName.toUpperCase().hashCode();
  }

  public String toString()
  {
    return m_sName;
  }
}
