// Stand-in for the code-execution server's file service: filerefs name local files, read and written here.
package com.ralnoro.iom.SAS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public class LocalFileService implements IFileService {

   private final Map m_filerefs = new HashMap();

   /**
    * In this stub the engine argument and every option except encoding= are ignored, so the path
    * is always opened as a local file. The server instead uses the engine to choose how the
    * fileref is accessed.
    */
   public IFileref AssignFileref(String name, String engine, String path, String options, StringHolder fullName) {
      File file = new File(path);
      Fileref ref = new Fileref(file, encodingOf(options));
      m_filerefs.put(name.toUpperCase(), ref);
      if (fullName != null) {
         fullName.value = file.getAbsolutePath();
      }
      return ref;
   }

   public IFileref UseFileref(String name) {
      IFileref ref = (IFileref) m_filerefs.get(name.toUpperCase());
      if (ref == null) {
         throw new GenericError("Fileref " + name + " is not assigned.");
      }
      return ref;
   }

   public void DeassignFileref(String name) {
      if (m_filerefs.remove(name.toUpperCase()) == null) {
         throw new GenericError("Fileref " + name + " is not assigned.");
      }
   }

   /** Reads "encoding=X" from a fileref's options; the platform default otherwise. */
   private static Charset encodingOf(String options) {
      if (options != null) {
         for (String option : options.trim().split("\\s+")) {
            if (option.toLowerCase().startsWith("encoding=")) {
               return Charset.forName(option.substring(9).replace("\"", "").replace("'", ""));
            }
         }
      }
      return Charset.defaultCharset();
   }

   private static class Fileref implements IFileref {
      private final File m_file;
      private final Charset m_charset;

      Fileref(File file, Charset charset) {
         m_file = file;
         m_charset = charset;
      }

      public ITextStream OpenTextStream(StreamOpenMode mode, int separatorLength) {
         try {
            if (mode == StreamOpenMode.StreamOpenModeForReading) {
               return new TextStream(new BufferedReader(new InputStreamReader(new FileInputStream(m_file), m_charset)), null);
            }
            boolean append = mode == StreamOpenMode.StreamOpenModeForAppending;
            return new TextStream(null, new OutputStreamWriter(new FileOutputStream(m_file, append), m_charset));
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }

      public IBinaryStream OpenBinaryStream(StreamOpenMode mode) {
         try {
            if (mode == StreamOpenMode.StreamOpenModeForReading) {
               return new BinaryStream(new FileInputStream(m_file), null);
            }
            boolean append = mode == StreamOpenMode.StreamOpenModeForAppending;
            return new BinaryStream(null, new FileOutputStream(m_file, append));
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }

      public void DeleteFile() {
         if (m_file.exists() && !m_file.delete()) {
            throw new GenericError("Cannot delete " + m_file.getPath());
         }
      }
   }

   private static class TextStream implements ITextStream {
      private final BufferedReader m_in;
      private final Writer m_out;

      TextStream(BufferedReader in, Writer out) {
         m_in = in;
         m_out = out;
      }

      public void ReadLines(int numLines, LongSeqHolder flags, StringSeqHolder lines) {
         if (m_in == null) {
            throw new GenericError("Stream is not open for reading.");
         }
         List read = new ArrayList();
         try {
            String line;
            while (read.size() < numLines && (line = m_in.readLine()) != null) {
               read.add(line);
            }
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
         lines.value = (String[]) read.toArray(new String[read.size()]);
         flags.value = new int[read.size()];
      }

      public void Write(String text) {
         if (m_out == null) {
            throw new GenericError("Stream is not open for writing.");
         }
         try {
            m_out.write(text);
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }

      public void Close() {
         try {
            if (m_in != null) m_in.close();
            if (m_out != null) m_out.close();
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }
   }

   private static class BinaryStream implements IBinaryStream {
      private final InputStream m_in;
      private final OutputStream m_out;

      BinaryStream(InputStream in, OutputStream out) {
         m_in = in;
         m_out = out;
      }

      public void Read(int numBytes, OctetSeqHolder bytes) {
         if (m_in == null) {
            throw new GenericError("Stream is not open for reading.");
         }
         try {
            byte[] buffer = new byte[numBytes];
            int n = m_in.read(buffer);
            bytes.value = n <= 0 ? new byte[0] : Arrays.copyOf(buffer, n);
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }

      public void Write(byte[] data) {
         if (m_out == null) {
            throw new GenericError("Stream is not open for writing.");
         }
         try {
            m_out.write(data);
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }

      public void Close() {
         try {
            if (m_in != null) m_in.close();
            if (m_out != null) m_out.close();
         } catch (IOException e) {
            throw new GenericError(e.getMessage(), e);
         }
      }
   }
}
