/*
 * Supplies content as a stream opened on demand, together with its settings range.
 */
package app.layout;

public interface ContentSource
{
    AbstractValue openStream() throws Exception;

    NodeRange3 getSettings();
}
