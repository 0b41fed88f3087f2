/*
 * Edits one custom-assignment data validation row. The row assigns a value to a chosen target
 * column, either from an expression or by translating through a lookup table's from and to
 * columns, with options for when the lookup finds nothing. moveDataToView reads the row list at
 * positions given by the handler's index getters and fills the widgets. It then calls typeChange
 * and setValueToChange so that the enabled and editable states match. validateData checks the
 * fields the selected mode needs, and getRow builds a new row list at the same handler positions.
 * The action listeners keep the enabled states in sync while the user edits, and
 * saveSettingsAndCleanUp detaches them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsExpressionTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class DataValidationCustomAssignEditPanel extends DataValidationEditPanel {
    private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomAssignEditPanel.class);

    protected JLabel m_lblColumn;
    protected WAComboBox m_cmbColumn;

    protected JPanel m_pnlAssignTo;
    /**
     * Index 0 is the expression choice and index 1 the translation choice. Which one is selected
     * decides the fields that validateData checks and that getRow writes.
     */
    protected JRadioButton[] m_rdoType;
    protected ButtonGroup m_bgpType;
    protected WsExpressionTextField m_expExpression;
    protected SelectedColumnPanel m_selTranslation;
    protected JPanel m_pnlNoValue;
    protected JCheckBox m_chkSetValueTo;
    protected WATextField m_txtSetValueTo;
    protected JCheckBox m_chkException;
    protected cSetValueToListener m_setValueToListener = new cSetValueToListener();
    /**
     * Each radio button gets its own listener instance, and both call typeChange. The instances
     * are kept in fields so that saveSettingsAndCleanUp can remove the same objects that
     * initialize added.
     */
    protected cTypeListener m_typeListener0 = new cTypeListener();
    protected cTypeListener m_typeListener1 = new cTypeListener();
    protected List m_tableList;
    /**
     * Columns of the handler's target table, loaded into the column combo by moveDataToView.
     */
    protected List m_columnList;
    /**
     * Row read by moveDataToView at handler indexes. getRow never writes to it and builds a
     * separate list instead.
     */
    protected List m_rowValues;
    protected DataValidationMetadataHandler m_handler;

    static final String HELP_ID = "custom_assign_win";


    /**
     *  Constructor - instantiates a DataValidationCustomAssignEditPanel.
     *
     *  @param  handler   the data validation metadata handler that supplies the row value indexes.
     *  @param  rowValues the values for the edit fields, in row order.
     */
    public DataValidationCustomAssignEditPanel( DataValidationMetadataHandler handler,
                                                List rowValues ){
        // The handler has to be assigned before initialize runs, because initialize builds the
        // expression field from m_handler.getTargetTable().
        m_handler = handler;
        m_rowValues = rowValues;

        initialize();

        setHelpTopic( HELP_ID );
    }


    /**
     *  Creates visual components and adds them to this container.
     */
    protected void initialize(){
        super.initialize();

        m_cmbColumn = new WAComboBox();

        m_lblColumn = new JLabel( bundle.getString("DataValidationEditPanel.CustomAssign.Column.label.txt") );
        m_lblColumn.setLabelFor( m_cmbColumn );
        m_lblColumn.setDisplayedMnemonic( bundle.getString("DataValidationEditPanel.CustomAssign.Column.mnem").charAt(0) );
        m_cmbColumn.setToolTipText( bundle.getString("DataValidationEditPanel.CustomAssign.Column.tooltip.txt") );

        m_pnlAssignTo = new JPanel();
        Border border = BorderFactory.createTitledBorder( bundle.getString("DataValidationEditPanel.To.label.txt") );
        m_pnlAssignTo.setBorder( border );
        // Both buttons share one ButtonGroup, so selecting one deselects the other. Neither is
        // selected until moveDataToView runs.
        m_rdoType = new JRadioButton[2];
        m_bgpType = new ButtonGroup();

        m_rdoType[0] = new JRadioButton( bundle.getString("DataValidationEditPanel.ExpressionRadio.label.txt") );
        m_rdoType[0].setToolTipText( bundle.getString("DataValidationEditPanel.ExpressionRadio.tooltip.txt") );
        m_rdoType[0].setMnemonic( bundle.getString("DataValidationEditPanel.ExpressionRadio.mnem").charAt(0) );
        m_rdoType[0].addActionListener( m_typeListener0 );
        m_bgpType.add(m_rdoType[0]);

        m_rdoType[1] = new JRadioButton( bundle.getString("DataValidationEditPanel.TranslationRadio.label.txt") );
        m_rdoType[1].setToolTipText( bundle.getString("DataValidationEditPanel.TranslationRadio.tooltip.txt") );
        m_rdoType[1].setMnemonic( bundle.getString("DataValidationEditPanel.TranslationRadio.mnem").charAt(0) );
        m_rdoType[1].addActionListener( m_typeListener1 );
        m_bgpType.add(m_rdoType[1]);

        // The expression field is bound to the target table supplied by the handler, which is
        // therefore required to be non-null at this point.
        m_expExpression = new WsExpressionTextField( m_handler.getTargetTable(), "");
        m_expExpression.setToolTipText( bundle.getString("DataValidationEditPanel.CustomAssign.Expression.tooltip.txt") );

        m_selTranslation = new SelectedColumnPanel();
        m_selTranslation.setColumnSelectorDialogHelpTopic( "select_column_trans_win" );
        // Field 0 holds the translation "from" column and field 1 the "to" column. validateData,
        // getRow and moveDataToView all use these same two indexes.
        m_selTranslation.setNumberOfColumnFields( 2 );
        m_selTranslation.setTableLabel( bundle.getString("DataValidationEditPanel.TransTable.label.txt"), bundle.getString("DataValidationEditPanel.TransTable.mnem").charAt(0) );
        m_selTranslation.setColumnLabel( 0, bundle.getString("DataValidationEditPanel.TransFrom.label.txt"), bundle.getString("DataValidationEditPanel.TransFrom.mnem").charAt(0) );
        m_selTranslation.setColumnLabel( 1, bundle.getString("DataValidationEditPanel.TransTo.label.txt"), bundle.getString("DataValidationEditPanel.TransTo.mnem").charAt(0) );
        m_selTranslation.setColumnSelectorDialogDescription( bundle.getString("DataValidationEditPanel.TransDescription.txt") );

        m_pnlNoValue = new JPanel();
        border = BorderFactory.createTitledBorder( bundle.getString("DataValidationEditPanel.NoValuePanel.label.txt") );
        m_pnlNoValue.setBorder( border );

        m_chkSetValueTo = new JCheckBox( bundle.getString("DataValidationEditPanel.SetValueTo.label.txt") );
        m_chkSetValueTo.setToolTipText( bundle.getString("DataValidationEditPanel.SetValueTo.tooltip.txt") );
        m_chkSetValueTo.setMnemonic( bundle.getString("DataValidationEditPanel.SetValueTo.mnem").charAt(0) );
        m_chkSetValueTo.addActionListener( m_setValueToListener );

        m_txtSetValueTo = new WATextField();

        m_chkException = new JCheckBox( bundle.getString("DataValidationEditPanel.TransException.label.txt") );
        m_chkException.setToolTipText( bundle.getString("DataValidationEditPanel.TransException.tooltip.txt") );
        m_chkException.setMnemonic( bundle.getString("DataValidationEditPanel.TransException.mnem").charAt(0) );

        //  GUI Layout code:
        this.setLayout( new GridBagLayout() );

        // Row 0 holds the column label and combo. Row 1 holds the assign-to panel, which spans
        // both grid columns and takes all extra vertical space through weighty 1.0.
        add( m_lblColumn,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                    new Insets(5,0,0,5), 0, 0) );
        add( m_cmbColumn,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(0,0,0,0), 0, 0) );

        m_pnlAssignTo.setLayout( new GridBagLayout() );
        m_pnlAssignTo.add(m_rdoType[0],
                          new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(5,0,0,5), 0, 0) );
        // The 25-pixel left inset indents each mode's fields beneath their radio button.
        m_pnlAssignTo.add(m_expExpression,
                          new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                 new Insets(5,25,0,5), 0, 0) );

        m_pnlAssignTo.add(m_rdoType[1],
                          new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(5,0,0,5), 0, 0) );
        m_pnlAssignTo.add(m_selTranslation,
                          new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                 new Insets(5,25,0,5), 0, 0) );

        m_pnlNoValue.setLayout( new GridBagLayout() );
        m_pnlNoValue.add( m_chkSetValueTo,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(0,0,0,0), 0, 0) );
        m_pnlNoValue.add( m_txtSetValueTo,
                          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0,0,0,0), 0, 0) );
        m_pnlNoValue.add( m_chkException,
                          new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(0,0,0,0), 0, 0) );
        // The no-value options sit at gridy 6, below the translation selector at gridy 3.
        // GridBagLayout gives the empty rows 4 and 5 no height.
        m_pnlAssignTo.add( m_pnlNoValue,
                           new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                  new Insets(5,25,0,5), 0, 0) );

        add( m_pnlAssignTo,
             new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                    new Insets(0,0,0,5), 0, 0) );
    }


    public void moveDataToView()
                throws MdException,
                       RemoteException {
        // Change listening stays off while the fields are filled from the row and is switched back
        // on only after the final state updates.
        setListeningForChanges( false );

        m_columnList = m_handler.makeColumnList( m_handler.getTargetTable() );
        m_cmbColumn.addItems( m_columnList );

        Column column = (Column)( m_rowValues.get(m_handler.getColumnIndex()) );

        // A row with no stored column preselects the first column of the target table. If the
        // table has no columns, nothing is selected here, and validateData later reports the
        // missing column.
        if( column == null && m_columnList.size() > 0 ){
            m_cmbColumn.setSelectedIndex( 0 );
        }else if( column != null ){
            m_cmbColumn.setSelectedItem( column );
        }

        // A null meta type, as on a new row, falls back to expression mode. Any other value than
        // the fixed string "Expression" selects translation mode. This is the unlocalized value
        // that getRow writes to the meta type slot.
        String type = (String) m_rowValues.get( m_handler.getMetaTypeIndex() );
        if ( (type == null) ||
             type.equals("Expression") ){
            m_rdoType[0].setSelected( true );
        }else{
            m_rdoType[1].setSelected( true );
        }

        //  Done with setting radio buttons; now to the Custom assignment UI values:

        //  Expression:
        String expression = (String) m_rowValues.get( m_handler.getExpressionIndex() );
        m_expExpression.setText( expression );

        //  Translation:
        MdObjectStore store = m_handler.getStore();
        // The translation selector gets the handler's metadata store, and then its from and to
        // column fields are filled from the row.
        m_selTranslation.setStore( store );

        Column fromColumn = (Column) m_rowValues.get( m_handler.getTransFromIndex() );
        Column toColumn   = (Column) m_rowValues.get( m_handler.getTransToIndex() );
        m_selTranslation.setColumn( 0, fromColumn );
        m_selTranslation.setColumn( 1, toColumn );

         // set the checkboxes -
         if ( m_rowValues.get(m_handler.getTransSetValueToFlagIndex()) != null ){
            boolean setValueToFlag  = ((Boolean) m_rowValues.get(m_handler.getTransSetValueToFlagIndex())).booleanValue();
            if (setValueToFlag){
                m_chkSetValueTo.setSelected( true );
                String setValueTo = (String)m_rowValues.get( m_handler.getTransSetValueToIndex() );
                m_txtSetValueTo.setText(setValueTo);
            }
        }
        // The exception checkbox is changed only when the row holds a flag. The Boolean is
        // auto-unboxed for setSelected.
        if ( m_rowValues.get(m_handler.getTransExceptionIndex()) != null ){
        	Boolean bExcpFlag = (Boolean) m_rowValues.get( m_handler.getTransExceptionIndex() );
        	if(bExcpFlag == null) 
        		bExcpFlag = Boolean.FALSE;
        	m_chkException.setSelected(bExcpFlag);
        }

        //  Lastly:
        typeChange();
        setValueToChange();

        setListeningForChanges( true );
    }  //  public void moveDataToView()


    /**
     * Checks run in order: target column first, then the fields of the selected mode. The first
     * failure shows an error dialog, moves focus to the offending control and returns false.
     */
    public boolean validateData(){
        // An index below zero means no column is selected in the combo.
        if( m_cmbColumn.getSelectedIndex() < 0 ){
            MessageUtil.displayMessage( bundle.getString("DataValidationEditPanel.CustomAssign.MissingColumn.Error.txt"),
                               bundle.getString("DataValidationEditPanel.CustomAssign.MissingColumn.Title.txt"),
                               JOptionPane.ERROR_MESSAGE );

            m_cmbColumn.requestFocus();
            return false;
        }

        if( m_rdoType[0].isSelected() ){  //  Expression

            // In expression mode the expression text only has to be non-empty. The translation
            // fields are not checked at all.
            if( m_expExpression.getText().equals("") ){
                MessageUtil.displayMessage( bundle.getString("DataValidationEditPanel.MissingExpression.Error.txt"),
                                   bundle.getString("DataValidationEditPanel.MissingExpression.Title.txt"),
                                   JOptionPane.ERROR_MESSAGE );

                m_expExpression.requestFocus();
                return false;
            }

        }else{  //  Translation
            // A translation needs both columns: from (field 0) and to (field 1).
            if( m_selTranslation.getColumn(0) == null ||
                m_selTranslation.getColumn(1) == null ){

                MessageUtil.displayMessage( bundle.getString("DataValidationEditPanel.CustomAssign.MissingTranslation.Error.txt"),
                                            bundle.getString("DataValidationEditPanel.CustomAssign.MissingTranslation.Title.txt"),
                                            JOptionPane.ERROR_MESSAGE );

                m_selTranslation.requestFocus();
                return false;
            }

            // The replacement text is required only when its checkbox is ticked. It is trimmed, so
            // text made only of spaces counts as missing.
            if( m_chkSetValueTo.isSelected() ){
                if( m_txtSetValueTo.getText().trim().equals("") ){
                    MessageUtil.displayMessage( bundle.getString("DataValidationEditPanel.MissingSetValueTo.Error.txt"),
                                       bundle.getString("DataValidationEditPanel.MissingSetValueTo.Title.txt"),
                                       JOptionPane.ERROR_MESSAGE );
                    m_txtSetValueTo.requestFocus();
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Builds a new list with getNumValues2 slots and fills it at the handler indexes. Slots that
     * belong to the mode not selected stay null. For example, an expression row leaves the
     * translation table, from, to and flag slots null. The method returns null if reading the from
     * column's table raises an MdException.
     */
    public List getRow(){
        // Stays "" when no column is selected or when the remote name lookup fails.
        String columnName = "";

        // Every slot is filled with null first, because List.set needs the index to already exist.
        // The initial capacity alone creates no slots.
        List rowValues = new ArrayList(m_handler.getNumValues2());
        for( int i=0; i<m_handler.getNumValues2(); i++ ){
            rowValues.add( null );
        }

        Column column = (Column) m_cmbColumn.getSelectedItem();
        if (column != null){
            try {
                columnName = column.getSASColumnName();
            } catch (RemoteException e){
                Workspace.handleRemoteException ( e );
            }
        }

        // The row holds both the Column object and its SAS name. The Column may be null.
        rowValues.set( m_handler.getColumnIndex(), column );
        rowValues.set( m_handler.getColumnNameIndex(), columnName );

        if( m_rdoType[0].isSelected() ){  //  Expression
            // The type slot gets localized display text for the table. The meta type slot gets the
            // fixed string that moveDataToView compares against.
            rowValues.set( m_handler.getTypeIndex(), bundle.getString("DataValidationEditPanel.Expression.txt") );
            rowValues.set( m_handler.getMetaTypeIndex(), "Expression" );
            rowValues.set( m_handler.getExpressionIndex(), m_expExpression.getText() );
            // For expressions, the assign string shown in the table is the expression text itself.
            rowValues.set( m_handler.getAssignStringIndex(), m_expExpression.getText() );
        }
        else{                             //  Translation
            rowValues.set( m_handler.getTypeIndex(), bundle.getString("DataValidationEditPanel.Translation.txt") );
            rowValues.set( m_handler.getMetaTypeIndex(), "Translation" );

            Column fromColumn = m_selTranslation.getColumn( 0 );
            Column toColumn   = m_selTranslation.getColumn( 1 );

            //  Set the table, but derive from the from column:
            PhysicalTable table = null;
            // The translation table is not chosen on its own. It is taken from the from column. A
            // RemoteException leaves the table null and building continues, whereas an MdException
            // aborts getRow and returns null.
            if( fromColumn != null ){
                try{
                   table = (PhysicalTable) fromColumn.getTable();
                } catch( MdException e ){
                   MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
                    return null;
                }catch (RemoteException re){
                    Workspace.handleRemoteException(re);
                }
            }

            rowValues.set( m_handler.getTransTableIndex(), table );
            rowValues.set( m_handler.getTransFromIndex(), fromColumn );
            rowValues.set( m_handler.getTransToIndex(), toColumn );

            // The assign string can receive a null table or null columns when those could not be
            // read.
            String assign = m_handler.makeAssignString( table, fromColumn, toColumn );
            rowValues.set( m_handler.getAssignStringIndex(), assign );

            boolean setValueToFlag = m_chkSetValueTo.isSelected();
            // The flag is autoboxed to a Boolean, which moveDataToView casts back. The replacement
            // text is stored only when the flag is true, so otherwise its slot stays null.
            rowValues.set( m_handler.getTransSetValueToFlagIndex(), setValueToFlag );
            if (setValueToFlag){
                String setValueTo = m_txtSetValueTo.getText();
                rowValues.set( m_handler.getTransSetValueToIndex(), setValueTo );
            }

            boolean excpFlag = m_chkException.isSelected();
            // Every translation row stores the exception flag, as a Boolean, even when it is
            // false.
            rowValues.set( m_handler.getTransExceptionIndex(), excpFlag );
        }

        return rowValues;
    }  //  public List getRow()


    /**
     * Expression mode locks all translation controls and unlocks the expression field, and
     * translation mode does the reverse. The replacement text field also requires its checkbox to
     * be ticked before it becomes editable.
     */
    public void typeChange(){
        boolean expressionFlag = m_rdoType[0].isSelected();

        m_selTranslation.setEditable(              !expressionFlag );
        m_chkSetValueTo.setEnabled(                !expressionFlag );
        m_txtSetValueTo.setEditable(               !expressionFlag && m_chkSetValueTo.isSelected() );
        m_chkException.setEnabled(                 !expressionFlag );
        m_expExpression.setEditable(                expressionFlag );
    }

    /**
     * Looks only at the checkbox, not at the mode. The checkbox itself is disabled in expression
     * mode.
     */
    public void setValueToChange(){
        m_txtSetValueTo.setEditable( m_chkSetValueTo.isSelected() );
    }


    /**
     * Removes the exact listener instances that initialize added, and then runs the superclass
     * cleanup.
     */
    public void saveSettingsAndCleanUp(){
        m_chkSetValueTo.removeActionListener( m_setValueToListener );
        m_rdoType[0].removeActionListener( m_typeListener0 );
        m_rdoType[1].removeActionListener( m_typeListener1 );
        super.saveSettingsAndCleanUp();
    }

    /**
     * One instance is attached to each radio button.
     */
    class cTypeListener implements ActionListener{
        public void actionPerformed( ActionEvent e ){
            typeChange();
        }
    }

    class cSetValueToListener implements ActionListener{
        public void actionPerformed( ActionEvent e ){
            setValueToChange();
        }
    }

}  //  DataValidationCustomAssignEditPanel
