package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.ExpressionParser;

import java.rmi.RemoteException;

/**
 * Code generation for a row selector: the statement that picks the rows of a classifier map.
 */
public class RowSelectorCG extends CodeGenRoot {

  private static final String CONDITIONS = "Row Selection Conditions";

  /**
   * Returns the selection code of the row selector. For selection conditions this is an if
   * statement that the caller completes with its output; other selections are stored as whole
   * statements and returned as they are. Without stored text the result is empty.
   */
  public String getExpression(CodegenRequest cgReq) throws MdException, RemoteException {
    RowSelector selector = (RowSelector) getMetadataClass();
    String expression = getWhereClause(cgReq);
    // Empty text gives "" rather than a bare "if ".
    if (expression.length() == 0) {
      return "";
    }
    String type = selector.getRowsSelected();
    // The type matches by case-insensitive prefix. A null type returns the stored statement as it
    // is.
    if (type != null && type.toUpperCase().startsWith(CONDITIONS.toUpperCase())) {
      // Gives, for example, "if x > 0"; the caller adds the statement that completes it.
      return "if " + expression;
    }
    return expression;
  }

  /** Returns the stored selection text, in code form, or "" when there is none. */
  public String getWhereClause(CodegenRequest cgReq) throws MdException, RemoteException {
    RowSelector selector = (RowSelector) getMetadataClass();
    Text text = selector.getSourceCode();
    // Only text held in a TextStore is read; any other text, or none, gives "".
    if (!(text instanceof TextStore)) {
      return "";
    }
    String expression = ExpressionParser.detokenizeString(((TextStore) text).getStoredText(),
            selector, cgReq.getQuoting());
    // A null result of the detokenizer becomes "".
    return expression == null ? "" : expression.trim();
  }
}
