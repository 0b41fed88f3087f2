// Stand-in for the ETL job models: CodeSource, user-written code kept as text or in a file.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.impl.BaseFile;
import com.ralnoro.etl.models.job.ICodeSource;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Kept in a file, it is also that file: its file name is the full path, its path the folder. */
public class CodeSource extends BaseFile implements ICodeSource
{
    public CodeSource(String sID, IModel model) { super(sID, model); }

    /** The file the code is kept in, or null when it is kept as text. */
    public String getFilePath() { return getFileName(); }
    public void setFilePath(String sPath) { setFileName(sPath); }
    public String getPath() { return getFileName() == null ? null : new File(getFileName()).getParent(); }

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
