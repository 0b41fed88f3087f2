package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

/**
 * The settings of a Column attribute: which tables its columns come from, whether SQL syntax is
 * emitted, which column types are allowed and how many columns may be chosen.
 */
public class EntityColumnHandler extends EntityAttributeHandler
{
	public EntityColumnHandler(MdFactory factory, AttributeDescriptorInterface ad)
		throws MdException, RemoteException
	{
		super(factory, ad);
	}

	/** 0: the columns of the sources, 1: of the targets. */
	public int getSelectTable() throws MdException, RemoteException
	{
		// A stored 1.7 reads as 1, since getInt cuts fractions; values other than 0 and 1 are
		// passed on unchecked.
		return getInt("SelectTable", 0); //$NON-NLS-1$
	}

	/** 1 when the columns are emitted in SQL syntax, else 0. */
	public int getEmitSQL() throws MdException, RemoteException
	{
		// Given as 0 or 1 rather than a boolean, like the coded ints beside it; a missing setting
		// gives 0.
		return getBoolean("EmitSQL", false) ? 1 : 0; //$NON-NLS-1$
	}

	/** 0: all columns, 1: numeric columns, 2: character columns. */
	public int getColumnType() throws MdException, RemoteException
	{
		return getInt("ColumnType", 0); //$NON-NLS-1$
	}

	/** 1 when the number of columns is limited to the minimum and maximum, else 0. */
	public int getLimitColumns() throws MdException, RemoteException
	{
		return getBoolean("LimitColumns", false) ? 1 : 0; //$NON-NLS-1$
	}

	public int getMinimumColumns() throws MdException, RemoteException
	{
		return getInt("MinimumColumns", 0); //$NON-NLS-1$
	}

	/** Integer.MAX_VALUE when no maximum is set. */
	public int getMaximumColumns() throws MdException, RemoteException
	{
		// With the minimum of 0, an unset maximum lets any number of columns be chosen.
		return getInt("MaximumColumns", Integer.MAX_VALUE); //$NON-NLS-1$
	}
}
