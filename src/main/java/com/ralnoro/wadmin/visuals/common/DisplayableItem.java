/*
 * Pairs a value with a label that toString returns, so anything rendering through toString shows
 * the label.
 */
package com.ralnoro.wadmin.visuals.common;

public class DisplayableItem<T>
{
  private T m_object;
  private String m_name;

  public DisplayableItem(String name, T object)
  {
    m_name = name;
    m_object = object;
  }

  public T getObject()
  {
    return m_object;
  }

  // Displays the name
  public String toString()
  {
    return m_name;
  }
}
