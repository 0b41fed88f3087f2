package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The clipboard contents of a diagram copy: a serializer holding the copied objects.
 */
public class PFDCopyPaste implements Transferable
{
	/** Flavor of copied diagram objects, handed on within this program as they are */
	public static final DataFlavor PFDFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + PFDCopyPasteSerializer.class.getName(), "Process Flow Diagram Objects"); //$NON-NLS-1$ //$NON-NLS-2$

	private PFDCopyPasteSerializer m_serializer;

	/**
	 * The same serializer is handed out on every read, so one copy can be pasted many times.
	 */
	public PFDCopyPaste(PFDCopyPasteSerializer serializer)
	{
		m_serializer = serializer;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { PFDFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return PFDFlavor.equals(flavor);
	}

	/**
	 * The flavor is checked first, so a caller asking for any other flavor gets an exception, not
	 * the serializer.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return m_serializer;
	}
}
