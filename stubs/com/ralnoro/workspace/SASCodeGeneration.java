// Stand-in for the host framework: builds SAS code text (comments, return code macros, column lists, remote submit blocks).
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TransformationStep;

public class SASCodeGeneration
{
   /** The connect option that makes %sysrput results available at once. */
   public static final String SYSRPUTSYNC_YES = "sysrputsync=yes";
   public static final int MAX_LINE_LENGTH = 255;

   private final StringBuffer m_sbSource = new StringBuffer();
   private int m_iIndent;
   private boolean m_bGenerateRCSetCalls = true;
   private boolean m_bCommentsOnParallelMacros = true;

   public SASCodeGeneration()
   {
   }

   // ---- the code buffer

   private String indentString()
   {
      return repeat("   ", m_iIndent);
   }

   public SASCodeGeneration addSourceCode(String code)
   {
      if (code == null)
         return this;
      if (m_iIndent > 0 && (m_sbSource.length() == 0 || m_sbSource.charAt(m_sbSource.length() - 1) == '\n'))
         m_sbSource.append(indentString());
      m_sbSource.append(code);
      return this;
   }

   public SASCodeGeneration addSourceCode(StringBuffer code)
   {
      return addSourceCode(code == null ? null : code.toString());
   }

   public SASCodeGeneration addCommentLine(String comment)
   {
      return addSourceCode(getCommentLine(comment));
   }

   public String getSource()
   {
      return m_sbSource.toString();
   }

   public StringBuffer getSourceBuffer()
   {
      return m_sbSource;
   }

   public void indent()
   {
      indent(1);
   }

   public void indent(int levels)
   {
      m_iIndent += levels;
   }

   public void unIndent()
   {
      unIndent(1);
   }

   public void unIndent(int levels)
   {
      m_iIndent = Math.max(0, m_iIndent - levels);
   }

   // ---- comments and statements

   /** A comment, with any end-of-comment marker in the text broken up. */
   public String makeComment(String text)
   {
      return "/* " + (text == null ? "" : text.replace("*/", "* /")) + " */";
   }

   public String getCommentLine(String text)
   {
      return makeComment(text) + "\n";
   }

   /** A line inside a comment block: " * label name (id)", padded so that its closing " *" ends at column 78. */
   public String getCommentLine(String label, String name, String id)
   {
      String text = (label + " " + name + (id == null || id.length() == 0 ? "" : " (" + id + ")")).replace("*/", "* /");
      StringBuffer sb = new StringBuffer(" * ").append(text);
      for (int i = text.length(); i < 72; i++)
         sb.append(' ');
      return sb.append(" * \n").toString();
   }

   public StringBuffer getLabelStatement(String desc)
   {
      return new StringBuffer("label=\"").append(desc == null ? "" : desc.replace("\"", "\"\"")).append('"');
   }

