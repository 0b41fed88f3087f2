// Stand-in for the ETL job models: CodeSource, user-written code kept as text or in a file.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.ICodeSource;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CodeSource extends BaseObject implements ICodeSource
{
    public CodeSource(String sID, IModel model) { super(sID, model); }

    /** The file the code is kept in, or null when it is kept as text. */
    public String getFilePath() { return getString("FilePath"); }
    public void setFilePath(String sPath) { set("CodeSource", "FilePath", sPath); }

    public String getCode()
    {
        String sPath = getFilePath();
        if (sPath == null)
            return getString("Code") != null ? getString("Code") : ""; //$NON-NLS-1$
        Path path = Paths.get(sPath);
        try {
            return Files.exists(path) ? new String(Files.readAllBytes(path), StandardCharsets.UTF_8) : ""; //$NON-NLS-1$
        }
        catch (IOException e) {
            throw new ServerException(e.getMessage(), e);
        }
    }

    public void setCode(String s)
    {
        String sPath = getFilePath();
        if (sPath == null) {
            set("CodeSource", "Code", s);
            return;
        }
        try {
            Files.write(Paths.get(sPath), (s != null ? s : "").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
        }
        catch (IOException e) {
            throw new ServerException(e.getMessage(), e);
        }
    }
}
