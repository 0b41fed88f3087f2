package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

/**
 * Thrown while reading the saved layout of a job diagram when a shape in it cannot be built.
 * It is unchecked so that it can end the SAX parse from inside the content handler.
 */
public class DiagramParserException extends RuntimeException
{
   /**
    * The message is the only detail carried; there is no cause.
    */
   public DiagramParserException(String sMessage)
   {
      super(sMessage);
   }
}
