package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

/**
 ** The target columns of a mining results transformation: the targets are
 ** the first required input table of each mining result that a classifier
 ** map of the step names as a source specification, and their rows are
 ** mapped by that classifier map's feature maps.
 **/
public class MiningResultsTargetColumnsTableModel extends TransformationTargetColumnsTableModel
{
	public void moveDataToModel()
		throws MdException, RemoteException
	{
		// When tables were given, or there is no step to read from, loading is left entirely to
		// the superclass.
		if (m_bTableProvided || m_oTS == null)
		{
			super.moveDataToModel();
			return;
		}

		m_lDataTables.clear();
		AssociationList alFMs = new AssociationList("FeatureMaps");  //$NON-NLS-1$
		AssociationList alCMs = m_oTS.getTransformations();
		for (int iCM = 0; iCM < alCMs.size(); iCM++)
		{
			ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
			alFMs.addAll(oCM.getFeatureMaps(false));
			AssociationList alSpecs = oCM.getSourceSpecifications(false);
			for (int iSpec = 0; iSpec < alSpecs.size(); iSpec++)
			{
				Root oRoot = (Root)alSpecs.get(iSpec);
				if (oRoot instanceof MiningResult)
				{
					// Only the first input of each mining result becomes a target. A table reached
					// through several results is listed once.
					AssociationList alInputs = oRoot.getTransformationSources();
					if (!alInputs.isEmpty() && !m_lDataTables.contains(alInputs.get(0)))
						m_lDataTables.add(alInputs.get(0));
				}
			}
		}

		// show just these tables, mapped by the collected feature maps
		setFeatureMapsList(alFMs);
		// The flag is raised only for the superclass call and lowered in finally. The next load
		// then collects the tables again, even if this one throws.
		m_bTableProvided = true;
		try
		{
			super.moveDataToModel();
		}
		finally
		{
			m_bTableProvided = false;
		}
	}
}
