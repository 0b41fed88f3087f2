// Stand-in for the ETL model framework: ILogParsingObject, an object that collects the log lines that carry its tags.
package com.ralnoro.etl.models;

public interface ILogParsingObject extends IObject
{
    java.util.List<String> getTags();
    void addMatchingTagLine(String sLine);
    void clearExistingMatchingLines();
}