   /** Marks quotes, parentheses and percent signs so that the value can stand inside %str(). */
   public String escapeMacroValue(String value)
   {
      if (value == null)
         return "";
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         if ("'\"()%".indexOf(c) >= 0)
            sb.append('%');
         sb.append(c);
      }
      return sb.toString();
   }

   public String getPercentPutStatement(String msg, String label, boolean usePercentStr)
   {
      String text = (label == null || label.length() == 0 ? "" : label + " ") + (msg == null ? "" : msg);
      return "%put " + (usePercentStr ? "%str(" + escapeMacroValue(text) + ")" : text) + ";\n";
   }

   public String getPutStatement(String msg, String label, String sasvar, boolean splitLabel)
   {
      StringBuffer sb = new StringBuffer("put ");
      if (label != null && label.length() > 0)
         sb.append('"').append(label.replace("\"", "\"\"")).append('"').append(splitLabel ? " / " : " ");
      if (msg != null && msg.length() > 0)
         sb.append('"').append(msg.replace("\"", "\"\"")).append("\" ");
      if (sasvar != null && sasvar.length() > 0)
         sb.append(sasvar);
      return sb.toString().trim() + ";\n";
   }

   public String getNoSyntaxCheck()
   {
      return getNoSyntaxCheck("");
   }

   public String getNoSyntaxCheck(String indent)
   {
      return indent + "%let etls_syntaxcheck = %sysfunc(getoption(syntaxcheck));\n" + indent + "options nosyntaxcheck;\n";
   }

   public String getResetSyntaxCheck()
   {
      return getResetSyntaxCheck("");
   }

   public String getResetSyntaxCheck(String indent)
   {
      return indent + "options &etls_syntaxcheck;\n";
   }

   public String getObsMaxSet(String indent)
   {
      return indent + "%let etls_obs = %sysfunc(getoption(obs));\n" + indent + "options obs = max;\n";
   }

   public String getResetObs(String indent)
   {
      return indent + "options obs = &etls_obs;\n";
   }

   // ---- return codes

   public boolean getGenerateRCSetCalls()
   {
      return m_bGenerateRCSetCalls;
   }

   public void setGenerateRCSetCalls(boolean generate)
   {
      m_bGenerateRCSetCalls = generate;
   }

   public String getReturnCodeSetup()
   {
      return "%global job_rc trans_rc sqlrc;\n%let sysrc = 0;\n%let job_rc = 0;\n%let trans_rc = 0;\n%let sqlrc = 0;\n\n";
   }

   public String getRCSetMacro()
   {
      return "%macro rcSet(error);\n   %if (&error gt &trans_rc) %then\n      %let trans_rc = &error;\n"
            + "   %if (&error gt &job_rc) %then\n      %let job_rc = &error;\n%mend rcSet;\n\n"
            + "%macro rcSetDS(error);\n   if &error gt &trans_rc then\n      call symput('trans_rc', trim(left(put(&error,8.))));\n"
            + "   if &error gt &job_rc then\n      call symput('job_rc', trim(left(put(&error,8.))));\n%mend rcSetDS;\n\n";
   }

   public String getRCSetCall(String errorVariable, boolean addBlankLine)
   {
      return m_bGenerateRCSetCalls ? "%rcSet(" + errorVariable + ");\n" + (addBlankLine ? "\n" : "") : "";
   }

   public String genRCSetCall(String errorVariable, boolean addBlankLine)
   {
      return getRCSetCall(errorVariable, addBlankLine);
   }

   public String getRCSetDSCall(String errorVariable, boolean addBlankLine)
   {
      return m_bGenerateRCSetCalls ? "%rcSetDS(" + errorVariable + ");\n" + (addBlankLine ? "\n" : "") : "";
   }

   public String getReturnCodeRemoteSetup(String remoteName)
   {
      return "%syslput job_rc = &job_rc /remote=" + remoteName + ";\n%syslput trans_rc = &trans_rc /remote=" + remoteName + ";\n";
   }

   public String getReturnCodeRemoteEnding()
   {
      return "%sysrput job_rc = &job_rc;\n%sysrput trans_rc = &trans_rc;\n";
   }

   public StringBuffer getRemoteMacroVariablesSetup(ArrayList macroNames, String remoteName, boolean blankLine)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < macroNames.size(); i++)
         sb.append("%syslput ").append(macroNames.get(i)).append(" = &").append(macroNames.get(i)).append(" /remote=").append(remoteName).append(";\n");
      if (blankLine && sb.length() > 0)
         sb.append('\n');
      return sb;
   }

   // ---- remote and parallel submits

   public void setGenerateCommentsOnParallelMacros(boolean generate)
   {
      m_bCommentsOnParallelMacros = generate;
   }

   private String parallelComment(String text)
   {
      return m_bCommentsOnParallelMacros ? getCommentLine(text) : "";
   }

   public String getSascmdOption()
   {
      return "options sascmd = \"!sascmd\";\n";
   }

   private static String serverName(ServerContext server)
   {
      try
      {
         return server == null || server.getName() == null ? "" : server.getName();
      }
      catch (RemoteException e)
      {
         return "";
      }
   }

   public String getSignonMacro(ServerContext host)
   {
      return parallelComment("Signs on to a parallel session of " + serverName(host))
            + "%macro etls_signon(handle);\n   signon &handle " + SYSRPUTSYNC_YES + " sascmd = \"!sascmd\" signonwait = yes;\n%mend etls_signon;\n\n";
   }

   public String getSignoffMacro()
   {
      return parallelComment("Signs off a parallel session")
            + "%macro etls_signoff(handle);\n   signoff &handle;\n%mend etls_signoff;\n\n";
   }

   public String getParallelCreateHandleMacro()
   {
      return parallelComment("Creates the name of a parallel session")
            + "%macro etls_createHandle(num);\n   %global etls_handle&num;\n   %let etls_handle&num = etls_p&num;\n%mend etls_createHandle;\n\n";
   }

   public String getParallelGetHandleMacro()
   {
      return parallelComment("Returns the name of a parallel session")
            + "%macro etls_getHandle(num);\n   &&etls_handle&num\n%mend etls_getHandle;\n\n";
   }

   public String getParallelFreeHandleMacro()
   {
      return parallelComment("Frees the name of a parallel session")
            + "%macro etls_freeHandle(num);\n   %symdel etls_handle&num;\n%mend etls_freeHandle;\n\n";
   }

   public String getParallelServerConnectedMacro()
   {
      return parallelComment("Tells whether a parallel session is signed on")
            + "%macro etls_serverConnected(handle);\n   %sysfunc(grdsvc_getname(&handle))\n%mend etls_serverConnected;\n\n";
   }

   public String getParallelWaitForMacro()
   {
      return parallelComment("Waits for all parallel sessions")
            + "%macro etls_waitFor;\n   waitfor _all_;\n%mend etls_waitFor;\n\n";
   }

   public String getParallelMacros(ServerContext host)
   {
      return getSascmdOption() + getSignonMacro(host) + getSignoffMacro() + getParallelCreateHandleMacro()
            + getParallelGetHandleMacro() + getParallelFreeHandleMacro() + getParallelServerConnectedMacro() + getParallelWaitForMacro();
   }

   /** The grid submit wrapper's start; null when the submit type is not a grid submit. */
   public StringBuffer getSubmitToGridPrefix(CMetadata object, ServerContext server, String submitType) throws MdException, RemoteException
   {
      if (submitType == null || submitType.toLowerCase().indexOf("grid") < 0)
         return null;
      String name = object == null ? "etls_grid" : object.getName();
      return new StringBuffer(getCommentLine("Submits " + name + " to the grid of " + serverName(server)))
            .append("%let etls_gridserver = %nrquote(").append(escapeMacroValue(serverName(server))).append(");\n")
            .append("signon etls_grid ").append(SYSRPUTSYNC_YES).append(";\nrsubmit etls_grid wait = yes;\n");
   }

   public StringBuffer getSubmitToGridPrefix(ServerContext server, ServerContext gridServer, String submitType) throws MdException, RemoteException
   {
      return getSubmitToGridPrefix((CMetadata) server, gridServer, submitType);
   }

   public StringBuffer getSubmitToGridPrefix(Job job, ServerContext server, String submitType) throws MdException, RemoteException
   {
      return getSubmitToGridPrefix((CMetadata) job, server, submitType);
   }

   public StringBuffer getSubmitToGridPrefix(TransformationStep step, ServerContext server, String submitType) throws MdException, RemoteException
   {
      return getSubmitToGridPrefix((CMetadata) step, server, submitType);
   }

   public String getSubmitToGridSuffix(ServerContext server, String submitType)
   {
      if (submitType == null || submitType.toLowerCase().indexOf("grid") < 0)
         return "";
      return "endrsubmit;\nsignoff etls_grid;\n";
   }

   // ---- metadata macro variables

   public StringBuffer getMetadataMacrosAndOptions(CMetadata object, ServerContext server, boolean makeMetauser,
         String metauser, String metapass) throws MdException, RemoteException
   {
      StringBuffer sb = new StringBuffer();
      if (object != null)
      {
         sb.append("%let etls_objectName = %nrquote(").append(escapeMacroValue(object.getName())).append(");\n");
         sb.append("%let etls_objectID = ").append(object.getFQID()).append(";\n");
      }
      if (server != null)
         sb.append("%let etls_server = %nrquote(").append(escapeMacroValue(server.getName())).append(");\n");
      if (makeMetauser && metauser != null)
      {
         sb.append("options metauser = \"").append(metauser).append('"');
         if (metapass != null)
            sb.append(" metapass = \"").append(metapass).append('"');
         sb.append(";\n");
      }
      return sb.append('\n');
   }

   public StringBuffer getMetadataMacrosAndOptions(Job job, ServerContext server, boolean makeMetauser) throws MdException, RemoteException
   {
      return getMetadataMacrosAndOptions(job, server, makeMetauser, null, null);
   }

   public void genMetadataMacrosAndOptions(ServerContext server, ServerContext metaServer, boolean makeMetauser) throws MdException, RemoteException
   {
      addSourceCode(getMetadataMacrosAndOptions(server, metaServer, makeMetauser, Workspace.getWorkspace().getUsername(), null));
   }

   /** True when the object's job option asks for national language date formats. */
   public boolean isJobDateFormatNLS(AbstractTransformation object) throws MdException, RemoteException
   {
      CMetadata job = object;
      if (object instanceof TransformationStep)
      {
         List activities = ((TransformationStep) object).getActivities();
         if (!activities.isEmpty())
         {
            List jobs = ((CMetadata) activities.get(0)).mdList("Jobs");
            if (!jobs.isEmpty())
               job = (CMetadata) jobs.get(0);
         }
      }
      OptionsPropertyHandler oph = new OptionsPropertyHandler(job);
      return oph.stringToBoolean(oph.getSpecificOptionValue("USENLSDATEFORMAT"), false);
   }

   // ---- columns and formats

   public String getAttrib(Column column, boolean isDataStep, boolean needInformat, boolean needLabel,
         boolean needFormats, boolean quoting) throws MdException, RemoteException
   {
      StringBuffer sb = new StringBuffer(isDataStep ? "attrib " : "");
      sb.append(DBMSNamesUtil.getQuotedColumnName(column, quoting, false));
      String type = column.getSASColumnType();
      String length = String.valueOf(column.getSASColumnLength());
      if (!"null".equals(length) && !"0".equals(length) && length.length() > 0)
         sb.append(" length = ").append("C".equalsIgnoreCase(type) ? "$" : "").append(length);
      if (needFormats)
      {
         String format = makeFormatName(column.getSASFormat(), type);
         if (format.length() > 0)
            sb.append(" format = ").append(format);
         if (needInformat || isDataStep)
         {
            String informat = makeFormatName(column.getSASInformat(), false, type);
            if (informat.length() > 0)
               sb.append(" informat = ").append(informat);
         }
      }
      if (needLabel && column.getDesc() != null && column.getDesc().length() > 0)
         sb.append(' ').append(getLabelStatement(column.getDesc()));
      return sb.append(isDataStep ? ";\n" : "").toString();
   }

   public void genAttrib(Column column, boolean isDataStep, boolean needInformat, boolean needLabel,
         boolean needFormats, boolean quoting) throws MdException, RemoteException
   {
      addSourceCode(getAttrib(column, isDataStep, needInformat, needLabel, needFormats, quoting));
   }

   public String makeFormatName(String format, String type)
   {
      return makeFormatName(format, true, type);
   }

   /** A format or informat name with its ending period, and the $ of character formats. */
   public static String makeFormatName(String format, boolean isFormat, String type)
   {
      if (format == null || format.trim().length() == 0)
         return "";
      String name = format.trim();
      if ("C".equalsIgnoreCase(type) && !name.startsWith("$"))
         name = "$" + name;
      if (name.indexOf('.') < 0)
         name += ".";
      return name;
   }

   /** The option's name without the prefix that makes it unique (the text after the last '_' of a prefixed name). */
   public static String getRealOptionName(String name)
   {
      if (name == null)
         return null;
      int i = name.indexOf("__");
      return i < 0 ? name : name.substring(i + 2);
   }

   public String makeColumnList(DataTable table, String indentNext, boolean quoting, String indentString) throws MdException, RemoteException
   {
      return makeColumnList(table, false, indentNext, false, " ", "", quoting, indentString);
   }

   public String makeColumnList(DataTable table, boolean oneColumnPerLine, String indentNext, boolean passthru,
         String delimiter, String tableAlias, boolean quoting, String indentString) throws MdException, RemoteException
   {
      return makeColumnList(table.getColumns(), oneColumnPerLine, indentNext, passthru, delimiter, tableAlias, quoting, indentString);
   }

   public String makeColumnList(List columns, boolean oneColumnPerLine, String indentNext, boolean passthru,
         String delimiter, String tableAlias, boolean quoting, String indentString) throws MdException, RemoteException
   {
      return makeColumnList(columns, oneColumnPerLine, indentNext, passthru, delimiter, tableAlias, quoting, indentString, false, false);
   }

   /** The columns' names joined by the delimiter, prefixed by the alias, one a line or wrapped at 80 characters. */
   public String makeColumnList(List columns, boolean oneColumnPerLine, String indentNext, boolean passthru,
         String delimiter, String tableAlias, boolean quoting, String indentString, boolean groupBy, boolean orderBy) throws MdException, RemoteException
   {
      StringBuffer sb = new StringBuffer();
      int lineStart = 0;
      String indent = (indentString == null ? "" : indentString) + (indentNext == null ? "" : indentNext);
      for (int i = 0; i < columns.size(); i++)
      {
         Object o = columns.get(i);
         String name;
         if (o instanceof Column)
         {
            name = DBMSNamesUtil.getQuotedColumnName((Column) o, quoting, passthru);
            if (orderBy && ((Column) o).getSortOrder() != null && ((Column) o).getSortOrder().toUpperCase().startsWith("D"))
               name += " desc";
         }
         else
            name = String.valueOf(o);
         if (tableAlias != null && tableAlias.length() > 0)
            name = tableAlias + "." + name;
         if (i > 0)
         {
            sb.append(delimiter);
            if (oneColumnPerLine || sb.length() - lineStart + name.length() > 80)
            {
               sb.append('\n').append(indent);
               lineStart = sb.length();
            }
         }
         sb.append(name);
      }
      return sb.toString();
   }

   // ---- strings

   public String repeat(String s, int count)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < count; i++)
         sb.append(s);
      return sb.toString();
   }

   /** The strings padded with blanks to the length of the longest. */
   public List padStrings(List strings)
   {
      int max = 0;
      for (int i = 0; i < strings.size(); i++)
         max = Math.max(max, String.valueOf(strings.get(i)).length());
      List result = new ArrayList();
      for (int i = 0; i < strings.size(); i++)
      {
         String s = String.valueOf(strings.get(i));
         result.add(s + repeat(" ", max - s.length()));
      }
      return result;
   }

   /** The string cut into pieces of at most lineLength characters; pad fills the last with blanks. */
   public List splitString(String string, int lineLength, boolean pad)
   {
      List lines = new ArrayList();
      String s = string == null ? "" : string;
      for (int i = 0; i < s.length() || lines.isEmpty(); i += lineLength)
      {
         String line = s.substring(i, Math.min(s.length(), i + lineLength));
         if (pad)
            line += repeat(" ", lineLength - line.length());
         lines.add(line);
         if (lineLength <= 0)
            break;
      }
      return lines;
   }

   public String splitString(String string, int lineLength, boolean pad, String indentNext, boolean quoteEachLine)
   {
      List lines = splitString(string, lineLength, pad);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < lines.size(); i++)
      {
         if (i > 0)
            sb.append('\n').append(indentNext);
         String line = (String) lines.get(i);
         sb.append(quoteEachLine ? "\"" + line.replace("\"", "\"\"") + "\"" : line);
      }
      return sb.toString();
   }

   /** Tells the user that a code line is longer than SAS allows; returns the chosen option (0 yes, 1 no). */
   public static int displayLineLengthMessage(String line, int lineNumber)
   {
      return displayLineLengthMessage(line, lineNumber, null);
   }

   public static int displayLineLengthMessage(String line, int lineNumber, String source)
   {
      String text = "Line " + lineNumber + (source == null || source.length() == 0 ? "" : " of " + source) + " is "
            + (line == null ? 0 : line.length()) + " characters long; SAS reads at most " + MAX_LINE_LENGTH
            + " characters a line.\nContinue anyway?";
      return MessageUtil.displayMessage(text, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
   }
}
