package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMapping;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMappingsContainer;
import com.ralnoro.wadmin.visuals.common.SourceColumnsTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * The EDMFlow table mappings panel is a table-to-table mappings panel.
 */

public class EDMFlowTableMappingsPanel extends WsTableMappingsPanel
{
   private EDMFlowTargetColumnsTableModel m_mdlTargetColumns;
   private SourceColumnsTableModel m_mdlSourceColumns;
   private IEDMFlowMappingsContainer m_container;
   
   /**
    * EDMFlowTableMappingsPanel constructor
    * @param tblSource WsTable for panel
    * @param tblTarget WsTable for panel
    * @param container IEDMFlowMappingsContainer for panel data
    */
   public EDMFlowTableMappingsPanel( WsTable tblSource, 
                                     WsTable tblTarget, 
                                     IEDMFlowMappingsContainer container )
   {
      super( tblSource, tblTarget );
      
      m_container = container;
   }

   /**
    * Assigns a WsTable as a source table
    * @param tblSource WsTable to associate with source
    */   
   public void setSourceTable( WsTable tblSource ) 
   {
      super.setSourceTable( tblSource );
      
      // This cast requires the source table's model to be a SourceColumnsTableModel.
      m_mdlSourceColumns = (SourceColumnsTableModel)tblSource.getModel();
   }
   
   /**
    * Assigns a WsTable as a target table
    * @param tblTarget WsTable to associate with target
    */   
   public void setTargetTable( WsTable tblTarget ) 
   {
      super.setTargetTable( tblTarget );
      
      // This cast requires the target table's model to be an EDMFlowTargetColumnsTableModel.
      m_mdlTargetColumns = (EDMFlowTargetColumnsTableModel)tblTarget.getModel();
   }

   /**
    * Generates mappings from list of pairings
    * @param lPairings List of WsMappings from which to create IEDMFlowMappings
    */   
	protected void onCreateMappings(List lPairings)
		{
			// The drag flag is cleared before the empty-list return, so an empty drop still ends
			// the drag.
			m_bDragging = false;
	
			if (lPairings.isEmpty()) {
				return;
			}
	
			// Dragging from source to target
	
			if (m_bDragFromSourceToTarget) {
				int iTarget;
	
				IEDMFlowColumn[] aTargets;
	
				IColumn[] aSources;
	
				IEDMFlowMapping mapping;
	
				WsMapping pairing;

				// Only one target column allowed
				iTarget = ((WsMapping)lPairings.get(0)).getTarget();
				mapping = m_mdlTargetColumns.getMapping(iTarget);
				aTargets = new IEDMFlowColumn[]{
					m_mdlTargetColumns.getTargetColumn(iTarget)
					};
	
				// Create proposed arrays
				aSources = createProposedSourceColumns(mapping, lPairings);
	
				// Check to see if new mapping would be allowed
				if (!m_container.isEDMFlowMappingAllowed(aSources, aTargets)) {
					MessageUtil
						.displayMessage(m_container.getReasonMappingIsNotAllowed(
								aSources, aTargets), JOptionPane.ERROR_MESSAGE);
				} else {
					// Mapping allowed - now create the mapping
					if (mapping == null) {
						m_container.addMapping(aSources, aTargets);
					}
					// Add all the source columns to the existing mapping
					else {
						// All added sources form a single undo step, and finally closes the group
						// even on failure.
						m_container.getModel().startCompoundUndoable();
	
						try {
	
							for (int iPairing = 0; iPairing < lPairings.size(); iPairing++) {
								pairing = (WsMapping)lPairings.get(iPairing);
	
								mapping.addSource(m_mdlSourceColumns.getSourceColumn(pairing
									.getSource()));
							}
						} finally {
							m_container.getModel().endCompoundUndoable();
						}
	
					}
				}
			}
			// Dragging from target to source
			else {
				IEDMFlowColumn[] aTargets = new IEDMFlowColumn[1];
	
				// Check all mappings for legality, if one is not allowed, none
				// will be created
				int iPairing;
	
				WsMapping pairing;
	
				// Every pairing is checked before any change is made, so a single rejected pairing
				// stops them all.
				for (iPairing = 0; iPairing < lPairings.size(); iPairing++) {
					pairing = (WsMapping)lPairings.get(iPairing);
	
					int iTargetColumn = pairing.getTarget();
					aTargets[0] = m_mdlTargetColumns.getTargetColumn(iTargetColumn);
					// Each pairing is checked on its own against its target's current mapping.
					// Checks made earlier in the loop do not change the model.
					IEDMFlowMapping mapping = m_mdlTargetColumns.getMapping(iTargetColumn);
	
					// Create proposed arrays
					IColumn[] aSources = createProposedSourceColumns(mapping, pairing);
	
					// Check to see if the new mapping would be allowed
					if (!m_container.isEDMFlowMappingAllowed(aSources, aTargets)) {
						MessageUtil.displayMessage(m_container
							.getReasonMappingIsNotAllowed(aSources, aTargets),
							JOptionPane.ERROR_MESSAGE);
	
						return;
					}
				}
	
				// Mappings allowed - now create the mappings
				m_container.getModel().startCompoundUndoable();
	
				try {
					int iTarget;
					IColumn[] aSources = new IColumn[1];
	
					for (iPairing = 0; iPairing < lPairings.size(); iPairing++) {
						pairing = (WsMapping)lPairings.get(iPairing);
	
						iTarget = pairing.getTarget();
						aTargets[0] = m_mdlTargetColumns.getTargetColumn(iTarget);
						// A pairing whose target has no mapping gets a new one-source, one-target
						// mapping. Otherwise its source is added to the existing mapping.
						IEDMFlowMapping mapping = m_mdlTargetColumns.getMapping(iTarget);
	
						if (mapping == null) {
							aSources[0] = m_mdlSourceColumns.getSourceColumn(pairing
								.getSource());
							m_container.addMapping(aSources, aTargets);
						} else {
							mapping.addSource(m_mdlSourceColumns.getSourceColumn(pairing
								.getSource()));
						}
					}
				} finally {
					m_container.getModel().endCompoundUndoable();
				}
			}
		}
	
