package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.fork.ForkPropertyHandler;

import java.rmi.RemoteException;

/**
 * Property handler of the forecasting transform. Its options are kept in three property sets on
 * the classifier map: the forecasting options, the ID options and the forecast variables. An
 * option such as the ID variable links to its source columns through a transformation whose role
 * is the option's name, as the fork step's handler does.
 */
public class HPFPropertyHandler extends ForkPropertyHandler
{
	/**
	 * These names are how the three sets are found on the classifier map, so they must stay equal
	 * to the names the options were stored under.
	 */
	public static final String HPF_PROPERTY_SET_NAME = "HPF_OPTIONS"; //$NON-NLS-1$
	public static final String ID_PROPERTY_SET_NAME = "HPF_ID_OPTIONS"; //$NON-NLS-1$
	public static final String FORECAST_PROPERTY_SET_NAME = "HPF_FORECAST_OPTIONS"; //$NON-NLS-1$

	/**
	 * Names of the options inside the sets. ID_VARIABLE and FORECAST_VARIABLES are also the roles
	 * of the transformations that link those options to their source columns.
	 */
	public static final String ID_VARIABLE_PROPERTY_NAME = "ID_VARIABLE"; //$NON-NLS-1$
	public static final String FORECAST_VARIABLE_PROPERTY_NAME = "FORECAST_VARIABLES"; //$NON-NLS-1$
	public static final String INTERVALFORMAT = "INTERVALFORMAT"; //$NON-NLS-1$
	public static final String LEAD = "LEAD"; //$NON-NLS-1$

	public HPFPropertyHandler(Root oMD, String sSet) throws MdException, RemoteException
	{
		// Passes the set name on to the fork step's handler, which does all the work.
		super(oMD, sSet, true);
	}
}
