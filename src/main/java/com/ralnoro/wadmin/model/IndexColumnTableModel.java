/*
 * Backs a grid that shows one row per column of a metadata object, which is either a key's keyed
 * columns or a table's columns. For tables, the columns can first be loaded deeply from the
 * server. Each row is an ArrayList of 17 cells in the index order of the *_COL constants: display
 * values, three Integer presence flags, three copied association lists, and the Column object
 * itself. Edits and inserts go through setValueAt, undoableSetValueAt and the insert methods,
 * which reject blank or duplicate names and fire row events. setupModel fills rows only while
 * populated is false and then sets it true, so setPopulated(false) must come before any refill.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class IndexColumnTableModel extends WATableModel {
  public static final int W_NAME_COL    = 175;
  public static final int W_DESC_COL    = 225;
  public static final int W_LENGTH_COL  = 50;
  public static final int W_ROLE_COL    = 100;
  public static final int W_STAT_COL    = 100;
  public static final int W_SORT_COL    = 100;
  public static final int W_FORMAT_COL  = 100;
  public static final int W_INFORMAT_COL  = 100;
  public static final int W_NULLABLE_COL  = 100;
  
  /**
   * One editable flag per column index, sized TOTAL_COLS and set all true by the constructor;
   * isCellEditable reads it and setColumnIsEditable changes it.
   */
  boolean []columnIsEditable = null;
  protected DataTable m_oTable;
  
  private static WAdminResource bundle = WAdminResource.getBundle(IndexColumnTableModel.class);
  protected int      numRows = 0;
  /**
   * When true and the table is not new, setupModel fetches the table's metadata in depth before
   * reading its columns.
   */
  protected boolean  m_bGoToServer = true;
  
  /**
   * Positions of the cells inside each row list; setupModel adds cells and the constructor adds
   * headers in exactly this order, and TOTAL_COLS equals ACTUAL_COL + 1.
   */
  public static final int NAME_COL    = 0;
  public static final int DESC_COL    = 1;
  public static final int LENGTH_COL  = 2;
  public static final int TYPE_COL    = 3;
  public static final int ROLE_COL    = 4;
  public static final int SORT_COL    = 5;
  public static final int INFORMAT_COL= 6;
  public static final int FORMAT_COL  = 7;
  public static final int NULL_COL    = 8;
  public static final int KEY_COL     = 9;
  public static final int STAT_COL    = 10;
  public static final int NOTES_COL   = 11;
  public static final int EXTATTR_COL = 12;
  public static final int NOTES_ACTUAL_COL = 13;
  public static final int EXTATTR_ACTUAL_COL = 14;
  public static final int DOC_ACTUAL_COL = 15;
  public static final int ACTUAL_COL  = 16;
  
  boolean fRewriteAll = false;
  boolean   populated = false;
  
  public final static int NAME_MASK          = 0x00001;
  public final static int DESC_MASK          = 0x00002;
  public final static int LENGTH_MASK        = 0x00004;
  public final static int TYPE_MASK          = 0x00008;
  public final static int ROLE_MASK          = 0x00010;
  public final static int SORT_MASK          = 0x00020;
  public final static int INFORMAT_MASK      = 0x00040;
  public final static int FORMAT_MASK        = 0x00080;
  public final static int NULL_MASK          = 0x00100;
  public final static int KEY_MASK           = 0x00200;
  public final static int STAT_MASK          = 0x00400;
  public final static int NOTES_MASK         = 0x00800;
  public final static int EXTATTR_MASK       = 0x01000;
  final static int TOTAL_COLS        = 17;
  
  /**
   * setupModel stores PRIMARY in the KEY, NOTES and EXTATTR cells when the column has such
   * associations, and NONE otherwise.
   */
  public final static Integer NONE            = new Integer(0);
  public final static Integer PRIMARY         = new Integer(1);
  public final static Integer UNIQUE          = new Integer(2);
  public final static Integer FOREIGN         = new Integer(3);

  /**
   * Incremented for each row added by setupModel, insert and insertAt; nothing in this class
   * decreases it.
   */
  int iCount = 0;

  String []colTypeChoices = null;
  String []colRoleChoices = null;
  String []colStatChoices = null;
  String []colSortChoices = null;
  String []colFormatChoices = null;
  String []colInformatChoices = null;
  String []colNullChoices = null;

  public IndexColumnTableModel() {
    super();
    // Headers are added in column-index order; the six empty strings belong to NOTES_COL through
    // ACTUAL_COL.
    columnNames.add(bundle.getString("IndexColumnTableModel.name.txt"));
    columnNames.add(bundle.getString("IndexColumnTableModel.description.txt"));
    columnNames.add(bundle.getString("IndexColumnTableModel.length.txt"));
    columnNames.add(bundle.getString("ColumnsTableModel.Datatype"));
    columnNames.add(bundle.getString("ColumnsTableModel.Role"));
	columnNames.add(bundle.getString("ColumnsTableModel.Sort"));
    columnNames.add(bundle.getString("ColumnsTableModel.Informat"));
	columnNames.add(bundle.getString("ColumnsTableModel.Format"));
    columnNames.add(bundle.getString("ColumnsTableModel.Nullable"));
	columnNames.add(bundle.getString("IndexColumnTableModel.key.txt"));
    columnNames.add(bundle.getString("ColumnsTableModel.SumStat"));
    columnNames.add("");
    columnNames.add("");
	columnNames.add("");
	columnNames.add("");
	columnNames.add("");
	columnNames.add("");

	colTypeChoices = WsColumnMetadataUtil.getViewTypes();

	colRoleChoices = new String[5];
	colRoleChoices[0] = bundle.getString("ColumnsTableModel.Class");
	colRoleChoices[1] = bundle.getString("ColumnsTableModel.Id");
	colRoleChoices[2] = bundle.getString("ColumnsTableModel.Statistic");
	colRoleChoices[3] = bundle.getString("ColumnsTableModel.Default");
	colRoleChoices[4] = bundle.getString("ColumnsTableModel.None.txt");
	
	colStatChoices = new String[7];
	colStatChoices[0] = bundle.getString("ColumnsTableModel.Sum");
	colStatChoices[1] = bundle.getString("ColumnsTableModel.Min");
	colStatChoices[2] = bundle.getString("ColumnsTableModel.Max");
	colStatChoices[3] = bundle.getString("ColumnsTableModel.N");
	colStatChoices[4] = bundle.getString("ColumnsTableModel.NMiss");
	colStatChoices[5] = bundle.getString("ColumnsTableModel.Uss");
	colStatChoices[6] = bundle.getString("ColumnsTableModel.None.txt");

	
	colSortChoices = new String[6];
	colSortChoices[0] = bundle.getString("ColumnsTableModel.Ascending");
	colSortChoices[1] = bundle.getString("ColumnsTableModel.Descending");
  	colSortChoices[2] = bundle.getString("ColumnsTableModel.AscFormatted");
  	colSortChoices[3] = bundle.getString("ColumnsTableModel.DesFormatted");
  	colSortChoices[4] = bundle.getString("ColumnsTableModel.DSOrder");  	
	colSortChoices[5] = bundle.getString("ColumnsTableModel.None.txt");
	
	colNullChoices = new String[2];
	colNullChoices[0] = bundle.getString("Common.No.txt");
	colNullChoices[1] = bundle.getString("Common.Yes.txt");

	// The resource holds a count N; the array gets N+1 slots with None at index 0 and keys
	// format1..formatN after it, so N = 3 gives None, format1, format2, format3. A non-numeric
	// count makes Integer.valueOf throw.
	String strnumValues = bundle.getString("numformats.notrans");
	Integer ITemp = Integer.valueOf(strnumValues);
	int iNumValues = ITemp.intValue();
	colFormatChoices = new String[iNumValues+1];
	colFormatChoices[0] = bundle.getString("ColumnsTableModel.None.txt");
	for (int i=1; i<=iNumValues; i++) {
		String strName = "format"+Integer.toString(i)+".notrans";
		colFormatChoices[i] = bundle.getString(strName);
	}
	strnumValues = bundle.getString("numinformats.notrans");
	ITemp = Integer.valueOf(strnumValues);
	iNumValues = ITemp.intValue();
	colInformatChoices = new String[iNumValues+1];
	colInformatChoices[0] = bundle.getString("ColumnsTableModel.None.txt");
	for (int i=1; i<=iNumValues; i++) {
		String strName = "informat"+Integer.toString(i)+".notrans";
		colInformatChoices[i] = bundle.getString(strName);
	}

	// Every column starts editable until setColumnIsEditable turns one off.
	columnIsEditable = new boolean[TOTAL_COLS];
  	for (int ik=0; ik<TOTAL_COLS; ik++) {
  		columnIsEditable[ik] = true;
  	}
  }		

  
  // when true, setupModel does not repopulate the model
  public void setPopulated(boolean f) {
  	populated = f;	
  }
  
 
  public void setGoToServer(boolean f) {
  	m_bGoToServer = f;	
  }
  
  public DataTable getMetadataTable() {
  	return m_oTable;
  }

  
  /**
   * This method sets up the index column table model.
   */
  public synchronized void setupModel(CMetadata oTable) {
    try {

      // A null argument leaves the model unchanged, including the populated flag.
      if (oTable == null) return;
      
      boolean isNew  = false;
      List columnList = new Vector();
      UniqueKey key = null;
      if (!populated) {
	    
        // For a key, m_oTable is left as it was and no server fetch happens; the rows come from
        // the key's keyed columns.
        if (oTable.getCMetadataType().equalsIgnoreCase("UniqueKey")) {
	    	key = (UniqueKey) oTable;
	    	columnList = key.getKeyedColumns();
	    }
	    else {
		      m_oTable = (DataTable) oTable;
		      // A '$' in the FQID marks a table not yet stored, so the server fetch is skipped.
		      if (m_oTable.getFQID().indexOf('$')>=0) {
		        isNew = true;
		      }
		  
		      if (!isNew && m_bGoToServer) {
			    Vector complex = new Vector();
			    String template = null;
			    // Physical tables also load their Indexes; the template names the sub-elements to
			    // fetch for each column.
			    if (m_oTable.getCMetadataType().indexOf("PhysicalTable")>-1) {
			    	template = "<Templates><Column><Keys/><Notes/><Extensions/><Documents/></Column><Index><Columns/><Options/></Index></Templates>";
			    	complex.add("Columns");
			    	complex.add("Indexes");
			    }
			    else {
			    	template = "<Templates><Column><Keys/><Notes/><Extensions/><Documents/></Column><Columns/><Options/></Templates>";
			    	complex.add("Columns");
			    }
			    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_oTable, null, complex, template, 12);
		      }
		      columnList = m_oTable.getColumns();
	    }
	    
	    numRows = columnList.size();
	    ArrayList member=null;
	    // Old rows are removed and reported before refilling; with 5 rows, the delete event covers
	    // rows 0 to 4.
	    if (data.size() > 0) {
	        int s = data.size();
	        data.clear();
	        fireTableRowsDeleted(0, s-1);
	    }
	
	    // Any failure while building rows is logged and the method returns before populated is
	    // set, so a later call can try again.
	    try {
	      for (int i=0; i < numRows; i++) {
		    member = new ArrayList();
	        Column column = (Column) columnList.get(i);
			// Cells must be appended in column-index order, because the *_COL constants address
			// them by position.
			member.add(column.getSASColumnName());
			member.add(column.getDesc());
			member.add(new Integer(column.getSASColumnLength()));
			
			member.add(WsColumnMetadataUtil.getColumnViewTypeString(column));
		    // A null or empty attribute is shown as the None text, which is also a member of the
		    // matching choice list.
		    String attributeValue = column.getSummaryRole();
		    if (attributeValue != null && attributeValue.length() !=0) member.add(String.valueOf(column.getSummaryRole()));
		    else member.add(bundle.getString("ColumnsTableModel.None.txt"));
            attributeValue = column.getSortOrder();
            if (attributeValue != null && attributeValue.length() !=0) member.add(String.valueOf(column.getSortOrder()));
            else member.add(bundle.getString("ColumnsTableModel.None.txt"));
            attributeValue = column.getSASInformat();
            if (attributeValue != null && attributeValue.length() !=0) member.add(String.valueOf(column.getSASInformat()));
            else member.add(bundle.getString("ColumnsTableModel.None.txt"));
            attributeValue = column.getSASFormat();
            if (attributeValue != null && attributeValue.length() !=0) member.add(String.valueOf(column.getSASFormat()));
            else member.add(bundle.getString("ColumnsTableModel.None.txt"));
            // Zero shows as No and any other value as Yes, matching the two nullable choices.
            int isNullable = column.getIsNullable();
            if (isNullable == 0) member.add(bundle.getString("Common.No.txt"));
            else member.add(bundle.getString("Common.Yes.txt"));
			
            if (column.getKeys(false).size()>0) 
            	member.add(PRIMARY);
            else member.add(NONE);

            // The summary statistic cell always starts as None.
            member.add(bundle.getString("ColumnsTableModel.None.txt"));            

            // The notes flag also counts documents, so a column with only documents still shows
            // PRIMARY here.
            if (column.getNotes(false).size()>0 || column.getDocuments(false).size()>0) 
            	member.add(PRIMARY);
            else member.add(NONE);

            if (column.getExtensions(false).size()>0) 
            	member.add(PRIMARY);
            else member.add(NONE);

	        // The notes, extensions and documents are copied into new ArrayLists so that each row
	        // holds its own lists.
	        ArrayList nl = new ArrayList();
	        AssociationList nList = column.getNotes(false);
	        for (int x=0; x<nList.size(); x++) {
	            nl.add(nList.get(x));
	        }
	        member.add(nl);
	        
	        ArrayList el = new ArrayList();
	        AssociationList exList = column.getExtensions(false);
	        for (int y=0; y<exList.size(); y++) {
	            el.add(exList.get(y));
	        }
	        member.add(el);
	        
	        ArrayList dl = new ArrayList();
	        AssociationList dList = column.getDocuments(false);
	        for (int z=0; z<dList.size(); z++) {
	            dl.add(dList.get(z));
	        }
	        member.add(dl);

	        // The Column itself goes last, at ACTUAL_COL, where findColumnsRow looks for it.
	        member.add(column);
		    data.add(member);
		    iCount++;
        
	        // for creating new names
  		    instanceCount++;
		  }
		} catch (Exception e) {
            Workspace.getDefaultLogger().error("", e); 
            return;
        }
	    // One insert event covers all new rows; with zero rows it is skipped, since the range
	    // would be 0 to -1.
	    if (numRows > 0)
  	      fireTableRowsInserted(0, numRows-1);
  	    populated = true;
      }
    } catch (Exception e) {
      Workspace.getDefaultLogger().error("", e);
    }  
  }
  
  /**
   * Returns the column count.
   */
  public int getColumnCount() {
    return TOTAL_COLS;
  }
  
  /**
   * Integer for length and the three flag columns, ArrayList for the copied lists, Column for the
   * last cell, and String for everything else.
   */
  public Class getColumnClass(int col) {
	switch (col) {
	case LENGTH_COL:
	  return Integer.class;
	case KEY_COL:
	  return Integer.class;
	case NOTES_COL:
      return Integer.class;
	case EXTATTR_COL:
	  return Integer.class;	  
	case NOTES_ACTUAL_COL:
	  return ArrayList.class;
	case EXTATTR_ACTUAL_COL:
	  return ArrayList.class;
	case DOC_ACTUAL_COL:
	  return ArrayList.class;
	case ACTUAL_COL:
	  return Column.class;	  
	default:
      return String.class;
	  
    }
  }

  /**
   * This method creates a default object for a cell when a new row is added.
   */
  protected Object getDefaultObject(Class c, int col) {
  	
    if (c == String.class) {
      // The name is built from instanceCount, which is raised until validateName, given row -1 so
      // that every row is checked, accepts it; if the candidate for count 4 is taken, count 5 is
      // tried, and so on.
      if (col == NAME_COL) {
      	String newName = bundle.formatString("Common.Untitled.fmt", new Integer(instanceCount));
      	while (!validateName(newName, -1)) {
          instanceCount++;
          newName = bundle.formatString("Common.Untitled.fmt", new Integer(instanceCount));	
      	}
      	return newName;
      }
      else if (col == SORT_COL || col == ROLE_COL) {
		return bundle.getString("ColumnsTableModel.None.txt");
      }
      else return "";
    }
    else if (c == ArrayList.class) {
      return new ArrayList();  
    }
    // to keep length greater than zero
    else if (col == LENGTH_COL) return new Integer(8);

    return super.getDefaultObject(c, col);
  }	
  
   public boolean isCellEditable(int row, int col) {
    // A column outside 0..TOTAL_COLS-1 throws ArrayIndexOutOfBoundsException.
    return columnIsEditable[col]; 
  }
  
  public String getRowName(int row) {
    // Row labels are one-based: row 0 shows as "1".
    return String.valueOf(row+1);
  }
  
  public String[] getColumnChoices(int col) {
	switch(col) {
		
		case TYPE_COL: 
			return colTypeChoices;
		
		case ROLE_COL:
			return colRoleChoices;
			
		case SORT_COL:
			return colSortChoices;

		case STAT_COL:
			return colStatChoices;
						
		case INFORMAT_COL:
			return colInformatChoices;
			
		case FORMAT_COL:
			return colFormatChoices;

		case NULL_COL:
			return colNullChoices;
			
		default:		
			// An empty array marks a column without fixed choices, and undoableInsertBlankRow then
			// fills it with getDefaultObject.
			return new String[0];	
	}

	  
  }

 	public void insert(Object o) {
 	
 		iCount++;
		// The row is appended at the end; iCount rises for each insert.
		data.add(o);
		// The event reports index data.size()-1, the row just added.
		fireTableRowsInserted(data.size()-1, data.size()-1);
	}

 	public void insertAt(Object o, int i) {
 		
 		iCount++;
		// data.add shifts later rows down by one, so the event reports only index i.
		data.add(i,o);
		fireTableRowsInserted(i, i);
	}

  
 	public void setValueAt(Object value, int row, int col) {
 		
 		// The undo state is reset before the name check, so it is reset even when a rejected name
 		// returns early.
 		undoableSet = true;
 		resetPersistedUndo();

		if (col == NAME_COL) {
		  // A blank or duplicate name is dropped silently and the cell keeps its old value.
		  boolean OK = validateName((String)value,row);
		  if (!OK) return;
		}

	  	super.setValueAt(value, row, col);
	}
 	
 	/**
 	 * overridden super for name validation
 	 */
 	public WAUndoable undoableSetValueAt(Object value, int row, int col) {
 		
 		// An invalid name is still written straight into the row and shown, but no undo record is
 		// made and null is returned; valid edits go to the superclass, which returns the undo
 		// record.
 		ArrayList m = (ArrayList) data.get(row);

		if (col == NAME_COL) {
 		
		  	boolean OK = validateName((String)value,row);
		  	if (!OK) {
		  		// fake it out so that the changes can appear even though what was typed was not
		  		// accurate
		  		// must be set in m, fireTableCellUpdated does a row get!
		  		m.set(col, value);
		  		fireTableCellUpdated(row,col);
		    	return null;
		  	}			
 		}

 		return super.undoableSetValueAt(value, row, col);
 	}
 	/**
 	 * Checks that the name is not blank and not used by another row.
 	 */
 	public boolean validateName(String newName, int row) {
		// Only blank or whitespace names fail the first check; the duplicate check is exact and
		// case-sensitive, so "A " and "A" are treated as different. Row is the index to skip, and
		// -1 skips none.
		if (newName.trim().length() == 0) return false;
	  	ArrayList m = null;
	  	for (int i = 0; i < getRowCount(); i++) {
	  		m = (ArrayList) data.get(i);
	  		String name = (String) m.get(NAME_COL);
	  		if (name.equals(newName) && i != row) {
	  			return false;	
	  		}
	  	}
	  	return true;
 	}
 	
 	  /**
 	   * Inserts a blank row after the given row.
 	   * @param row
 	   */
 	  public WAUndoable undoableInsertBlankRow(int row) {
 	  	
 	    // The new row goes after the given one; when row equals data.size(), it is added at the
 	    // end instead.
 	    if (row < data.size()) row++;
 	    ArrayList memberRow = new ArrayList();
 	    for (int i=0; i < getColumnCount(); i++) {
 	      String []choices = getColumnChoices(i);
 	      if (choices == null || choices.length == 0) {
 	        Object defaultObject = getDefaultObject(getColumnClass(i), i);
 	        memberRow.add(defaultObject);
 	      }
 	      else {
		  	// Choice columns take their first choice, so nullable starts as No and format as None,
		  	// except sort and role, which get the None text from the end of their lists.
		  	if (i != SORT_COL && i != ROLE_COL) memberRow.add(choices[0]);
		  	else memberRow.add(bundle.getString("ColumnsTableModel.None.txt"));
 	      }
 	    }
 	  
 	  	data.add(row, memberRow);
  	  	// The undo record keeps this row object and its position, so it can remove the same row
  	  	// later.
  	  	UndoableInsertRow wau = new UndoableInsertRow(this, memberRow, row);
  	  	instanceCount++;
  	  	fireTableRowsInserted(row, row);
  	  	return wau;
 	  }

	public boolean getRewriteAllFlag() {
		return fRewriteAll;
	}

	public void setColumnIsEditable(int col, boolean val) {
		// The change affects isCellEditable for every row of that column.
		columnIsEditable[col] = val;
	}

	public int getICount() {
		return iCount;
	}
	
  	/**
  	 * Reports true after an IndexModelUndoableDelete undo until resetUndo clears it.
  	 */
  	public boolean justUndid() {
    	return undoFlag;
  	}
  
	public void resetUndo() {
		undoFlag = false;
	}

  	/**
  	 * Undo record for a deleted row; it keeps the row list and its former index. Undo puts the row
  	 * back at that index, fires insert and update events and sets undoFlag; redo removes it again.
  	 */
  	class IndexModelUndoableDelete extends WAUndoable {

    	ArrayList row = null;

    	int i=0;
        
    	public IndexModelUndoableDelete(ArrayList delRow, int index) {
      		row = delRow;
      		i = index;
      		
		}

		public void undo() {

		  	super.undo();
		  	undoFlag = true;
		  	// Putting the row back at index i only restores its old spot if the rows before it are
		  	// unchanged since the delete.
		  	data.add(i, row);
		  	fireTableRowsInserted(i,i);
		  	fireTableRowsUpdated(i,i);

		}

    	public void redo() {

      		super.redo();
      		data.remove(i);
      		fireTableRowDeleted(i,row);

    	}
  	}
  	
  	/**
  	 * Scans the rows in order and compares each ACTUAL_COL cell with equals, returning the first
  	 * match or -1 when no row holds the column.
  	 */
  	public int findColumnsRow(Column oColumn) {
	  	int nRows = this.getRowCount();
	  	for(int iRow=0; iRow<nRows; iRow++)
	  	{
	  		if(oColumn.equals(this.getValueAt(iRow, ACTUAL_COL)))
	  		{
	  			return iRow;
	  		}
	  	}
	  	return -1;
  	}

}
