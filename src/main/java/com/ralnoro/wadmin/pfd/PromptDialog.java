/*
 * Modal dialog that asks the user to choose between making an output and making an input, shown as
 * two radio buttons in one button group with the output choice selected by default. The inner
 * panel builds and lays out its controls in its own constructor. The dialog's getSelection
 * forwards the panel's answer.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class PromptDialog extends WAStandardDialog
{
  private static WAdminResource bundle = WAdminResource.getBundle(PromptDialog.class);
  protected cPromptPanel m_pnlPrompt;

  /**
   * Both buttons share one ButtonGroup, so selecting one clears the other and the panel's answer
   * always reflects a single choice.
   */
  class cPromptPanel extends WAPanel {
    JRadioButton m_rbMakeOutput;
    JRadioButton m_rbMakeInput;

    ButtonGroup m_groupButtons;
    public cPromptPanel() {
      super();
      layoutWidgets();
    }

    @Override
    protected void layoutWidgets()
    {
      m_rbMakeOutput = new JRadioButton();
      // Selecting output here makes it the answer when the user changes nothing.
      m_rbMakeOutput.setSelected(true);
      m_rbMakeInput = new JRadioButton();

      m_groupButtons = new ButtonGroup();
      m_groupButtons.add(m_rbMakeOutput);
      m_groupButtons.add(m_rbMakeInput);

      m_rbMakeOutput.setText(bundle.getString("PromptDialog.MakeOutput.txt"));
      m_rbMakeInput.setText(bundle.getString("PromptDialog.MakeInput.txt"));

      m_rbMakeOutput.setMnemonic(bundle.getString("PromptDialog.MakeOutput.mnem").charAt(0));
      m_rbMakeInput.setMnemonic(bundle.getString("PromptDialog.MakeInput.mnem").charAt(0));

      m_rbMakeOutput.setToolTipText(bundle.getString("PromptDialog.MakeOutput.ToolTip"));
      m_rbMakeInput.setToolTipText(bundle.getString("PromptDialog.MakeInput.ToolTip"));


      // page layout code goes here.
      setLayout(new GridBagLayout());

      add(m_rbMakeOutput,
          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      add(this.m_rbMakeInput,
          new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }
    @Override
    public boolean doDataExchange(boolean saveToModel) {
      return true;
    }
    // 1 = make output, 2 = make input
    public int getSelection() {
      // Any state other than the output button being selected counts as input, so the result is
      // only ever 1 or 2.
      if (this.m_rbMakeOutput.isSelected())
        return 1;
      else
        return 2;
    }
    /**
     * No checks are made, since any state of the two grouped buttons is a valid answer.
     */
    @Override
    public boolean validateData() {
      return true;
    }

  }

  public PromptDialog()
  {
    super(Workspace.getWorkspace(), bundle.getString("PromptDialog.Title.txt"), true);
    // The panel is fully built by its constructor before setMainPanel receives it.
    m_pnlPrompt = new cPromptPanel();
    this.setMainPanel(m_pnlPrompt);
  }

//-------------------------------------------------------------------------------------------------
public int getSelection()
//-------------------------------------------------------------------------------------------------
  {
    return m_pnlPrompt.getSelection();
  }

}
