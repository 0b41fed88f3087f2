// Stand-in for the host framework: a document with a maximum length.
package com.ralnoro.workspace;

public class WsLimitedPlainDocument extends javax.swing.text.PlainDocument
{
}
