// Stand-in for the host framework: a clipboard owner that lets go of its contents.
package com.ralnoro.workspace;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class WsDefaultClipboardOwner implements ClipboardOwner
{
   public WsDefaultClipboardOwner()
   {
   }

   public void lostOwnership(Clipboard clipboard, Transferable contents)
   {
   }
}
