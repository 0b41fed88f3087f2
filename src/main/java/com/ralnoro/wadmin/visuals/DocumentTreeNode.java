package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.model.tree.TempLogicalObjectNode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Tree node for a document; adds a "view data" popup action that opens the document's URI in an
 * external program.
 */
public class DocumentTreeNode extends TempLogicalObjectNode
{

	private static WAdminResource
		bundle = WAdminResource.getBundle(DocumentTreeNode.class);

	private static final String WIN_ID = "Windows";
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

	private static final String UNIX_PATH = "netscape";
	private static final String UNIX_FLAG = "-remote openURL";

	//## ACTION REGISTRATION ##//
	private WsAbstractAction m_actViewData;

	public DocumentTreeNode(CMetadata oMetadata)
	{
		super(oMetadata);

		//## ACTION REGISTRATION ##//
		m_actViewData = createViewDataAction();

	}

	/**
	 *	This method is overridden to add the action to the popup menu.
	 */
	public JPopupMenu getPopupMenu(WAdminResource bundle)
	{
		//## GET THE POPUP MENU FROM THE PARENT CLASS AND ADD THE ACTION TO IT ##//
		JPopupMenu menuPopup = super.getPopupMenu(bundle);

		// The action is appended after the parent's items, so it is the last entry in the menu.
		menuPopup.add(new JMenuItem(m_actViewData));

		return menuPopup;
	}

	/**
	 *	This method is overriden to update the enabled state of the actions.
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);

		// Keeps the view-data action's state in step with the inherited actions.
		m_actViewData.setActive(bActive);
	}

	/*## OVERRIDABLE ACTION IMPLEMENTATIONS ##*/

	public void onViewData()
	{
		try
		{
			//## VIEW DATA ##//
			MdFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

			MdObjectStore oStore = oFactory.createObjectStore();

			// The finally disposes the store whether loading succeeds or fails; a RemoteException
			// still reaches the outer catch after disposal.
			try
			{
				Document mdoDocument =
					(Document) oFactory.createComplexMetadataObject(oStore, getMetadata());

				//## RETRIEVE ALL METADATA ##//
				Workspace
					.getMdFactory()
					.getOMIUtil()
					.getMetadataAllDepths(
						mdoDocument,
						null,
						null,
						"",
						264);

				//## DISPLAY THE URI ##//
				displayURL(mdoDocument.getURI());
			}
			catch (MdException oException)
			{
				//## DISPLAY MESSAGE AND ABORT ##//
				MessageUtil.displayMetadataExceptionMessage(oException, "Accessing");
				// Returning here still runs the finally, so the store is disposed on this path
				// too.
				return;
			}
			finally
			{
				//## DISPOSE THE OBJECT STORE ##//
				oStore.dispose();
			}

		}
		catch (RemoteException oException)
		{
			//## HANDLE REMOTE EXCEPTION ##//
			Workspace.handleRemoteException(oException);
		}

	}

	/*## INTERACTIVE ACTION FACTORY ##*/

	protected WsAbstractAction createViewDataAction()
	{
		// Subclasses can override this to supply a different view-data action.
		return new cViewDataAction();
	}

	/**
	 * Displays a file in the system browser.
	 */
	public static void displayURL(String url)
	{
		boolean windows = isWindowsPlatform();
		// A null URI becomes the text "null" here rather than causing an exception.
		String target = String.valueOf(url);
		String[] runTimeCommand = null;
		if (windows)
		{
			runTimeCommand = new String[] { WIN_PATH, WIN_FLAG, target };
		}
		else
		{
			// The flag string is split on its space, so "-remote" and "openURL" are passed as
			// separate arguments; the URL is wrapped as openURL(target) in the last argument.
			String[] unixFlags = UNIX_FLAG.split(" ");
			runTimeCommand = new String[] {
				UNIX_PATH,
				unixFlags[0],
				unixFlags[1] + "(" + target + ")" };
		}

		try
		{
			// A launch failure such as a missing program is shown in a dialog, not thrown to the
			// caller.
			Runtime.getRuntime().exec(runTimeCommand);
		}
		catch (IOException e)
		{
			MessageUtil.displayMessage(
				e.getMessage(),
				bundle.getString("Tree.ViewDocument.FileError.title.txt"),
				JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION);
		}
	}

	/**
	 * Checks if the OS is a Windows type.
	 */
	public static boolean isWindowsPlatform()
	{
		String os = System.getProperty("os.name");
		// os.name can be absent; any name starting with "Windows" counts as Windows.
		if (os != null && os.startsWith(WIN_ID))
			return true;

		return false;
	}

	/*## INTERACTIVE ACTION IMPLEMENTATION INNER CLASSES ##*/

	private class cViewDataAction extends WsAbstractAction
	{
		public cViewDataAction()
		{
			super(bundle, "Tree.PopupMenu.ViewData");

			//## SPECIFY THE MENU SUPPORT ID FOR USER DEFINED MENU SUPPORT ##//
			setMenuSupportId("viewdata");
			
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			onViewData();
		}
	}
}
