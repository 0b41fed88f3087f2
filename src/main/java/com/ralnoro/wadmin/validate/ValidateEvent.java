package com.ralnoro.wadmin.validate;

import com.ralnoro.etl.models.job.ICodeSegment;

import java.util.EventObject;

/**
 * Tells what happened while a validate model validated its code: validation started, stopped or
 * completed, or a code segment started, is having its log parsed, or completed, with its results.
 */
public class ValidateEvent extends EventObject
{
   /**
    * One of ValidateStarted, ValidateStopped, ValidateCompleted, SegmentStarted, SegmentParsing or
    * SegmentCompleted.
    */
   private String m_sType;
   /**
    * The segment is null for events about the whole validation. The results are also null for
    * SegmentStarted.
    */
   private ICodeSegment m_codeSegment;
   private ValidateResults m_results;

   public ValidateEvent(ValidateModel source, String sType, ICodeSegment codeSegment, ValidateResults results)
   {
      super(source);
      m_sType = sType;
      m_codeSegment = codeSegment;
      m_results = results;
   }

   public String getType()
   {
      return m_sType;
   }

   public ICodeSegment getCodeSegment()
   {
      return m_codeSegment;
   }

   public ValidateResults getResults()
   {
      return m_results;
   }
}
