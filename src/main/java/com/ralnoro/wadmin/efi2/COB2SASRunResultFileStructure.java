package com.ralnoro.wadmin.efi2;

/**
 * One file that a COBOL copybook conversion produced: the source data file it describes, the file
 * descriptor (record name) in the copybook, the CSV file of its column definitions and how many
 * columns it holds.
 */
public class COB2SASRunResultFileStructure
{
   private String m_sSourceFile;
   private String m_sFileDescriptor;
   private String m_sCSVFilePath;
   /**
    * This is 0 when the Integer constructor was given null.
    */
   private int m_nColumns;

   public COB2SASRunResultFileStructure(String sSourceFile, String sFileDescriptor, String sCSVFilePath, int nColumns)
   {
      m_sSourceFile = sSourceFile;
      m_sFileDescriptor = sFileDescriptor;
      m_sCSVFilePath = sCSVFilePath;
      m_nColumns = nColumns;
   }

   /**
    * This takes a boxed count so a missing value can be passed. Null becomes 0 columns.
    */
   public COB2SASRunResultFileStructure(String sSourceFile, String sFileDescriptor, String sCSVFilePath, Integer nColumns)
   {
      this(sSourceFile, sFileDescriptor, sCSVFilePath, nColumns == null ? 0 : nColumns.intValue());
   }

   public String getSourceFile()
   {
      return m_sSourceFile;
   }

   public String getfileDescriptor()
   {
      return m_sFileDescriptor;
   }

   public String getCSVFilePath()
   {
      return m_sCSVFilePath;
   }

   public int getNumColumns()
   {
      return m_nColumns;
   }
}
