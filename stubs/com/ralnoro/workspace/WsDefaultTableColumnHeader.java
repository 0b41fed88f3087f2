// Stand-in for the host framework: a table header, a table view's column header that sizes columns to their content.
package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.TableView;

import javax.swing.table.TableColumnModel;

public class WsDefaultTableColumnHeader extends TableView.ColumnHeader
{
   public WsDefaultTableColumnHeader(TableColumnModel model)
   {
      super(model);
   }
}
