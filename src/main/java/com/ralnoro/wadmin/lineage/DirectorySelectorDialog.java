package com.ralnoro.wadmin.lineage;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 *  This provides a quick way of getting a filename from the user via a file
 *  dialog.
 */
public class DirectorySelectorDialog
{
   /**
    * Shared by every instance, so each dialog opens where the last approved selection was made,
    * unless a non-empty default path overrides it.
    */
   private static String lastSavePath = null;
    
    private String fileName = null;
    private String fullFileName = null;
    private Component m_cmp = null;
    private String m_defaultPath = "";
    private int m_fileTypes = JFileChooser.DIRECTORIES_ONLY;
    private int m_dialogType = JFileChooser.OPEN_DIALOG;
    private JFileChooser m_fc;
    private FileFilter m_fileFilter;
    
    /**
     * Default dialog constructor, requiring a parent Component and a default path.
     */
    public DirectorySelectorDialog(Component cmp, String defaultPath)
    {
       m_cmp = cmp;
       m_defaultPath = defaultPath;
    }
    
    /**
     * Dialog constructor including Component, default path, file type and dialog type.
     */
    public DirectorySelectorDialog(Component cmp, String defaultPath, int fileType, int dialogType)
    {
       this(cmp, defaultPath);
       m_fileTypes = fileType;
       m_dialogType = dialogType;
    }

    /**
     * Shows the chooser and returns true if the user approved a selection.
     */
    public boolean showSelectDialog()
    {
       // A null default path throws NullPointerException here; pass an empty string to fall back
       // to the last chosen location.
       if (m_defaultPath.length() > 0) //override lastSavePath
          lastSavePath = m_defaultPath;
       
       // A fresh chooser is built on every call, so a filter set earlier is reapplied only through
       // m_fileFilter.
       m_fc = new JFileChooser(lastSavePath);
       
       if (m_fileFilter != null)
       {
          m_fc.setFileFilter(m_fileFilter);
       }
       
       m_fc.setDialogType(m_dialogType);
       m_fc.setFileSelectionMode(m_fileTypes);
       
       // Opened with showDialog and no approve text, so the dialog type set above is kept.
       if (m_fc.showDialog(m_cmp, null) == JFileChooser.APPROVE_OPTION)
       {
          File file = m_fc.getSelectedFile();
          //remember the last chosen directory
          lastSavePath = file.getParent();
          fileName = file.getName();
          fullFileName = file.getPath();
          return true;
       }
       
       return false;
    }

    /*
     * Returns the full file path chosen by the user.
     */
    public String getFilePath()
    {
        return fullFileName;
    }
    
    /**
     * Returns the file name chosen by the user.
     */
    public String getFilename()
    {
        return fileName;
    }
    
    /**
     * Sets the filter to apply to the file list.
     */
    public void setFileFilter(FileFilter filter)
    {
       m_fileFilter = filter;
       
       // Also updates a chooser that has already been shown, so the filter carries into later
       // calls as well.
       if (m_fc != null)
          m_fc.setFileFilter(filter);
    }
}
