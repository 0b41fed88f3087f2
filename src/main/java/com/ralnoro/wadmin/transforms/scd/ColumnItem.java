/*
 * Wraps a column so it can be shown in a combo box. Display text and sorting use the column name
 * read once at construction, while equality and hashing use the column itself.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;

public class ColumnItem implements Comparable {

  private IColumn m_column;
  private String m_name;

  public ColumnItem(IColumn column) {
    m_column = column;
    m_name = m_column.getName();
  }

  public IColumn getColumn() {
    return m_column;
  }

  public boolean equals(Object o) {
    if (o instanceof ColumnItem == false)
      return false;
    ColumnItem other = (ColumnItem)o;
    return m_column.equals(other.m_column);
  }

  public int hashCode() {
    return m_column.hashCode();
  }

  /**
   * Passing any object that is not a ColumnItem throws, including a plain string such as a NONE
   * entry.
   */
  public int compareTo(Object other) {
    if (other instanceof ColumnItem == false) {
      throw new IllegalArgumentException(
          "Illegal argument for ColumnItem.compareTo; expecting ColumnItem, got: "
              + other.getClass().getName());
    }
    ColumnItem that = (ColumnItem)other;
    return m_name.compareTo(that.m_name);
  }

  public String toString() {
    return m_name;
  }

}
