/*
 * Checks whether a set of objects may be moved into the folder chosen in a remote file selector.
 * After the base validation accepts the selection, it finds the target path, either from the first
 * selected node or from the typed name, looks that path up through the information service, and
 * converts the result into a logical folder. Each object is then asked, via checkMoveAllowed,
 * whether it may move there; the first refusal turns the result invalid, sets a two-line message
 * list and keeps the dialog open. Lookup and conversion errors are shown to the user and the info
 * is returned as it stood.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MoveDisallowedCause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileModel2Interface;
import com.ralnoro.swing.visuals.remotefileselector2.BaseRemoteFileSelectorPanel;
import com.ralnoro.swing.visuals.remotefileselector2.FileSelectionInfo;
import com.ralnoro.swing.visuals.remotefileselector2.FileSelectionValidationInfo;
import com.ralnoro.swing.visuals.remotefileselector2.FileSelectionValidator;
import com.ralnoro.swing.visuals.remotefileselector2.RemoteFileVisualsUtil;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates a folder to make sure the given objects can be moved into it.
 */
public class FolderValidator extends FileSelectionValidator
{
        private static WAdminResource bundle = WAdminResource.getBundle(FolderValidator.class);
  /**
   * Objects to be moved, held from construction and converted to logical objects on every validate
   * call.
   */
  private SimpleObject[] aSimpleObjects;

  public FolderValidator(SimpleObject[] aObjects)
  {
    aSimpleObjects = aObjects;
  }

  public FileSelectionValidationInfo validate(FileSelectionInfo selectionInfo) {
    // Validate the input first.
    FileSelectionValidationInfo info = super.validate(selectionInfo);

        try {
            // 1 = valid
            if (info.getValidationResult() == 1) {
               // The first selected node wins; with no selection, the path is built from the text
               // in the name field.
               String path; 
               List selections = selectionInfo.getSelections();
               if((selections != null) && (selections.size() > 0)) {
                  RemoteFileMetadataInterface node = 
                    (RemoteFileMetadataInterface)selections.get(0);
                  path = node.getLocation().toString(); 
               } else {
                  BaseRemoteFileSelectorPanel rfsPanel = selectionInfo.getPanel();
                  RemoteFileModel2Interface rfsModel =
                     (RemoteFileModel2Interface)selectionInfo.getPanel().getModel();
                  path = RemoteFileVisualsUtil.getFileLocationInformation(
                     selectionInfo.getNameFieldText(), null, rfsPanel, rfsModel);
               }
               PathUrl pathUrl = null;
               // A null path leaves pathUrl, and so the target and folder, null, and the base
               // result is returned unchanged.
               if(null != path)
                  pathUrl = new PathUrl(path);
               
               // turn pathURL into a real OM object
               Root targetTree = null;
               if(null != pathUrl) {
                  MetadataInterface metadataObject = 
                     Workspace.getWorkspace().getInformationService().getObjectByPath(
                        Workspace.getWorkspace().getUserContext(), pathUrl);
                  // The repository entity of the looked-up object is cast to Root so it can be
                  // converted.
                  targetTree = (Root) metadataObject.getRepositoryEntity();
               } 

               // convert OM tree into a logical object
               LogicalObjectInterface targetFolder = null;
               if(null != targetTree)
                  targetFolder = 
                    ObjectConverter.getInstance().convertToLogicalObject(targetTree);
                  
               // The move check runs only when the path resolved to a logical object, which is
               // then cast to FolderInterface.
               if (null != targetFolder)
               { // Check with logical model to see if in/out are allowed
                 LogicalObjectInterface[] aLogicalObjects =  ObjectConverter.getInstance().convertToLogicalObjects(aSimpleObjects);
         
                 int iNumberOfInvalidObjects = 0;
                         List lInvalidObjectNames = new ArrayList();
                 List lMoveDisallowedObjects = new ArrayList();
         
                 for (int iSelectedObject = 0; iSelectedObject <  aLogicalObjects.length; iSelectedObject++)
                 {
                    LogicalObjectInterface oLogical = aLogicalObjects[iSelectedObject];

                    // A null cause means the move is allowed; any non-null cause marks the object
                    // invalid.
                    MoveDisallowedCause mdc = 
                      ((LogicalObject)oLogical).checkMoveAllowed((FolderInterface)targetFolder);
                    if(mdc != null) {
                       iNumberOfInvalidObjects++;
                       lInvalidObjectNames.add(oLogical.getName());
                       lMoveDisallowedObjects.add(mdc);

                       break; // only the first invalid object is reported

                      }
                 }
                 
                 // At most one object is recorded, so this block reports only the first refusal.
                 if (iNumberOfInvalidObjects > 0)
                 {
                     List msgList = new ArrayList();

                    // The first message names the target folder and the refused object; the second
                    // is the refusal cause as text.
                    String sTemp = bundle.formatString("FolderValidator.InvalidFolderForObject.fmt",
                                                       targetFolder.getName(), lInvalidObjectNames.get(0));
                    msgList.add(sTemp);
                    MoveDisallowedCause mdc = (MoveDisallowedCause)lMoveDisallowedObjects.get(0);
                    msgList.add(mdc.toString());
                    
                    // 2 = invalid, 1 = message list
                    info.setValidationResult(2);
                    info.setMessagesType(1);
                    info.setMessages(msgList);
                    // The dialog stays open so that the user can pick another folder.
                    info.setCloseDialog(false);
                 }
               }
            }
        } catch (RemoteException ex) {
            // Each exception type is reported through its own workspace helper, and info is
            // returned with whatever result it held before the failure.
            Workspace.handleRemoteException(ex);
          } catch (ServiceException ex) {
              MessageUtil.displayServiceExceptionMessage(ex);
            } catch (LogicalTypeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), "Accessing");
              } catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }

    return info;
    }
}
