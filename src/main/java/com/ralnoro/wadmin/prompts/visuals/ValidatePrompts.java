package com.ralnoro.wadmin.prompts.visuals;

import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.visuals.swing.designtime.ValidatePromptInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Checks a prompt of the prompt designer: the checks of its definition, and that its name can be
 * the name of the macro variable that passes its value to the generated code.
 */
public class ValidatePrompts implements ValidatePromptInterface
{
   private static final WAdminResource bundle = WAdminResource.getBundle( ValidatePrompts.class );

   /** Longest name of a macro variable. */
   private static final int MAX_NAME_LENGTH = 32;

   /** Code of the entry for a prompt name that is no macro variable name. */
   public static final int INVALID_NAME = 1;

   public Collection validatePrompt( PromptDefinitionInterface prompt, Locale locale )
   {
      // The definition's own entries come first, then the name check.
      Collection entries = new ArrayList();
      Collection definitionEntries = prompt.validateDefinition( locale );
      // A null result from validateDefinition counts as no entries.
      if ( definitionEntries != null )
         entries.addAll( definitionEntries );

      String sName = prompt.getPromptName();
      if ( !isMacroVariableName( sName ) )
         entries.add( new ValidationEntry( INVALID_NAME, bundle.formatString( "ValidatePrompts.InvalidName.txt", sName ) ) );
      return entries;
   }

   /**
    * @return true when the name starts with a letter or underscore, holds only letters, digits
    *         and underscores, and is at most 32 characters long.
    */
   private static boolean isMacroVariableName( String sName )
   {
      // Null or empty fails, and so does a name of 33 or more characters.
      if ( sName == null || sName.length() == 0 || sName.length() > MAX_NAME_LENGTH )
         return false;
      for ( int i = 0; i < sName.length(); i++ )
      {
         char c = sName.charAt( i );
         boolean bLetter = ( c >= 'A' && c <= 'Z' ) || ( c >= 'a' && c <= 'z' ) || c == '_';
         // Digits are allowed only after the first character, and letters only in ASCII. "_x1"
         // passes; "1x", "a-b" and "é" fail.
         if ( !bLetter && !( i > 0 && c >= '0' && c <= '9' ) )
            return false;
      }
      return true;
   }
}
