package com.ralnoro.wadmin.transforms.xmlwriter;

/**
 * The ODS template that a new XML Writer gets as its pre-process code: it
 * defines the tagset the writer's XML output goes through, derived from the
 * default tagset, which the user may then change.
 */
public class XMLDefaultODSTemplate
{
  /**
   * The tagset only names Tagsets.Default as its parent. Each line ends with a newline so the code
   * can be used as it stands.
   */
  private static final String UW_CODE =
    "/* ODS template of the XML Writer: the tagset that writes the table as XML. */\n" + //$NON-NLS-1$
    "proc template;\n" + //$NON-NLS-1$
    "   define tagset Tagsets.XMLWriter;\n" + //$NON-NLS-1$
    "      parent = Tagsets.Default;\n" + //$NON-NLS-1$
    "   end;\n" + //$NON-NLS-1$
    "run;\n"; //$NON-NLS-1$

  /**
   * Only the static getter is used, so no instance is made.
   */
  private XMLDefaultODSTemplate()
  {
  }

  /**
   * @return the code of the default ODS template
   */
  public static String getUWCode()
  {
    return UW_CODE;
  }
}
