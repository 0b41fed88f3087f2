package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * What a selected diagram object can do: the fCan methods tell which menu actions apply to it,
 * the others carry the actions out.
 */
public interface WAPFDPrimitiveInterface
{
	/**
	 * Each fCan method tells whether the matching menu action applies, so check it before calling
	 * that action.
	 */
	public boolean fCanDelete() throws MdException, RemoteException, PFDException;

	public boolean fCanViewData() throws MdException, RemoteException, PFDException;

	public boolean fCanViewFile() throws MdException, RemoteException, PFDException;

	public boolean fCanShowImpact() throws MdException, RemoteException, PFDException;

	public boolean fCanShowReverseImpact() throws MdException, RemoteException, PFDException;

	public boolean fCanShowProperties() throws MdException, RemoteException, PFDException;

	public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException;

	public boolean fCanViewStepCode() throws MdException, RemoteException, PFDException;

	public boolean fCanViewJob() throws MdException, RemoteException, PFDException;

	public boolean fCanAddInputTemplate();

	public boolean fCanAddOutputTemplate();

	public void viewData();

	public void viewFile();

	/** @param bForward true for impact analysis, false for reverse impact analysis */
	public void showImpactAnalysis(boolean bForward);

	/**
	 * Changed metadata objects are added to affectedObjects, a list the caller supplies and reads
	 * afterwards.
	 */
	public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException;
}
