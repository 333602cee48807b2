/*
 * Exposes settings stored as numbered properties on a DrawingShape. Property 1921 holds an id
 * string that getStore looks up by name in the owning document's format table, so setProductId
 * changes which SignatureInfo later calls see. readKey picks its bytes in this order: the store's
 * hash; a rendered signature when that hash is null; an invalid-signature rendering when a store
 * exists but is not valid; and the host text body's image bytes when there is no store.
 */
package app.layout;

import app.core.ClassId;
import app.core.StringUtils;

public class DocumentSettings
{
    public DrawingShape host;
    public int retries;

    public DocumentSettings(DrawingShape host)
    {
        this.host = host;

        // When 1921 has no text it gets a newly generated id, formatted with B and upper-cased, so
        // getStore and getSettings have a name to work from.
        if (!StringUtils.hasText((String)host.get(1921)))
            this.host.set(1921, ClassId.newId().format("B").toUpperCase());
        if (!StringUtils.hasText((String)this.host.get(1922)))
            this.host.set(1922, "{00000000-0000-0000-0000-000000000000}");
    }

    public final byte[] readKey() throws Exception
    {
        if (isStoreValid())
        {
            byte[] buffer = getStore().getHash();
            if (buffer != null)
                return buffer;
            return SignatureStamp.renderSignature(this);
        }
        else if (hasStore())
            return SignatureStamp.renderInvalidSignature(this);

        return host.getTextBody().getImageBytes();
    }

    public boolean isEnabled()
    {
        return (boolean)host.get(1980);
    }

    public String getOwner()
    {
        String result = (String)host.get(1923);
        if (result != null)
            return result;
        return "";
    }

    public String getContact()
    {
        String result = (String)host.get(1924);
        if (result != null)
            return result;
        return "";
    }

    public boolean hasStore()
    {
        return getStore() != null;
    }

    public boolean isStoreValid()
    {
        return hasStore() && getStore().isValid();
    }

    public final void setProductId(ClassId value)
    {
        host.set(1921, value.format("B").toUpperCase());
    }

    public final DrawingShape getHost()
    {
        return host;
    }

    public final SignatureInfo getStore()
    {
        return ((Document2)host.getDocument()).getFormatTable().findByName((String)host.get(1921));
    }

    public final ClassId getSettings()
    {
        return new ClassId((String)host.get(1921));
    }

    public final void persist() throws Exception
    {
        // Only while retries is zero or less is the header-only rendering written to the text
        // body; otherwise persist does nothing.
        if (retries <= 0)
            host.getTextBody().setBytes(SignatureStamp.renderHeaderOnly(this));
    }
}
