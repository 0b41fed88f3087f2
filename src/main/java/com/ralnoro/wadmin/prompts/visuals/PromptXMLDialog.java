/*
 * Exports or imports a prompt group as Java beans XML, in a mode fixed when the dialog is made. On
 * export the caller gives the group through setPromptGroup, the panel's moveDataToView fills a
 * read-only text area from toXML, and moveDataToStore writes that text to the named file when
 * there is one. On import the user browses to a file, which is read in at once, or pastes XML;
 * validateData checks that it parses to a group and moveDataToStore parses it again into
 * m_promptGroup. The dialog and its inner panel share m_bExport and m_promptGroup, and
 * getPromptGroup hands back an imported group only after OK.
 */
package com.ralnoro.wadmin.prompts.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog that exports a prompt group as XML, shown and written to a file, or imports a prompt group
 * from XML read from a file or pasted in.
 */
public class PromptXMLDialog extends WAStandardDialog
{
   private static final WAdminResource bundle = WAdminResource.getBundle( PromptXMLDialog.class );

   /**
    * Chooses the save or open file chooser, whether the text area can be edited, and which branch
    * validateData and moveDataToStore take.
    */
   private boolean m_bExport;

   /**
    * The group to export on export; on import it is set by the panel's moveDataToStore.
    */
   private PromptGroupInterface m_promptGroup;

   private cPromptXMLPanel m_pnlXML;

   /**
    * @param export true to export the group that setPromptGroup gives, false to import a group
    */
   public PromptXMLDialog( boolean export )
   {
      super( Workspace.getWorkspace(), bundle.getString( export ? "PromptXMLDialog.Export.Title.txt" //$NON-NLS-1$
            : "PromptXMLDialog.Import.Title.txt" ), true ); //$NON-NLS-1$
      m_bExport = export;
      // The panel must be made after m_bExport is set, because its initialize reads the mode to
      // set the text area's editability.
      m_pnlXML = new cPromptXMLPanel();
      setMainPanel( m_pnlXML );
      setResizable( true );
   }

   public void setPromptGroup( PromptGroupInterface promptGroup )
   {
      m_promptGroup = promptGroup;
   }

   /**
    * The group exported, or the group imported; null when an import was cancelled or not done.
    */
   public PromptGroupInterface getPromptGroup()
   {
      // On export the given group is returned whatever the return value; on import a cancelled
      // dialog yields null even when a group was parsed.
      if ( !m_bExport && getReturnValue() != OK )
         return null;
      return m_promptGroup;
   }

