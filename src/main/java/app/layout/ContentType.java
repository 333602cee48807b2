/*
 * Wraps a content-type string, which the constructor checks with ArgChecks.checkNotEmpty.
 */
package app.layout;

public class ContentType
{
    public String contentType;
    
    public ContentType(final String contentType) {
        app.core.ArgChecks.checkNotEmpty(contentType, "contentType");
        this.contentType = contentType;
    }
}
