// Stand-in for the ETL model framework: IPromptModel, a group of options and their values.
package com.ralnoro.etl.models.prompts;

import com.ralnoro.prompts.PromptValuesInterface;

import com.ralnoro.etl.models.prompts.impl.PromptDataProvider;

public interface IPromptModel
{
    IPromptDefinitionValue[] getPromptDefinitionValues() throws java.rmi.RemoteException;
    PromptValuesInterface getPromptValues();
    PromptDataProvider getDataProvider();
}
