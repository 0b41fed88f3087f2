// Stand-in for the ETL model framework: IPromptDefinitionValue, one option of an object with its default and set value.
package com.ralnoro.etl.models.prompts;

public interface IPromptDefinitionValue
{
    String getName();
    String getPromptLabel();
    Object getDefinition();
    String getDefaultValue();
    boolean isDefaultValueSet();
    String getValue();
    void setValue(String sValue);
}
