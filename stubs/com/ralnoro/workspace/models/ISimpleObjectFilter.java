// Stand-in for the host framework's models package: ISimpleObjectFilter.
package com.ralnoro.workspace.models;

public interface ISimpleObjectFilter
{
    boolean accept(SimpleObject simpleObject);
}
