// Stand-in for the host framework: a hidden column that holds the metadata object of the row.
package com.ralnoro.workspace;

public class WsMetadataTableColumn extends WsObjectTableColumn
{
   public WsMetadataTableColumn()
   {
   }
}
