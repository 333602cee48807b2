/*
 * Callback contract that writes through a supplied BinaryWriter and may throw.
 */
package app.layout;

import app.core.BinaryWriter;

public interface ElementHandler4
{
    public void handle(BinaryWriter writer)
        throws Exception;
}