	   /**
	    * Creates array of source column pairings
	    * @param mapping IEDMFlowMapping with which to associate source columns
	    * @param lPairings List of WsMappings from which to create source columns
	    * @return IColumn[] source columns created
	    */
	private IColumn[] createProposedSourceColumns( IEDMFlowMapping mapping, 
								   		           List lPairings )
	{                  
   	IColumn[] aSources;
   	int       iSource;
	    
      if ( mapping != null )
      {
         int nSources = mapping.getSourceCount();
         
         // Existing sources come first and dropped ones follow. For example, 2 existing sources
         // and 3 pairings give an array of 5, with the new columns at indexes 2 to 4.
         aSources = new IColumn[ nSources + lPairings.size() ];
         System.arraycopy( mapping.getSources(), 0, aSources, 0, nSources );
      
         iSource = nSources;
      }
      else
      {
         // With no existing mapping, the array holds only the dropped sources.
         aSources = new IColumn[ lPairings.size() ];
         iSource = 0;
      }
   
   	WsMapping pairing;
   	
   	for( int iPairing = 0 ; iPairing < lPairings.size() ; iPairing++ )
   	{
   		pairing = (WsMapping)lPairings.get( iPairing );
   		
         aSources[ iSource++ ] = m_mdlSourceColumns.getSourceColumn( 
                                                        pairing.getSource() );
   	}
   	
      return aSources;
   }

   /**
    * Creates array of source column pairings
    * @param mapping IEDMFlowMapping with which to associate source columns
    * @param pairing WsMapping from which to create source columns
    * @return IColumn[] source columns created
    */
   private IColumn[] createProposedSourceColumns( IEDMFlowMapping mapping, 
											      WsMapping pairing )
   {
	  IColumn source;
      IColumn[] aSources;
      
      source = m_mdlSourceColumns.getSourceColumn( pairing.getSource() );
      if ( mapping == null )
      {
         return new IColumn[]{ source };
      }
      else
      {
         int nSources = mapping.getSourceCount();
         // For example, a mapping with 2 sources gives an array of 3, with the new source at index
         // 2.
         aSources = new IColumn[ nSources + 1 ];
         System.arraycopy( mapping.getSources(), 0, aSources, 0, nSources );
         aSources[ nSources ] = source;
         
         return aSources;
      }
   }
}
