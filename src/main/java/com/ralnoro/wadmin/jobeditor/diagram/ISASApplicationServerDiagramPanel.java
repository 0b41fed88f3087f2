package com.ralnoro.wadmin.jobeditor.diagram;

/**
 * A diagram panel whose job runs on an application server; it names that server.
 */
public interface ISASApplicationServerDiagramPanel
{
   /**
    * The server that the panel's job is run on.
    */
   com.ralnoro.workspace.WsAppServer getSASAppServer();
}
