// Stand-in for the code-execution server's data access: parses and runs the queries that are served
// over a table's rows: SELECT * | count(*) | columns [FORMAT=f] FROM lib.table [(obs= firstobs=)]
// [WHERE condition] [ORDER BY columns [DESC]], with DISTINCT and AS names. Formats are accepted and the
// values stay unformatted.
package com.ralnoro.rio;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MVAQuery {

   private static final Pattern TOKEN = Pattern.compile(
         "\\s*(?:('(?:[^']|'')*'|\"(?:[^\"]|\"\")*\")([nNdDtT]?)|(\\d+(?:\\.\\d*)?(?:[eE][-+]?\\d+)?)"
         + "|(&?[A-Za-z_$][\\w$.&]*)|(\\^=|~=|¬=|<>|!=|<=|>=|\\|\\||[-+*/(),=<>;^~¬&|.]))");

   private final List<String> m_tokens = new ArrayList<String>();
   private int m_pos;

   private MVAQuery(String sql) throws SQLException {
      Matcher m = TOKEN.matcher(sql);
      int at = 0;
      while (at < sql.length() && m.find(at) && m.start() == at) {
         if (m.group(1) != null) {
            String quote = m.group(1);
            String text = quote.substring(1, quote.length() - 1).replace(quote.substring(0, 1) + quote.charAt(0), quote.substring(0, 1));
            // a name literal ('x'n) is a name; any other quoted text is a string
            m_tokens.add(m.group(2).equalsIgnoreCase("n") ? "\u0001" + text : "\u0000" + text);
         } else {
            m_tokens.add(m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5));
         }
         at = m.end();
      }
      if (sql.substring(at).trim().length() > 0) {
         throw new SQLException("Cannot read the query at: " + sql.substring(at));
      }
   }

   /** Runs the query over the delimited file of its table in the connection's libraries. */
   static MVARows run(String sql, MVAConnection connection, int maxRows) throws SQLException {
      return new MVAQuery(sql).select(connection, maxRows);
   }

   private MVARows select(MVAConnection connection, int maxRows) throws SQLException {
      expect("SELECT");
      boolean distinct = accept("DISTINCT");
      List<String> columns = new ArrayList<String>();
      List<String> names = new ArrayList<String>();
      boolean count = false;
      String countName = "COUNT";
      do {
         if (accept("*")) {
            columns.add("*");
            names.add("*");
         } else if (accept("COUNT")) {
            expect("(");
            expect("*");
            expect(")");
            count = true;
            if (accept("AS")) {
               countName = name(next());
            }
         } else {
            String column = name(next());
            String alias = column;
            while (true) {
               if (accept("FORMAT") || accept("LABEL")) {
                  expect("=");
                  next();
                  accept(".");
               } else if (accept("AS")) {
                  alias = name(next());
               } else {
                  break;
               }
            }
            columns.add(column);
            names.add(alias);
         }
      } while (accept(","));
      expect("FROM");
      String table = next();
      if (table.endsWith(".") && peek().startsWith("\u0001")) {
         table += next().substring(1);
      }
      int dot = table.indexOf('.');
      String libref = dot > 0 ? table.substring(0, dot) : "WORK";
      MVARows rows = MVARows.read(file(connection, libref, table.substring(dot + 1)), ',');
      int firstObs = 1, obs = Integer.MAX_VALUE;
      if (accept("(")) {
         for (int depth = 1; depth > 0;) {
            String option = next().toUpperCase();
            depth += option.equals("(") ? 1 : option.equals(")") ? -1 : 0;
            if ((option.equals("OBS") || option.equals("FIRSTOBS")) && accept("=")) {
               int value = (int) Double.parseDouble(next());
               if (option.equals("OBS")) {
                  obs = value;
               } else {
                  firstObs = value;
               }
            }
         }
      }
      List<String[]> kept = new ArrayList<String[]>();
      for (int i = firstObs - 1; i < Math.min(obs, rows.rows().size()); i++) {
         kept.add(rows.rows().get(i));
      }
      if (accept("WHERE")) {
         int start = m_pos;
         List<String[]> matching = new ArrayList<String[]>();
         for (String[] row : kept) {
            m_pos = start;
            if (truth(or(rows, row))) {
               matching.add(row);
            }
         }
         if (kept.isEmpty()) {
            // no row to test: the condition is still read, so that what follows it is found
            String[] blank = new String[rows.columns().length];
            java.util.Arrays.fill(blank, "");
            or(rows, blank);
         }
         kept = matching;
      }
      if (accept("ORDER")) {
         expect("BY");
         final List<Integer> keys = new ArrayList<Integer>();
         final List<Boolean> descending = new ArrayList<Boolean>();
         do {
            String key = next();
            if (!key.matches("\\d+")) {
               keys.add(rows.findColumn(name(key)) - 1);
            } else if (columns.contains("*")) {
               keys.add(Integer.parseInt(key) - 1);
            } else {
               keys.add(rows.findColumn(columns.get(Integer.parseInt(key) - 1)) - 1);
            }
            boolean desc = accept("DESC");
            if (!desc) {
               accept("ASC");
            }
            descending.add(desc);
         } while (accept(","));
         final MVARows source = rows;
         Collections.sort(kept, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
               for (int i = 0; i < keys.size(); i++) {
                  int c = MVAQuery.compare(source.value(a, keys.get(i)), source.value(b, keys.get(i)));
                  if (c != 0) {
                     return descending.get(i) ? -c : c;
                  }
               }
               return 0;
            }
         });
      }
      accept(";");
      if (m_pos < m_tokens.size()) {
         throw new SQLException("Unexpected " + peek() + " in the query.");
      }
      if (count) {
         List<String[]> one = new ArrayList<String[]>();
         one.add(new String[] {String.valueOf(kept.size())});
         return new MVARows(new String[] {countName}, one);
      }
      if (maxRows > 0 && kept.size() > maxRows) {
         kept = new ArrayList<String[]>(kept.subList(0, maxRows));
      }
      MVARows result = new MVARows(rows.columns(), kept);
      if (!columns.contains("*")) {
         result = new MVARows(names.toArray(new String[names.size()]),
               result.project(columns.toArray(new String[columns.size()])).rows());
      }
      if (distinct) {
         List<String[]> unique = new ArrayList<String[]>();
         java.util.Set<List<String>> seen = new java.util.HashSet<List<String>>();
         for (String[] row : result.rows()) {
            if (seen.add(java.util.Arrays.asList(row))) {
               unique.add(row);
            }
         }
         result = new MVARows(result.columns(), unique);
      }
      return result;
   }

   private static File file(MVAConnection connection, String libref, String table) throws SQLException {
      File folder = connection.getLibraryPath(libref);
      if (folder == null) {
         throw new SQLException("Library " + libref + " is not assigned.");
      }
      File[] files = folder.listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
         if (files[i].getName().equalsIgnoreCase(table + ".csv")) {
            return files[i];
         }
      }
      throw new SQLException("Table " + libref + "." + table + " does not exist.");
   }

   // ---- conditions: each returns a Double (null when missing) or a String

   private Object or(MVARows t, String[] row) throws SQLException {
      Object v = and(t, row);
      while (accept("OR") || accept("|")) {
         boolean right = truth(and(t, row));
         v = bool(truth(v) || right);
      }
      return v;
   }

   private Object and(MVARows t, String[] row) throws SQLException {
      Object v = not(t, row);
      while (accept("AND") || accept("&")) {
         boolean right = truth(not(t, row));
         v = bool(truth(v) && right);
      }
      return v;
   }

   private Object not(MVARows t, String[] row) throws SQLException {
      if (accept("NOT") || accept("^") || accept("~") || accept("¬")) {
         return bool(!truth(not(t, row)));
      }
      return comparison(t, row);
   }

   private Object comparison(MVARows t, String[] row) throws SQLException {
      Object left = sum(t, row);
      String op = peek().toUpperCase();
      boolean negate = false;
      if (op.equals("NOT")) {
         next();
         negate = true;
         op = peek().toUpperCase();
      }
      if (op.equals("IN")) {
         next();
         expect("(");
         boolean found = false;
         do {
            found |= compare(left, sum(t, row)) == 0;
         } while (accept(","));
         expect(")");
         return bool(found != negate);
      }
      if (op.equals("LIKE")) {
         next();
         String pattern = String.valueOf(sum(t, row)).trim();
         String regex = Pattern.quote(pattern).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
         return bool(String.valueOf(left).trim().matches(regex) != negate);
      }
      if (op.equals("CONTAINS")) {
         next();
         return bool(String.valueOf(left).contains(String.valueOf(sum(t, row)).trim()) != negate);
      }
      if (op.equals("BETWEEN")) {
         next();
         Object low = sum(t, row);
         expect("AND");
         Object high = sum(t, row);
         return bool((compare(left, low) >= 0 && compare(left, high) <= 0) != negate);
      }
      if (op.equals("IS")) {
         next();
         boolean not = accept("NOT");
         next();
         boolean missing = left == null || (left instanceof String && ((String) left).trim().length() == 0);
         return bool(missing != not);
      }
      int c;
      if (op.equals("=") || op.equals("EQ")) {
         next();
         c = compare(left, sum(t, row));
         return bool(c == 0);
      }
      if (op.equals("^=") || op.equals("~=") || op.equals("¬=") || op.equals("<>") || op.equals("!=") || op.equals("NE")) {
         next();
         return bool(compare(left, sum(t, row)) != 0);
      }
      if (op.equals("<") || op.equals("LT") || op.equals("<=") || op.equals("LE") || op.equals(">") || op.equals("GT")
            || op.equals(">=") || op.equals("GE")) {
         next();
         c = compare(left, sum(t, row));
         boolean less = op.startsWith("<") || op.startsWith("L");
         boolean equal = op.endsWith("=") || op.endsWith("E");
         return bool(less ? (c < 0 || (equal && c == 0)) : (c > 0 || (equal && c == 0)));
      }
      return left;
   }

   private Object sum(MVARows t, String[] row) throws SQLException {
      Object v = product(t, row);
      while (peek().equals("+") || peek().equals("-") || peek().equals("||")) {
         String op = next();
         Object right = product(t, row);
         if (op.equals("||")) {
            v = text(v) + text(right);
         } else {
            v = v == null || right == null ? null : Double.valueOf(number(v) + (op.equals("+") ? 1 : -1) * number(right));
         }
      }
      return v;
   }

   private Object product(MVARows t, String[] row) throws SQLException {
      Object v = unary(t, row);
      while (peek().equals("*") || peek().equals("/")) {
         String op = next();
         Object right = unary(t, row);
         v = v == null || right == null ? null : Double.valueOf(op.equals("*") ? number(v) * number(right) : number(v) / number(right));
      }
      return v;
   }

   private Object unary(MVARows t, String[] row) throws SQLException {
      if (accept("-")) {
         Object v = unary(t, row);
         return v == null ? null : Double.valueOf(-number(v));
      }
      if (accept("(")) {
         Object v = or(t, row);
         expect(")");
         return v;
      }
      String token = next();
      if (token.startsWith("\u0000")) {
         return token.substring(1);
      }
      if (Character.isDigit(token.charAt(0)) || token.equals(".")) {
         return token.equals(".") ? null : Double.valueOf(token);
      }
      return t.value(row, t.findColumn(name(token)) - 1);
   }

   // ---- values

   /** Numbers compare as numbers, a missing number before any other; text compares without trailing blanks. */
   static int compare(Object a, Object b) {
      if (a == null || b == null) {
         return a == b ? 0 : a == null ? -1 : 1;
      }
      if (a instanceof Double && b instanceof Double) {
         return ((Double) a).compareTo((Double) b);
      }
      return text(a).compareTo(text(b));
   }

   private static String text(Object v) {
      String s = v == null ? "" : v instanceof Double && ((Double) v).doubleValue() == Math.rint((Double) v)
            ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
      int end = s.length();
      while (end > 0 && s.charAt(end - 1) == ' ') {
         end--;
      }
      return s.substring(0, end);
   }

   private static double number(Object v) throws SQLException {
      if (v instanceof Double) {
         return (Double) v;
      }
      try {
         return Double.parseDouble(text(v).trim());
      } catch (NumberFormatException e) {
         throw new SQLException("Not a number: " + v);
      }
   }

   private static Double bool(boolean b) {
      return Double.valueOf(b ? 1 : 0);
   }

   private static boolean truth(Object v) {
      return v instanceof Double ? ((Double) v).doubleValue() != 0 : v != null && text(v).length() > 0;
   }

   // ---- tokens

   /** A column name: a name literal's text, or the last part of a qualified name. */
   private static String name(String token) {
      if (token.startsWith("\u0001")) {
         return token.substring(1);
      }
      return token.substring(token.lastIndexOf('.') + 1);
   }

   private String peek() {
      return m_pos < m_tokens.size() ? m_tokens.get(m_pos) : "";
   }

   private String next() throws SQLException {
      if (m_pos >= m_tokens.size()) {
         throw new SQLException("The query ends too soon.");
      }
      return m_tokens.get(m_pos++);
   }

   private boolean accept(String keyword) {
      if (peek().equalsIgnoreCase(keyword)) {
         m_pos++;
         return true;
      }
      return false;
   }

   private void expect(String keyword) throws SQLException {
      if (!accept(keyword)) {
         throw new SQLException("Expected " + keyword + " but found " + (peek().length() == 0 ? "the end" : peek()) + ".");
      }
   }
}
