// Stand-in for the ETL model framework: PromptDataProvider, gives option prompts the model they read choices from.
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModel;

public class PromptDataProvider
{
    private IModel m_model;

    public PromptDataProvider(IModel model) { m_model = model; }

    public IModel getModel() { return m_model; }
    public void setModel(IModel model) { m_model = model; }
    public void close() { m_model = null; }
}
