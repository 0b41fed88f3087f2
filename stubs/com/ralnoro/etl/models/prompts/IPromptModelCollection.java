// Stand-in for the ETL model framework: IPromptModelCollection, the option groups of an object, each with a title and help topic.
package com.ralnoro.etl.models.prompts;

import com.ralnoro.etl.models.impl.OMRAdapter;

public interface IPromptModelCollection
{
    IPromptModel[] getModels();
    String[] getTitles();
    String[] getHelpTopics();
    boolean isChanged();
    void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException;
    void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException;
}
