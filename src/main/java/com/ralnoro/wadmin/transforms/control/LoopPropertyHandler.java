package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.fork.ForkPropertyHandler;

import java.rmi.RemoteException;

/**
 * Property handler of a loop step: it links each parameter option to the source column that
 * drives it, the same way the fork step's handler does.
 */
public class LoopPropertyHandler extends ForkPropertyHandler
{
	/**
	 * Passes every argument to ForkPropertyHandler unchanged and adds no behavior.
	 */
	public LoopPropertyHandler(Root oMD, String sSet, boolean bUseSet) throws MdException, RemoteException
	{
		super(oMD, sSet, bUseSet);
	}
}
