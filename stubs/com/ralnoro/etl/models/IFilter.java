// Stand-in for the ETL model framework: IFilter, picks the objects a view shows.
package com.ralnoro.etl.models;

public interface IFilter
{
    boolean pass(Object obj);
}
