/*
 * Pull-style access to an XML stream. next advances the parser and reports failures as
 * ParseException. The other methods describe the current position: depth, names, namespace, text,
 * line, encoding, DTD, and attributes looked up by index.
 */
package app.core;

/**
 * This interface allow extraction of tokens and properties
 *         values from xml instances.
 *
 */
public interface PullParser
    {

    public int getLineNumber();

    public String getEncodingName();

    public String getDtd();

    /**
     * Declares IllegalArgumentException for property names it doesn't accept.
     */
    public Object getProperty(String property) throws IllegalArgumentException;

    public int getDepth();

    public int getEventType();

    public String getNamespaceURI();

    public String getPrefix();

    public String getLocalName();

    public String getAttributeLocalName(int i);

    public String getAttributeNamespace(int i);

    public String getAttributeName(int i);

    public int next() throws ParseException;

    public String getText();

    public String getTextAt(int p);

    public String getAttributeValue(int i);

    public String getAttributeQName(int i);
    }
