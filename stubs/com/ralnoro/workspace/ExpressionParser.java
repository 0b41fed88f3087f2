// Stand-in for the host framework: turns the column names of an expression into tokens "#{n}#" that point at its owner's substitution variables, and back.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;

public class ExpressionParser
{
   private static final String TOKEN_START = "#{";
   private static final String TOKEN_END = "}#";

   /** Replaces each column name of the expression by a token; the columns used are appended to lUsedColumns. */
   public static String tokenizeString(String expression, List columns, List usedColumns, boolean usesQuotes, boolean caseSensitive) throws MdException, RemoteException
   {
      StringBuffer sb = new StringBuffer();
      int i = 0, n = expression == null ? 0 : expression.length();
      while (i < n)
      {
         char c = expression.charAt(i);
         if (c == '\'' || c == '"')
         {
            int end = expression.indexOf(c, i + 1);
            end = end < 0 ? n : end + 1;
            String literal = expression.substring(i, end);
            if (usesQuotes && end < n && Character.toLowerCase(expression.charAt(end)) == 'n' && literal.length() >= 2)
            {
               Column col = find(columns, literal.substring(1, literal.length() - 1), caseSensitive);
               if (col != null)
               {
                  sb.append(token(col, usedColumns));
                  i = end + 1;
                  continue;
               }
            }
            sb.append(literal);
            i = end;
         }
         else if (Character.isLetter(c) || c == '_')
         {
            int end = i;
            while (end < n && (Character.isLetterOrDigit(expression.charAt(end)) || expression.charAt(end) == '_'))
               end++;
            String word = expression.substring(i, end);
            Column col = (i > 0 && (expression.charAt(i - 1) == '.' || expression.charAt(i - 1) == '&')) ? null : find(columns, word, caseSensitive);
            sb.append(col != null ? token(col, usedColumns) : word);
            i = end;
         }
         else
         {
            sb.append(c);
            i++;
         }
      }
      return sb.toString();
   }

   /** As above; the columns used become the owner's substitution variables. */
   public static String tokenizeString(String expression, List columns, CMetadata owner, boolean usesQuotes, boolean caseSensitive) throws MdException, RemoteException
   {
      List used = new ArrayList();
      String result = tokenizeString(expression, columns, used, usesQuotes, caseSensitive);
      List vars = owner.mdList("SubstitutionVariables");
      vars.clear();
      for (int i = 0; i < used.size(); i++)
      {
         CMetadata var = Workspace.getMdFactory().createComplexMetadataObject(owner.getObjectStore(), TOKEN_START + i + TOKEN_END,
               "Variable", owner.getRepositoryID());
         var.mdList("ReferencedObjects").add(used.get(i));
         vars.add(var);
      }
      return result;
   }

   /** Replaces the tokens by the names of the columns the owner's substitution variables point at. */
   public static String detokenizeString(String text, CMetadata owner, boolean useQuotes) throws MdException, RemoteException
   {
      if (text == null)
         return "";
      List vars = owner == null ? new ArrayList() : owner.mdList("SubstitutionVariables");
      StringBuffer sb = new StringBuffer();
      int i = 0;
      while (true)
      {
         int start = text.indexOf(TOKEN_START, i);
         int end = start < 0 ? -1 : text.indexOf(TOKEN_END, start);
         if (end < 0)
            break;
         sb.append(text, i, start);
         String name = text.substring(start, end + TOKEN_END.length());
         try
         {
            int index = Integer.parseInt(text.substring(start + TOKEN_START.length(), end));
            List refs = ((CMetadata) vars.get(index)).mdList("ReferencedObjects");
            Column col = (Column) refs.get(0);
            name = useQuotes ? DBMSNamesUtil.getQuotedString(col.getSASColumnName(), false) : col.getSASColumnName();
         }
         catch (RuntimeException e)
         {
            Workspace.getDefaultLogger().warn("Unresolved expression token " + name);
         }
         sb.append(name);
         i = end + TOKEN_END.length();
      }
      return sb.append(text.substring(i)).toString();
   }

   private static Column find(List columns, String name, boolean caseSensitive) throws MdException, RemoteException
   {
      for (int i = 0; columns != null && i < columns.size(); i++)
      {
         if (!(columns.get(i) instanceof Column))
            continue;
         Column col = (Column) columns.get(i);
         String colName = col.getSASColumnName();
         if (colName != null && (caseSensitive ? colName.equals(name) : colName.equalsIgnoreCase(name)))
            return col;
      }
      return null;
   }

   private static String token(Column col, List used)
   {
      int index = used.indexOf(col);
      if (index < 0)
      {
         used.add(col);
         index = used.size() - 1;
      }
      return TOKEN_START + index + TOKEN_END;
   }
}
