// Stand-in for the ETL job models: CommonQueueTransformModel.
package com.ralnoro.etl.models.job.transforms.queues.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import java.util.HashMap;
import java.util.Map;

public abstract class CommonQueueTransformModel extends AbstractDataTransform
{
    /** The message type, length and format that the queue uses for one column. */
    public static class MQColumnFormats
    {
        private final String m_sColumnFQID;
        private final String m_sTypeValue;
        private final String m_sLengthValue;
        private final String m_sFormatValue;

        public MQColumnFormats(String sColumnFQID, String sTypeValue, String sLengthValue, String sFormatValue)
        {
            m_sColumnFQID = sColumnFQID;
            m_sTypeValue = sTypeValue;
            m_sLengthValue = sLengthValue;
            m_sFormatValue = sFormatValue;
        }

        public String getColumnFQID() { return m_sColumnFQID; }
        public String getTypeValue() { return m_sTypeValue; }
        public String getLengthValue() { return m_sLengthValue; }
        public String getFormatValue() { return m_sFormatValue; }
    }

    public void addColumnFormats(IColumn column, String sTypeValue, String sLengthValue, String sFormatValue)
    {
        list("Transform", "ColumnFormatss", Object.class).add(column);
    }

    public String[] getColumnMessageFormats(IColumn column)
    {
        return (String[]) list("Transform", "ColumnMessageFormats:" + column, Object.class).toArray(new String[0]);
    }

    public IPhysicalTable getConnectedSourceOrTargetTable()
    {
        return (IPhysicalTable) get("ConnectedSourceOrTargetTable");
    }

    /** The file a message of the table is read from or written to: the file of an external table, else none. */
    public String getFileCorrespondingToTable(IPhysicalTable physicalTable)
    {
        return physicalTable instanceof com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile
            ? ((com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile) physicalTable).getFileName() : null;
    }

    public String getFileName()
    {
        return (String) get("FileName");
    }

    public String getMQSystem()
    {
        return (String) get("MQSystem");
    }

    public String getMacroVariable()
    {
        return (String) get("MacroVariable");
    }

    public int getMessageLength()
    {
        return get("MessageLength") instanceof Number ? ((Number) get("MessageLength")).intValue() : 0;
    }

    public IPromptModel getMessageOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return (IPromptModel) get("MessageOptionModel");
    }

    /** The message options (name to value) that loadOptions read last; empty before. */
    public HashMap getOptions()
    {
        return get("Options") != null ? (HashMap) get("Options") : new HashMap(); //$NON-NLS-1$
    }

    public IPromptDefinitionValue[] getPromptDefinitionValues() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return (IPromptDefinitionValue[]) list("Transform", "PromptDefinitionValues", Object.class).toArray(new IPromptDefinitionValue[0]);
    }

    public String getQueueType()
    {
        return (String) get("QueueType");
    }

    public String getTextContent()
    {
        return (String) get("TextContent");
    }

    public boolean hasAllQueueColumnFormats(IPhysicalTable physicalTable)
    {
        return Boolean.TRUE.equals(get("AllQueueColumnFormats:" + physicalTable));
    }

    public boolean hasColumnFormats(IColumn column)
    {
        return Boolean.TRUE.equals(get("ColumnFormats:" + column));
    }

    public boolean isFileMessage()
    {
        return Boolean.TRUE.equals(get("FileMessage"));
    }

    public boolean isReader()
    {
        return Boolean.TRUE.equals(get("Reader"));
    }

    public boolean isTableMessage()
    {
        return Boolean.TRUE.equals(get("TableMessage"));
    }

    public boolean isTextMessage()
    {
        return Boolean.TRUE.equals(get("TextMessage"));
    }

    public boolean isWriter()
    {
        return Boolean.TRUE.equals(get("Writer"));
    }

    /** Reads the values of the message option model into the options. */
    public void loadOptions()
    {
        HashMap options = new HashMap();
        try
        {
            IPromptModel model = getMessageOptionModel();
            if (model != null && model.getPromptValues() instanceof Map)
                options.putAll((Map) model.getPromptValues());
        }
        catch (Exception e)
        {
            // no option model to read: no options
        }
        set("Transform", "Options", options); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setColumnMessageFormats(String s, String[] strings)
    {
        set("Transform", "ColumnMessageFormats:" + s, strings);
    }

    public void setFileName(String s)
    {
        set("Transform", "FileName", s);
    }

    public void setMacroVariable(String s)
    {
        set("Transform", "MacroVariable", s);
    }

    public void setMessageLength(int i)
    {
        set("Transform", "MessageLength", i);
    }

    public void setQueueTypeAsFile()
    {
    }

    public void setQueueTypeAsTable()
    {
    }

    public void setQueueTypeAsText()
    {
    }

    public void setTextContent(String s)
    {
        set("Transform", "TextContent", s);
    }

    public static String toHexString(String s)
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : s.getBytes())
            hex.append(String.format("%02X", b));
        return hex.toString();
    }

    public CommonQueueTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
