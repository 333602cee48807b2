/*
 * Supplies a CloneableContent through its single getter.
 */
package app.core;

public interface ContentProvider
{
    public abstract CloneableContent getContent();
}
