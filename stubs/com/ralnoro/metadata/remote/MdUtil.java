// Stand-in for the metadata server and model: MdUtil, helpers for reflection and XML text.
package com.ralnoro.metadata.remote;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Node;

public class MdUtil {
    /** A public constructor of the class whose parameters accept arguments of the given classes. */
    public Constructor findValidConstructor(Class cls, Class[] argClasses) throws NoSuchMethodException {
        for (Constructor c : cls.getConstructors()) {
            Class[] params = c.getParameterTypes();
            if (params.length != argClasses.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < params.length && fits; i++) {
                fits = argClasses[i] == null ? !params[i].isPrimitive() : params[i].isAssignableFrom(argClasses[i]);
            }
            if (fits) {
                return c;
            }
        }
        throw new NoSuchMethodException(cls.getName());
    }

    public String createStringForNode(Node node) throws MdException {
        try {
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new MdException(e);
        }
    }
}
