// Stand-in for the code-execution server's format service: reads text with the common numeric, date and time informats on this machine.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IFormatServicePackage.IFType;
import com.ralnoro.iom.SAS.IFormatServicePackage.InvalidID;
import com.ralnoro.iom.SAS.IFormatServicePackage.WrongType;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Informats BEST, COMMA, DATETIME, DATE, MMDDYY, DDMMYY, YYMMDD and TIME. Numbers are read as
 * they are written; dates are days and datetimes and times are seconds from 1 January 1960.
 */
public class LocalFormatService implements IFormatService {

   private static final String[] NAMES = {"BEST", "COMMA", "DATETIME", "DATE", "MMDDYY", "DDMMYY", "YYMMDD", "TIME"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
   private static final LocalDate EPOCH = LocalDate.of(1960, 1, 1);
   /**
    * This cutoff is fixed in this stub, while the server takes it from its YEARCUTOFF system
    * option. With 1926, year("25") gives 2025 and year("26") gives 1926.
    */
   private static final int YEAR_CUTOFF = 1926;
   private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

   private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"); //$NON-NLS-1$
   private static final Pattern MISSING = Pattern.compile("\\.[A-Za-z_]?"); //$NON-NLS-1$
   private static final Pattern DATE = Pattern.compile("(\\d{1,2})[-/ ]?([A-Za-z]{3})[-/ ]?(\\d{2}|\\d{4})"); //$NON-NLS-1$
   private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})(:(\\d{1,2}(\\.\\d*)?))?"); //$NON-NLS-1$
   private static final Pattern DATETIME = Pattern.compile("(\\d{1,2}[-/ ]?[A-Za-z]{3}[-/ ]?(\\d{4}|\\d{2}))[: ](.+)"); //$NON-NLS-1$
   private static final Pattern DIGITS3 = Pattern.compile("(\\d{1,2})[-/. ]?(\\d{1,2})[-/. ]?(\\d{4}|\\d{2})"); //$NON-NLS-1$
   private static final Pattern YMD = Pattern.compile("(\\d{4}|\\d{2})[-/. ]?(\\d{1,2})[-/. ]?(\\d{1,2})"); //$NON-NLS-1$

   /** Loaded informat or format names by id, with their types. */
   private final Map<Integer, String> m_mapNames = new HashMap<Integer, String>();
   private final Map<Integer, IFType> m_mapTypes = new HashMap<Integer, IFType>();
   private int m_iNextId = 1;

   public void Load(IFType[] types, String[] names, LongSeqHolder ids, StringSeqHolder errors) throws GenericError {
      int[] aIds = new int[names.length];
      List<String> lErrors = new ArrayList<String>();
      for (int i = 0; i < names.length; i++) {
         String sName = baseName(names[i]);
         // Only the eight names in NAMES can be loaded here. Any other name gets an error message
         // and an id of 0, whereas the server can load any format or informat it finds.
         if (indexOf(sName) < 0) {
            lErrors.add("The " + (types[i] == IFType.IFTypeFormat ? "format " : "informat ") + names[i] + " was not found or could not be loaded."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            continue;
         }
         aIds[i] = m_iNextId++;
         m_mapNames.put(Integer.valueOf(aIds[i]), sName);
         m_mapTypes.put(Integer.valueOf(aIds[i]), types[i]);
      }
      ids.value = aIds;
      errors.value = lErrors.toArray(new String[lErrors.size()]);
   }

   /**
    * Reads each cell of data with the informat of its column. Blank cells and missing values
    * ("." or "." and a letter) are missing; cells the informat can't read are listed as
    * exceptions, column by column.
    */
   public void InformatNumericValues(int[] ids, int[] widths, int[] decimals, String[][] data,
         VariableArray2dOfDoubleHolder values, VariableArray2dOfOctetHolder missing,
         LongSeqHolder exceptionRows, LongSeqHolder exceptionColumns,
         BooleanSeqHolder exceptionErrors, StringSeqHolder exceptionMessages)
         throws GenericError, InvalidID, WrongType {
      for (int c = 0; c < ids.length; c++) {
         if (!m_mapNames.containsKey(Integer.valueOf(ids[c])))
            throw new InvalidID(String.valueOf(ids[c]));
         if (m_mapTypes.get(Integer.valueOf(ids[c])) != IFType.IFTypeInformat)
            throw new WrongType(m_mapNames.get(Integer.valueOf(ids[c])));
      }
      double[][] aValues = new double[data.length][ids.length];
      byte[][] aMissing = new byte[data.length][ids.length];
      List<int[]> lExceptions = new ArrayList<int[]>();
      List<String> lMessages = new ArrayList<String>();
      for (int c = 0; c < ids.length; c++) {
         String sInformat = m_mapNames.get(Integer.valueOf(ids[c]));
         int iWidth = widths != null && c < widths.length ? widths[c] : 0;
         int iDecimals = decimals != null && c < decimals.length ? decimals[c] : 0;
         for (int r = 0; r < data.length; r++) {
            String sCell = c < data[r].length && data[r][c] != null ? data[r][c] : ""; //$NON-NLS-1$
            if (iWidth > 0 && sCell.length() > iWidth)
               sCell = sCell.substring(0, iWidth);
            sCell = sCell.trim();
            if (sCell.length() == 0 || MISSING.matcher(sCell).matches()) {
               aMissing[r][c] = 1;
               aValues[r][c] = Double.NaN;
               continue;
            }
            Double value = read(sInformat, sCell, iDecimals);
            if (value == null) {
               aMissing[r][c] = 1;
               aValues[r][c] = Double.NaN;
               lExceptions.add(new int[] {r, c});
               lMessages.add("Invalid data for " + sInformat + " in row " + (r + 1) + ", column " + (c + 1) + ": " + sCell); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            else
               aValues[r][c] = value.doubleValue();
         }
      }
      values.value = aValues;
      missing.value = aMissing;
      int[] aRows = new int[lExceptions.size()];
      int[] aColumns = new int[lExceptions.size()];
      boolean[] aErrors = new boolean[lExceptions.size()];
      for (int i = 0; i < aRows.length; i++) {
         aRows[i] = lExceptions.get(i)[0];
         aColumns[i] = lExceptions.get(i)[1];
         aErrors[i] = true;
      }
      exceptionRows.value = aRows;
      exceptionColumns.value = aColumns;
      exceptionErrors.value = aErrors;
      exceptionMessages.value = lMessages.toArray(new String[lMessages.size()]);
   }

   public void Unload(int[] ids) throws GenericError, InvalidID {
      for (int i = 0; i < ids.length; i++) {
         if (ids[i] == 0)
            continue;
         if (m_mapNames.remove(Integer.valueOf(ids[i])) == null)
            throw new InvalidID(String.valueOf(ids[i]));
         m_mapTypes.remove(Integer.valueOf(ids[i]));
      }
   }

   /** The name without width, decimals and dot: "comma10.2" gives "COMMA". */
   private static String baseName(String sName) {
      String s = sName == null ? "" : sName.trim().toUpperCase(Locale.ENGLISH); //$NON-NLS-1$
      int i = 0;
      while (i < s.length() && (Character.isLetter(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '$'))
         i++;
      return s.substring(0, i);
   }

   private static int indexOf(String sName) {
      for (int i = 0; i < NAMES.length; i++)
         if (NAMES[i].equals(sName))
            return i;
      return -1;
   }

   /** The value of the text read with the informat, or null when the informat can't read it. */
   private static Double read(String sInformat, String s, int iDecimals) {
      if ("BEST".equals(sInformat)) //$NON-NLS-1$
         return number(s, iDecimals);
      if ("COMMA".equals(sInformat)) { //$NON-NLS-1$
         boolean bNegative = s.startsWith("(") && s.endsWith(")"); //$NON-NLS-1$ //$NON-NLS-2$
         String sPlain = s.replaceAll("[,$%()\\s]", ""); //$NON-NLS-1$ //$NON-NLS-2$
         Double d = sPlain.length() > 0 ? number(sPlain, iDecimals) : null;
         return d != null && bNegative ? Double.valueOf(-d.doubleValue()) : d;
      }
      if ("TIME".equals(sInformat)) //$NON-NLS-1$
         return time(s);
      if ("DATETIME".equals(sInformat)) { //$NON-NLS-1$
         Matcher m = DATETIME.matcher(s);
         if (!m.matches())
            return null;
         Double day = read("DATE", m.group(1), 0); //$NON-NLS-1$
         Double seconds = time(m.group(3));
         return day == null || seconds == null ? null : Double.valueOf(day.doubleValue() * 86400 + seconds.doubleValue());
      }
      Matcher m;
      int iDay, iMonth, iYear;
      if ("DATE".equals(sInformat)) { //$NON-NLS-1$
         m = DATE.matcher(s);
         if (!m.matches())
            return null;
         iDay = Integer.parseInt(m.group(1));
         iMonth = month(m.group(2));
         iYear = year(m.group(3));
      }
      else if ("YYMMDD".equals(sInformat)) { //$NON-NLS-1$
         m = YMD.matcher(s);
         if (!m.matches())
            return null;
         iYear = year(m.group(1));
         iMonth = Integer.parseInt(m.group(2));
         iDay = Integer.parseInt(m.group(3));
      }
      else {
         m = DIGITS3.matcher(s);
         if (!m.matches())
            return null;
         boolean bMonthFirst = "MMDDYY".equals(sInformat); //$NON-NLS-1$
         iMonth = Integer.parseInt(m.group(bMonthFirst ? 1 : 2));
         iDay = Integer.parseInt(m.group(bMonthFirst ? 2 : 1));
         iYear = year(m.group(3));
      }
      try {
         return Double.valueOf(ChronoUnit.DAYS.between(EPOCH, LocalDate.of(iYear, iMonth, iDay)));
      }
      catch (RuntimeException e) {
         return null;
      }
   }

   private static Double number(String s, int iDecimals) {
      if (!NUMBER.matcher(s).matches())
         return null;
      double d = Double.parseDouble(s);
      if (iDecimals > 0 && s.indexOf('.') < 0 && s.toUpperCase(Locale.ENGLISH).indexOf('E') < 0)
         d /= Math.pow(10, iDecimals);
      return Double.valueOf(d);
   }

   private static Double time(String s) {
      Matcher m = TIME.matcher(s.trim());
      if (!m.matches())
         return null;
      int iMinutes = Integer.parseInt(m.group(2));
      double dSeconds = m.group(4) != null ? Double.parseDouble(m.group(4)) : 0;
      if (iMinutes > 59 || dSeconds >= 60)
         return null;
      return Double.valueOf(Integer.parseInt(m.group(1)) * 3600 + iMinutes * 60 + dSeconds);
   }

   private static int month(String s) {
      String sUpper = s.toUpperCase(Locale.ENGLISH);
      for (int i = 0; i < MONTHS.length; i++)
         if (MONTHS[i].equals(sUpper))
            return i + 1;
      return 0;
   }

   /** A two-digit year falls in the hundred years from the year cutoff on. */
   private static int year(String s) {
      int iYear = Integer.parseInt(s);
      if (s.length() == 2) {
         iYear += YEAR_CUTOFF / 100 * 100;
         if (iYear < YEAR_CUTOFF)
            iYear += 100;
      }
      return iYear;
   }
}
