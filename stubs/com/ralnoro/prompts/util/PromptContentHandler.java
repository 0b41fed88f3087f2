// Stand-in for the prompt framework: a first reading pass over saved prompt XML; it checks that
// the text is well-formed XML and reports parse errors.
package com.ralnoro.prompts.util;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

public class PromptContentHandler extends DefaultHandler {

   public static PromptContentHandler newHandler2(LoggerFactoryInterface loggerFactory, PromptsReadingContext context) {
      return new PromptContentHandler();
   }

   /** Saved prompt XML has no DTD, so validity errors are not held against it. */
   public void error(SAXParseException e) {
   }

   public void fatalError(SAXParseException e) throws SAXException {
      throw e;
   }
}
