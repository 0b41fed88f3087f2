// Stand-in for the ETL model framework: IPasteModify.
package com.ralnoro.etl.models;

public interface IPasteModify
{
}
