/*
 * Passes every PullParser call on to the wrapped delegate with the same arguments and results. The
 * getters are final and only next() can be overridden. A subclass can therefore change how parsing
 * advances, while the state queries still show the delegate's current event.
 */
package app.core;

public class ForwardingXmlReader implements PullParser {
    /**
     * Set once by the constructor and never checked; every call throws NullPointerException if it
     * is null.
     */
    public PullParser delegate;

    public ForwardingXmlReader(PullParser reader) {
        delegate = reader;
    }

    @Override
    public final String getAttributeValue(int index) {
        return delegate.getAttributeValue(index);
    }

    @Override
    public final String getDtd() {
        return delegate.getDtd();
    }

    @Override
    public final int getEventType() {
        return delegate.getEventType();
    }

    @Override
    public final String getAttributeName(int index) {
        return delegate.getAttributeName(index);
    }

    @Override
    public final int getLineNumber() {
        return delegate.getLineNumber();
    }

    @Override
    public final String getLocalName() {
        return delegate.getLocalName();
    }

    @Override
    public final String getNamespaceURI() {
        return delegate.getNamespaceURI();
    }

    @Override
    public final String getPrefix() {
        return delegate.getPrefix();
    }

    @Override
    public final Object getProperty(String name) {
        return delegate.getProperty(name);
    }

    @Override
    public final String getText() {
        return delegate.getText();
    }

    @Override
    public final String getAttributeNamespace(int index) {
        return delegate.getAttributeNamespace(index);
    }

    @Override
    public final String getAttributeLocalName(int index) {
        return delegate.getAttributeLocalName(index);
    }

    @Override
    public final String getAttributeQName(int index) {
        return delegate.getAttributeQName(index);
    }

    @Override
    public final String getTextAt(int index) {
        return delegate.getTextAt(index);
    }

    @Override
    public final int getDepth() {
        return delegate.getDepth();
    }

    @Override
    public final String getEncodingName() {
        return delegate.getEncodingName();
    }

    /**
     * Not final, unlike the getters; subclasses can override it to change what advancing returns.
     */
    @Override
    public int next() throws ParseException {
        return delegate.next();
    }
}
