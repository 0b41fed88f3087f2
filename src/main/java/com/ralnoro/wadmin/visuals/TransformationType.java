package com.ralnoro.wadmin.visuals;

import java.net.URL;

import javax.swing.Icon;

/**
 * A kind of transformation that a visuals factory plug-in adds: its
 * identity, the category it is listed under, and its icons by size
 * (16 or 24 pixels).
 */
public interface TransformationType
{
    public String getName();

    public String getDescription();

    /** The ID that steps of this type keep as their transform class. */
    public String getTypeID();

    public String getCategory();

    /**
     * eSize is the icon size in pixels, 16 or 24.
     */
    public Icon getIcon(int eSize);

    /**
     * Takes the same sizes as getIcon.
     */
    public URL getIconURL(int eSize);
}
