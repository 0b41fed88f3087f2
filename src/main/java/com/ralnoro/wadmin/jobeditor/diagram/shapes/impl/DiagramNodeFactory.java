package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.IDataNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.WorkTableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IControlTransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ITransformNodeAdapter;

/**
 * Creates a {@link PFDAbstractNode} from an adapter based on the type of adapter used
 *
 */
public class DiagramNodeFactory {
	
	private static DiagramNodeFactory s_instance;
	
	protected DiagramNodeFactory() {
		
	}
	
	/**
	 * Get singleton instance
	 * @return the singleton instance
	 */
	public static DiagramNodeFactory getInstance() {
		// The instance is created lazily without synchronization, so two threads can each create
		// their own copy.
		if (s_instance == null) {
			s_instance = new DiagramNodeFactory();
		}
		return s_instance;
	}
	
	/**
	 * Create PFDAbstractNode from adapter
	 * @param adapter adapter to create the node for
	 * @return the created node
	 */
	public PFDAbstractNode createNode(IDiagramNodeAdapter adapter) {		
		
		// First check if this adapter wraps around a control transform
		if (adapter instanceof IControlTransformNodeAdapter) {
			return (new ControlTransformNode((IControlTransformNodeAdapter)adapter));
		}
		
		// Next check if this adapter wraps around a data transform
		if (adapter instanceof ITransformNodeAdapter) {
			return (new DataTransformNode((ITransformNodeAdapter)adapter));
		}

		// Next check if this adapter wraps around a work table
		if (adapter instanceof WorkTableAdapter) {
			return (new WorkTableNode((IDataNodeAdapter)adapter));
		}

		// Finally check if this adapter wraps around a general data node
		if (adapter instanceof IDataNodeAdapter) {
			return (new DataNode((IDataNodeAdapter)adapter));
		}
		
		// None of the adapter types above matched
		throw new UnsupportedOperationException("Cannot create a node for this adapter: "+adapter.getObject().getName());
	}
	
}
