// Stand-in for the metadata server and model: LogicalType, one kind of logical object and its factory.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;

import java.awt.image.BufferedImage;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LogicalType implements TypeInterface, ObjectFactoryInterface {
    private final String m_publicType;

    public LogicalType(String publicType) {
        m_publicType = publicType;
    }

    public String getMetadataType() {
        return Factory.metadataTypeOf(m_publicType);
    }

    public String getPublicType() {
        return m_publicType;
    }

    /** The public type in words: "PhysicalTable" reads "Physical Table". */
    public String getDisplayType() {
        return m_publicType.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    /** A blank placeholder of the asked size; the type's art is missing. */
    public Icon getIcon(int size) {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }

    public ObjectFactoryInterface getObjectFactory() {
        return this;
    }

    public LogicalObjectInterface createItemFromMetadataObject(Root object) throws LogicalTypeException {
        return Factory.getInstance().object(object);
    }

    /** The type offers no actions of its own. */
    public Action[] getActions(LogicalObjectInterface object, Root metadata, Object context) {
        return new Action[0];
    }

    public String toString() {
        return getDisplayType();
    }
}
