/*
 * A minimal PartStore wrapped around a single XmlTokenReader, which is built from the start file
 * with the v and o namespace prefixes and returned by getNumbering. A read-only flag is kept and
 * reported by isClosed. Every other lookup returns null or false, and every write or flush does
 * nothing.
 */
package app.layout;

import app.core.*;
import java.util.HashMap;

public final class VmlDocumentPart implements PartStore {

    @Override
    public final NamedIndex2 openStream(String coreFontInfo) {
        //Not supported
        return null;
    }

    @Override
    public final StyleDefaults getProperties(String relData) {
        return null;
    }

    @Override
    public final void putProperties(String path, StyleDefaults ranges) {


    }

    public boolean detached;

    @Override
    public final XmlTokenReader getNumbering() {
        return xmlPart;
    }

    @Override
    public final void setReadOnly(boolean value) {
        // setReadOnly and isClosed share the detached field, so marking the store read-only makes
        // it report closed.
        detached = value;
    }

    @Override
    public final boolean isClosed() {
        return detached;
    }

    @Override
    public final boolean exists(String fullpath) {
        return false;
    }

    @Override
    public final DrawingElement loadPart(String xmlStruct) {
        return null;
    }

    @Override
    public final Document3 getStyles() {
        return null;
    }

    @Override
    public final boolean containsPart(DrawingElement pp) {
        return false;
    }

    @Override
    public final void storePart(String path, DrawingElement pp) {
    }

    @Override
    public final void addPart(DrawingElement pp) {
    }

    @Override
    public final String resolveName(String uri) {
        return null;
    }

    public XmlTokenReader xmlPart;

    @Override
    public final void flush() {

    }


    /**
     * A prefix-to-URI map shared by every instance and filled once by the static block when the
     * class loads.
     */
    public static HashMap<String, String> NAMESPACES = new HashMap<String, String>();

    static {
        DictionaryUtil.addUnique(NAMESPACES, "v", "urn:schemas-microsoft-com:vml");
        DictionaryUtil.addUnique(NAMESPACES, "o", "urn:schemas-microsoft-com:office:office");
    }

    @Override
    public final byte[] readBytes(String file) {
        return null;
    }


    public VmlDocumentPart(String startFile) {
        xmlPart = new XmlTokenReader(startFile, NAMESPACES);
    }

}
