package com.ralnoro.wadmin.run;

import com.ralnoro.workspace.models.SimpleObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the run models that run the code of a job or other object, and keeps those not yet
 * disposed so that the runtime status can list them.
 */
public class RunModelFactory
{
   private static RunModelFactory s_instance;

   private List m_lRunModels = new ArrayList();
   private List m_lListeners = new ArrayList();

   protected RunModelFactory()
   {
   }

   public static RunModelFactory getInstance()
   {
      // Created on the first call, without synchronization.
      if (s_instance == null)
         s_instance = new RunModelFactory();
      return s_instance;
   }

   /**
    * A new run model whose code belongs to the object.
    */
   public RunModel createRunModel(SimpleObject affiliate)
   {
      final RunModel model = new RunModel(affiliate);
      m_lRunModels.add(model);
      model.addListener(new RunModelListener()
      {
         public void modelChanged(RunModelEvent ev)
         {
            // The model is removed before the event is passed on, so listeners calling
            // getRunModels no longer see it.
            if (RunModel.MODEL_DISPOSED.equals(ev.getType()))
               m_lRunModels.remove(model);
            fireModelChanged(ev);
         }

         public void runEventHappened(RunEvent ev)
         {
            fireRunEvent(ev);
         }
      });
      return model;
   }

   /**
    * The run models created and not yet disposed, oldest first.
    */
   public List getRunModels()
   {
      // A copy, so callers can iterate while models are created or disposed.
      return new ArrayList(m_lRunModels);
   }

   /**
    * Adds a listener that hears the events of every run model this factory created.
    */
   public void addListener(RunModelListener lsnr)
   {
      // The same listener added twice hears each event twice.
      m_lListeners.add(lsnr);
   }

   public void removeListener(RunModelListener lsnr)
   {
      m_lListeners.remove(lsnr);
   }

   private void fireModelChanged(RunModelEvent ev)
   {
      for (int i = 0; i < m_lListeners.size(); i++)
         ((RunModelListener) m_lListeners.get(i)).modelChanged(ev);
   }

   private void fireRunEvent(RunEvent ev)
   {
      for (int i = 0; i < m_lListeners.size(); i++)
         ((RunModelListener) m_lListeners.get(i)).runEventHappened(ev);
   }
}
