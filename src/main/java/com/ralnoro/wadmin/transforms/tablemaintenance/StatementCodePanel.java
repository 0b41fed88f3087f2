package com.ralnoro.wadmin.transforms.tablemaintenance;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableStatement;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;

/**
 * Base class for tabs that contain a {@link CodePane}.
 */
public class StatementCodePanel extends WAPropertyTab
{
  /** The string resources used in this UI. */
  private static final WAdminResource bundle = WAdminResource.getBundle(StatementCodePanel.class);

  /**
   *  The model object to use as the source of the code.
   */
  private IUserWrittenCodeContainer m_container;
  protected StatementCodePane.EditorType m_editorType;
  /**
   *  The code pane used to show the user updatable code.
   */
  private CodePane m_pnlCodePane;

  private TableStatement m_statement;
    
  /**
   * Constructs a new statement code panel with the specified source container.
   *
   * @param container The container to get the code from.
   * @param editorType The type of editor to use.
   */
  public StatementCodePanel(IUserWrittenCodeContainer container,
      StatementCodePane.EditorType editorType)
  {
    m_container = container;
    m_editorType = editorType;
    initialize();
    // The pane is built by initialize() before the source is set, so createCodePane() overrides
    // must not rely on the pane already holding code.
    m_pnlCodePane.setCodeSource(container);
  }

  /**
   * Initializes the main GUI components in this tab.
   */
  protected void initialize()
  {
    // createCodePane() is called from the constructor, so an override runs before subclass fields
    // are assigned; m_container and m_editorType are already set here.
    m_pnlCodePane = createCodePane();
    m_pnlCodePane.setBorder(BorderFactory.createEtchedBorder());

    layoutComponents();
  }

  protected CodePane createCodePane()
  {
    // setStatement() casts the pane back to StatementCodePane, so an override returning another
    // CodePane type makes setStatement() throw ClassCastException.
    return  new StatementCodePane(m_container, m_editorType);
  }

  public String getCode()
  {
    String code = "";
    // The pane is saved first so the returned code includes edits not yet pushed to the source.
    m_pnlCodePane.save();
    try
    {
      // A ServerException is dropped and the empty string is returned, so callers cannot tell a
      // failed read from empty code.
      code = m_pnlCodePane.getCodeSource().getCode();
    }
    catch (ServerException ex)
    {} 
    return code;    
  }
  
  public void saveCode()
  {
    m_pnlCodePane.validateData();
  }
  
  public void saveSettingsAndCleanUp()
  {
    // The superclass cleanup runs before the pane's own cleanup.
    super.saveSettingsAndCleanUp();
    m_pnlCodePane.saveSettingsAndCleanUp();
  }

  /**
   * Lays out the components in the user interface.
   */
  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    // Grid width and height of 0 mean REMAINDER, so the single pane spans the whole grid and takes
    // all extra space.
    add(m_pnlCodePane, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Refreshes the actions when the view is updated.
   */
  public void moveDataToView()
  {
    updateActions();
  }

  /**
   * Tells the code pane that edit mode is on or off.
   */
  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);
    m_pnlCodePane.setEditable(bEditable);
    updateActions();
  }

  private void updateActions()
  {
  }

  /**
   * Validates the data in this tab.
   */
  public boolean validateData()
  {
    return m_pnlCodePane.validateData();
  }

  /**
   * Sets the source for the code pane.
   */
  public void setCodeSource(IUserWrittenCodeContainer source)
  {
    m_pnlCodePane.setCodeSource(source);
    updateActions();
  }

  public void setStatement( TableStatement statement )
  {
    m_statement = statement;
    ((StatementCodePane)m_pnlCodePane).setStatement(statement);
  }
  
  //---------------------------------------------------------------------------

  /**
   *  An action for Pig code; it currently does nothing.
   */
  private class PigAction extends WsAbstractAction
  {
    public PigAction()
    {
      super(bundle, "HadoopCodePanel.Action.Pig", KeyEvent.VK_UNDEFINED);

      setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Transformation"));
    }

    public void actionPerformed(ActionEvent ev)
    {
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Listens for changes to the model.
   */
  private class HadoopModelListener implements IModelListener
  {
    public void modelChanged(ModelEvent ev)
    {
      if (isListeningForChanges() == false)
        return;

      String type = ev.getType();

      // This compares references, so it matches only when the event type is the same interned
      // string constant.
      if (type == "ModelController:UnknownChanges")
        moveDataToView();
      else
      {
        Object objModel = ev.getModelObject();
      }
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Derivatives can override this to catch model changes.
   * @param ev the {@link ModelEvent} of the change
   */
  protected void handleModelChanged(ModelEvent ev)
  {
    String sType = ev.getType();
  }

  //---------------------------------------------------------------------------

  private void handleApplyPressed()
  {
  }

  //---------------------------------------------------------------------------

  private void handleUserWrittenSourceCodeChanged()
  {
  }
}
