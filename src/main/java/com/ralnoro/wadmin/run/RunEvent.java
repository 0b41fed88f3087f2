package com.ralnoro.wadmin.run;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.workspace.WsAppServerFailException;

import java.util.EventObject;

/**
 * Tells what happened while a run model ran its code: a run stopped, or a code segment started,
 * is having its log parsed, or completed, with that segment's results and any exception.
 */
public class RunEvent extends EventObject
{
   private String m_sType;
   private ICodeSegment m_codeSegment;
   private RunResults m_results;
   private WsAppServerFailException m_exception;

   public RunEvent(RunModel source, String sType)
   {
      // All constructors end in the five-argument one; whatever is not passed stays null.
      this(source, sType, null, null, null);
   }

   public RunEvent(RunModel source, String sType, ICodeSegment codeSegment)
   {
      this(source, sType, codeSegment, null, null);
   }

   public RunEvent(RunModel source, String sType, ICodeSegment codeSegment, RunResults results)
   {
      this(source, sType, codeSegment, results, null);
   }

   public RunEvent(RunModel source, String sType, ICodeSegment codeSegment, RunResults results, WsAppServerFailException exception)
   {
      super(source);
      m_sType = sType;
      m_codeSegment = codeSegment;
      m_results = results;
      // The exception is null unless one was passed.
      m_exception = exception;
   }

   public String getType()
   {
      // Compare the type with equals, since it is a string.
      return m_sType;
   }

   public ICodeSegment getCodeSegment()
   {
      return m_codeSegment;
   }

   public RunResults getResults()
   {
      return m_results;
   }

   public WsAppServerFailException getException()
   {
      return m_exception;
   }

   public RunModel getRunModel()
   {
      // The cast holds because every constructor takes a RunModel as the source.
      return (RunModel) getSource();
   }
}
