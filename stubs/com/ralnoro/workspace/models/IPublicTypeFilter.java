// Stand-in for the host framework's models package: IPublicTypeFilter.
package com.ralnoro.workspace.models;

public interface IPublicTypeFilter
{
    boolean accept(String sPublicType);
}
