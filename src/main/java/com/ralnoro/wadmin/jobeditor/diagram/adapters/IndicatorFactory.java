/*
 * Maps the five indicator ids to new button instances through one shared factory. That factory is
 * made on the first call to getInstance and reused after that, and an id outside the five makes
 * getIndicator throw.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators.CheckpointSetIndicatorButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators.DiagnosticModeIndicatorButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators.GenericExecutionIndicatorButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators.PrePostProcessIndicatorButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators.UserWrittenIndicatorButton;

/**
 * Creates the indicator buttons that the adapters put on their nodes, by indicator id.
 */
public class IndicatorFactory
{
   /**
    * The ids run from 1000 to 1004, and getIndicator switches on these constants, so any new id
    * also needs its own case there.
    */
   public static final int USER_WRITTEN = 1000;
   public static final int PRE_POST_PROCESS = 1001;
   public static final int DIAGNOSTIC_MODE = 1002;
   public static final int CHECKPOINT_SET = 1003;
   public static final int EXTERNAL_EXECUTION = 1004;

   private static IndicatorFactory s_instance;

   /**
    * Only subclasses and classes of this package can construct it; other callers use getInstance.
    */
   protected IndicatorFactory()
   {
   }

   public static IndicatorFactory getInstance()
   {
      // The factory is built on the first call only; later calls return that same object.
      if (s_instance == null)
         s_instance = new IndicatorFactory();
      return s_instance;
   }

   /**
    * Creates a new indicator button for the id; each call gives a new button, so each node has
    * its own.
    */
   public PFDButton getIndicator(int nId)
   {
      switch (nId)
      {
         case USER_WRITTEN:
            return new UserWrittenIndicatorButton();
         case PRE_POST_PROCESS:
            return new PrePostProcessIndicatorButton();
         case DIAGNOSTIC_MODE:
            return new DiagnosticModeIndicatorButton();
         case CHECKPOINT_SET:
            return new CheckpointSetIndicatorButton();
         case EXTERNAL_EXECUTION:
            return new GenericExecutionIndicatorButton();
         default:
            // For example, getIndicator(1005) throws IllegalArgumentException with the message
            // "unknown indicator: 1005".
            throw new IllegalArgumentException("unknown indicator: " + nId);
      }
   }
}
