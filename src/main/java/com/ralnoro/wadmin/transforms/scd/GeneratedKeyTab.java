/*
 * Property tab that edits a slowly changing dimension transform's generated-key settings: the key
 * column taken from the first target table, the retained-key and unique-key flags, and the
 * expressions that give key values for new and changed records. moveDataToView copies model state
 * into the widgets while change listening is off. User edits flow back to the model through the
 * combo box action, the two toggle actions, the expression browse dialogs, and focus loss or Enter
 * on the text fields. A model listener registered at construction pushes later model changes into
 * the widgets and re-runs updateActions, which derives the enabled states from the editable flag,
 * the combo selection and the retained-key checkbox. validateData checks the same dependencies,
 * and saveSettingsAndCleanUp detaches the listeners added during construction.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GeneratedKeyTab extends WAPropertyTab
{
    /**
     * Shared resource bundle for labels, tooltips, messages and action keys. It is declared before
     * NONE because static initialisers run in textual order and NONE reads from it.
     */
    private static WAdminResource   bundle = WAdminResource.getBundle( GeneratedKeyTab.class );

    private WATextArea              m_Description;
    /**
     * Holds the NONE string as its first entry, followed by one ColumnItem per target column;
     * hasGeneratedKey tests the type of the selected entry.
     */
    private WAComboBox              m_cbKeyColumn;
    private JLabel                  m_lKeyColumn;
    private JButton                 m_btnMaxKey;
    /**
     * Its selected state decides whether the unique-key box is usable and whether the
     * changed-record expression is used and required.
     */
    private JCheckBox               m_cbRetainedKey;
    private JCheckBox               m_cbRKUnique;
    private JPanel                  m_expressionPanel;
    private JLabel                  m_newRecordLabel;
    private WATextField             m_newRecordTextField;
    private JButton                 m_newRecordButton;
    private JLabel                  m_chgRecordLabel;
    private WATextField             m_changedRecordTextField;
    private JButton                 m_changedRecordButton;

    private WsAbstractAction        m_actSelectColumn;
    private WsAbstractAction        m_actMaxKey;
    private WsAbstractToggleAction  m_actRetainedKey;
    private WsAbstractToggleAction  m_actUniqueKey;
    private WsAbstractAction        m_actNewRecord;
    private WsAbstractAction        m_actChangedRecord;

    /**
     * The transform being edited. It must be set before initialize runs, because createListeners
     * registers on its model.
     */
    private ISCDType2TransformModel     m_model;
    /**
     * True when the view was loaded with no key column. The first real column picked after that
     * seeds both expression fields with a default and clears the flag, so the seeding happens at
     * most once per load.
     */
    private boolean                     m_hasNoneSelected;

    /**
     * Kept in a field so saveSettingsAndCleanUp can remove the same instance that was registered.
     */
    private IModelListener              m_modelListener;
    /**
     * One focus listener and one action listener serve both expression fields; each one tells the
     * fields apart by the event's component or source.
     */
    private FocusListener               m_focusListener;
    private ActionListener              m_actionListener;

    /**
     * Display text for the "no key column" entry. It is a String rather than a ColumnItem, so
     * selecting it makes hasGeneratedKey return false.
     */
    private static final String     NONE = bundle.getString( "GeneratedKeyTab.None.txt" );

    //====================================================================
    // User-Defined Functions
    //====================================================================
    public GeneratedKeyTab( ISCDType2TransformModel model )
    {
        // Assigned before initialize, since createListeners reads m_model to register the model
        // listener.
        m_model = model;

        initialize();

        setName( bundle.getString( "GeneratedKeyTab.Name.txt" ) );
        setHelpProduct( "wdb" );
        setHelpTopic( "generated_key_tab" );
    }

    protected void initialize()
    {
        // Order matters. Actions come first because the button, checkboxes and combo box wrap
        // them. Listeners come before the expression panel because the text fields attach
        // m_focusListener and m_actionListener, which would otherwise still be null and attach
        // nothing. Layout runs last, once every component exists.
        createActions();
        createListeners();
        createButtons();
        createGenerateKeyColumn();
        createExpressionPanel();
        layoutComponents();
    }

    //------------------------------------------
    // createButtons
    //------------------------------------------
    protected void createButtons()
    {
        // Built from m_actMaxKey, which updateActions enables whenever a key column is selected.
        m_btnMaxKey = WsUIUtilities.createTextButton( m_actMaxKey );
    }

    //------------------------------------------
    // createGenerateKeyColumn
    //------------------------------------------
    protected void createGenerateKeyColumn()
    {
        // create the description at the top 
        m_Description = new WATextArea();
        m_Description.setBehavior( 1 );
        m_Description.setText( bundle.getString( "GeneratedKeyTab.Desc.txt" ) );
        m_Description.setAutosize( true );

        // Create the combo box for the key column selection
        m_cbKeyColumn = new WAComboBox();
        m_cbKeyColumn.setToolTipText( bundle.getString( "GeneratedKeyTab.ColumnKey.Tooltip.txt" ) );
 
        m_lKeyColumn = new JLabel( bundle.getString( "GeneratedKeyTab.ColumnKey.txt" ) );
        m_lKeyColumn.setDisplayedMnemonic( bundle.getString( "GeneratedKeyTab.ColumnKey.mnem" ).charAt( 0 ) );
        m_lKeyColumn.setLabelFor( m_cbKeyColumn );

        // Selection changes reach cComboBoxAction, which ignores them while listening for changes
        // is off. As a result, filling the combo in moveDataToView does not write back to the
        // model.
        m_cbKeyColumn.addActionListener( m_actSelectColumn );

        // Create the Retained Key Box
        m_cbRetainedKey = WsUIUtilities.createCheckBox( m_actRetainedKey );

        // Create the Unique Key Box
        m_cbRKUnique = WsUIUtilities.createCheckBox( m_actUniqueKey );
    }

    //------------------------------------------
    // createExpressionPanel    
    //------------------------------------------
    protected void createExpressionPanel()
    {
        // Each row is a three-column grid: a label, a text field that takes all extra width
        // (weightx 1.0), and a browse button that opens the expression builder.
        m_expressionPanel = new JPanel( new GridBagLayout() );
        
        // new record TextField & button
        m_newRecordTextField = new WATextField();
        m_newRecordLabel = WsUIUtilities.createLabelForComponent( m_newRecordTextField, bundle.getString( "GeneratedKeyTab.NewRecord.txt" ) );
        m_newRecordTextField.setToolTipText( bundle.getString( "GeneratedKeyTab.NewRecord.Tooltip.txt" ) );
        // Text reaches the model only when the field loses focus or fires an action on Enter;
        // typing alone does not change the model.
        m_newRecordTextField.addFocusListener( m_focusListener );
        m_newRecordTextField.addActionListener( m_actionListener );

        m_newRecordButton = WsUIUtilities.createBrowseButton();
        m_newRecordButton.setAction( m_actNewRecord );
        // The tooltip is set after setAction because installing a Swing action reconfigures the
        // button's tooltip from the action.
        m_newRecordButton.setToolTipText( bundle.getString( "GeneratedKeyTab.NewRecordExpression.Tooltip.txt" ) );

        // changed record TextField & button
        m_changedRecordTextField = new WATextField();
        m_chgRecordLabel = WsUIUtilities.createLabelForComponent( m_changedRecordTextField, bundle.getString( "GeneratedKeyTab.ChangeRecord.txt" ) );
        m_changedRecordTextField.setToolTipText( bundle.getString( "GeneratedKeyTab.NewRecord.Tooltip.txt" ) );
        m_changedRecordTextField.addFocusListener( m_focusListener );
        m_changedRecordTextField.addActionListener( m_actionListener );

        m_changedRecordButton = WsUIUtilities.createBrowseButton();
        m_changedRecordButton.setAction( m_actChangedRecord );
        m_changedRecordButton.setToolTipText( bundle.getString( "GeneratedKeyTab.ChangedRecordExpression.Tooltip.txt" ) );
        
        m_expressionPanel.add( m_newRecordLabel,         new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        m_expressionPanel.add( m_newRecordTextField,     new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, 
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        m_expressionPanel.add( m_newRecordButton,        new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 0 ), 0, 0 ) );
        
        m_expressionPanel.add( m_chgRecordLabel,         new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        m_expressionPanel.add( m_changedRecordTextField, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, 
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) ); 
        m_expressionPanel.add( m_changedRecordButton,    new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    }

    //------------------------------------------
    // createActions
    //------------------------------------------
    protected void createActions()
    {
        // Each create...Action factory is called once here, and subclasses can override them to
        // supply other actions.
        m_actSelectColumn   = createComboBoxAction();
        m_actMaxKey         = createMaxKeyAction();
        m_actRetainedKey    = createRetainedKeyAction();
        m_actUniqueKey      = createUniqueKeyAction();
        m_actNewRecord      = createNewRecordAction();
        m_actChangedRecord  = createChangedRecordAction();
    }

    //------------------------------------------
    // createListeners
    //------------------------------------------
    protected void createListeners()
    {
        m_modelListener = createModelListener();
        // The listener goes on the transform's owning model, not on the transform, so
        // ModelListener filters events by type and, where needed, by the object they concern.
        m_model.getModel().addModelListener( m_modelListener );

        m_focusListener = new TextFieldFocusListener();
        m_actionListener = new TextFieldActionListener();
    }

    protected IModelListener createModelListener()
    {
        // Subclasses can override this to replace the listener. The result is stored and later
        // removed in saveSettingsAndCleanUp.
        return new ModelListener();
    }

    //------------------------------------------
    // layoutComponents
    //------------------------------------------
    protected void layoutComponents()
    {
        // Rows from top to bottom: 0 the description across three columns, 1 the key column label
        // and combo, 2 the retained-key, max key and unique-key panel, 3 the expression panel, and
        // 4 an empty filler. The filler's weighty of 1.0 absorbs all extra height so the other
        // rows stay at the top.
        setLayout( new GridBagLayout() );
        // description at the top
        add( m_Description,     new GridBagConstraints( 0, 0, 3, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                                                        new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        // generated key combo box
        add( m_lKeyColumn,      new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        add( m_cbKeyColumn,     new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets( 5, 5, 5, 5 ), 0, 0 ) );

        // Add Max Key Panel with the following:
        //      Retained Key
        //      Max Key Button
        //      Business Key checkbox
        JPanel maxKeyPanel = new JPanel( new GridBagLayout() );

        // The retained-key checkbox takes the extra width (weightx 1.0), which pushes the Max key
        // button to the right end of the row.
        maxKeyPanel.add( m_cbRetainedKey,   new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets( 5, 5, 0, 5 ), 0, 0 ) );

        maxKeyPanel.add( m_btnMaxKey,       new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets( 5, 5, 5, 5 ), 0, 0 ) );

        // The unique-key checkbox spans both columns of the second row. Its 25-pixel left inset
        // indents it under the retained-key checkbox it depends on.
        maxKeyPanel.add( m_cbRKUnique,      new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets( 0, 25, 5, 5 ), 0, 0 ) );

        add( maxKeyPanel,       new GridBagConstraints( 0, 2, 3, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets( 5, 0, 0, 0 ), 0, 0 ) );

        // add the expression panel
        add( m_expressionPanel, new GridBagConstraints( 0, 3, 3, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets( 5, 0, 0, 0 ), 0, 0 ) );

        // add an ending panel to "fill in" the space at the bottom
        add( new JPanel(),      new GridBagConstraints( 0, 4, 3, 1, 1.0, 1.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                        new Insets( 5, 0, 0, 0 ), 0, 0 ) );
    }

    //------------------------------------------
    // validateData
    //------------------------------------------
    public boolean validateData()
    {
        IColumn keyColumn = m_model.getGenerateKeyColumn();
        // With no key column there is nothing to generate, so every other check is skipped and the
        // tab is valid.
        if ( keyColumn == null )
        {
            return true;
        }

        // the generated key column must be numeric
        if ( keyColumn.getType() != 1 )
        {
            // Any column type code other than 1 fails here, before the expressions are examined,
            // and the message names the column.
            MessageUtil.displayMessage
            (
                bundle.formatString( "GeneratedKeyTab.ColumnNotNumeric.txt",
                keyColumn.getName() ), 
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        // new record must not be empty
        String newRecordExpression = m_newRecordTextField.getText();
        // Only a length of zero is rejected, so an expression of a single space (length 1) passes.
        if ( ( newRecordExpression == null ) || ( newRecordExpression.length() == 0 ) )
        {
            MessageUtil.displayMessage
            (
                bundle.getString( "GeneratedKeyTab.NewRecordExp.Error.txt" ), 
                JOptionPane.ERROR_MESSAGE
            );
            // Focus and selection move to the failing field so the user can retype it at once.
            m_newRecordTextField.requestFocus();
            m_newRecordTextField.selectAll();
            return false;
        }

        // changed record must not be empty when retained key is not selected
        String changedRecordExpression = m_changedRecordTextField.getText();

        // The changed-record expression is required only while retained key is unchecked, which
        // matches updateActions disabling that field while retained key is selected. Example:
        // retained key checked and the changed field empty, so the method returns true.
        if ( !m_cbRetainedKey.isSelected() && ( changedRecordExpression.length() == 0 ) )
        {
            MessageUtil.displayMessage
            (
                bundle.getString( "GeneratedKeyTab.ChgRecordExp.Error.txt" ),
                JOptionPane.ERROR_MESSAGE
            );
            m_changedRecordTextField.requestFocus();
            m_changedRecordTextField.selectAll();
            return false;
        }

        return true;
    }

    //------------------------------------------
    // moveDataToView
    //------------------------------------------
    public void moveDataToView()
    {
        // Listening is off while the widgets are filled, because cComboBoxAction returns early
        // when not listening. Otherwise, adding items and selecting the current column would write
        // back to the model and could seed the default expressions.
        setListeningForChanges( false );

        ITable[] targets = m_model.getTargetTables();

        // Without a target table there are no columns to offer, so the fields are made read-only
        // and the method returns before the combo or the expressions are touched.
        if ( targets  == null || targets.length == 0 )
        {
            // No target tables - disable everything
            setEditable( false );
            updateActions();
            return;
        }

        // The list is rebuilt on every load, so it reflects the target's columns at load time.
        m_cbKeyColumn.removeAllItems();

        // Add an item for none
        m_cbKeyColumn.addItem( NONE );

        // Only the first target table supplies columns, even when the transform has several
        // targets.
        IColumn[] columns = targets[ 0 ].getColumns();
        for ( int i = 0; i < columns.length; i++ )
        {
            m_cbKeyColumn.addItem( new ColumnItem( columns[ i ] ) );
        }

        //  Select the current option
        IColumn generatedKeyColumn = m_model.getGenerateKeyColumn();
        if  ( generatedKeyColumn != null )
        {
            // A fresh ColumnItem selects the existing entry because ColumnItem equality delegates
            // to the wrapped column.
            m_cbKeyColumn.setSelectedItem(new ColumnItem( generatedKeyColumn ) );
        }
        else
        {
            m_cbKeyColumn.setSelectedItem( NONE );
            // Records that the model had no key, so the first real column picked seeds the
            // expression fields.
            m_hasNoneSelected = true;
        }

        ITextExpression newRecordGenKeyExpression = m_model.getNewRecordGenKeyExpression();

        // Each exception is reported and loading continues, so a failure on the new-record
        // expression still lets the changed-record expression and the checkboxes load. A null
        // expression leaves the field's previous text in place.
        try
        {
            if ( newRecordGenKeyExpression != null )
            {
                // The text is rendered with the first target table's quoting setting.
                m_newRecordTextField.setText( newRecordGenKeyExpression.getText( null, targets[ 0 ].isQuoted() ) );
            }
        }
        catch ( RemoteException e )
        {
            Workspace.handleRemoteException( e );
        }
        catch ( CodegenException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }
        catch ( MdException e )
        {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
        }
        catch ( BadServerDefinitionException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }
        catch ( BadLibraryDefinitionException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }
        catch ( ServerException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }

        ITextExpression changedRecordGenKeyExpression = m_model.getChangedRecordGenKeyExpression();

        try
        {
            if ( changedRecordGenKeyExpression != null )
            {
                m_changedRecordTextField.setText( changedRecordGenKeyExpression.getText(null, targets[ 0 ].isQuoted() ) );
            }
        }
        catch ( RemoteException e )
        {
            Workspace.handleRemoteException( e );
        }
        catch ( CodegenException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
        }
        catch (BadServerDefinitionException e)
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }
        catch (BadLibraryDefinitionException e)
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }
        catch (ServerException e)
        {
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
        }

        // Checkbox states come from the model through their toggle actions; updateActions then
        // uses them to enable the dependent controls.
        m_actRetainedKey.setSelected( m_model.isGenerateRetainedKey() );
        m_actUniqueKey.setSelected( m_model.isGenerateUniqueRetainedKey() );

        updateActions();

        // Listening is restored last, so only user actions made after loading reach the model.
        setListeningForChanges( true );
    }

    public void updateWorkspaceUIComponents( boolean bActive )
    {
        super.updateWorkspaceUIComponents( bActive );
    }

    public void saveSettingsAndCleanUp()
    {
        // Removes the listener added in createListeners; otherwise the model would keep notifying
        // this tab after it is gone.
        m_model.getModel().removeModelListener( m_modelListener );

        m_newRecordTextField.removeFocusListener( m_focusListener );
        m_changedRecordTextField.removeFocusListener( m_focusListener );

        m_newRecordTextField.removeActionListener( m_actionListener );
        m_changedRecordTextField.removeActionListener( m_actionListener );

        super.saveSettingsAndCleanUp();
    }

    public void setEditable( boolean bEditable )
    {
        super.setEditable( bEditable );

        // The combo box is never text-editable, whatever bEditable is, so only listed entries can
        // be chosen. Whether the combo can be used at all is decided by updateActions.
        m_cbKeyColumn.setEditable( false );
        m_newRecordTextField.setEditable( bEditable );
        m_changedRecordTextField.setEditable( bEditable );

        // Enabled states depend on the new editable flag, so they are recomputed here.
        updateActions();
    }

    protected WsAbstractAction createComboBoxAction()
    {
        return new cComboBoxAction();
    }

    protected WsAbstractAction createMaxKeyAction()
    {
        return new cMaxKeyAction();
    }

    protected WsAbstractToggleAction createRetainedKeyAction()
    {
        return new RetainedKeyAction();
    }

    protected WsAbstractToggleAction createUniqueKeyAction()
    {
        return new UniqueKeyAction();
    }

    protected WsAbstractAction createNewRecordAction()
    {
        return new NewRecordAction();
    }

    protected WsAbstractAction createChangedRecordAction()
    {
        return new ChangedRecordAction();
    }

    //========================================================================
    // Utility Methods
    //------------------------------------------------------------------------
    // updateActions
    //------------------------------------------------------------------------
    protected void updateActions()
    {
        // Example: the tab is editable, a column is selected, the transform tracks changes by
        // dates, and retained key is checked. Then the retained and unique boxes and the
        // new-record field are enabled, while the changed-record field and its browse action are
        // disabled.
        boolean bEditable = isEditable();

        m_cbKeyColumn.setEnabled( bEditable );
        // Retained key can be chosen only when a key column is selected and the transform tracks
        // changes by dates.
        m_cbRetainedKey.setEnabled( bEditable && hasGeneratedKey() && m_model.isTrackChangesByDates() );
        m_actMaxKey.setEnabled( hasGeneratedKey() );
        // This reads the checkbox's current state, so toggling retained key changes it only after
        // updateActions runs again, which the model listener does after the events it handles.
        m_cbRKUnique.setEnabled( bEditable && hasGeneratedKey() && m_cbRetainedKey.isSelected() );

        m_newRecordTextField.setEnabled( bEditable && hasGeneratedKey() );
        m_actNewRecord.setEnabled( bEditable );

        m_changedRecordTextField.setEnabled( bEditable && hasGeneratedKey() && !m_cbRetainedKey.isSelected() );
        m_actChangedRecord.setEnabled( bEditable && hasGeneratedKey() && !m_cbRetainedKey.isSelected() );
    }

    //------------------------------------------------------------------------
    // hasGeneratedKey
    //------------------------------------------------------------------------
    protected boolean hasGeneratedKey()
    {
        // NONE is a String and an empty combo returns null, so both give false; only a ColumnItem
        // counts as a chosen key.
        Object object = m_cbKeyColumn.getSelectedItem();
        if ( object instanceof ColumnItem )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    //================================================================
    // Inner Classes
    //================================================================
    protected class cComboBoxAction extends WsAbstractAction
    {
        public void actionPerformed( ActionEvent e )
        {
            // Selections made while moveDataToView fills the combo are ignored here.
            if ( !isListeningForChanges() )
            {
                return;
            }

            if ( hasGeneratedKey() )
            {
                ColumnItem item = (ColumnItem) m_cbKeyColumn.getSelectedItem();
                m_model.setGenerateKeyColumn( item.getColumn() ); 
                // Example: the tab was loaded with no key and the user picks a column, so both
                // fields get "sum(NewMaxKey, 1)" and the flag clears; switching to NONE and back
                // later keeps whatever text is there. The text is placed only in the fields, and
                // the model receives it when a field loses focus or fires on Enter.
                if ( m_hasNoneSelected )
                {
                    m_hasNoneSelected = false;
                    m_newRecordTextField.setText( "sum(NewMaxKey, 1)" );
                    m_changedRecordTextField.setText( "sum(NewMaxKey, 1)" );
                }
            }
            else
            {
                // Choosing NONE clears the model's key column but leaves both expression texts
                // untouched.
                m_model.setGenerateKeyColumn( null );
            }
            updateActions();
        }
    }

    protected class cMaxKeyAction extends WsAbstractAction
    {
        public cMaxKeyAction()
        {
            super( bundle, "GeneratedKeyTab.MaxKey", false );
        }

        public void actionPerformed( ActionEvent e )
        {
            // The panel works on the transform directly; nothing here reads a result from the
            // dialog, so any change comes from that panel.
            DefineMaxGeneratedKeyPanel keyGenPanel = new DefineMaxGeneratedKeyPanel( m_model );
            ModelUIUtilities.showDialog
            (
                m_model,
                bundle.getString( "GeneratedKeyTab.MaxKeyGenerator.Title.txt" ),
                keyGenPanel
            );
        }
    }

    protected class RetainedKeyAction extends WsAbstractToggleAction
    {
        public RetainedKeyAction()
        {
            super( bundle, "GeneratedKeyTab.RetainedKey", 0 );
        }

        public void actionPerformed( ActionEvent event )
        {
            // The checkbox has already flipped when this runs, so its state is the new value. The
            // compound undoable groups every model change the setter causes into one undo step,
            // and finally closes the group even if the setter throws.
            try
            {
                m_model.getModel().startCompoundUndoable();
                m_model.setGenerateRetainedKey( m_cbRetainedKey.isSelected() );
            }
            finally
            {
                m_model.getModel().endCompoundUndoable();
            }
        }
    }
    
    protected class UniqueKeyAction extends WsAbstractToggleAction
    {
        public UniqueKeyAction()
        {
            super( bundle, "GeneratedKeyTab.RKUniqueBusKey", 0 );
        }

        public void actionPerformed( ActionEvent event )
        {
            // Same pattern as RetainedKeyAction: the already-toggled unique-key state is written
            // inside one compound undo step, and the step is always closed.
            try
            {
                m_model.getModel().startCompoundUndoable();
                m_model.setGenerateUniqueRetainedKey( m_cbRKUnique.isSelected() );
            }
            finally
            {
                m_model.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * Combo entry wrapping a column. equals and hashCode use the column, so a new wrapper built
     * from a model column matches the entry already in the list.
     */
    private class ColumnItem
    {
        private IColumn m_column;
        private String  m_name;

        public ColumnItem( IColumn column )
        {
            m_column = column;
            // The name is read once here, so the displayed text keeps the load-time name until the
            // combo is rebuilt.
            m_name = m_column.getName();
        }

        public IColumn getColumn()
        {
            return m_column;
        }

        public boolean equals( Object object )
        {
            if ( ! ( object instanceof ColumnItem ) )
            {
                return false;
            }
            ColumnItem item = (ColumnItem) object;
            return m_column.equals( item.m_column );
        }

        public int hashCode()
        {
            return m_column.hashCode();
        }

        public String toString()
        {
            return m_name;
        }
    }

    //---------------------------------------
    // NewRecordAction Class
    //---------------------------------------
    private class NewRecordAction extends WsAbstractAction
    {
        //------------------------------------------
        // Constructor
        //------------------------------------------
        public NewRecordAction()
        {
            // "Name" is the key that Swing's Action.NAME uses, so the browse button shows this
            // text once setAction installs the action.
            putValue( "Name", bundle.getString( "GeneratedKeyTab.Browse.txt" ) );
        }

        //------------------------------------------
        // actionPerformed
        //------------------------------------------
        public void actionPerformed( ActionEvent e )
        {
            // The builder starts from the field's current text, including edits not yet committed
            // to the model.
            String expression = m_newRecordTextField.getText();

            // The builder is offered no source columns and only the first target table.
            ExpressionBuilderTab expressionBuilder = new ExpressionBuilderTab( new IColumn[ 0 ], new ITable[] { m_model.getTargetTables()[ 0 ] }, false );
            expressionBuilder.setExpression( expression );
            WAStandardDialog dialog = new WAStandardDialog
            (
                Workspace.getWorkspace(),
                bundle.getString( "SelectedColumnPanel.ExpressionBuilder.Title.txt" ),
                true,
                expressionBuilder
            );

            dialog.setResizable( true );
            dialog.show();

            // A return value of OK is the accepting close. Only then is the model updated here.
            if ( dialog.getReturnValue() == WAStandardDialog.OK )
            {
                m_model.setNewRecordGenKeyExpressionText( expressionBuilder.getExpression() );
                // The field takes the builder's expression only on the accepting close. When the
                // field later loses focus, the focus listener writes its text to the model.
                m_newRecordTextField.setText( expressionBuilder.getExpression() );
            }
            // Focus returns to the field whether the dialog was accepted or not.
            m_newRecordTextField.requestFocus();
        }
    }

    //---------------------------------------
    // ChangedRecordAction Class
    //---------------------------------------
    private class ChangedRecordAction extends WsAbstractAction
    {
        //------------------------------------------
        // Constructor
        //------------------------------------------
        public ChangedRecordAction()
        {
            putValue( "Name", bundle.getString( "GeneratedKeyTab.Browse.txt" ) );
        }

        //------------------------------------------
        // actionPerformed
        //------------------------------------------
        public void actionPerformed( ActionEvent e )
        {
            // Same flow as NewRecordAction, applied to the changed-record field and its model
            // setter.
            String expression = m_changedRecordTextField.getText();

            ExpressionBuilderTab expressionBuilder = new ExpressionBuilderTab( new IColumn[ 0 ], new ITable[] { m_model.getTargetTables()[ 0 ] }, false );
            expressionBuilder.setExpression( expression );
 
            WAStandardDialog dialog = new WAStandardDialog
            (
                Workspace.getWorkspace(),
                bundle.getString( "SelectedColumnPanel.ExpressionBuilder.Title.txt" ),
                true,
                expressionBuilder
            );

            dialog.setResizable( true );
            dialog.show();

            // Model update on the accepting close only. The field is refreshed from the builder
            // only then as well.
            if ( dialog.getReturnValue() == WAStandardDialog.OK )
            {
                m_model.setChangedRecordGenKeyExpressionText( expressionBuilder.getExpression() );
                m_changedRecordTextField.setText( expressionBuilder.getExpression() );
            }
            m_changedRecordTextField.requestFocus();
        }
    }

    protected class ModelListener
    implements
        IModelListener
    {
        public void modelChanged( ModelEvent event )
        {
            // Dispatches on the event type. Each handled branch refreshes only the widget tied to
            // that property, and updateActions at the end recomputes the enabled states.
            String type = event.getType();
            IObject object = event.getModelObject();

        if ( type == "ModelController:UnknownChanges" )
            {
                // An unknown change triggers a full reload. The return skips the final
                // updateActions, since moveDataToView already calls it.
                moveDataToView();
                return;
            }
        // 
        // A generated key only is available on a target table.
        // The generated key combo box is disabled if no target tables
        // are available.
        //
        else if ( type == "SCDType2TransformModel:GeneratedKeyColumnChanged" )
            {

                // Events about other objects are dropped before anything is refreshed, including
                // the final updateActions.
                if ( object != m_model )
                {
                    return;
                }

                // The event data carries the new column, or null for none; null selects the NONE
                // entry.
                IColumn maxKeyColumn = (IColumn) event.getData();
                if ( maxKeyColumn != null )
                {
                    m_cbKeyColumn.setSelectedItem( new ColumnItem( maxKeyColumn ) );
                }
                else
                {
                    m_cbKeyColumn.setSelectedItem( NONE );
                }
            }
            else if ( type == "SCDType2TransformModel:GenerateRetainedKeyChanged" )
            {
                m_actRetainedKey.setSelected( m_model.isGenerateRetainedKey() );
            }
            else if ( type == "SCDType2TransformModel:GenerateUniqueRetainedKeyChanged" )
            {
                m_actUniqueKey.setSelected( m_model.isGenerateUniqueRetainedKey() );
            }
            else if ( type == "SCDType2TransformModel:NewRecGenKeyExpressionChanged" )
            {
                m_newRecordTextField.setText( m_model.getNewRecordGenKeyExpressionText() );
            }
            else if ( type == "SCDType2TransformModel:ChgRecGenKeyExpressionChanged" )
            {
                m_changedRecordTextField.setText( m_model.getChangedRecordGenKeyExpressionText() );
            }
            else if ( type == "TextExpression:TextChanged" )
            {
                // TextExpression events can come from any expression in the model, so the source
                // object is compared by identity with the transform's two expressions, and any
                // other source is ignored.
                if ( object == m_model.getNewRecordGenKeyExpression() )
                {
                    m_newRecordTextField.setText( m_model.getNewRecordGenKeyExpressionText() );
                }
                else if ( object == m_model.getChangedRecordGenKeyExpression() )
                {
                    m_changedRecordTextField.setText( m_model.getChangedRecordGenKeyExpressionText() );
                }
            }

            updateActions();
        }
    }

    //------------------------------------------------------------------------
    // Focus Listener Class
    //------------------------------------------------------------------------
    private class TextFieldFocusListener
    implements
        FocusListener
    {
        public void focusGained( FocusEvent event )
        {
            // do nothing here
        }

        public void focusLost( FocusEvent event )
        {
            // The text is written on every focus loss, even when it has not changed since the last
            // commit.
            if ( event.getComponent() == m_newRecordTextField )
            {
                m_model.setNewRecordGenKeyExpressionText( m_newRecordTextField.getText() );
            }
            else if ( event.getComponent() == m_changedRecordTextField )
            {
                m_model.setChangedRecordGenKeyExpressionText( m_changedRecordTextField.getText() );
            }
        }
    }

    //------------------------------------------------------------------------
    // Action Listener Class
    //------------------------------------------------------------------------
    private class TextFieldActionListener
    implements
        ActionListener
    {
        public void actionPerformed( ActionEvent event )
        {
            // Enter in either field commits its text at once, without waiting for focus to move.
            if ( event.getSource() == m_newRecordTextField )
            {
                m_model.setNewRecordGenKeyExpressionText( m_newRecordTextField.getText() );
            }
            else if ( event.getSource() == m_changedRecordTextField )
            {
                m_model.setChangedRecordGenKeyExpressionText( m_changedRecordTextField.getText() );
            }
        }
    }
}
