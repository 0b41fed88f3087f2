// Stand-in for the host framework: a desktop frame that shows the properties of a metadata object.
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.CMetadata;

public class WAPropertyFrame extends WAStandardInternalFrame
{
   protected CMetadata m_metadata;
   private boolean m_bFromClosingApplication;
   private boolean m_bFromClosingFrame;

   public WAPropertyFrame()
   {
      this(null, "");
   }

   public WAPropertyFrame(CMetadata metadata, String sTitle)
   {
      super(sTitle);
      m_metadata = metadata;
   }

   public CMetadata getMetadataObject()
   {
      return m_metadata;
   }

   public void setMetadataObject(CMetadata metadata)
   {
      m_metadata = metadata;
   }

   /** Whether the frame closes because the application closes. */
   public boolean isFromClosingApplication()
   {
      return m_bFromClosingApplication;
   }

   public void setIsFromClosingApplication(boolean b)
   {
      m_bFromClosingApplication = b;
   }

   /** Whether the frame closes by its own close box. */
   public boolean isFromClosingFrame()
   {
      return m_bFromClosingFrame;
   }

   protected boolean onCancel()
   {
      m_bFromClosingFrame = !m_bFromClosingApplication;
      return super.onCancel();
   }
}
