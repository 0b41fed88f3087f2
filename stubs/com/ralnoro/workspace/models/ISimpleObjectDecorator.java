// Stand-in for the host framework's models package: ISimpleObjectDecorator.
package com.ralnoro.workspace.models;

public interface ISimpleObjectDecorator
{
    /** Adds decorations for the object to the icon; returns whether it did. */
    boolean decorateIcon(DecoratableIcon icon, SimpleObject simpleObject);
}