   /**
    * The group as Java beans XML, the form the prompt framework reads.  The framework's groups and
    * definitions hold their contents behind methods that are not bean properties, so these are
    * written as the calls that rebuild them.
    */
   static String toXML( PromptGroupInterface group )
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Writes UTF-8 with an XML declaration and no indentation; the bytes are decoded with the
      // same charset below.
      XMLEncoder encoder = new XMLEncoder( out, "UTF-8", true, 0 ); //$NON-NLS-1$
      // A part the encoder cannot write is logged as a warning and encoding goes on, so the XML
      // can lack that part instead of the export failing.
      encoder.setExceptionListener( new ExceptionListener()
      {
         public void exceptionThrown( Exception e )
         {
            Workspace.getDefaultLogger().warn( "Prompt XML: " + e.getMessage() ); //$NON-NLS-1$
         }
      } );
      encoder.setPersistenceDelegate( Locale.class, new cLocaleDelegate() );
      encoder.setPersistenceDelegate( UserInfo.class, new cUserInfoDelegate() );
      // The encoder picks a delegate by concrete class, so each class found in the group tree is
      // registered before writeObject.
      registerDelegates( encoder, group );
      encoder.writeObject( group );
      // Closing flushes the rest of the document, including its closing tags; reading the stream
      // earlier would give incomplete XML.
      encoder.close();
      return new String( out.toByteArray(), StandardCharsets.UTF_8 );
   }

   private static void registerDelegates( Encoder encoder, PromptGroupInterface group )
   {
      encoder.setPersistenceDelegate( group.getClass(), new cGroupDelegate() );
      for ( Iterator it = group.getPromptDefinitions( false ).iterator(); it.hasNext(); )
         encoder.setPersistenceDelegate( it.next().getClass(), new cDefinitionDelegate() );
      // Recursion covers nested subgroups at any depth; setting a delegate again for a class
      // already seen just replaces it.
      for ( Iterator it = group.getPromptSubgroups( false ).iterator(); it.hasNext(); )
         registerDelegates( encoder, (PromptGroupInterface) it.next() );
   }

   /** The group read from the XML; fails when the XML holds no prompt group. */
   static PromptGroupInterface fromXML( String xml ) throws IOException
   {
      Object o = PromptUtil.newObjectFromXML( new StringReader( xml ), null, null );
      // The check also rejects a null result, so empty or unrelated XML fails here with the
      // bundle's message.
      if ( !( o instanceof PromptGroupInterface ) )
         throw new IOException( bundle.getString( "PromptXMLDialog.NotPromptGroup.txt" ) ); //$NON-NLS-1$
      return (PromptGroupInterface) o;
   }

   private static class cGroupDelegate extends DefaultPersistenceDelegate
   {
      protected void initialize( Class type, Object oldInstance, Object newInstance, Encoder out )
      {
         // The default pass writes the bean properties; definitions and subgroups are then added
         // back as calls, definitions before subgroups, because they are not properties.
         super.initialize( type, oldInstance, newInstance, out );
         PromptGroupInterface group = (PromptGroupInterface) oldInstance;
         for ( Iterator it = group.getPromptDefinitions( false ).iterator(); it.hasNext(); )
            out.writeStatement( new Statement( oldInstance, "addPromptDefinition", new Object[] { it.next() } ) ); //$NON-NLS-1$
         for ( Iterator it = group.getPromptSubgroups( false ).iterator(); it.hasNext(); )
            out.writeStatement( new Statement( oldInstance, "addPromptSubgroup", new Object[] { it.next() } ) ); //$NON-NLS-1$
      }
   }

   private static class cDefinitionDelegate extends DefaultPersistenceDelegate
   {
      protected void initialize( Class type, Object oldInstance, Object newInstance, Encoder out )
      {
         super.initialize( type, oldInstance, newInstance, out );
         PromptDefinitionInterface def = (PromptDefinitionInterface) oldInstance;
         // Only the default locale's label and description are written, so texts held for other
         // locales are not in the XML.
         Locale locale = Locale.getDefault();
         String label = def.getPromptLabel( locale );
         // A label equal to the name is left out; a prompt named REGION with label REGION writes
         // no setPromptLabel call.
         if ( label != null && !label.equals( def.getPromptName() ) )
            out.writeStatement( new Statement( oldInstance, "setPromptLabel", new Object[] { label, locale } ) ); //$NON-NLS-1$
         if ( def.getPromptDescription( locale ) != null )
            out.writeStatement( new Statement( oldInstance, "setPromptDescription", //$NON-NLS-1$
                  new Object[] { def.getPromptDescription( locale ), locale } ) );
         // Both tests are needed: a default value is written only when it is set and not null.
         if ( def.isDefaultValueSet() && def.getDefaultValue() != null )
            out.writeStatement( new Statement( oldInstance, "setDefaultValue", new Object[] { def.getDefaultValue() } ) ); //$NON-NLS-1$
         // User info is written only when it is a UserInfo, the one form cUserInfoDelegate knows
         // how to rebuild.
         if ( def instanceof PromptDefinition && ( (PromptDefinition) def ).getUserInfo() instanceof UserInfo )
            out.writeStatement( new Statement( oldInstance, "setUserInfo", new Object[] { ( (PromptDefinition) def ).getUserInfo() } ) ); //$NON-NLS-1$
      }
   }

   private static class cUserInfoDelegate extends DefaultPersistenceDelegate
   {
      protected void initialize( Class type, Object oldInstance, Object newInstance, Encoder out )
      {
         // No default pass runs: the contents are written only as one put(key, value) call per
         // key, in the order getKeys gives.
         UserInfo info = (UserInfo) oldInstance;
         for ( Iterator it = info.getKeys().iterator(); it.hasNext(); )
         {
            String key = (String) it.next();
            out.writeStatement( new Statement( oldInstance, "put", new Object[] { key, info.get( key ) } ) ); //$NON-NLS-1$
         }
      }
   }

   private static class cLocaleDelegate extends PersistenceDelegate
   {
      protected Expression instantiate( Object oldInstance, Encoder out )
      {
         Locale locale = (Locale) oldInstance;
         // The locale is rebuilt from language and country alone, so en_US becomes new
         // Locale("en", "US") and any variant is dropped.
         return new Expression( oldInstance, Locale.class, "new", new Object[] { locale.getLanguage(), locale.getCountry() } ); //$NON-NLS-1$
      }
   }

   /**
    * The XML and the file it is written to or read from.
    */
   private class cPromptXMLPanel extends WAPanel
   {
      private JTextField m_txtFile;

      private JButton m_btnBrowse;

      private JTextArea m_txtXML;

      public cPromptXMLPanel()
      {
         // Layout must follow initialize, since it adds the widgets initialize creates.
         initialize();
         layoutWidgets();
      }

      protected void initialize()
      {
         m_txtFile = new JTextField();
         m_btnBrowse = WsUIUtilities.createBrowseButton();
         m_btnBrowse.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               browse();
            }
         } );
         m_txtXML = new JTextArea( 20, 60 );
         // Read-only on export, so the text written to the file is the generated XML.
         m_txtXML.setEditable( !m_bExport );
      }

      protected void layoutWidgets()
      {
         setLayout( new GridBagLayout() );
         JLabel lblFile = WsUIUtilities.createLabelForComponent( m_txtFile, bundle, "PromptXMLDialog.File" ); //$NON-NLS-1$
         add( lblFile, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         add( m_txtFile, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 5, 5 ), 0, 0 ) );
         add( m_btnBrowse, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets( 5, 0, 5, 5 ), 0, 0 ) );
         JScrollPane scrXML = new JScrollPane( m_txtXML );
         scrXML.setPreferredSize( new Dimension( 500, 350 ) );
         add( scrXML, new GridBagConstraints( 0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
      }

      /** Chooses the file; on import its XML is read in at once. */
      private void browse()
      {
         JFileChooser chooser = new JFileChooser( m_txtFile.getText() );
         // Export asks where to save, import asks which file to open; the chooser starts from the
         // path already in the field.
         int answer = m_bExport ? chooser.showSaveDialog( this ) : chooser.showOpenDialog( this );
         if ( answer != JFileChooser.APPROVE_OPTION )
            return;
         File file = chooser.getSelectedFile();
         // The path is kept in the field because export writes there in moveDataToStore.
         m_txtFile.setText( file.getPath() );
         if ( !m_bExport )
         {
            try
            {
               // The whole file is read as UTF-8, the encoding toXML writes; the caret is put back
               // to the start so the top of the XML shows.
               m_txtXML.setText( new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 ) );
               m_txtXML.setCaretPosition( 0 );
            }
            catch ( IOException exc )
            {
               // On a failed read the field keeps the new path while the text area keeps its
               // earlier text.
               MessageUtil.displayMessage( bundle.formatString( "PromptXMLDialog.ReadError.txt", file.getPath(), //$NON-NLS-1$
                     exc.getLocalizedMessage() ), JOptionPane.ERROR_MESSAGE );
            }
         }
      }

      public void moveDataToView()
      {
         // Without a group the text area is left as it is.
         if ( m_bExport && m_promptGroup != null )
         {
            m_txtXML.setText( toXML( m_promptGroup ) );
            m_txtXML.setCaretPosition( 0 );
         }
      }

      /** An import needs XML that holds a prompt group. */
      public boolean validateData()
      {
         // Export text comes from toXML and the user cannot edit it, so there is nothing to check.
         if ( m_bExport )
            return true;
         try
         {
            // The parse only checks the text; its result is dropped and the text is parsed again
            // in moveDataToStore.
            fromXML( m_txtXML.getText() );
            return true;
         }
         catch ( IOException exc )
         {
            MessageUtil.displayMessage( bundle.formatString( "PromptXMLDialog.NotValid.txt", exc.getLocalizedMessage() ), //$NON-NLS-1$
                  JOptionPane.ERROR_MESSAGE );
            return false;
         }
      }

      /** Writes the exported XML to the file, when one is named; takes the imported group. */
      public void moveDataToStore()
      {
         try
         {
            // Import takes the group; export writes only when the trimmed file field is not blank,
            // replacing an existing file's contents with the text area's UTF-8 bytes.
            if ( !m_bExport )
               m_promptGroup = fromXML( m_txtXML.getText() );
            else if ( m_txtFile.getText().trim().length() > 0 )
               Files.write( new File( m_txtFile.getText().trim() ).toPath(),
                     m_txtXML.getText().getBytes( StandardCharsets.UTF_8 ) );
         }
         catch ( IOException exc )
         {
            // A failure of either branch, a parse or a write, becomes an MdException whose message
            // names the file field's text.
            throw new MdException( bundle.formatString( "PromptXMLDialog.WriteError.txt", m_txtFile.getText(), //$NON-NLS-1$
                  exc.getLocalizedMessage() ) );
         }
      }
   }
}
