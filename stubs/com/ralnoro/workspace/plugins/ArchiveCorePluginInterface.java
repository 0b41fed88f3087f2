// Stand-in for the host framework's plugins package: ArchiveCorePluginInterface.
package com.ralnoro.workspace.plugins;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.List;

import javax.swing.JFrame;

/** A plug-in that archives repository objects and shows their history and differences. */
public interface ArchiveCorePluginInterface
{
    void showArchiveDialog(JFrame parent, List lPathUrls);

    void showHistoryDialog(JFrame parent, PathUrl url);

    void showCompareDialog(JFrame parent, PathUrl url, PathUrl urlOther);
}
