// Stand-in for the host's authorization tab plug-in: the host's own Authorization tab for an object.
package com.ralnoro.workspace.plugins;

import java.util.Collections;
import java.util.List;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsAbstractOMAView;

public class AuthorizationTabPlugin implements PluginViewInterface
{
   public List getPropertyTabs(Root mdo)
   {
      return Collections.singletonList(WsAbstractOMAView.createAuthorizationTab(mdo));
   }
}
