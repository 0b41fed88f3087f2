// Stand-in for the ETL job models: UserWrittenCodeContainer, holds an object's user-written code source.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.other.IServer;
import java.io.File;

public class UserWrittenCodeContainer extends BaseObject implements IUserWrittenCodeContainer
{
    private final IObject m_owner;

    public UserWrittenCodeContainer(IObject owner, IModel model)
    {
        super(model != null ? model.createIDForNewObject(owner.getID()) : owner.getID() + "$code", model); //$NON-NLS-1$
        m_owner = owner;
    }

    public IObject getOwner() { return m_owner; }
    public ICodeSource getUserWrittenSourceCode() { return (ICodeSource) get("Source"); }
    private void setSource(ICodeSource source) { set("Code", "Source", source); }

    public ICodeSource createUserWrittenSourceCodeText(String sName)
    {
        CodeSource source = new CodeSource(newID(), getModel());
        source.setName(sName);
        setSource(source);
        return source;
    }

    public ICodeSource createUserWrittenSourceCodeFile(String sFileName, IServer server)
    {
        CodeSource source = new CodeSource(newID(), getModel());
        source.setName(new File(sFileName).getName());
        source.setFilePath(sFileName);
        source.setServer(server);
        setSource(source);
        return source;
    }

    public void setUserWrittenSourceCode(IFile file)
    {
        if (file instanceof ICodeSource)
            setSource((ICodeSource) file);
        else
            createUserWrittenSourceCodeFile(new File(file.getPath(), file.getFileName()).getPath(), file.getServer());
    }

    private String newID()
    {
        return getModel() != null ? getModel().createIDForNewObject(getID()) : getID() + "$source"; //$NON-NLS-1$
    }

    public String getCode()
    {
        ICodeSource source = getUserWrittenSourceCode();
        return source != null ? source.getCode() : ""; //$NON-NLS-1$
    }

    public void setUserWrittenCode(String s)
    {
        ICodeSource source = getUserWrittenSourceCode();
        if (source == null)
            source = createUserWrittenSourceCodeText(m_owner.getName());
        source.setCode(s);
    }

    public boolean isFile()
    {
        ICodeSource source = getUserWrittenSourceCode();
        return source instanceof CodeSource && ((CodeSource) source).getFilePath() != null;
    }

    /** Active from the start: a new container records no edit. */
    public boolean isActive() { return !getBoolean("Inactive"); }
    public void setIsActive(boolean b) { set("Code", "Inactive", !b); }
}
