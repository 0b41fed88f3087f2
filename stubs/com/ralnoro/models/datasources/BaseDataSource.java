// Stand-in for the framework's prompt value models: a data source (such as a table) by its location and type.
package com.ralnoro.models.datasources;

public class BaseDataSource {
	private String m_sLocation;
	private long m_eType;

	public String getDataSourceLocation() { return m_sLocation; }
	public void setDataSourceLocation(String s) { m_sLocation = s; }
	public long getDataSourceType() { return m_eType; }
	public void setDataSourceType(long e) { m_eType = e; }
	public String toString() { return m_sLocation; }
}
